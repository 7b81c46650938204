/*
 * Holds the app's C2D_MESSAGE permission name as a string constant.
 */
package nl.lorsanex.geocachingcodetabellen;

public final class Manifest {
    public static final class permission {
        public static final String C2D_MESSAGE = "nl.lorsanex.geocachingcodetabellen.permission.C2D_MESSAGE";
    }
}
