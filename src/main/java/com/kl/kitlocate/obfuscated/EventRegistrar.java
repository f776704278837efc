/*
 * Registers the fixed set of event and query listeners with the EventDispatcher. The constructor
 * is run by the dispatcher's first getInstance, so each getInstance call here returns that same
 * instance. Registration order is call order. For SHUT_KITLOCATE the order is
 * LocationEventHandler, EventCommunicator, then FeatureManager. SAFE_BOOT_COMPLETED follows that
 * order as well. APP_OPEN, APP_UPDATE and SAFE_BROADCAST_EVENT go to LocationEventHandler before
 * EventCommunicator.
 */
package com.kl.kitlocate.obfuscated;

import android.content.Context;

import com.kl.kitlocate.obfuscated.EventTypes.EventType;
import com.kl.kitlocate.obfuscated.EventTypes.QueryType;

public class EventRegistrar {
    /**
     * The order of these four calls fixes listener order for shared types. Each further
     * construction adds every listener again, which makes them run twice per event.
     */
    public EventRegistrar(Context context) {
        registerAppListeners(context);
        registerCommunicationListeners(context);
        registerShutdownListeners(context);
        registerEnabledListener(context);
    }

    /**
     * The initializer's answer to IS_KITLOCATE_ENABLED is the only non-null result that query can
     * return.
     */
    private void registerEnabledListener(Context context) {
        KitLocateInitializer initializer = KitLocateInitializer.getInstance();
        EventDispatcher.getInstance(context).addQueryListener(initializer, QueryType.IS_KITLOCATE_ENABLED);
    }

    /**
     * The FeatureManager instance answers SHUT_KITLOCATE after the two handlers registered
     * earlier, and also hears SAFE_BOOT_COMPLETED.
     */
    private void registerShutdownListeners(Context context) {
        FeatureManager futureApplication = FeatureManager.getInstance();
        EventDispatcher.getInstance(context).addQueryListener(futureApplication, QueryType.SHUT_KITLOCATE);
        EventDispatcher.getInstance(context).addEventListener(futureApplication, EventType.SAFE_BOOT_COMPLETED);
    }


    /**
     * One EventCommunicator instance serves five query types and ten event types. It must
     * implement both listener interfaces.
     */
    private void registerCommunicationListeners(Context context) {
        EventCommunicator communication = EventCommunicator.getInstance();
        EventDispatcher.getInstance(context).addQueryListener(communication, QueryType.COMMUNICATION_SYNC_SEND_COMBINED);
        EventDispatcher.getInstance(context).addQueryListener(communication, QueryType.INIT_KITLOCATE_START_RESULT);
        EventDispatcher.getInstance(context).addQueryListener(communication, QueryType.SHUT_KITLOCATE);
        EventDispatcher.getInstance(context).addQueryListener(communication, QueryType.INIT_KITLOCATE_START);
        EventDispatcher.getInstance(context).addQueryListener(communication, QueryType.WRITE_STATISTICS);
        EventDispatcher.getInstance(context).addEventListener(communication, EventType.APP_OPEN);
        EventDispatcher.getInstance(context).addEventListener(communication, EventType.FORCE_COMMUNICATION);
        EventDispatcher.getInstance(context).addEventListener(communication, EventType.SAVE_UNIQUE_ID);
        EventDispatcher.getInstance(context).addEventListener(communication, EventType.USER_FORCE_EVENT);
        EventDispatcher.getInstance(context).addEventListener(communication, EventType.PUSH_TOKEN);
        EventDispatcher.getInstance(context).addEventListener(communication, EventType.FORCE_COMMUNICATION_WITH_STATISTICS);
        EventDispatcher.getInstance(context).addEventListener(communication, EventType.USER_CHANGED);
        EventDispatcher.getInstance(context).addEventListener(communication, EventType.APP_UPDATE);
        EventDispatcher.getInstance(context).addEventListener(communication, EventType.SAFE_BROADCAST_EVENT);
        EventDispatcher.getInstance(context).addEventListener(communication, EventType.SAFE_BOOT_COMPLETED);
    }

    /**
     * Registered first, so LocationEventHandler answers INIT_KITLOCATE_START and SHUT_KITLOCATE
     * before EventCommunicator, and hears its events first.
     */
    private void registerAppListeners(Context context) {
        LocationEventHandler application = LocationEventHandler.getInstance();
        EventDispatcher.getInstance(context).addQueryListener(application, QueryType.SHUT_KITLOCATE);
        EventDispatcher.getInstance(context).addQueryListener(application, QueryType.INIT_KITLOCATE_START);
        EventDispatcher.getInstance(context).addEventListener(application, EventType.APP_OPEN);
        EventDispatcher.getInstance(context).addEventListener(application, EventType.APP_UPDATE);
        EventDispatcher.getInstance(context).addEventListener(application, EventType.SAFE_BOOT_COMPLETED);
        EventDispatcher.getInstance(context).addEventListener(application, EventType.SAFE_BROADCAST_EVENT);
        EventDispatcher.getInstance(context).addEventListener(application, EventType.FORCE_LOCATION_ITERATION);
    }
}
