/*
 * Maps a pair of driving states, one derived from location speed and one from hardware motion, to
 * a single resulting state by table lookup. resolveNextState first classes each input as moving
 * (ACTIVE or SUSPECT_NOT_ACTIVE) or not moving. That pair of classes selects one of four fixed 3x3
 * tables built in the constructor. Each input is then turned into a row or column index, and the
 * matching cell is returned. The tables are final fields filled once, and the instance is a lazy
 * singleton; the only stored value it reads is the last client state, used by the optional strict
 * checks.
 */
package com.kl.kitlocate.obfuscated;

import com.kl.kitlocate.interfaces.KLMotionDetection.MotionFeature;
import com.kl.kitlocate.interfaces.KLMotionDetection.MotionState;

import java.lang.reflect.Array;

public class MotionStateTable
{
  /**
   * When true, each branch checks the last client state and its inputs before indexing; while
   * false, those blocks are skipped.
   */
  private final boolean strictChecks = false;
  private static MotionStateTable instance;
  /**
   * Every table is indexed [hardware index][location index]; what each index means depends on the
   * branch of resolveNextState that reads the table.
   */
  private final MotionState[][] activeTransitions = (MotionState[][])Array.newInstance(MotionState.class, new int[] { 3, 3 });
  private final MotionState[][] suspectTransitions = (MotionState[][])Array.newInstance(MotionState.class, new int[] { 3, 3 });
  private final MotionState[][] locationTransitions = (MotionState[][])Array.newInstance(MotionState.class, new int[] { 3, 3 });
  private final MotionState[][] notActiveTransitions = (MotionState[][])Array.newInstance(MotionState.class, new int[] { 3, 3 });
  /**
   * Builds the tables once; synchronized so that concurrent first calls share one instance.
   */
  public static synchronized MotionStateTable getInstance()
  {
    if (instance == null) {
      instance = new MotionStateTable();
    }
    return instance;
  }
  private MotionStateTable() {
    // activeTransitions is read when neither input is moving, with both axes ordered NOT_ACTIVE,
    // SUSPECT_ACTIVE, ACTIVE. Any ACTIVE input gives ACTIVE, two NOT_ACTIVE inputs give
    // NOT_ACTIVE, and any other combination gives SUSPECT_ACTIVE.
    this.activeTransitions[0][0] = MotionState.NOT_ACTIVE;
    this.activeTransitions[0][1] = MotionState.SUSPECT_ACTIVE;
    this.activeTransitions[0][2] = MotionState.ACTIVE;
    this.activeTransitions[1][0] = MotionState.SUSPECT_ACTIVE;
    this.activeTransitions[1][1] = MotionState.SUSPECT_ACTIVE;
    this.activeTransitions[1][2] = MotionState.ACTIVE;
    this.activeTransitions[2][0] = MotionState.ACTIVE;
    this.activeTransitions[2][1] = MotionState.ACTIVE;
    this.activeTransitions[2][2] = MotionState.ACTIVE;

    // suspectTransitions is read when only the location input is moving. Rows are hardware
    // NOT_ACTIVE, SUSPECT_ACTIVE, ACTIVE, and columns are location NOT_ACTIVE, ACTIVE,
    // SUSPECT_NOT_ACTIVE. The result follows the location column, except that location NOT_ACTIVE
    // with hardware ACTIVE gives ACTIVE.
    this.suspectTransitions[0][0] = MotionState.NOT_ACTIVE;
    this.suspectTransitions[0][1] = MotionState.ACTIVE;
    this.suspectTransitions[0][2] = MotionState.SUSPECT_NOT_ACTIVE;
    this.suspectTransitions[1][0] = MotionState.NOT_ACTIVE;
    this.suspectTransitions[1][1] = MotionState.ACTIVE;
    this.suspectTransitions[1][2] = MotionState.SUSPECT_NOT_ACTIVE;
    this.suspectTransitions[2][0] = MotionState.ACTIVE;
    this.suspectTransitions[2][1] = MotionState.ACTIVE;
    this.suspectTransitions[2][2] = MotionState.SUSPECT_NOT_ACTIVE;

    // locationTransitions is read when only the hardware input is moving. Rows are hardware
    // NOT_ACTIVE, ACTIVE, SUSPECT_NOT_ACTIVE, and columns are location NOT_ACTIVE, SUSPECT_ACTIVE,
    // ACTIVE. The ACTIVE row is all ACTIVE and the SUSPECT_NOT_ACTIVE row is all
    // SUSPECT_NOT_ACTIVE; for example, hardware ACTIVE with location NOT_ACTIVE reads [1][0] =
    // ACTIVE.
    this.locationTransitions[0][0] = MotionState.NOT_ACTIVE;
    this.locationTransitions[0][1] = MotionState.NOT_ACTIVE;
    this.locationTransitions[0][2] = MotionState.ACTIVE;
    this.locationTransitions[1][0] = MotionState.ACTIVE;
    this.locationTransitions[1][1] = MotionState.ACTIVE;
    this.locationTransitions[1][2] = MotionState.ACTIVE;
    this.locationTransitions[2][0] = MotionState.SUSPECT_NOT_ACTIVE;
    this.locationTransitions[2][1] = MotionState.SUSPECT_NOT_ACTIVE;
    this.locationTransitions[2][2] = MotionState.SUSPECT_NOT_ACTIVE;

    // notActiveTransitions is read when both inputs are moving, with both axes ordered NOT_ACTIVE,
    // ACTIVE, SUSPECT_NOT_ACTIVE. Two ACTIVE inputs give ACTIVE, and SUSPECT_NOT_ACTIVE on either
    // side gives SUSPECT_NOT_ACTIVE.
    this.notActiveTransitions[0][0] = MotionState.NOT_ACTIVE;
    this.notActiveTransitions[0][1] = MotionState.ACTIVE;
    this.notActiveTransitions[0][2] = MotionState.SUSPECT_NOT_ACTIVE;
    this.notActiveTransitions[1][0] = MotionState.ACTIVE;
    this.notActiveTransitions[1][1] = MotionState.ACTIVE;
    this.notActiveTransitions[1][2] = MotionState.SUSPECT_NOT_ACTIVE;
    this.notActiveTransitions[2][0] = MotionState.SUSPECT_NOT_ACTIVE;
    this.notActiveTransitions[2][1] = MotionState.SUSPECT_NOT_ACTIVE;
    this.notActiveTransitions[2][2] = MotionState.SUSPECT_NOT_ACTIVE;
  }

