package com.kl.kitlocate.obfuscated;

import java.util.ArrayList;

/**
 * What a finished component hands to ServiceManager.refreshServices: the component that ran, the
 * requests to schedule next, and filters selecting components to reset.
 */
public class ResultBatch {
    private final ServiceComponent request;
    private final ArrayList<TimedRequest> requests = new ArrayList<>();
    private final ArrayList<ResultFilter> callbacks = new ArrayList<>();

    public ResultBatch(ServiceComponent request) {
        this.request = request;
    }

    public ServiceComponent getRequest() {
        return request;
    }

    public void addRequest(TimedRequest timedRequest) {
        requests.add(timedRequest);
    }

    public ArrayList<TimedRequest> getRequests() {
        return requests;
    }

    public void addCallback(ResultFilter filter) {
        callbacks.add(filter);
    }

    public ArrayList<ResultFilter> getCallbacks() {
        return callbacks;
    }
}
