package com.kl.kitlocate.utilities.interfaces;

import com.kl.kitlocate.KitLocateInterface;

/**
 * The <code>IKLSuccessFailResponse</code> interface reports whether an operation
 * succeeded or failed.
 *
 */
@KitLocateInterface
public interface IKLSuccessFailResponse extends IKLAbstractResponse {

	/**
	 * Handles Custom Logic (if any) from a Successful Response.
	 * 
	 * @param offAir Status value reported with the response.
	 */
	@KitLocateInterface
	void success(int offAir);
	
	/**
	 * Handles Custom Logic (if any) from a Failed Response.
	 * 
	 * @param offAir Status value reported with the response.
	 */
	@KitLocateInterface
	void fail(int offAir);
	
}
