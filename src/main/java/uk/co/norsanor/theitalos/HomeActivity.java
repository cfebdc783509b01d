package uk.co.norsanor.theitalos;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.Button;

import androidx.appcompat.app.AppCompatActivity;

/**
 * Home screen: opens the order menu, and the table booking when the store offers it. Shows the
 * store's special message first when the settings say it has one.
 */
public class HomeActivity extends AppCompatActivity implements View.OnClickListener {
    SharedPreferences sharedPreferences;
    String client_id;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_home);

        client_id = getResources().getString(R.string.client_id);
        sharedPreferences = PreferenceManager.getDefaultSharedPreferences(this);

        findViewById(R.id.order_btn).setOnClickListener(this);
        Button reservation = findViewById(R.id.nav_reservation);
        reservation.setOnClickListener(this);
        // SplashSecondActivity stores "table_booking" as "1" when the store takes bookings.
        if (!"1".equals(sharedPreferences.getString("table_booking", "0"))) {
            reservation.setVisibility(View.GONE);
        }

        // HomeTest expects the dialog to show only after its page finishes loading, and only once.
        if (sharedPreferences.getBoolean("has_popup", false)) {
            Utils.showWebViewDialog(this, "https://pos-backend.example/admin/api/special_message.php?client_id=" + client_id);
        }
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.order_btn) {
            startActivity(new Intent(this, OrderMenuActivity.class));
        } else if (id == R.id.nav_reservation) {
            startActivity(new Intent(this, ReservationActivity.class));
        }
        // The same fade applies whichever of the two screens was started.
        overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
    }
}
