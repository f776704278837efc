/*
 * Check result holding a ResponseHandle, with a list constructor that merges the handles of
 * several MergedResults into one.
 */
package com.kl.kitlocate.obfuscated;

import java.util.List;

public class MergedResult extends CheckResult {
    private final ResponseHandle merged;
    public ResponseHandle getMerged() { return merged; }
    public MergedResult(List<CheckResult> ins) {
        ResponseHandle accu = null;
        for (CheckResult item : ins) {
            final MergedResult result = (MergedResult) item;
            final ResponseHandle item2 = result.getMerged();
            // Null handles are skipped, the first non-null one is taken as is, and each later one
            // is combined through ResponseHandle.merge(accu, item2); an empty list or all-null
            // handles leave merged null.
            accu = item2 == null ? accu : accu == null ? item2 : ResponseHandle.merge(accu, item2);
        }
        this.merged = accu;
    }
    public MergedResult(ResponseHandle response) {
        this.merged = response;
    }
}
