/*
 * Holds the app's C2D_MESSAGE permission name as a string constant.
 */
package ralroren.netd;

public final class Manifest {

    public static final class permission {
        public static final String C2D_MESSAGE = "ralroren.netd.permission.C2D_MESSAGE";
    }
}
