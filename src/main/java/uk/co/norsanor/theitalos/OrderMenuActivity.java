/*
 * Shows a web ordering menu in a WebView and links it to a cart kept on the backend through an
 * order number held in shared preferences. The page reports events by navigating to URLs that
 * contain "added-to-cart", "closed" or "failed". shouldOverrideUrlLoading turns these into a cart
 * refresh, a closing notice or a request for a new order number. After each page load the activity
 * injects order_id into the page, and also is_open=true when the stored flag is set. Two
 * AsyncTasks post form data to the backend: GetNewOrderNumber stores "order_no", and GetCartItems
 * stores "cart_subtotal" and updates the bottom bar. onResume decides which of the two to run.
 */
package uk.co.norsanor.theitalos;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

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
import org.json.JSONException;
import org.json.JSONObject;

public class OrderMenuActivity extends AppCompatActivity implements View.OnClickListener{

    WebView webView;
    String TAG="OrderMenuActivity";
    /**
     * order_for_later is read from preferences and turns on the later-order button;
     * ordering_for_later is only set by that button.
     */
    String package_name, ordering_for_later, order_for_later;
    SharedPreferences sharedPreferences;
    SharedPreferences.Editor editor;
    /**
     * order_no is first read in onCreate and later replaced by GetNewOrderNumber. It is null until
     * an order exists.
     */
    String order_no, menu_json;

    View bottom_section,progressView,warningView;
    TextView cart_total_tv;

