package com.kl.kitlocate.utilities.interfaces;

import com.kl.kitlocate.KitLocateInterface;

/**
 * The <code>IKLAbstractResponse</code> interface is the common base of the
 * response callback interfaces.
 *
 */
@KitLocateInterface
public interface IKLAbstractResponse {

}
