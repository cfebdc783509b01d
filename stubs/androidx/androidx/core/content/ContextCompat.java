/*
 * Stand-in for AndroidX's ContextCompat, which no registry reachable here serves: the call the
 * app makes, handed on to the framework's Context.
 */
package androidx.core.content;

import android.content.Context;

public class ContextCompat {

    public static int checkSelfPermission(Context context, String permission) {
        return context.checkSelfPermission(permission);
    }
}
