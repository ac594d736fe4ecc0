/*
 * Reflectively bridges to an optional logging class: the shared instance's constructor caches the
 * class, and isEnabled calls its isEnable method with flag bits, answering false when unavailable.
 */
package app.log;

import android.util.Log;

import java.lang.reflect.Method;

public final class AthenaLogBridge {

    public static final AthenaLogBridge instance = new AthenaLogBridge();

    public static Class<?> athenaClass;

    public AthenaLogBridge() {
        Log.d("Trancare", "1.0.8");
        athenaClass = loadAthenaClass();
    }

    // Looks up the optional Athena logging class; returns null when it is not present.
    public static Class<?> loadAthenaClass() {
        try {
            // A successful lookup is cached; after a failure the field stays null, so the next
            // call retries.
            if (athenaClass == null) {
                athenaClass = Class.forName("transsion.log.Athena");
            }
        } catch (Exception ignored) {
            return null;
        }
        return athenaClass;
    }

    public static boolean isEnabled(long flags) {
        try {
            Class<?> clazz = athenaClass;
            if (clazz != null) {
                Method method = clazz.getDeclaredMethod("isEnable", long.class);
                // The null receiver requires isEnable to be static; any reflection or cast failure
                // yields false.
                return (Boolean) method.invoke(null, flags);
            }
        } catch (Exception ignored) {
        }
        return false;
    }
}
