package it.getspl;

import org.junit.runner.Description;
import org.junit.runner.notification.RunListener;

import standin.StandInServer;

/**
 * Starts the stand-in servers before the first test, so the app's address settings point at them
 * whichever test first loads the classes that read them.
 */
public class StandInsFirst extends RunListener {

    @Override
    public void testRunStarted(Description description) throws Exception {
        StandInServer.startForApp();
    }
}
