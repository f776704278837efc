package com.kl.kitlocate.obfuscated;

/**
 * Has no members. ServiceContainer holds a MotionTable under this type.
 */
public interface MarkerInterface
{
}
