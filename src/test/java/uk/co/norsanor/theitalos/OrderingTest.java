/*
 * One end-to-end Robolectric test across OrderMenuActivity, CartActivity and BackendServer. An
 * order number is obtained, a cart line is added by posting straight to the server, and the menu's
 * total is refreshed through the "added-to-cart" link. The cart screen is then opened and the line
 * removed, and the menu is resumed to pick up the change. Each step waits with Host.await, because
 * the requests run on background tasks whose results reach the main looper.
 */
package uk.co.norsanor.theitalos;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;

import java.net.HttpURLConnection;
import java.net.URL;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import backend.BackendServer;

/** The order menu, the cart screen and the server stand-in together. */
@RunWith(RobolectricTestRunner.class)
public class OrderingTest {

    @Test
    public void orderNumberCartTotalCartScreenAndRemoval() throws Exception {
        BackendServer.start();
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication());
        // No "order_no" is stored yet, so the menu has to ask the server for one.
        ActivityController<OrderMenuActivity> controller = Robolectric.buildActivity(OrderMenuActivity.class).setup();
        OrderMenuActivity menu = controller.get();
        assertTrue(Host.await(() -> prefs.contains("order_no"), 10));

        // The menu page adds two of dish 1, then sends its "added-to-cart" link.
        HttpURLConnection add = (HttpURLConnection) new URL("https://pos-backend.example/admin/api/cart.php").openConnection();
        add.setDoOutput(true);
        // Action "1" adds item 1 with qty 2 to the stored order. getResponseCode sends the
        // request.
        add.getOutputStream().write(("action=1&via=2&client_id=1&item_id=1&qty=2&order_id=" + prefs.getString("order_no", "")).getBytes());
        assertEquals(200, add.getResponseCode());
        WebView web = menu.findViewById(R.id.webView);
        // This link makes the menu fetch the cart again and update its total.
        shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, "https://pos-backend.example/admin/app/added-to-cart");
        TextView total = menu.findViewById(R.id.tv_total);
        assertTrue(Host.await(() -> total.getText().toString().equals("£17.00"), 10));
        // The subtotal is stored without the pound sign.
        assertEquals("17.00", prefs.getString("cart_subtotal", null));

        menu.findViewById(R.id.view_cart_btn).performClick();
        // Builds the CartActivity started by the button. Its onCreate starts the fetch the wait
        // below depends on.
        CartActivity cart = (CartActivity) Host.next(menu);
        ViewGroup lines = cart.findViewById(R.id.body);
        assertTrue(Host.await(() -> lines.getChildCount() == 1, 10));
        ViewGroup line = (ViewGroup) lines.getChildAt(0);
        // The text is quantity, " x ", name, three spaces, then the price after the pound sign.
        assertEquals("2 x Margherita   £17.00", ((TextView) line.getChildAt(0)).getText().toString());
        assertEquals("£ 17.00", ((TextView) cart.findViewById(R.id.tv_total)).getText().toString());

        // Child 1 of the row is its Remove button.
        line.getChildAt(1).performClick();
        assertTrue(Host.await(() -> lines.getChildCount() == 0, 10));
        assertTrue(prefs.getBoolean("cart_updated", false));
        assertEquals("£ 0.00", ((TextView) cart.findViewById(R.id.tv_total)).getText().toString());

        // Pausing and resuming makes the menu fetch the total again, now that the cart is empty.
        controller.pause().resume();
        assertTrue(Host.await(() -> total.getText().toString().equals("£0.00"), 10));
    }
}
