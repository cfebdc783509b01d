/*
 * Robolectric tests of the splash flow. SplashActivity is launched with and without notification
 * extras. SplashSecondActivity is run with no network, with settings from BackendServer, and for a
 * store the server does not know. getTimes is checked separately: it turns two shift objects into
 * one day's opening hours. fetchSettings builds a SplashSecondActivity, waits until it finishes,
 * and builds whichever activity it started.
 */
package uk.co.norsanor.theitalos;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.widget.TextView;

import java.time.Duration;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import backend.BackendServer;

@RunWith(RobolectricTestRunner.class)
public class SplashTest {
    SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication());

    @Test
    public void launchWithoutNotificationBodyGoesStraightOn() {
        // Without a "body" extra, a launch with no extras and one with only a title both go
        // straight on.
        for (Intent launch : new Intent[]{new Intent(), new Intent().putExtra("title", "only a title")}) {
            SplashActivity splash = Robolectric.buildActivity(SplashActivity.class, launch).setup().get();
            assertEquals(SplashSecondActivity.class.getName(), shadowOf(splash).getNextStartedActivity().getComponent().getClassName());
            assertTrue(splash.isFinishing());
        }
    }

    @Test
    public void notificationLaunchShowsPopupAndOkGoesOn() {
        Intent tap = new Intent().putExtra("title", "Offer").putExtra("body", "Half price today");
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class, tap).setup().get();
        AlertDialog popup = ShadowAlertDialog.getLatestAlertDialog();
        // The message is the title, a newline, then the body.
        assertEquals("Offer\nHalf price today", shadowOf(popup).getMessage().toString());
        // Nothing is started until the popup's button is pressed.
        assertNull(shadowOf(splash).getNextStartedActivity());

        popup.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(SplashSecondActivity.class.getName(), shadowOf(splash).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void noNetworkShowsConnectionErrorAndStays() {
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        // A null active network means no connection.
        shadowOf(cm).setActiveNetworkInfo(null);
        SplashSecondActivity splash = Robolectric.buildActivity(SplashSecondActivity.class).setup().get();
        // Advances the main looper two seconds, so delayed work runs.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));

        assertEquals("Connection Error!", ((TextView) splash.findViewById(R.id.progressText)).getText().toString());
        assertEquals("No Internet!", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle().toString());
        assertNull(shadowOf(splash).getNextStartedActivity());
    }

    @Test
    public void settingsAreStoredThenPermissionScreenOrHomeWhenGranted() throws Exception {
        BackendServer.start();
        // POST_NOTIFICATIONS is not granted yet, so the settings lead to the permission screen.
        assertEquals(NotificationPermissionActivity.class, fetchSettings().getClass());
        String notice = prefs.getString("closing_notice", "");
        // Each day appears in the notice as "Day: hours" followed by a newline.
        assertTrue(notice, notice.contains("Sun: 17:00-22:00\n"));
        assertTrue(notice, notice.contains("Mon: 12:00-14:30 & 17:00-22:00\n"));
        assertTrue(notice, notice.contains("Tue: Closed\n"));
        assertEquals("1", prefs.getString("table_booking", null));
        // Nothing is stored yet, so the default 0 is read.
        assertEquals(0, prefs.getInt("notification_permission", 0));

        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.POST_NOTIFICATIONS);
        // With the permission granted, a second run goes straight home and stores 1.
        assertEquals(HomeActivity.class, fetchSettings().getClass());
        assertEquals(1, prefs.getInt("notification_permission", 0));
    }

    @Test
    public void failedSettingsRequestShowsErrorAndStays() throws Exception {
        BackendServer.start();
        SplashSecondActivity splash = Robolectric.buildActivity(SplashSecondActivity.class).setup().get();
        // client_id is changed after setup, and the test relies on the request reading it later.
        splash.client_id = "0";  // the server answers a store it doesn't know with no settings
        TextView progress = splash.findViewById(R.id.progressText);
        assertTrue(Host.await(() -> progress.getText().toString().equals("Connection Error!"), 10));
        assertEquals("Connection Error!", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle().toString());
        // Nothing from the settings is stored when the request fails.
        assertFalse(prefs.contains("is_open"));
        assertNull(shadowOf(splash).getNextStartedActivity());
    }

    static Object fetchSettings() throws Exception {
        SplashSecondActivity splash = Robolectric.buildActivity(SplashSecondActivity.class).setup().get();
        assertTrue(Host.await(splash::isFinishing, 10));
        return Host.next(splash);
    }

    @Test
    public void openingHoursOfOneDayFromBothShifts() throws Exception {
        // Built without setup, because getTimes needs no lifecycle or network.
        SplashSecondActivity splash = Robolectric.buildActivity(SplashSecondActivity.class).get();
        JSONObject lunch = shift("1", "12:00-14:00", "mon");
        JSONObject evening = shift("1", "17:00-22:00", "mon", "sun");

        // shift2 disabled: shift1 alone
        assertEquals("12:00-14:00", splash.getTimes("mon", lunch, shift("0", "17:00-22:00", "mon")));
        assertEquals("Closed", splash.getTimes("sun", lunch, shift("0", "17:00-22:00", "sun")));
        // two shifts: both open, only the second open, both closed
        assertEquals("12:00-14:00 & 17:00-22:00", splash.getTimes("mon", lunch, evening));
        assertEquals("17:00-22:00", splash.getTimes("sun", lunch, evening));
        assertEquals("Closed", splash.getTimes("tue", lunch, evening));
        // shift1 disabled: closed whatever shift2 says
        assertEquals("Closed", splash.getTimes("mon", shift("0", "12:00-14:00", "mon"), evening));
    }

    /**
     * Builds a shift with an "enabled" flag and entries for sun, mon and tue. A day is open ("1")
     * only when listed in openDays. The hours are split on "-", so "12:00-14:00" gives start
     * "12:00" and end "14:00".
     */
    static JSONObject shift(String enabled, String hours, String... openDays) throws Exception {
        JSONObject shift = new JSONObject().put("enabled", enabled);
        for (String day : new String[]{"sun", "mon", "tue"}) {
            String open = java.util.Arrays.asList(openDays).contains(day) ? "1" : "0";
            shift.put(day, new JSONObject().put("open", open).put("start", hours.split("-")[0]).put("end", hours.split("-")[1]));
        }
        return shift;
    }
}
