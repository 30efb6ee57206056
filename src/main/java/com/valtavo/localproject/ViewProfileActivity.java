/*
 * Loads one record from the server and shows chosen fields as "Label: value" lines. On create it
 * reads the id from the extra named by idName, POSTs it under that same name, and on status 1
 * renders each key/label pair from fields out of the "data" object; any other status shows the
 * server's "message" instead. Subclasses change only url, idName and fields in instance
 * initializers, which run at construction and so before onCreate uses them. A Volley failure shows
 * a toast with the error, and the text stays empty.
 */
package com.valtavo.localproject;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Request.Method;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class ViewProfileActivity extends AppCompatActivity {

    // what to load and show: the URL, the extra and parameter that name the record, and its fields as key, label pairs
    String url = "https://staffdesk.example/api/get_employee.php";
    String idName = "uid";
    String[] fields = {"empcode", "Emp Code", "fnm", "Name", "cnm", "Company", "eml", "Email", "phn", "Phone",
            "skypeid", "Skype Id", "addr", "Address", "cty", "City", "status", "Status"};
    TextView detailsText;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_view);
        detailsText = (TextView) findViewById(R.id.details);
        // Final so that getParams, which Volley calls later, can capture it; it is null when the
        // intent lacks the extra.
        final String id = getIntent().getStringExtra(idName);
        StringRequest request = new StringRequest(Method.POST, url, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    if (jsonObject.getInt("status") == 1) {
                        JSONObject data = jsonObject.getJSONObject("data");
                        StringBuilder details = new StringBuilder();
                        // Walks fields two at a time, so the array must have even length, with
                        // each key followed by its label. For example, the pair "fnm","Name" with
                        // a data value "X" appends "Name: X\n". optString returns "" for a missing
                        // key, so an absent field prints as an empty label line rather than
                        // failing.
                        for (int i = 0; i < fields.length; i += 2) {
                            details.append(fields[i + 1]).append(": ").append(data.optString(fields[i])).append('\n');
                        }
                        detailsText.setText(details);
                    } else {
                        detailsText.setText(jsonObject.getString("message"));
                    }
                } catch (JSONException e) {
                    // A response that is not valid JSON, or that has no "status", "data" or
                    // "message", is only logged, and the details view keeps its previous text.
                    e.printStackTrace();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Toast.makeText(ViewProfileActivity.this, error.toString(), Toast.LENGTH_LONG).show();
            }
        }) {
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<>();
                params.put(idName, id);
                return params;
            }
        };
        // Each screen builds its own request queue for this single request.
        Volley.newRequestQueue(this).add(request);
    }
}
