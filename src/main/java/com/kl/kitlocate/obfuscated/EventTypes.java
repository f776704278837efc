/*
 * Keys EventDispatcher routes on: EventType for fire-and-forget notifications, QueryType for calls
 * that collect CheckResult answers. The dispatcher builds a list for every constant from values().
 */
package com.kl.kitlocate.obfuscated;

public class EventTypes {
    public enum EventType {
        APP_OPEN, APP_CLOSE, USER_FORCE_EVENT, PUSH_TOKEN, USER_CHANGED, SAVE_UNIQUE_ID,
        FORCE_COMMUNICATION_WITH_STATISTICS,
        FORCE_COMMUNICATION, APP_UPDATE, SAFE_BROADCAST_EVENT, SAFE_BOOT_COMPLETED,
        FORCE_LOCATION_ITERATION, KL_LOCATION_VALUE_FOUND,
        SCREEN_STATE_CHANGED, NEW_LOCATION_ARRIVED, COMMUNICATION_FINISHED;
    }

    public enum QueryType {
        INIT_KITLOCATE_START, INIT_KITLOCATE_START_RESULT,  SHUT_KITLOCATE,
        COMMUNICATION_SYNC_SEND_COMBINED, WRITE_STATISTICS,
        IS_KITLOCATE_ENABLED
    }

}
