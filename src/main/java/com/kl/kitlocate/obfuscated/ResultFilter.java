/*
 * Predicate that decides whether one service component is accepted.
 */
package com.kl.kitlocate.obfuscated;

public interface ResultFilter {
    public boolean accepts(ServiceComponent component);
}
