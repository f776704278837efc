/*
 * Immutable pair of an iteration's outcome kind and its detection context; the one-argument form,
 * used for FRESH_START, carries a null context.
 */
package com.kl.kitlocate.obfuscated;

/**
 * Container that contains the data from last location iteration
 *
 */
public class IterationResult {
    private final ResultKind state;
    private final DetectionContext location;

    public IterationResult(ResultKind state, DetectionContext location) {
        super();
        this.state = state;
        this.location = location;
    }

    public IterationResult(ResultKind state) {
        super();
        this.state = state;
        this.location = null;
    }

    public ResultKind getState() {
        return state;
    }

    public DetectionContext getLocation() {
        return location;
    }
}
