/*
 * Holds permission names as string constants so code can refer to them without repeating the
 * literals.
 */
package it.getspl;

public final class Manifest {

    public static final class permission {
        public static final String C2D_MESSAGE = "it.getspl.permission.C2D_MESSAGE";
        public static final String KITLOCATE = "com.kl.kitlocate.KITLOCATE";
        public static final String MAPS_RECEIVE = "it.getspl.permission.MAPS_RECEIVE";
    }
}
