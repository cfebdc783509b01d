/*
 * Lets the user skip or grant the POST_NOTIFICATIONS runtime permission, then opens HomeActivity
 * and finishes. The choice is stored as an int under "notification_permission" in default shared
 * preferences: 2 for skip, 1 for granted. Submit only sends a request on Android 13 (TIRAMISU) and
 * later. The answer comes back through onRequestPermissionsResult under request code 102, which
 * must match the code used in onClick. A denial shows an alert and keeps the user on this screen.
 */
package uk.co.norsanor.theitalos;

import android.Manifest;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.Button;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

public class NotificationPermissionActivity extends AppCompatActivity implements View.OnClickListener {
    Button skip,submit;
    SharedPreferences sharedPreferences;
    SharedPreferences.Editor editor;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_permission_notification);

        sharedPreferences = PreferenceManager.getDefaultSharedPreferences(this);
        // Each write path below also takes a fresh editor before writing.
        editor = sharedPreferences.edit();

        skip = findViewById(R.id.skip);
        submit = findViewById(R.id.submit);

        skip.setOnClickListener(this);
        submit.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        if (id == R.id.skip) {
            editor = sharedPreferences.edit();
            editor.putInt("notification_permission", 2);
            // commit writes synchronously and reports success, so a failed write leaves the user
            // on this screen instead of moving on without the saved choice.
            if (editor.commit()) {
                startActivity(new Intent(this, HomeActivity.class));
                finish();
            }
        }
        else if (id == R.id.submit) {
            // The runtime permission exists only from API 33, so on older versions this tap does
            // nothing.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                if (ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.POST_NOTIFICATIONS)) {
                    // Request the permission again after an earlier denial
                    ActivityCompat.requestPermissions(this,
                            new String[]{Manifest.permission.POST_NOTIFICATIONS},
                            102);
                } else {
                    // Directly ask for the permission
                    ActivityCompat.requestPermissions(this,
                            new String[]{Manifest.permission.POST_NOTIFICATIONS},
                            102);
                }
            }
        }
    }

    /**
     * This is checked again after a grant result, before the choice is stored.
     */
    public boolean has_notification_permission() {
        return ContextCompat.checkSelfPermission(this, Manifest.permission.POST_NOTIFICATIONS) ==
                PackageManager.PERMISSION_GRANTED;
    }

    public void onRequestPermissionsResult(int requestCode,
                                           String[] permissions,
                                           int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Only answers to this screen's own request are handled, since the code is the same 102
        // used in onClick.
        if (requestCode == 102) {
            // An empty grantResults array, which the platform gives when the request is
            // interrupted, counts as a denial and shows the alert.
            if (grantResults.length > 0
                    && grantResults[0]
                    == PackageManager.PERMISSION_GRANTED) {

                // Permission is granted: remember it and continue to the home screen.

                if (has_notification_permission()) {
                    editor = sharedPreferences.edit();
                    editor.putInt("notification_permission", 1);
                    if (editor.commit()) {
                        Toast.makeText(this, "Permission Granted", Toast.LENGTH_SHORT).show();

                        startActivity(new Intent(this, HomeActivity.class));
                        finish();
                    }
                }

            } else {

                // Tell the user that notifications need the permission.

                Utils.showAlert(this,"Error","Please allow to send you notifications.");
            }

        }
    }
}
