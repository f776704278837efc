/*
 * Check result pairing a completion flag with an integer level, with a list constructor that folds
 * several ScoreResults into one.
 */
package com.kl.kitlocate.obfuscated;

import java.util.List;

public class ScoreResult extends CheckResult {
    private final boolean  complete;
    private final int      level;
    public boolean getComplete() { return complete; }
    public int     getLevel   () { return level;    }
    public ScoreResult(List<CheckResult> input) {
        boolean foundFail = false;
        int     newLevel  = 0 ;
        for (CheckResult item : input) {
            // Every item must be a ScoreResult, or this cast throws ClassCastException.
            final ScoreResult result         = (ScoreResult) item;
            final int         resultLevel    = result.getLevel();
            final boolean     resultComplete = result.getComplete();
            // In list order, an incomplete item supplies its level and ends the scan, while a
            // complete item replaces the level only when its own level is nonzero. E.g.
            // (true,2),(true,0),(false,5),(true,7) gives incomplete with level 5,
            // (true,2),(true,0) gives complete with level 2, and an empty list gives complete with
            // level 0.
            newLevel = !resultComplete ? resultLevel
                        : resultLevel == 0 ? newLevel
                            : resultLevel; // replace if nonzero
            if (!resultComplete) {
                foundFail = true;
                break; // fail
            }
        }
        this.level    = newLevel;
        this.complete = !foundFail;
    }
    public ScoreResult(boolean complete, int level) {
        this.complete = complete;
        this.level    = level;
    }
}
