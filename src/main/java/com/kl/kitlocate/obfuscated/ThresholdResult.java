/*
 * Check result pairing a completion flag with a level, with a list constructor that folds several
 * ThresholdResults in order.
 */
package com.kl.kitlocate.obfuscated;

import java.util.List;

public final class ThresholdResult extends CheckResult {
    private final boolean complete;
    private final int level;
    public boolean getComplete() { return complete; }
    public int getLevel() { return level; }
    public ThresholdResult(boolean comp, int level) {
        this.complete = comp;
        this.level = level;
    }
    public ThresholdResult(List<CheckResult> input) {
        boolean complete = true;
        int     level    = 0;
        for (CheckResult item : input) {
            ThresholdResult result  = (ThresholdResult) item;
            final int     lv2 = result.getLevel();
            // The first incomplete item ends the fold and its level, even 0, becomes the result.
            if (!result.getComplete()) {
                complete = false;
                level    = lv2;
                break;
            }
            // Complete items keep the last nonzero level seen: levels 3 then 0 give 3, and an
            // empty list gives complete with level 0.
            level = lv2 == 0 ? level : lv2;
        }
        this.complete = complete;
        this.level    = level   ;
    }
}
