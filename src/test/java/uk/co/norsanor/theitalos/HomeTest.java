/*
 * Robolectric tests of the home screen: which screen each button starts, when the booking button
 * is shown, and the special-message dialog driven through its WebView's client. Each test writes
 * the application's default preferences before building the activity, because HomeActivity reads
 * them only in onCreate.
 */
package uk.co.norsanor.theitalos;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWebView;

@RunWith(RobolectricTestRunner.class)
public class HomeTest {
    /**
     * The same default store that HomeActivity reads "table_booking" and "has_popup" from.
     */
    SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication());

    HomeActivity home() {
        return Robolectric.buildActivity(HomeActivity.class).setup().get();
    }

    @Test
    public void orderButtonOpensMenuAndBookingOnlyWhenOffered() throws Exception {
        HomeActivity home = home();
        // With no "has_popup" stored, no dialog is created.
        assertNull(ShadowDialog.getLatestDialog());
        // With no "table_booking" stored, the default "0" hides the booking button.
        assertEquals(View.GONE, home.findViewById(R.id.nav_reservation).getVisibility());
        home.findViewById(R.id.order_btn).performClick();
        assertEquals(OrderMenuActivity.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());

        // commit writes synchronously. A new activity is built because visibility is decided only
        // in onCreate.
        prefs.edit().putString("table_booking", "1").commit();
        home = home();
        assertEquals(View.VISIBLE, home.findViewById(R.id.nav_reservation).getVisibility());
        home.findViewById(R.id.nav_reservation).performClick();
        assertEquals(ReservationActivity.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    @Config(shadows = RecordingWebView.class)
    public void specialMessageShowsOnceLoadedAndItsLinksOpenOutside() {
        prefs.edit().putBoolean("has_popup", true).commit();
        HomeActivity home = home();
        // Taken from the shadow, because the WebView is created inside the dialog code.
        WebView message = RecordingWebView.last;
        // The client_id of 1 comes from the app's client_id resource.
        assertEquals("https://pos-backend.example/admin/api/special_message.php?client_id=1", shadowOf(message).getLastLoadedUrl());
        // Loading alone shows nothing: the dialog is meant to appear only when the page finishes.
        assertNull(ShadowDialog.getLatestDialog());

        WebViewClient page = shadowOf(message).getWebViewClient();
        page.onPageFinished(message, shadowOf(message).getLastLoadedUrl());
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        // A second page-finished call must not show a second dialog, so exactly one dialog has
        // been shown.
        page.onPageFinished(message, shadowOf(message).getLastLoadedUrl());
        assertEquals(1, ShadowDialog.getShownDialogs().size());
        page.shouldOverrideUrlLoading(message, "https://example.org/offer");
        Intent link = shadowOf(home).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, link.getAction());
        assertEquals("https://example.org/offer", link.getDataString());

        // From here startActivity fails when no activity resolves the intent, which drives the "no
        // app" toast path.
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        page.shouldOverrideUrlLoading(message, "https://example.org/offer");
        assertEquals("No app can open this link", ShadowToast.getTextOfLatestToast());
    }

    /** Keeps the last WebView that loaded a page, which the dialog's code does not hand out. */
    @Implements(WebView.class)
    public static class RecordingWebView extends ShadowWebView {
        /**
         * Static so the test can read it after building the activity. Each load overwrites it, so
         * it holds the latest WebView.
         */
        static WebView last;
        @RealObject WebView real;

        @Override
        @Implementation
        protected void loadUrl(String url) {
            super.loadUrl(url);
            last = real;
        }
    }
}
