package testsupport;

import java.security.Permission;

/**
 * Keeps the test JVM alive where the app ends its process with System.exit: the call throws
 * instead. Everything else stays allowed.
 */
@SuppressWarnings("removal")
public class NoExit extends SecurityManager {

    public static void install() {
        System.setSecurityManager(new NoExit());
    }

    public static void uninstall() {
        System.setSecurityManager(null);
    }

    @Override
    public void checkPermission(Permission perm) {
    }

    @Override
    public void checkPermission(Permission perm, Object context) {
    }

    @Override
    public void checkExit(int status) {
        throw new SecurityException("System.exit(" + status + ")");
    }
}
