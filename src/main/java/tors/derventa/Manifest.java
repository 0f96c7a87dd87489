/*
 * Holds the package's custom permission name as a string constant.
 */
package tors.derventa;

public final class Manifest {
    public static final class permission {
        public static final String C2D_MESSAGE = "tors.derventa.permission.C2D_MESSAGE";
    }
}
