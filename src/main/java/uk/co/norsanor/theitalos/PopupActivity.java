package uk.co.norsanor.theitalos;

import android.os.Bundle;
import android.webkit.WebView;

import androidx.appcompat.app.AppCompatActivity;

/**
 * Shows the page whose address comes in the "url" extra, such as the store's special message.
 */
public class PopupActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.popup_window);

        WebView webView = findViewById(R.id.popup_body);
        // OrderMenuTest passes the special message address from the info menu item.
        webView.loadUrl(getIntent().getStringExtra("url"));
    }
}
