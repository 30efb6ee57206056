/*
 * Leave application form. On send it checks the five text fields in order and stops at the first
 * empty one, marking it with the error string and focusing it. Otherwise it POSTs the five values
 * plus the signed-in "uid" from the "mypref" preferences. A status of 1 shows "Leave Applied" and
 * closes the screen; any other status shows the server's message and keeps the form open so it can
 * be sent again.
 */
package com.valtavo.localproject.employee;

import android.os.Bundle;
import android.support.design.widget.TextInputLayout;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.Button;
import android.widget.Toast;

import com.android.volley.Request.Method;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.valtavo.localproject.R;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class AddLeaveActivity extends AppCompatActivity implements View.OnClickListener {

    /**
     * Parallel to layoutIds: entry i is the POST name for the field at layoutIds[i], and both
     * arrays must keep the same length and order.
     */
    String[] paramNames = {"l_subject", "l_reason", "l_regards", "l_fromdate", "l_todate"};
    int[] layoutIds = {R.id.floatsubject, R.id.floatreason, R.id.floatregards, R.id.floatfromdate, R.id.floattodate};
    private Button sendButton;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_addleave);
        getSupportActionBar().setTitle("Apply For Leave");
        sendButton = (Button) findViewById(R.id.buttonSend);
        sendButton.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        // Final because getParams returns this same map when Volley builds the body.
        final Map<String, String> params = new HashMap<>();
        for (int i = 0; i < layoutIds.length; i++) {
            TextInputLayout layout = (TextInputLayout) findViewById(layoutIds[i]);
            // Trimmed first, so a field holding only spaces counts as empty.
            String value = layout.getEditText().getText().toString().trim();
            if (value.isEmpty()) {
                layout.setError(getString(R.string.error));
                layout.getEditText().requestFocus();
                return;
            }
            // Clears an error left by an earlier attempt, but only for fields up to the first
            // empty one; later fields keep their old error state until a send reaches them.
            layout.setErrorEnabled(false);
            params.put(paramNames[i], value);
        }
        // Falls back to 0 when no uid was ever stored; the int is sent as text, for example 7
        // becomes "7".
        params.put("uid", String.valueOf(getSharedPreferences("mypref", MODE_PRIVATE).getInt("uid", 0)));
        StringRequest request = new StringRequest(Method.POST, "https://clients.example/ems/api/add_leave.php", new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    if (jsonObject.getInt("status") == 1) {
                        Toast.makeText(AddLeaveActivity.this, "Leave Applied", Toast.LENGTH_LONG).show();
                        // Closing the form returns to the screen that opened it.
                        finish();
                    } else {
                        Toast.makeText(AddLeaveActivity.this, jsonObject.getString("message"), Toast.LENGTH_LONG).show();
                    }
                } catch (JSONException e) {
                    // Malformed JSON is only logged: no toast appears and the form stays open.
                    e.printStackTrace();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Toast.makeText(AddLeaveActivity.this, error.toString(), Toast.LENGTH_LONG).show();
            }
        }) {
            @Override
            protected Map<String, String> getParams() {
                return params;
            }
        };
        Volley.newRequestQueue(this).add(request);
    }
}
