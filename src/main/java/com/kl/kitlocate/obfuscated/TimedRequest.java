package com.kl.kitlocate.obfuscated;

/**
 * A request to run a component after a delay in milliseconds.
 */
public class TimedRequest {
    private final ServiceComponent request;
    private final long timeMillis;

    public TimedRequest(ServiceComponent request, long timeMillis) {
        this.request = request;
        this.timeMillis = timeMillis;
    }

    public ServiceComponent getRequest() {
        return request;
    }

    public long getTimeMillis() {
        return timeMillis;
    }
}
