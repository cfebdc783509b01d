package uk.co.norsanor.theitalos;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.webkit.WebResourceRequest;

import java.lang.reflect.Proxy;
import java.time.Duration;
import java.util.function.BooleanSupplier;

import org.robolectric.Robolectric;

/** The host's part of a run: the main looper, the background tasks and each activity asked for. */
class Host {

    /** Runs the main looper, its clock following real time, until done or the seconds are up. */
    static boolean await(BooleanSupplier done, int seconds) throws InterruptedException {
        // Multiplying by 1000L keeps the sum in long arithmetic.
        long deadline = System.currentTimeMillis() + seconds * 1000L;
        while (!done.getAsBoolean()) {
            if (System.currentTimeMillis() > deadline) {
                return false;
            }
            // The real sleep gives background threads time to run; idleFor then runs what they
            // posted to the main looper.
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
        }
        return true;
    }

    /** Builds and shows the activity that the screen asked for last, or gives null. */
    static Activity next(Activity screen) throws ClassNotFoundException {
        Intent intent = shadowOf(screen).getNextStartedActivity();
        // Implicit intents such as ACTION_VIEW name no component, so they give null.
        if (intent == null || intent.getComponent() == null) {
            return null;
        }
        // asSubclass throws ClassCastException if the named class is not an Activity.
        Class<? extends Activity> type = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
        // The intent is passed on so the new activity receives its extras.
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    /** A request of the page itself (main frame) or of one of its images or scripts. */
    static WebResourceRequest request(boolean mainFrame) {
        // Every other method answers null, so calling one that returns a primitive, such as
        // hashCode, throws.
        return (WebResourceRequest) Proxy.newProxyInstance(WebResourceRequest.class.getClassLoader(), new Class<?>[]{WebResourceRequest.class},
                (proxy, method, args) -> method.getName().equals("isForMainFrame") ? mainFrame : null);
    }
}
