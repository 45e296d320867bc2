/*
 * Stand-in for libsuperuser (eu.chainfire.libsuperuser), which no registry serves. Written from
 * the app's callers (RecActivity); only the member they call.
 */
package eu.chainfire.libsuperuser;

/**
 * Debug switch of the shell classes: when on, {@link Shell} logs the commands it runs.
 */
public class Debug {
    static boolean debug;

    public static void setDebug(boolean enable) {
        debug = enable;
    }
}
