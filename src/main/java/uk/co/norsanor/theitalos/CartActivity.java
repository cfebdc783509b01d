/*
 * Displays the cart of the order whose number is stored under "order_no" in the default shared
 * preferences, and fetches it from the backend on a background task. onCreate sets up the toolbar
 * and views, then starts a fetch (action "0"). When that task finishes on the main thread it calls
 * showCart, which rebuilds one row per cart item. Each row's Remove button starts a removal task
 * (action "2"). On completion the removal sets the "cart_updated" flag and starts a fresh fetch,
 * so the list is redrawn from the server's answer rather than edited locally. Back and the
 * toolbar's home button both close the screen with a fade.
 */
package uk.co.norsanor.theitalos;

import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.MenuItem;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.protocol.HTTP;
import org.apache.http.util.EntityUtils;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Lists the lines of the current order's cart with a remove button each, and its subtotal.
 */
public class CartActivity extends AppCompatActivity {
    /**
     * Shared with CartRequest, which reads "order_no" in its constructor and writes
     * "cart_updated".
     */
    SharedPreferences sharedPreferences;
    SharedPreferences.Editor editor;
    LinearLayout container;
    TextView cart_total_tv;
    String client_id;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_cart);

        Toolbar toolbar = findViewById(R.id.toolbar);
        toolbar.setNavigationIcon(R.drawable.baseline_arrow_back_white_24);
        setSupportActionBar(toolbar);
        getSupportActionBar().setTitle("Cart");

        // Must be set before any CartRequest runs, because doInBackground posts it as "client_id".
        client_id = getResources().getString(R.string.client_id);
        sharedPreferences = PreferenceManager.getDefaultSharedPreferences(this);

        container = findViewById(R.id.body);
        cart_total_tv = findViewById(R.id.tv_total);

        // The first fetch starts only after container and cart_total_tv are assigned, because
        // showCart uses both when the task completes.
        new CartRequest("0", null).execute();
    }

    /**
     * Runs on the main thread from onPostExecute. It clears the container first, so a refetch
     * after a removal replaces the rows instead of appending to them. A missing "items" or
     * "subtotal", or an item without qty, name, price or id, throws part way and leaves the rows
     * built so far. Example: qty "2", name "X", price "17.00" gives "2 x X   £17.00".
     */
    public void showCart(JSONObject cart) throws JSONException {
        container.removeAllViews();
        JSONArray items = cart.getJSONArray("items");
        for (int i = 0; i < items.length(); i++) {
            JSONObject item = items.getJSONObject(i);

            LinearLayout row = new LinearLayout(this);
            TextView line = new TextView(this);
            line.setText(item.getString("qty") + " x " + item.getString("name") + "   £" + item.getString("price"));
            // Width 0 with weight 1 makes the text take whatever width the Remove button leaves.
            row.addView(line, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1));

            Button remove = new Button(this);
            remove.setText("Remove");
            // Read into a local per item, so each button's listener removes its own line.
            String line_id = item.getString("id");
            remove.setOnClickListener(v -> new CartRequest("2", line_id).execute());
            row.addView(remove);

            container.addView(row);
        }
        // The total has a space after the pound sign, while the item lines have none.
        cart_total_tv.setText("£ " + cart.getString("subtotal"));
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            finish();
            overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onBackPressed() {
        finish();
        overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
    }

    /**
     * Posts one cart.php action for the stored order: "0" fetches the cart and shows it, "2"
     * removes the line with the given id, flags "cart_updated" and fetches the cart again.
     */
    private class CartRequest extends AsyncTask<String, String, JSONObject> {

        /**
         * line_id is null for a fetch. order_no is read once, in the constructor, so a task posts
         * the number that was stored when it was created.
         */
        String action, line_id, order_no, responseStr;
        JSONObject cart;

        public CartRequest(String action, String line_id) {
            this.action = action;
            this.line_id = line_id;
            // If no order number is stored, null is posted as "order_id".
            order_no = sharedPreferences.getString("order_no", null);
        }

        @Override
        protected JSONObject doInBackground(String... params) {
            try {
                HttpClient httpClient = new DefaultHttpClient();
                HttpPost httpPost = new HttpPost("https://pos-backend.example/admin/api/cart.php");
                List<NameValuePair> nameValuePairs = new ArrayList<>(5);
                nameValuePairs.add(new BasicNameValuePair("action", action));
                nameValuePairs.add(new BasicNameValuePair("via", "2"));
                nameValuePairs.add(new BasicNameValuePair("client_id", client_id));
                nameValuePairs.add(new BasicNameValuePair("order_id", order_no));
                // Only the removal action sends the line's "id".
                if (line_id != null) {
                    nameValuePairs.add(new BasicNameValuePair("id", line_id));
                }
                httpPost.setEntity(new UrlEncodedFormEntity(nameValuePairs, HTTP.UTF_8));

                HttpResponse response = httpClient.execute(httpPost);
                HttpEntity httpEntity = response.getEntity();
                if (httpEntity != null) {
                    responseStr = EntityUtils.toString(httpEntity).trim();
                    try {
                        // optJSONObject gives null when "cart" is absent or not an object.
                        // Unparseable JSON and an IOException also leave cart null.
                        cart = new JSONObject(responseStr).optJSONObject("cart");
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
            // The result is always null: the cart reaches onPostExecute through the cart field,
            // not through the return value.
            return null;
        }

        @Override
        protected void onPostExecute(JSONObject result) {
            super.onPostExecute(result);

            // The removal branch does not look at cart. It sets the flag and refetches whatever
            // the server answered.
            if (action.equals("2")) {
                editor = sharedPreferences.edit();
                editor.putBoolean("cart_updated", true);
                editor.apply();

                // A new task is created because an AsyncTask instance can be executed only once.
                new CartRequest("0", null).execute();
            } else if (cart != null) {
                try {
                    showCart(cart);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }
    }
}
