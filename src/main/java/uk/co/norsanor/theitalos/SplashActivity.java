/*
 * Acts as the entry screen, either forwarding at once to SplashSecondActivity or, when started
 * with a "body" extra, first showing that extra with the "title" extra in a modal dialog. When a
 * dialog is shown, forwarding waits until OK is pressed. Each path starts the next screen with a
 * fade and then finishes this one.
 */
package uk.co.norsanor.theitalos;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

public class SplashActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // With no extras, or extras that have no "body", both else branches forward the same way.
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            if (bundle.getString("body") != null) {
                openNotificationPopup(bundle.getString("title"), bundle.getString("body"));
            } else {
                startActivity(new Intent(SplashActivity.this, SplashSecondActivity.class));
                overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
                finish();
            }
        } else {
            startActivity(new Intent(SplashActivity.this, SplashSecondActivity.class));
            overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
            finish();
        }
    }

    public void openNotificationPopup(String title, String body) {
        AlertDialog.Builder builder = new AlertDialog.Builder(SplashActivity.this);
        builder.setTitle("Notificatiion");
        // Title and body are joined by a newline, so a missing title appears as the text "null"
        // above the body.
        builder.setMessage(title + "\n" + body)
                .setCancelable(false)
                .setNegativeButton("OK", (dialog, id) -> {
                    startActivity(new Intent(SplashActivity.this, SplashSecondActivity.class));
                    overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
                    // Finishing keeps this screen out of the back stack, so Back from the next
                    // screen does not reopen the dialog.
                    finish();
                    dialog.cancel();
                });

        builder.create().show();
    }
}
