/*
 * Declares no members of its own; all of its behavior comes from BaseService.
 */
package com.kl.kitlocate.services;

import com.kl.kitlocate.KitLocateInterface;
import com.kl.kitlocate.obfuscated.BaseService;

@KitLocateInterface
public class KLAccelerometerService extends BaseService {

}
