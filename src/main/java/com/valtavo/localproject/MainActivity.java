/*
 * Home screen. It shows the launching intent's "message" extra and opens one of four screens from
 * its buttons. While the activity is in the foreground it also listens for two local broadcasts:
 * "pushNotification" replaces the message text and "registrationComplete" shows a toast. The
 * receiver is registered in onResume and removed in onPause, so broadcasts sent while the screen
 * is paused or hidden are never delivered to it.
 */
package com.valtavo.localproject;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.valtavo.localproject.admin.AddEmployeeActivity;
import com.valtavo.localproject.admin.EmployeesActivity;
import com.valtavo.localproject.employee.HolidayActivity;
import com.valtavo.localproject.employee.LeaveActivity;

public class MainActivity extends AppCompatActivity implements View.OnClickListener {

    TextView messageText;

    /**
     * The filter built in onResume admits only two actions, so the else branch here is reached
     * only for "registrationComplete".
     */
    private BroadcastReceiver pushReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.getAction().equals("pushNotification")) {
                // Touches the view directly, which works because LocalBroadcastManager delivers on
                // the main thread.
                messageText.setText(intent.getStringExtra("message"));
            } else {
                Toast.makeText(context, "Push notifications are on", Toast.LENGTH_LONG).show();
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        messageText = (TextView) findViewById(R.id.message);
        messageText.setText(getIntent().getStringExtra("message"));
        // One listener serves all four buttons, and onClick tells them apart by view id.
        for (int id : new int[]{R.id.buttonHolidays, R.id.buttonLeaves, R.id.buttonEmployees, R.id.buttonAddEmployee}) {
            findViewById(id).setOnClickListener(this);
        }
    }

    @Override
    public void onClick(View view) {
        Class<?> screen;
        if (view.getId() == R.id.buttonHolidays) {
            screen = HolidayActivity.class;
        } else if (view.getId() == R.id.buttonLeaves) {
            screen = LeaveActivity.class;
        } else if (view.getId() == R.id.buttonEmployees) {
            screen = EmployeesActivity.class;
        } else {
            // Any id other than the first three lands here; only the four ids registered in
            // onCreate reach onClick, so in practice this is the add-employee button.
            screen = AddEmployeeActivity.class;
        }
        startActivity(new Intent(this, screen));
    }

    @Override
    protected void onResume() {
        super.onResume();
        IntentFilter filter = new IntentFilter("pushNotification");
        filter.addAction("registrationComplete");
        // Must stay paired with the unregister in onPause, or the receiver would keep referring to
        // a stopped activity's TextView.
        LocalBroadcastManager.getInstance(this).registerReceiver(pushReceiver, filter);
    }

    @Override
    protected void onPause() {
        // Unregisters before super.onPause so that no broadcast reaches the activity after it has
        // started pausing.
        LocalBroadcastManager.getInstance(this).unregisterReceiver(pushReceiver);
        super.onPause();
    }
}
