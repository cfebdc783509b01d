/*
 * Static helpers shared by activities: a connectivity check, opening a link in a Custom Tab,
 * showing a web page in a dialog once it has loaded, and a plain alert with an OK button.
 */
package uk.co.norsanor.theitalos;

import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Toast;

import androidx.browser.customtabs.CustomTabsIntent;

public class Utils {
    public static boolean isNetworkAvailable(Context context) {
        ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // getActiveNetworkInfo returns null when there is no default network, which is checked
        // before isConnected is called.
        return connectivityManager.getActiveNetworkInfo() != null && connectivityManager.getActiveNetworkInfo().isConnected();
    }
    public static void openCustomTab(Context mContext,String link){
        try {
            // Throws ActivityNotFoundException when no app can handle the link, which is turned
            // into a short toast.
            new CustomTabsIntent.Builder().build().launchUrl(mContext, Uri.parse(link));
        } catch (ActivityNotFoundException e) {
            Toast.makeText(mContext, "No app can open this link", Toast.LENGTH_SHORT).show();
        }
    }
    /**
     * The dialog is shown only after the first page finishes loading. Links followed before that,
     * such as redirects, load inside the WebView, and later ones open in a Custom Tab.
     */
    public static void showWebViewDialog(Context mContext,String link) {
        AlertDialog.Builder alert = new AlertDialog.Builder(mContext);

        WebView wv = new WebView(mContext);
        wv.loadUrl(link);
        wv.setWebViewClient(new WebViewClient() {
            boolean page_loaded = false;
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                if(page_loaded) {
                    Utils.openCustomTab(mContext,url);
                }else {
                    view.loadUrl(url);
                }
                // Returning true tells the WebView not to load the URL itself, since both branches
                // have handled it.
                return true;
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                // This fires for each finished page load, but only the first shows the dialog:
                // the WebView can stand in one dialog only.
                if (!page_loaded) {
                    page_loaded = true;
                    alert.show();
                }
            }
        });

        // The dialog is shown from onPageFinished, which runs on the main thread only after this
        // method returns, so the view is set before show is called.
        alert.setView(wv);
    }
    public static void showAlert(Context mContext,String title, String message) {
        AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
        builder.setTitle(title);
        builder.setMessage(message)
                .setCancelable(true)
                .setNegativeButton("OK", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        // cancel closes the dialog as if it were dismissed with Back, which
                        // setCancelable(true) also allows.
                        dialog.cancel();
                    }
                });
        builder.create().show();
    }
}
