/*
 * Robolectric tests of OrderMenuActivity with order number "7" already stored, which the server
 * does not know. The tests call the WebView's client directly, press buttons and menu items, and
 * check dialogs, view visibility, started intents and preferences. Two tests start BackendServer
 * and use Host.await, which advances the main looper, to wait for background tasks or stored
 * values.
 */
package uk.co.norsanor.theitalos;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import java.util.concurrent.ThreadPoolExecutor;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

import backend.BackendServer;

/** The menu's own branches, with an order number already stored, and its failed requests. */
@RunWith(RobolectricTestRunner.class)
public class OrderMenuTest {
    SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication());

    /**
     * The values are written before the build, because setup runs the lifecycle that reads them.
     * "order_for_later" decides whether the closing notice offers ordering for later.
     */
    OrderMenuActivity menu(String order_for_later) {
        prefs.edit().putString("order_no", "7").putString("closing_notice", "Closed now")
                .putString("order_for_later", order_for_later).commit();
        return Robolectric.buildActivity(OrderMenuActivity.class).setup().get();
    }

    /**
     * Calls the client's link hook as if the page had followed the link.
     */
    static void openLink(OrderMenuActivity menu, String url) {
        WebView web = menu.findViewById(R.id.webView);
        shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, url);
    }

    @Test
    public void closedLinkShowsNoticeWithOrderForLaterOnlyWhenAllowed() {
        openLink(menu("0"), "https://pos-backend.example/admin/app/closed");
        AlertDialog notice = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Closed now", shadowOf(notice).getMessage().toString());
        // With "order_for_later" set to "0", the negative button is hidden.
        assertEquals(View.GONE, notice.getButton(AlertDialog.BUTTON_NEGATIVE).getVisibility());

        openLink(menu("1"), "https://pos-backend.example/admin/app/closed");
        notice = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Order Now for Later", notice.getButton(AlertDialog.BUTTON_NEGATIVE).getText().toString());
        notice.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        // Runs the work the click posted to the main looper before the stored value is checked.
        shadowOf(Looper.getMainLooper()).idle();
        // Choosing to order for later stores "1" under "ordering_for_later".
        assertEquals("1", prefs.getString("ordering_for_later", null));
    }

    @Test
    public void emptyCartShowsAlertInsteadOfCart() {
        OrderMenuActivity menu = menu("0");
        menu.findViewById(R.id.view_cart_btn).performClick();
        assertEquals("Your cart is empty!", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
        // No cart screen is started when the alert is shown instead.
        assertNull(shadowOf(menu).getNextStartedActivity());
    }

    @Test
    public void loadErrorShowsWarningAndRetryReloads() {
        OrderMenuActivity menu = menu("0");
        WebView web = menu.findViewById(R.id.webView);
        // An error on an image or script (not the main frame) leaves the page showing and the
        // warning hidden.
        shadowOf(web).getWebViewClient().onReceivedError(web, Host.request(false), null);
        assertEquals(View.VISIBLE, web.getVisibility());
        assertEquals(View.GONE, menu.findViewById(R.id.warningView).getVisibility());

        // A main-frame error hides both the page and the cart bar and shows the warning.
        shadowOf(web).getWebViewClient().onReceivedError(web, Host.request(true), null);
        assertEquals(View.GONE, web.getVisibility());
        assertEquals(View.GONE, menu.findViewById(R.id.cart).getVisibility());
        assertEquals(View.VISIBLE, menu.findViewById(R.id.warningView).getVisibility());

        menu.findViewById(R.id.retry).performClick();
        assertEquals(View.GONE, menu.findViewById(R.id.warningView).getVisibility());
        assertEquals(View.VISIBLE, menu.findViewById(R.id.progressView).getVisibility());
        // Retry hides the warning, shows the progress view and reloads exactly once.
        assertEquals(1, shadowOf(web).getReloadInvocations());
    }

    @Test
    public void infoOpensSpecialMessageAndRateOpensStorePage() throws Exception {
        OrderMenuActivity menu = menu("0");
        shadowOf(menu).clickMenuItem(R.id.action_info);
        // Builds the PopupActivity the menu item started, so its WebView's loaded URL can be
        // checked.
        PopupActivity popup = (PopupActivity) Host.next(menu);
        WebView body = popup.findViewById(R.id.popup_body);
        assertEquals("https://pos-backend.example/admin/api/special_message.php?client_id=1", shadowOf(body).getLastLoadedUrl());

        shadowOf(menu).clickMenuItem(R.id.action_rate);
        Intent rate = shadowOf(menu).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, rate.getAction());
        assertEquals("https://play.google.com/store/apps/details?id=uk.co.norsanor.theitalos", rate.getDataString());
    }

    @Test
    public void failedCartRequestKeepsTheTotal() throws Exception {
        BackendServer.start();
        prefs.edit().putString("cart_subtotal", "12.50").commit();
        OrderMenuActivity menu = menu("0");
        WebView web = menu.findViewById(R.id.webView);
        // Relies on the shared AsyncTask pool being a ThreadPoolExecutor. The completed count is
        // taken before the request starts, so the wait below counts only tasks that finish
        // afterwards.
        ThreadPoolExecutor pool = (ThreadPoolExecutor) AsyncTask.THREAD_POOL_EXECUTOR;
        long done = pool.getCompletedTaskCount();
        // the server knows no order 7, so its answer has no cart
        shadowOf(web).getWebViewClient().onPageFinished(web, "https://pos-backend.example/admin/app/order.php");
        // Waits until at least one more task has completed and none is running.
        assertTrue(Host.await(() -> pool.getCompletedTaskCount() > done && pool.getActiveCount() == 0, 10));
        // Runs onPostExecute, which the task posted to the main looper.
        shadowOf(Looper.getMainLooper()).idle();
        // The earlier "12.50" is still shown and still stored, because the answer held no cart.
        assertEquals("£ 12.50", ((TextView) menu.findViewById(R.id.tv_total)).getText().toString());
        assertEquals("12.50", prefs.getString("cart_subtotal", null));
    }

    @Test
    public void failedNewOrderWaitsForRetry() throws Exception {
        BackendServer.start();
        // Only create runs here, so client_id can be replaced before start and resume.
        ActivityController<OrderMenuActivity> controller = Robolectric.buildActivity(OrderMenuActivity.class).create();
        controller.get().client_id = "0";  // a store the server doesn't know gets no order
        controller.start().resume();
        // Waits until the latest dialog is no longer the progress dialog, that is, until the
        // failure alert has replaced it.
        assertTrue(Host.await(() -> !(ShadowAlertDialog.getLatestAlertDialog() instanceof ProgressDialog), 10));
        AlertDialog failed = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Your cart could not be prepared.", shadowOf(failed).getMessage().toString());

        // Restores a store the server knows, so pressing retry gets an order number stored.
        controller.get().client_id = "1";
        failed.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        assertTrue(Host.await(() -> prefs.contains("order_no"), 10));
    }
}
