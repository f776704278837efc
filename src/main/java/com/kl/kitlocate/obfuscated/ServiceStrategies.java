/*
 * Holds one instance of each strategy for the whole process, created eagerly along with the class.
 * Every ServiceComponent.getStrategy call for a given component therefore returns the same object,
 * and any state that strategy keeps persists between service starts.
 */
package com.kl.kitlocate.obfuscated;

/**
 * Singleton holder of the service strategies
 */
public final class ServiceStrategies {
    private static final ServiceStrategies INSTANCE = new ServiceStrategies();

    /**
     * Serves LOCATION; the following fields serve IDLE, MOTION, ALWAYS_LOCATION and COMMUNICATION
     * in that order.
     */
    private final LocationFetchProcess locationStrategy = new LocationFetchProcess();
    private final AccelerometerLocationIteration idleStrategy = new AccelerometerLocationIteration();
    private final MotionDetectProcess motionStrategy = new MotionDetectProcess();
    private final GpsLocationIteration alwaysLocationStrategy = new GpsLocationIteration();
    private final CommunicationService communicationStrategy = new CommunicationService();

    private ServiceStrategies() {}

    public static ServiceStrategies getInstance() {
        return INSTANCE;
    }

    public LocationFetchProcess getLocationStrategy() {
        return locationStrategy;
    }

    public AccelerometerLocationIteration getIdleStrategy() {
        return idleStrategy;
    }

    public MotionDetectProcess getMotionStrategy() {
        return motionStrategy;
    }

    public GpsLocationIteration getAlwaysLocationStrategy() {
        return alwaysLocationStrategy;
    }

    public CommunicationService getCommunicationStrategy() {
        return communicationStrategy;
    }
}
