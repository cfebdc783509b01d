/*
 * Robolectric tests of ReservationActivity's WebView: the JavaScript bridge registered as
 * "Android", link routing by the WebViewClient, the load-error warning with retry, and the
 * WebChromeClient's dialogs for page alerts, confirms and prompts. The fields build a fresh
 * activity and take its WebView for each test.
 */
package uk.co.norsanor.theitalos;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.webkit.JsPromptResult;
import android.webkit.JsResult;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.EditText;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class ReservationTest {
    ReservationActivity screen = Robolectric.buildActivity(ReservationActivity.class).setup().get();
    WebView web = screen.findViewById(R.id.webView);

    @Test
    public void pageSetsTitleAndGoesBackThroughBridge() {
        // Looked up under the name the page's script uses.
        ReservationActivity.WebAppInterface android = (ReservationActivity.WebAppInterface) shadowOf(web).getJavascriptInterface("Android");
        assertEquals("Reservation", ((TextView) screen.findViewById(R.id.custom_title)).getText().toString());
        android.setTitle("Table for two");
        // The title reaches the view only after the main looper runs, so setTitle posts its change
        // rather than applying it directly.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("Table for two", ((TextView) screen.findViewById(R.id.custom_title)).getText().toString());
        android.goBack();
        // goBack through the bridge finishes the activity.
        assertTrue(screen.isFinishing());
    }

    @Test
    public void bookingLinksStayAndOtherLinksGoOut() {
        WebViewClient client = shadowOf(web).getWebViewClient();
        // Links under the booking path load in the same WebView, and no intent is started.
        assertTrue(client.shouldOverrideUrlLoading(web, "https://booking-host.example/admin/app/reservation/slots.php"));
        assertEquals("https://booking-host.example/admin/app/reservation/slots.php", shadowOf(web).getLastLoadedUrl());
        assertNull(shadowOf(screen).getNextStartedActivity());

        // Other links are handled by an ACTION_VIEW intent carrying the link.
        assertTrue(client.shouldOverrideUrlLoading(web, "tel:0123456789"));
        Intent out = shadowOf(screen).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, out.getAction());
        assertEquals("tel:0123456789", out.getDataString());

        // a link that no installed app opens
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        assertTrue(client.shouldOverrideUrlLoading(web, "tel:0123456789"));
        assertEquals("No app can open this link", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void loadErrorShowsWarningAndRetryReloads() {
        // A non-main-frame error followed by the page finishing keeps the page visible.
        shadowOf(web).getWebViewClient().onReceivedError(web, Host.request(false), null);
        shadowOf(web).getWebViewClient().onPageFinished(web, "https://booking-host.example/");
        assertEquals(View.VISIBLE, web.getVisibility());
        assertEquals(View.GONE, screen.findViewById(R.id.warningView).getVisibility());

        shadowOf(web).getWebViewClient().onReceivedError(web, Host.request(true), null);
        assertEquals(View.GONE, web.getVisibility());
        assertEquals(View.VISIBLE, screen.findViewById(R.id.warningView).getVisibility());

        screen.findViewById(R.id.retry).performClick();
        assertEquals(View.GONE, screen.findViewById(R.id.warningView).getVisibility());
        assertEquals(1, shadowOf(web).getReloadInvocations());
    }

    @Test
    public void pageAlertConfirmAndPromptGetTheUsersAnswers() {
        WebChromeClient chrome = shadowOf(web).getWebChromeClient();
        List<Object> answers = new ArrayList<>();
        // Records a prompt's string answer or a JsResult's boolean. Cancelled results add nothing
        // here and are checked with wasCancelled instead.
        JsResult.ResultReceiver receiver = result -> answers.add(
                result instanceof JsPromptResult ? ((JsPromptResult) result).getStringResult() : result.getResult());
        // Kept in variables so their cancellation can be checked at the end.
        JsResult no = new JsResult(receiver);
        JsPromptResult dropped = new JsPromptResult(receiver);
        String url = "https://booking-host.example/";

        chrome.onJsAlert(web, url, "Booked", new JsResult(receiver));
        // An alert is shown under the title "Info". Pressing OK confirms it, which adds the first
        // true.
        assertEquals("Info", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle().toString());
        press(AlertDialog.BUTTON_POSITIVE);
        chrome.onJsConfirm(web, url, "Cancel booking?", new JsResult(receiver));
        press(AlertDialog.BUTTON_POSITIVE);
        // The negative button cancels this confirm, so it adds no entry.
        chrome.onJsConfirm(web, url, "Cancel booking?", no);
        press(AlertDialog.BUTTON_NEGATIVE);
        chrome.onJsPrompt(web, url, "Name?", "Ann", new JsPromptResult(receiver));
        // The prompt's view is an EditText prefilled with the page's default value.
        EditText name = (EditText) shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getView();
        assertEquals("Ann", name.getText().toString());
        name.setText("Bob");
        press(AlertDialog.BUTTON_POSITIVE);
        chrome.onJsPrompt(web, url, "Name?", "Ann", dropped);
        // Cancelling the prompt drops the answer, so only "Bob" comes from the prompts.
        press(AlertDialog.BUTTON_NEGATIVE);

        assertEquals(List.of(true, true, "Bob"), answers);
        assertTrue(shadowOf(no).wasCancelled());
        assertTrue(shadowOf(dropped).wasCancelled());
    }

    /**
     * Clicks the button on the latest dialog and then idles, so the click handler has run before
     * the next check.
     */
    static void press(int button) {
        ShadowAlertDialog.getLatestAlertDialog().getButton(button).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }
}