    /**
     * Read from preferences and used as the closed-dialog message, so it can be null.
     */
    String closing_notice="";
    Boolean is_open=false;
    String client_id="";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_order_menu);

        Toolbar toolbar = findViewById(R.id.toolbar);
        toolbar.setNavigationIcon(R.drawable.baseline_arrow_back_white_24);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayShowTitleEnabled(false);

        package_name = getApplicationContext().getPackageName();

        // client_id goes into the page URL and into every backend request.
        client_id = getResources().getString(R.string.client_id);

        sharedPreferences = PreferenceManager.getDefaultSharedPreferences(this);
        menu_json = sharedPreferences.getString("menu_json", null);
        order_no = sharedPreferences.getString("order_no", null);

        closing_notice = sharedPreferences.getString("closing_notice", null);
        // The default is "0", so only the exact string "1" offers ordering for later.
        order_for_later = sharedPreferences.getString("order_for_later", "0");

        cart_total_tv = findViewById(R.id.tv_total);
        warningView = findViewById(R.id.warningView);
        bottom_section = findViewById(R.id.cart);

        findViewById(R.id.view_cart_btn).setOnClickListener(this);
        findViewById(R.id.retry).setOnClickListener(this);

        // is_open is read once here, so later changes to the stored flag are not seen until the
        // activity is created again.
        check_if_open();

        progressView = findViewById(R.id.progressView);
        webView = findViewById(R.id.webView);
        // JavaScript must be on, because evaluateJavascript is how order_id and is_open are pushed
        // into the page.
        webView.getSettings().setJavaScriptEnabled(true);

        webView.setWebViewClient(new WebViewClient(){
            // Reset when each page starts, set by a main-frame error, and checked in
            // onPageFinished. onPageFinished also fires after a failed load, so without this flag
            // the broken page would be shown over the warning.
            boolean has_error = false;
            public void onReceivedError(WebView view, WebResourceRequest request,
                                        WebResourceError error) {
                // A failed image or script leaves the page as it is.
                if (!request.isForMainFrame()) {
                    return;
                }
                Toast.makeText(OrderMenuActivity.this, "Error", Toast.LENGTH_SHORT).show();
                has_error = true;
                webView.setVisibility(View.GONE);
                bottom_section.setVisibility(View.GONE);
                warningView.setVisibility(View.VISIBLE);
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // The markers are tested in this order, so a URL holding more than one of them
                // takes the first match.
                if (url.contains("added-to-cart")) {
                    new GetCartItems().execute();
                } else if (url.contains("closed")) {
                    showClosedNotice(order_for_later.equals("1"));
                } else if (url.contains("failed")) {
                    new GetNewOrderNumber().execute();
                } else {
                    // Any other URL loads in this same WebView. Returning true for every URL
                    // leaves all navigation to this method.
                    view.loadUrl(url);
                }
                return true;
            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                has_error = false;
                progressView.setVisibility(View.VISIBLE);
            }

            @Override
            public void onPageFinished(WebView view, String url) {

                // A numeric order number is injected as a literal; order 57 gives "order_id=57;".
                // With no order yet this injects "order_id=null;", and GetNewOrderNumber injects
                // the real number later.
                view.evaluateJavascript("order_id="+order_no+";", null);

                if (is_open) {
                    view.evaluateJavascript("is_open=true;", null);
                }

                progressView.setVisibility(View.GONE);

                if (!has_error) {
                    webView.setVisibility(View.VISIBLE);
                    bottom_section.setVisibility(View.VISIBLE);
                    warningView.setVisibility(View.GONE);
                }

                // The cart subtotal is refreshed after each page load once an order exists.
                if (order_no!=null) {
                    new GetCartItems().execute();
                }
            }
        });
        webView.loadUrl("https://pos-backend.example/admin/app/order.php?client_id="+client_id);
    }

    /**
     * The parameter hides the field of the same name. The caller passes whether the stored
     * order_for_later equals "1".
     */
    public void showClosedNotice(Boolean order_for_later){

        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle("Notice");
        builder.setMessage(closing_notice).setCancelable(false);

        if (order_for_later) {
            builder.setNegativeButton(
                    "Order Now for Later",
                    (dialog, id) -> {

                        // This lets the page accept orders while closed, and also records
                        // "ordering_for_later" in preferences; this class only writes that key.
                        webView.evaluateJavascript("is_open=true;", null);
                        ordering_for_later="1";

                        editor = sharedPreferences.edit();
                        editor.putString("ordering_for_later", "1");
                        editor.apply();
                    });
        }
        builder.setPositiveButton(
                "Cancel",
                (dialog, id) -> dialog.cancel());

        AlertDialog alert = builder.create();

        // Dialog buttons exist only once the dialog is shown, so the negative button is coloured
        // in the show listener.
        alert.setOnShowListener(dialog -> {

            Button button = alert.getButton(AlertDialog.BUTTON_NEGATIVE);
            button.setTextColor(getResources().getColor(R.color.ranchos_orange));
        });

        alert.show();
    }

    public void check_if_open() {
        is_open = sharedPreferences.getBoolean("is_open", false);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.main, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        if (id == R.id.action_rate) {

            // Opens the store listing for this app's own package name.
            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id="+package_name)));
            return true;
        } else if (id == R.id.action_info) {

            Intent intent = new Intent(this, PopupActivity.class);
            // The special-message address for this client is passed to PopupActivity as the "url"
            // extra.
            intent.putExtra("url", "https://pos-backend.example/admin/api/special_message.php?client_id=" + client_id);
            startActivity(intent);
            return true;
        } else if (id == android.R.id.home) {

            finish();
            overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onBackPressed() {

        // Closes with the same fade as the toolbar's home button.
        finish();
        overridePendingTransition(android.R.anim.fade_in,android.R.anim.fade_out);
    }

    @Override
    public void onClick(View v) {

        int id = v.getId();
        if (id == R.id.view_cart_btn) {

            // The cart counts as empty only when the stored text is exactly "0.00". That is also
            // the default when no subtotal was ever saved.
            String cart_subtotal = sharedPreferences.getString("cart_subtotal", "0.00");
            if (cart_subtotal.equals("0.00")) {
                Utils.showAlert(this, "", "Your cart is empty!");
            }
            else {
                startActivity(new Intent(this, CartActivity.class));
                overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
            }
        }
        else if (id == R.id.retry) {
            // reload starts the page again, and onPageStarted clears has_error, so a successful
            // retry shows the page again.
            warningView.setVisibility(View.GONE);
            progressView.setVisibility(View.VISIBLE);
            webView.reload();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();

        // onResume takes one of three paths. With no order, it shows the stored subtotal and
        // requests an order number. With an order and "cart_updated" set, it clears the flag and
        // fetches the cart. Otherwise it just shows the stored subtotal.
        if (sharedPreferences.getString("order_no", null)==null) {
            String cart_subtotal = sharedPreferences.getString("cart_subtotal", "0.00");
            cart_total_tv.setText("£ "+cart_subtotal);

            // onResume also runs after onCreate, so a first visit with no order requests a number
            // straight away. onPostExecute then injects it into the page.
            new GetNewOrderNumber().execute();
        }
        else {
            if (sharedPreferences.getBoolean("cart_updated", false)) {
                editor = sharedPreferences.edit();
                editor.putBoolean("cart_updated", false);
                editor.apply();

                new GetCartItems().execute();
            }
            else {
                String cart_subtotal = sharedPreferences.getString("cart_subtotal", "0.00");
                cart_total_tv.setText("£ "+cart_subtotal);
            }
        }

        editor = sharedPreferences.edit();
        // The Stripe session id is dropped on every resume.
        editor.remove("stripe_session_id");
        editor.apply();
    }

    private class GetCartItems extends AsyncTask<String, String, JSONObject> {

        Integer responseCode;
        /**
         * This order_no hides the activity field. The constructor fills it from preferences when
         * the task is created, which is on the UI thread.
         */
        String order_no, responseStr;
        JSONObject jsonObj;
        String cart_subtotal;

        public GetCartItems() {
            order_no = sharedPreferences.getString("order_no", null);
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected JSONObject doInBackground(String... params) {

            try {
                HttpClient httpClient = new DefaultHttpClient();
                HttpPost httpPost = new HttpPost("https://pos-backend.example/admin/api/cart.php");
                // Four form fields are sent; the 5 is only the list's starting capacity.
                List<NameValuePair> nameValuePairs = new ArrayList<>(5);
                nameValuePairs.add(new BasicNameValuePair("action", "0"));
                nameValuePairs.add(new BasicNameValuePair("via", "2"));
                nameValuePairs.add(new BasicNameValuePair("client_id", client_id));
                nameValuePairs.add(new BasicNameValuePair("order_id", order_no));

                httpPost.setEntity(new UrlEncodedFormEntity(nameValuePairs, HTTP.UTF_8));

                HttpResponse response = httpClient.execute(httpPost);
                HttpEntity httpEntity = response.getEntity();

                responseCode = response.getStatusLine().getStatusCode();

                if (httpEntity != null) {

                    // The body is parsed whatever the status code is. A non-JSON body throws
                    // JSONException, which is caught, so cart_subtotal stays null.
                    responseStr = EntityUtils.toString(httpEntity).trim();

                    try {
                        jsonObj = new JSONObject(responseStr);

                        // The expected body is an object with a "cart" object holding "subtotal".
                        // getString also accepts a numeric value, so 12.5 becomes "12.5", and the
                        // text is stored just as the server formats it.
                        JSONObject cart = jsonObj.getJSONObject("cart");

                        cart_subtotal = cart.getString("subtotal");

                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            } catch (IOException e) {
                e.printStackTrace();
            }

            // Results are passed through the task's fields rather than the return value, and
            // onPostExecute reads them on the UI thread.
            return null;
        }

        @Override
        protected void onPostExecute(JSONObject result) {
            super.onPostExecute(result);

            // If the request or parsing failed, cart_subtotal is still null here, and the shown and
            // stored subtotal stay as they were.
            if (cart_subtotal == null) {
                return;
            }
            // Unlike the onResume label, this one has no space after £.
            cart_total_tv.setText("£"+cart_subtotal);

            editor = sharedPreferences.edit();
            // Clears the flag so the next onResume shows the stored subtotal instead of fetching
            // again.
            editor.putBoolean("cart_updated", false);
            editor.putString("cart_subtotal", cart_subtotal);
            editor.apply();
        }
    }

    private class GetNewOrderNumber extends AsyncTask<String, String, JSONObject> {

        ProgressDialog progressDialog;
        String responseStr;
        JSONObject jsonObj;
        /**
         * These start as false and 0, so a network or parse failure leaves order_created false and
         * leads to the retry dialog.
         */
        Boolean order_created = false;
        Integer order_id = 0;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();

            progressDialog = new ProgressDialog(OrderMenuActivity.this, R.style.DialogTheme);
            progressDialog.setMessage("Preparing your Cart...");
            progressDialog.setCancelable(false);
            progressDialog.show();
        }

        @Override
        protected JSONObject doInBackground(String... params) {
            try {
                HttpClient httpClient = new DefaultHttpClient();
                HttpPost httpPost = new HttpPost("https://pos-backend.example/admin/api/new_order.php");

                List<NameValuePair> nameValuePairs = new ArrayList<>(2);
                nameValuePairs.add(new BasicNameValuePair("client_id", client_id));
                nameValuePairs.add(new BasicNameValuePair("via", "2"));

                httpPost.setEntity(new UrlEncodedFormEntity(nameValuePairs, HTTP.UTF_8));

                HttpResponse response = httpClient.execute(httpPost);
                HttpEntity httpEntity = response.getEntity();

                if (httpEntity != null) {

                    responseStr = EntityUtils.toString(httpEntity).trim();

                    try {
                        jsonObj = new JSONObject(responseStr);
                        order_created = jsonObj.getBoolean("success");
                        order_id = jsonObj.getInt("order_id");

                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
            return null;
        }

        @Override
        protected void onPostExecute(JSONObject result) {
            super.onPostExecute(result);

            // The dialog is closed before either branch runs, so it never stays on screen after
            // the request ends.
            progressDialog.dismiss();

            // On any failure, including network errors, the user is asked before a new task is
            // started, so an unreachable server is not asked again and again.
            if (order_created) {

                // This updates the activity's own order_no, which later page loads inject and
                // which makes onPageFinished refresh the cart.
                order_no = String.valueOf(order_id);

                webView.evaluateJavascript("order_id="+order_no+";", null);

                editor = sharedPreferences.edit();
                editor.putString("order_no", String.valueOf(order_id));
                editor.apply();
            }
            else {
                new AlertDialog.Builder(OrderMenuActivity.this)
                        .setTitle("Connection Error!")
                        .setMessage("Your cart could not be prepared.")
                        .setCancelable(false)
                        .setPositiveButton("Retry", (dialog, id) -> new GetNewOrderNumber().execute())
                        .setNegativeButton("Cancel", (dialog, id) -> dialog.cancel())
                        .show();
            }
        }
    }
}
