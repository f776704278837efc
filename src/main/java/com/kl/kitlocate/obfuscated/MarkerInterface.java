package com.kl.kitlocate.obfuscated;

/**
 * Has no members. ServiceContainer holds a SelectionTable under this type.
 */
public interface MarkerInterface
{
}
