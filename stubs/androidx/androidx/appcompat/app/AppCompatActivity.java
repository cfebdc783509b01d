/*
 * Stand-in for AndroidX's AppCompatActivity, which no registry reachable here serves: only the
 * members the app calls, handed on to the framework's Activity and its action bar.
 */
package androidx.appcompat.app;

import android.app.ActionBar;
import android.app.Activity;

import androidx.appcompat.widget.Toolbar;

public class AppCompatActivity extends Activity {

    public void setSupportActionBar(Toolbar toolbar) {
        setActionBar(toolbar);
    }

    /**
     * Gives the framework ActionBar; AndroidX gives its own androidx.appcompat.app.ActionBar type.
     */
    public ActionBar getSupportActionBar() {
        return getActionBar();
    }
}
