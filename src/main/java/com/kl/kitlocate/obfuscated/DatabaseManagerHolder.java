package com.kl.kitlocate.obfuscated;

/**
 * Singleton holder for the {@link DatabaseManager} instance.
 *
 * <p>This class provides access to the shared {@link DatabaseManager} instance.
 * It ensures that only one instance of the DatabaseManager is created and reused.</p>
 *
 * <p>The instance is a {@link  WritableDatabaseManager}.</p>
 *
 */

public class DatabaseManagerHolder {

    private static DatabaseManager instance = null;

    /**
     * Lazy creation under the class lock, so concurrent first calls share one instance. It is
     * never reset to null here.
     */
    public synchronized  static DatabaseManager getInstance() {
        if (instance == null) {
            instance = new WritableDatabaseManager();
        }
        return instance;
    }

    /**
     * Returns the same instance as getInstance(). The nested static lock is reentrant.
     */
    public synchronized  static DatabaseManager getSharedInstance() {
        return DatabaseManagerHolder.getInstance();
    }

}
