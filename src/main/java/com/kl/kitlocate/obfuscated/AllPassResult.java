/*
 * Pass/fail check result whose list constructor folds several AllPassResults into one flag.
 */
package com.kl.kitlocate.obfuscated;

import java.util.List;

public class AllPassResult extends CheckResult {
    private final boolean allPassed;
    public boolean getAllPassed() {
        return allPassed;
    }
    public AllPassResult(List<CheckResult> input) {
        boolean result = true;
        for (CheckResult item : input) {
            AllPassResult check = (AllPassResult) item;
            // The flag is the last one read and the loop stops at the first false, so it is true
            // only if every item passed, and true for an empty list; every item must be an
            // AllPassResult or the cast throws ClassCastException.
            result = check.getAllPassed();
            if (!result) {
                break;
            }
        }
        this.allPassed = result;
    }
    public AllPassResult(boolean pass) { allPassed = pass; }
}
