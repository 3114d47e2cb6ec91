// Stand-in for EasyPermissions: checks and asks for runtime permissions through the framework, and
// reports the answer to PermissionCallbacks and @AfterPermissionGranted methods.
package pub.devrel.easypermissions;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Process;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class EasyPermissions {

    public interface PermissionCallbacks {
        void onPermissionsGranted(int requestCode, List<String> perms);

        void onPermissionsDenied(int requestCode, List<String> perms);
    }

    public static boolean hasPermissions(Context context, String... perms) {
        for (String perm : perms) {
            if (context.checkPermission(perm, Process.myPid(), Process.myUid()) != PackageManager.PERMISSION_GRANTED) {
                return false;
            }
        }
        return true;
    }

    /**
     * Asks for perms on behalf of host (an Activity or a Fragment); the answer comes back through
     * the host's onRequestPermissionsResult. When every one is held already, that answer is given
     * at once.
     */
    public static void requestPermissions(Object host, String rationale, int requestCode, String... perms) {
        Context context = context(host);
        if (context != null && hasPermissions(context, perms)) {
            int[] granted = new int[perms.length];
            Arrays.fill(granted, PackageManager.PERMISSION_GRANTED);
            call(host, "onRequestPermissionsResult", new Class<?>[]{int.class, String[].class, int[].class},
                    requestCode, perms, granted);
            return;
        }
        // The rationale text is never shown in this stub. EasyPermissions first shows it in a
        // dialog when the system says a rationale should be shown.
        call(host, "requestPermissions", new Class<?>[]{String[].class, int.class}, perms, requestCode);
    }

    public static void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults,
                                                  Object... receivers) {
        List<String> granted = new ArrayList<>();
        List<String> denied = new ArrayList<>();
        for (int i = 0; i < permissions.length; i++) {
            if (i < grantResults.length && grantResults[i] == PackageManager.PERMISSION_GRANTED) {
                granted.add(permissions[i]);
            } else {
                denied.add(permissions[i]);
            }
        }
        for (Object receiver : receivers) {
            if (receiver instanceof PermissionCallbacks) {
                if (!granted.isEmpty()) {
                    ((PermissionCallbacks) receiver).onPermissionsGranted(requestCode, granted);
                }
                if (!denied.isEmpty()) {
                    ((PermissionCallbacks) receiver).onPermissionsDenied(requestCode, denied);
                }
            }
            if (!granted.isEmpty() && denied.isEmpty()) {
                runAnnotatedMethods(receiver, requestCode);
            }
        }
    }

    /** True when a denied permission will not be asked again (the system shows no rationale for it). */
    public static boolean somePermissionPermanentlyDenied(Object host, List<String> deniedPerms) {
        for (String perm : deniedPerms) {
            Object show = call(host, "shouldShowRequestPermissionRationale", new Class<?>[]{String.class}, perm);
            if (Boolean.FALSE.equals(show)) {
                return true;
            }
        }
        return false;
    }

    private static void runAnnotatedMethods(Object receiver, int requestCode) {
        for (Class<?> c = receiver.getClass(); c != null && c != Object.class; c = c.getSuperclass()) {
            for (Method method : c.getDeclaredMethods()) {
                AfterPermissionGranted ann = method.getAnnotation(AfterPermissionGranted.class);
                if (ann != null && ann.value() == requestCode && method.getParameterTypes().length == 0) {
                    try {
                        method.setAccessible(true);
                        method.invoke(receiver);
                    } catch (Exception e) {
                        throw new RuntimeException("Cannot run @AfterPermissionGranted " + method, e);
                    }
                }
            }
        }
    }

    static Context context(Object host) {
        if (host instanceof Context) {
            return (Context) host;
        }
        return (Context) call(host, "getActivity", new Class<?>[0]);
    }

    /** Calls a public method of the host found by name (Activity and the Fragment kinds all have them). */
    private static Object call(Object host, String name, Class<?>[] types, Object... args) {
        try {
            Method method = host.getClass().getMethod(name, types);
            return method.invoke(host, args);
        } catch (NoSuchMethodException e) {
            throw new IllegalArgumentException(host.getClass().getName() + " has no " + name, e);
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }
}
