package com.kl.kitlocate.utilities.interfaces;

import com.kl.kitlocate.KitLocateInterface;
import com.kl.kitlocate.class_interface.KLLocationValue;

/**
 * The <code>IKLFoundLocation</code> interface reports the result of a location request.
 *
 */
@KitLocateInterface
public interface IKLFoundLocation {

	/**
	 * Called when a location was found.
	 * 
	 * @param value 	   The retrieved Location object.
	 */
	@KitLocateInterface
	void foundLocation(KLLocationValue value);
	
	/**
	 * Called when no location was found.
	 * 
	 */
	@KitLocateInterface
	void noLocationFound();
	
}
