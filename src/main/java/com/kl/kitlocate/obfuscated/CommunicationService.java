/*
 * Runs one communication iteration. It clears the stop request, builds a LocationAddress and
 * stores it, then returns a batch with one COMMUNICATION request. The request's timeout is the
 * configured timeout in seconds converted to milliseconds plus 20000 ms, so 30 s gives 50000 ms.
 */
package com.kl.kitlocate.obfuscated;

import android.app.Service;
import android.content.Context;

/**
 * Implements a {@link com.kl.kitlocate.obfuscated.ServiceTaskRunner} for sending data to the server
 *
 */
public class CommunicationService extends ServiceTaskRunner {
    private static final String logTag = CommunicationService.class.getSimpleName() + ": ";

    /**
     * Communication needs no preparation before an iteration or cleanup before stop, so both hooks
     * are empty.
     */
    @Override
    protected void onStartIteration(Service service, ScopedStorage settings,
                                    ServiceComponent triggerType, boolean componentChanged) {
    }

    @Override
    protected void onBeforeStop(Service service, ServiceComponent triggerType) {
    }

    @Override
    protected ResultBatch runIteration(Service service, ScopedStorage storage,
                                       ServiceComponent triggerType,
                                       boolean componentChanged) throws InterruptedException {
        setStopRequested(false);
        LocationAddress address = PreferenceStore.getInstance().createAddress(service);
        PreferenceStore.getInstance().storeAddress(service, address);
        ResultBatch result = new ResultBatch(triggerType);
        result.addRequest(buildResult(service));

        return result;
    }

    private TimedRequest buildResult(Context context) {
        long timeout = getTimeoutMillis(context) + 20000;

        return new TimedRequest(ServiceComponent.COMMUNICATION, timeout);
    }

    protected long getTimeoutMillis(Context context) {
        return DateUtils.secondsToMillis(PreferenceStore.getInstance().getTimeoutValue(context));
    }
}
