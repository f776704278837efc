/*
 * Empty abstract base type shared by the result classes whose list constructors fold several
 * results into one.
 */
package com.kl.kitlocate.obfuscated;

public abstract class CheckResult {
}
