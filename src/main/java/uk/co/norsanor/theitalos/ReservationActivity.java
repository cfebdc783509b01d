/*
 * Shows the booking host's reservation page inside a WebView, with the client id from the string
 * resources added to the query string. The WebViewClient keeps links to that host inside the view
 * and hands all others to whatever app can open them. It also shows the progress view while a page
 * loads and swaps the page for the warning panel when the main page fails, and the retry button
 * clears the panel and reloads. The WebChromeClient turns page alert, confirm and prompt calls
 * into modal dialogs. A bridge exposed to page script as "Android" lets the page set the toolbar
 * title or close the screen.
 */
package uk.co.norsanor.theitalos;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.text.InputType;
import android.view.MenuItem;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.webkit.JsPromptResult;
import android.webkit.JsResult;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

public class ReservationActivity extends AppCompatActivity implements View.OnClickListener {
    SharedPreferences sharedPreferences;
    SharedPreferences.Editor editor;
    WebView webView;
    View progress, warningView;
    TextView custom_title;
    String client_id;

    @SuppressLint({"JavascriptInterface", "SetJavaScriptEnabled"})
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_reservation);

        // The client id is appended to the reservation URL loaded at the end of onCreate, so the
        // page served depends on this resource value.
        client_id = getResources().getString(R.string.client_id);

        sharedPreferences = PreferenceManager.getDefaultSharedPreferences(this);
        Toolbar toolbar = findViewById(R.id.toolbar);
        // Setting the navigation icon before setSupportActionBar makes clicks on it arrive in
        // onOptionsItemSelected as android.R.id.home.
        toolbar.setNavigationIcon(R.drawable.baseline_arrow_back_white_24);
        setSupportActionBar(toolbar);
        // The action bar's own title is hidden so that custom_title acts as the title; the page
        // can later replace "Reservation" through the bridge's setTitle.
        getSupportActionBar().setDisplayShowTitleEnabled(false);

        custom_title = findViewById(R.id.custom_title);
        custom_title.setText("Reservation");

        progress = findViewById(R.id.progress);
        warningView = findViewById(R.id.warningView);

        findViewById(R.id.retry).setOnClickListener(this);

        webView = findViewById(R.id.webView);

        // The bridge is registered before the first loadUrl, so the first page's script can
        // already reach it as window.Android.
        webView.addJavascriptInterface(new WebAppInterface(this), "Android");

        //Enabling javascript
        webView.getSettings().setJavaScriptEnabled(true);

        //Setting the webClient object to our web page instead of opening in a browser
        webView.setWebViewClient(new WebViewClient() {
            // Set by an error loading the page itself and cleared when a new page starts, so
            // onPageFinished does not hide the warning panel after a failed load.
            boolean has_error = false;

            @Override
            public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
                // A failed image or script leaves the page as it is.
                if (!request.isForMainFrame()) {
                    return;
                }
                has_error = true;
                // A page that failed to load is swapped for the warning panel.
                webView.setVisibility(View.GONE);
                warningView.setVisibility(View.VISIBLE);
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // A match anywhere in the URL counts, so page links on the booking host stay in
                // the view. Any other link, such as a tel: or map link, becomes an ACTION_VIEW
                // intent for an outside app.
                if (url.contains("booking-host.example")) {
                    view.loadUrl(url);
                } else {
                    Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                    // With no app able to handle the link, startActivity throws
                    // ActivityNotFoundException, and the user is told instead.
                    try {
                        startActivity(intent);
                    } catch (ActivityNotFoundException e) {
                        Toast.makeText(ReservationActivity.this, "No app can open this link", Toast.LENGTH_SHORT).show();
                    }
                }

                // Both branches return true, telling the WebView the app has handled the
                // navigation so it does not load the URL a second time.
                return true;
            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                has_error = false;
                progress.setVisibility(View.VISIBLE);
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                progress.setVisibility(View.GONE);
                // onPageFinished also fires after a failed load, so without this check the warning
                // panel would be hidden again and the broken page shown.
                if (!has_error) {
                    webView.setVisibility(View.VISIBLE);
                    warningView.setVisibility(View.GONE);
                }
            }

        });
        webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public boolean onJsAlert(WebView view, String url, String message,
                                     final JsResult result) {
                // Because the dialog cannot be cancelled, it closes only through OK, so the
                // JsResult is always confirmed. Returning true tells the WebView the app is
                // showing its own dialog.
                new AlertDialog.Builder(view.getContext())
                        .setTitle("Info")
                        .setMessage(message)
                        .setCancelable(false)
                        .setPositiveButton(android.R.string.ok, (dialog, which) -> {
                            result.confirm();
                        })
                        .create()
                        .show();

                return true;
            }

            @Override
            public boolean onJsConfirm(WebView view, String url,
                                       String message, final JsResult result) {
                // Yes makes the page's confirm() return true and No makes it return false; with
                // cancelling disabled, one of the two always runs.
                new AlertDialog.Builder(view.getContext())
                        .setTitle("Please Confirm")
                        .setMessage(message)
                        .setCancelable(false)
                        .setNegativeButton("No", (dialog, which) -> result.cancel())
                        .setPositiveButton("Yes", (dialog, which) -> result.confirm())
                        .create()
                        .show();

                return true;
            }

            @Override
            public boolean onJsPrompt(WebView view, String url, String message, String defaultValue,
                                      final JsPromptResult result) {
                final EditText editText = new EditText(view.getContext());
                editText.setInputType(InputType.TYPE_CLASS_TEXT);
                // The field starts with the page's default value. OK returns the edited text as
                // prompt()'s result, while Cancel makes prompt() return null.
                editText.setText(defaultValue);

                new AlertDialog.Builder(view.getContext())
                        .setTitle("Please Input")
                        .setView(editText)
                        .setMessage(message)
                        .setCancelable(false)
                        .setPositiveButton(android.R.string.ok, (dialog, which) -> {
                            result.confirm(editText.getText().toString());
                        })
                        .setNegativeButton(android.R.string.cancel, (dialog, which) -> result.cancel())
                        .create()
                        .show();

                return true;
            }
        });

        //Loading the website to the WebView
        webView.loadUrl("https://booking-host.example/admin/app/reservation/order.php?theme=white&client_id=" + client_id);
    }

    @Override
    public void onClick(View v) {
        // Only the warning panel is hidden here. The WebView itself stays GONE until
        // onPageFinished of a load without a main-page error makes it visible again.
        if (v.getId() == R.id.retry) {
            warningView.setVisibility(View.GONE);
            webView.reload();
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            // The home arrow closes the screen, and the item is still passed to the superclass
            // afterwards.
            finish();
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onBackPressed() {
        // Back closes the activity outright instead of stepping back through the WebView's page
        // history, and a fade replaces the default transition.
        finish();
        overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
    }

    @Override
    protected void onResume() {
        // Only delegates to the superclass.
        super.onResume();
    }

    public class WebAppInterface {
        Context mContext;

        /**
         * Instantiate the interface and set the context
         */
        WebAppInterface(Context c) {
            mContext = c;
        }

        /**
         * Set the toolbar title from the web page
         */
        @JavascriptInterface
        public void setTitle(String title) {
            // JavaScript bridge calls arrive off the UI thread
            runOnUiThread(() -> custom_title.setText(title));
        }

        /**
         * Page script can call Android.goBack() to close this screen and return to the activity
         * below it.
         */
        @JavascriptInterface
        public void goBack() {
            finish();
        }
    }
}