  // Combines the location based state and the hardware motion state into the next driving state.
  public MotionState resolveNextState(ScopedStorage ss, MotionState locationState, MotionState hardwareState)
  {
    MotionState rslt = null;
    // Read only by the strict checks below.
    MotionState lastFinalState = MotionState.valueOf(ss.getStringPref(MotionFeature.DRIVING.getLCLClientState()));
    // The four combinations of moving and not moving inputs select the four tables.
    if (isMovingState(locationState))
      if (isMovingState(hardwareState)) {
        if (this.strictChecks) {
          if ((lastFinalState != MotionState.ACTIVE) && (lastFinalState != MotionState.SUSPECT_NOT_ACTIVE)) {
            throw new IllegalStateException("last client state must be ACTIVE or SUSPECT_NOT_ACTIVE");
          }

          boolean foundMatch = false;
          boolean foundHW = false;
          for (MotionState possible : new MotionState[] { MotionState.ACTIVE, MotionState.NOT_ACTIVE, MotionState.SUSPECT_NOT_ACTIVE })
          {
            if (locationState == possible) {
              foundMatch = true;
            }

            if (hardwareState == possible) {
              foundHW = true;
            }
          }
          if ((!foundMatch) || (!foundHW)) {
            throw new IllegalStateException("Location state or motion state not valid");
          }
        }

        // Each branch maps its inputs to indices in the axis order of its own table and throws
        // IllegalStateException for any value outside the three it lists. For example, hardware
        // ACTIVE with location SUSPECT_NOT_ACTIVE reads [1][2] = SUSPECT_NOT_ACTIVE.
        int hwIndex = -1;
        int locIndex = -1;
        if (hardwareState == MotionState.NOT_ACTIVE)
          hwIndex = 0;
        else if (hardwareState == MotionState.ACTIVE)
          hwIndex = 1;
        else if (hardwareState == MotionState.SUSPECT_NOT_ACTIVE)
          hwIndex = 2;
        else {
          throw new IllegalStateException("Illegal motionState: " + hardwareState.name());
        }

        if (locationState == MotionState.NOT_ACTIVE)
          locIndex = 0;
        else if (locationState == MotionState.ACTIVE)
          locIndex = 1;
        else if (locationState == MotionState.SUSPECT_NOT_ACTIVE)
          locIndex = 2;
        else {
          throw new IllegalStateException("Illegal locationState: " + locationState.name());
        }

        rslt = this.notActiveTransitions[hwIndex][locIndex];
      }
      else {
        if (this.strictChecks) {
          if ((lastFinalState != MotionState.ACTIVE) && (lastFinalState != MotionState.SUSPECT_NOT_ACTIVE)) {
            throw new IllegalStateException("last client state must be ACTIVE or SUSPECT_NOT_ACTIVE");
          }

          boolean foundMatch = false;
          for (MotionState possible : new MotionState[] { MotionState.ACTIVE, MotionState.NOT_ACTIVE, MotionState.SUSPECT_ACTIVE })
          {
            if (locationState == possible) {
              foundMatch = true;
            }

          }

          if (!foundMatch) {
            throw new IllegalStateException("Location state or motion state not valid");
          }
        }

        // Hardware is not moving in this branch; for example, hardware SUSPECT_ACTIVE with
        // location ACTIVE reads [1][1] = ACTIVE, and hardware NOT_ACTIVE with location
        // SUSPECT_NOT_ACTIVE reads [0][2] = SUSPECT_NOT_ACTIVE.
        int hwIndex = -1;
        int locIndex = -1;
        if (hardwareState == MotionState.NOT_ACTIVE)
          hwIndex = 0;
        else if (hardwareState == MotionState.SUSPECT_ACTIVE)
          hwIndex = 1;
        else if (hardwareState == MotionState.ACTIVE)
          hwIndex = 2;
        else {
          throw new IllegalStateException("Illegal motionState: " + hardwareState.name());
        }

        if (locationState == MotionState.NOT_ACTIVE)
          locIndex = 0;
        else if (locationState == MotionState.ACTIVE)
          locIndex = 1;
        else if (locationState == MotionState.SUSPECT_NOT_ACTIVE)
          locIndex = 2;
        else {
          throw new IllegalStateException("Illegal locationState: " + locationState.name());
        }

        rslt = this.suspectTransitions[hwIndex][locIndex];
      }
    else if (isMovingState(hardwareState)) {
      if (this.strictChecks) {
        if ((lastFinalState != MotionState.ACTIVE) && (lastFinalState != MotionState.SUSPECT_NOT_ACTIVE)) {
          throw new IllegalStateException("last client state must be ACTIVE or SUSPECT_NOT_ACTIVE");
        }

        boolean foundMatch = false;
        for (MotionState possible : new MotionState[] { MotionState.ACTIVE, MotionState.NOT_ACTIVE, MotionState.SUSPECT_ACTIVE })
        {
          if (hardwareState == possible) {
            foundMatch = true;
          }

        }

        if (!foundMatch) {
          throw new IllegalStateException("Location state or motion state not valid");
        }
      }

      // Location is not moving in this branch; for example, hardware SUSPECT_NOT_ACTIVE with
      // location SUSPECT_ACTIVE reads [2][1] = SUSPECT_NOT_ACTIVE.
      int hwIndex = -1;
      int locIndex = -1;
      if (hardwareState == MotionState.NOT_ACTIVE)
        hwIndex = 0;
      else if (hardwareState == MotionState.ACTIVE)
        hwIndex = 1;
      else if (hardwareState == MotionState.SUSPECT_NOT_ACTIVE)
        hwIndex = 2;
      else {
        throw new IllegalStateException("Illegal motionState: " + hardwareState.name());
      }

      if (locationState == MotionState.NOT_ACTIVE)
        locIndex = 0;
      else if (locationState == MotionState.SUSPECT_ACTIVE)
        locIndex = 1;
      else if (locationState == MotionState.ACTIVE)
        locIndex = 2;
      else {
        throw new IllegalStateException("Illegal locationState: " + locationState.name());
      }

      rslt = this.locationTransitions[hwIndex][locIndex];
    }
    else {
      if (this.strictChecks) {
        if ((lastFinalState != MotionState.NOT_ACTIVE) && (lastFinalState != MotionState.SUSPECT_ACTIVE)) {
          throw new IllegalStateException("last client state must be ACTIVE or SUSPECT_NOT_ACTIVE");
        }

        boolean foundMatch = false;
        boolean foundHW = false;
        for (MotionState possible : new MotionState[] { MotionState.ACTIVE, MotionState.NOT_ACTIVE, MotionState.SUSPECT_ACTIVE })
        {
          if (locationState == possible) {
            foundMatch = true;
          }

          if (hardwareState == possible) {
            foundHW = true;
          }
        }
        if ((!foundMatch) || (!foundHW)) {
          throw new IllegalStateException("Location state or motion state not valid");
        }
      }

      // Neither input is moving in this branch; for example, hardware SUSPECT_ACTIVE with location
      // NOT_ACTIVE reads [1][0] = SUSPECT_ACTIVE.
      int hwIndex = -1;
      int locIndex = -1;
      if (hardwareState == MotionState.NOT_ACTIVE)
        hwIndex = 0;
      else if (hardwareState == MotionState.SUSPECT_ACTIVE)
        hwIndex = 1;
      else if (hardwareState == MotionState.ACTIVE)
        hwIndex = 2;
      else {
        throw new IllegalStateException("Illegal motionState: " + hardwareState.name());
      }

      if (locationState == MotionState.NOT_ACTIVE)
        locIndex = 0;
      else if (locationState == MotionState.SUSPECT_ACTIVE)
        locIndex = 1;
      else if (locationState == MotionState.ACTIVE)
        locIndex = 2;
      else {
        throw new IllegalStateException("Illegal locationState: " + locationState.name());
      }

      rslt = this.activeTransitions[hwIndex][locIndex];
    }

    return rslt;
  }

  /**
   * Only ACTIVE and SUSPECT_NOT_ACTIVE count as moving; any other value, including null, does not.
   */
  private boolean isMovingState(MotionState ms) {
    return (ms == MotionState.ACTIVE) || (ms == MotionState.SUSPECT_NOT_ACTIVE);
  }
}
