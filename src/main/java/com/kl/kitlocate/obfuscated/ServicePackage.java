/*
 * Reference-counts the components running inside one Android Service instance. ServiceManager
 * acquires a component when its start command arrives and releases it on stale starts and when
 * finishing, and it stops the service once isRunning turns false.
 */
package com.kl.kitlocate.obfuscated;

import android.app.Service;

import java.util.HashMap;

/**
 * Holds a {@link Service} and how many times each of its components was acquired
 */
public final class ServicePackage {

    private final HashMap<ServiceComponent, Integer> componentCounts;
    private final Service service;

    public ServicePackage(Service service) {
        this.service = service;

        componentCounts = new HashMap<ServiceComponent, Integer>();
    }

    public void acquireComponent(ServiceComponent component) {
        if (componentCounts.containsKey(component)) {
            componentCounts.put(component, componentCounts.get(component) + 1);
        } else {
            componentCounts.put(component, 1);
        }
    }

    /**
     * Releasing a component that was never acquired changes nothing; the result is the package's
     * running state after the release.
     */
    public boolean releaseComponent(ServiceComponent component) {
        if (componentCounts.containsKey(component)) {
            int count = componentCounts.get(component) - 1;
            if (count > 0) {
                componentCounts.put(component, count);
            } else {
                // Entries are removed when their count reaches zero, so the map only ever holds
                // positive counts and isRunning is true exactly when it is non-empty.
                componentCounts.remove(component);
            }
        }

        return isRunning();
    }

    public boolean isRunning() {
        boolean running = false;

        for (Integer count : componentCounts.values()){
            if (count.intValue() > 0) {
                running = true;
                break;
            }
        }

        return running;
    }

    public Service getService() {
        return service;
    }

    /**
     * For example, with LOCATION at 2 and IDLE at 1, selecting LOCATION gives
     * "[LOCATION-2](IDLE-1)"; the other entries follow HashMap order, and an unheld selection
     * gives "[]" plus the rest.
     */
    public String describe(ServiceComponent selection) {

        String can = "";
        String can2 = "";
        for (ServiceComponent component : componentCounts.keySet()) {
            if (selection.equals(component)) {
                can += component.name() + "-" + componentCounts.get(component);
            } else {
                can2 += "(" + component.name() + "-" + componentCounts.get(component) + ")";
            }
        }

        return "[" + can + "]" + can2;
    }
}
