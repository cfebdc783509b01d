/*
 * Shows a splash screen that, when a network is present, fetches the store's settings one second
 * after creation, stores them in the default shared preferences and then opens either the home
 * screen or the notification permission screen. onCreate checks connectivity and schedules
 * GetSettingsJsonData. Its doInBackground posts the client id, parses the JSON reply into the
 * task's own fields and builds a weekly closing notice through getTimes. Its onPostExecute then
 * writes those fields to preferences on the main thread and picks the next activity. Without a
 * network, only an alert is shown and no request is made.
 */
package uk.co.norsanor.theitalos;

import android.Manifest;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.view.animation.Animation;
import android.view.animation.ScaleAnimation;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;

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

public class SplashSecondActivity extends AppCompatActivity {
    /**
     * Stays empty until onCreate reads the string resource; it is sent as the only form field of
     * the settings request.
     */
    String client_id = "";
    SharedPreferences sharedPreferences;
    /**
     * Reassigned in onPostExecute each time a batch of preference writes starts.
     */
    SharedPreferences.Editor editor;
    TextView progressTextView;
    ImageView logoView;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splash_second);
        client_id = getResources().getString(R.string.client_id);
        sharedPreferences = PreferenceManager.getDefaultSharedPreferences(SplashSecondActivity.this);
        progressTextView = findViewById(R.id.progressText);

        if (Utils.isNetworkAvailable(SplashSecondActivity.this)) {
            // The Handler is created on the main thread, so the task is started there after the
            // 1000 ms delay, giving the splash time to show. The runnable only runs after onCreate
            // returns, so logoView is already set when the task later animates it.
            new Handler().postDelayed(() -> new GetSettingsJsonData().execute(), 1000);
        } else {
            progressTextView.setText("Connection Error!");
            Utils.showAlert(this, "No Internet!", "Internet connection is required to use this application.");
        }
        logoView = findViewById(R.id.logo);
        // Grows the logo from 80% to full size around its own centre, since both pivots are 0.5 of
        // the view's size.
        ScaleAnimation logoViewAnimation = new ScaleAnimation(.8f, 1f, .8f, 1f, Animation.RELATIVE_TO_SELF, .5f, Animation.RELATIVE_TO_SELF, .5f);
        logoViewAnimation.setDuration(500);
        logoView.startAnimation(logoViewAnimation);
    }
    // Builds the opening-hours text of one day from both shifts.
    public String getTimes(String  day, JSONObject shift1, JSONObject shift2) throws JSONException {
        // Worked cases: both shifts enabled and open 11:00-14:00 and 17:00-22:00 give "11:00-14:00
        // & 17:00-22:00". Shift 1 closed and shift 2 open 17:00-22:00 give "17:00-22:00". Both
        // closed give "Closed". When only shift 1 is enabled, shift 2 is never read, and "Closed"
        // is kept when shift 1 is disabled. A missing key makes getString or getJSONObject throw
        // JSONException to the caller.
        String times = "Closed";
        boolean two_shifts = shift1.getString("enabled").equals("1") && shift2.getString("enabled").equals("1");
        boolean not_closed = true;
        if(shift1.getString("enabled").equals("1")){
            JSONObject day_time = shift1.getJSONObject(day);
            if(day_time.getString("open").equals("1")){
                not_closed = true;
                times = day_time.getString("start") + "-" + day_time.getString("end");
            }else{
                not_closed = false;
                // Left empty when a second shift exists, so that shift's hours are appended with
                // no separator; otherwise the day is closed.
                times = "";
                if(!two_shifts) {
                    times = "Closed";
                }
            }
        }
        boolean shift_two_not_closed = true;
        if(two_shifts && shift2.getString("enabled").equals("1")){
            JSONObject day_time = shift2.getJSONObject(day);
            if(day_time.getString("open").equals("1")){
                shift_two_not_closed = true;
                // The " & " separator is added only when shift 1 produced hours for this day.
                if(not_closed){
                    times = times + " & " +  day_time.getString("start") + "-" + day_time.getString("end");
                } else{
                    times = times + day_time.getString("start") + "-" + day_time.getString("end");
                }
            }else{
                shift_two_not_closed = false;
            }
        }



        // If both shifts are closed, times is still the empty string, so "Closed" is returned
        // instead.
        if(not_closed || shift_two_not_closed)
            return times;
        else
            return "Closed";
    }
    /**
     * Carries results from doInBackground to onPostExecute in its fields, because doInBackground
     * always returns null.
     */
    private class GetSettingsJsonData extends AsyncTask<String, String, JSONObject> {
        String responseStr;
        JSONObject jsonObj;
        /**
         * A Boolean object rather than a primitive, so a null value shows that the reply was never
         * read this far.
         */
        Boolean is_open;
        Boolean has_popup = false;
        String customer_account;
        String collection_enabled;
        String delivery_enabled;
        String collection_min;
        String delivery_min;
        String collection_cash;
        String collection_card;
        String delivery_cash;
        String delivery_card;
        String collection_msg;
        String delivery_msg;
        /**
         * Stays empty if the schedule could not be parsed.
         */
        String closing_notice = "";
        String order_for_later;
        String order_later_msg;
        String table_booking;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            progressTextView.setText("Just a sec...");

        }

        @Override
        protected JSONObject doInBackground(String... params) {
            // Runs on a background thread. IOException and JSONException are printed and
            // swallowed, which leaves the affected fields unset.
            try {
                HttpClient httpclient = new DefaultHttpClient();
                HttpPost httpPost = new HttpPost("https://orders.example/admin/api/settings.php");
                List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>(1);
                nameValuePairs.add(new BasicNameValuePair("client_id", client_id));
                // Sends the client id as a UTF-8, form-encoded POST body.
                httpPost.setEntity(new UrlEncodedFormEntity(nameValuePairs, HTTP.UTF_8));
                HttpResponse response = httpclient.execute(httpPost);
                HttpEntity entity = response.getEntity();
                if (entity != null) {

                    responseStr = EntityUtils.toString(entity).trim();
                    try {
                        // The keys are read in order, so a missing key throws and leaves that
                        // field and every later field unset, while earlier fields keep their
                        // values.
                        jsonObj = new JSONObject(responseStr);
                        is_open = jsonObj.getBoolean("is_open");
                        customer_account = jsonObj.getString("customer_account");
                        table_booking = jsonObj.getString("table_booking");
                        has_popup = jsonObj.getBoolean("has_popup");
                        collection_enabled = jsonObj.getString("collection_enabled");
                        delivery_enabled = jsonObj.getString("delivery_enabled");
                        collection_min = jsonObj.getString("collection_min");
                        delivery_min = jsonObj.getString("delivery_min");
                        collection_cash = jsonObj.getString("collection_cash");
                        collection_card = jsonObj.getString("collection_card");
                        delivery_cash = jsonObj.getString("delivery_cash");
                        delivery_card = jsonObj.getString("delivery_card");
                        collection_msg = jsonObj.getString("collection_msg");
                        delivery_msg = jsonObj.getString("delivery_msg");
                        order_for_later = jsonObj.getString("order_for_later");
                        order_later_msg = jsonObj.getString("order_later_msg");


                        // The schedule holds shift1 and shift2, each with an "enabled" flag and
                        // one object per day, keyed "sun" to "sat".
                        JSONObject sch = jsonObj.getJSONObject("schedule");
                        JSONObject shift1 = sch.getJSONObject("shift1");
                        JSONObject shift2 = sch.getJSONObject("shift2");

                        // Lists the days from Sunday to Saturday, one line each, every line
                        // starting with the same symbol.
                        closing_notice = "Sorry! We are closed at the moment. Please check the opening hours before creating your order. Thank you.\n" +
                                "\n" +
                                "\uD83D\uDD51 Sun: " + getTimes("sun", shift1, shift2) + "\n" +
                                "\uD83D\uDD51 Mon: " + getTimes("mon", shift1, shift2) + "\n" +
                                "\uD83D\uDD51 Tue: " + getTimes("tue", shift1, shift2) + "\n" +
                                "\uD83D\uDD51 Wed: " + getTimes("wed", shift1, shift2) + "\n" +
                                "\uD83D\uDD51 Thu: " + getTimes("thu", shift1, shift2) + "\n" +
                                "\uD83D\uDD51 Fri: " + getTimes("fri", shift1, shift2) + "\n" +
                                "\uD83D\uDD51 Sat: " + getTimes("sat", shift1, shift2);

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
        protected void onPostExecute(JSONObject json) {
            super.onPostExecute(json);
            // is_open is read first, so it is null only when the request or its answer failed.
            // Then nothing is stored and the splash stays with the error, as without a network.
            if (is_open == null) {
                progressTextView.setText("Connection Error!");
                Utils.showAlert(SplashSecondActivity.this, "Connection Error!", "The store's settings could not be loaded. Please try again later.");
                return;
            }
            progressTextView.setText("Let's Start!");
            // Zooms the logo from 1x to 10x around its centre over 600 ms while the next screen is
            // started.
            ScaleAnimation logoViewAnimation = new ScaleAnimation(1f, 10f, 1f, 10f, Animation.RELATIVE_TO_SELF, .5f, Animation.RELATIVE_TO_SELF, .5f);
            logoViewAnimation.setDuration(600);
            logoView.startAnimation(logoViewAnimation);
            editor = sharedPreferences.edit();
            editor.putBoolean("is_open", is_open);
            editor.putBoolean("has_popup", has_popup);
            editor.putString("customer_account", customer_account);
            editor.putString("table_booking", table_booking);
            editor.putString("collection_min", collection_min);
            editor.putString("delivery_min", delivery_min);
            editor.putString("collection_enabled", collection_enabled);
            editor.putString("delivery_enabled", delivery_enabled);
            editor.putString("collection_cash", collection_cash);
            editor.putString("collection_card", collection_card);
            editor.putString("delivery_cash", delivery_cash);
            editor.putString("delivery_card", delivery_card);
            editor.putString("collection_msg", collection_msg);
            editor.putString("delivery_msg", delivery_msg);
            editor.putString("order_for_later", order_for_later);
            // The order-in-progress values are reset to "0" on every launch, whatever they held
            // before.
            editor.putString("ordering_for_later", "0");
            editor.putString("collection_amount", "0");
            editor.putString("delivery_amount", "0");
            editor.putString("closing_notice", closing_notice);
            editor.putString("order_later_msg", order_later_msg);
            // commit writes synchronously and returns false if the write fails; in that case the
            // app stays on the splash screen.
            if (editor.commit()) {
                Intent intent;
                // 0 means a granted notification permission has not been recorded yet; 1 means it
                // has.
                int permission_check = sharedPreferences.getInt("notification_permission", 0);
                // On Android 13 (TIRAMISU) and later, posting notifications is a runtime
                // permission, so it is checked there; older versions go straight home.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                    if (permission_check == 0) {
                        if (has_notification_permission()) {
                            editor = sharedPreferences.edit();
                            // Records the grant, so later launches skip the check and go straight
                            // home.
                            editor.putInt("notification_permission", 1);
                            editor.commit();
                            intent = new Intent(SplashSecondActivity.this, HomeActivity.class);
                        } else {
                            // Without the permission, the user is sent to the permission screen
                            // first.
                            intent = new Intent(SplashSecondActivity.this, NotificationPermissionActivity.class);

                        }
                    } else {
                        intent = new Intent(SplashSecondActivity.this, HomeActivity.class);
                    }
                } else {
                    intent = new Intent(SplashSecondActivity.this, HomeActivity.class);
                }
                startActivity(intent);
                // finish removes the splash from the back stack, so Back does not return to it.
                // The fade transition is set after startActivity and finish.
                finish();
                overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
            }
        }
    }

    public boolean has_notification_permission() {

        // Compares the current grant state of POST_NOTIFICATIONS for this activity's context.
        return ContextCompat.checkSelfPermission(this, Manifest.permission.POST_NOTIFICATIONS) == PackageManager.PERMISSION_GRANTED;
    }
}
