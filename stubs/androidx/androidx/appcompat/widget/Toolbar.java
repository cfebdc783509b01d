/*
 * Stand-in for AndroidX's Toolbar, which no registry reachable here serves: the framework's
 * Toolbar under the AndroidX name, so that layouts can inflate it.
 */
package androidx.appcompat.widget;

import android.content.Context;
import android.util.AttributeSet;

/**
 * Only the layout constructor; AndroidX also has Toolbar(Context) and a style variant.
 */
public class Toolbar extends android.widget.Toolbar {

    public Toolbar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
