package it.getspl.avoid;

/**
 * States for list of changes in avoid list
 */
public enum ChangeType {
    /**
     * Ordinals follow declaration order: UNKNOWN 0, ADD 1, DELETE 2.
     */
    UNKNOWN, ADD, DELETE;
}
