/*
 * Exposes one custom permission name as a string constant under Manifest.permission.
 */
package dpm.ge.melk;

public final class Manifest {
    public static final class permission {
        public static final String C2D_MESSAGE="dpm.ge.melk.permission.C2D_MESSAGE";
    }
}
