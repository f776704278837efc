package com.kl.kitlocate.utilities.interfaces;

import com.kl.kitlocate.KitLocateInterface;

import java.util.ArrayList;

/**
 * The <code>IKLServerPushApprovalResponse</code> interface reports whether
 * Server-Push entries were approved or denied.
 *
 */
@KitLocateInterface
public interface IKLServerPushApprovalResponse extends IKLAbstractResponse {

  /**
   * Handles custom logic to process any approved Server-Push Entries.
   *
   * @param approvalList
   *            -    The approved Server-Push Entries
   */
  @KitLocateInterface
  void approved(ArrayList<ArrayList<String>> approvalList);
  
  
  
  
  /**
   * Handles custom logic when the Server-Push approval is denied.
   *
   */
  @KitLocateInterface
  void denied();

}
