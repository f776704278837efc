/*
 * Check result whose list constructor reports whether every AllTrueResult in the list is true; an
 * empty list counts as true.
 */
package com.kl.kitlocate.obfuscated;

import java.util.List;

public class AllTrueResult extends CheckResult {
    private final boolean allTrue;
    public final boolean getAllTrue() { return allTrue; }
    public AllTrueResult(List<CheckResult> ins) {
        boolean result = true;
        for (CheckResult item : ins) {
            // An item of any other CheckResult subtype makes this cast throw ClassCastException.
            AllTrueResult check = (AllTrueResult) item;
            result = check.getAllTrue();
            if (!result) {
                break;
            }
        }
        this.allTrue = result;
    }
}
