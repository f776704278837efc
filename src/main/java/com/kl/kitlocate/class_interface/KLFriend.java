/*
 * Empty final class carrying the KitLocateInterface annotation, with no members.
 */
package com.kl.kitlocate.class_interface;

import com.kl.kitlocate.KitLocateInterface;

@KitLocateInterface
public final class KLFriend
{
}
