/*
 * Lists the current user's leave entries and opens AddLeaveActivity from a floating button. Each
 * onStart calls loadLeaves. It posts the user id kept in the "mypref" preferences, parses the
 * returned rows into Leave objects and sets a fresh LeaveAdapter on the list. Because loading
 * happens in onStart, coming back from AddLeaveActivity fetches the list again. When there is no
 * connection, only a toast is shown and the list is left as it was.
 */
package com.valtavo.localproject.employee;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.support.design.widget.FloatingActionButton;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.View;
import android.widget.ListView;
import android.widget.Toast;

import com.android.volley.Request.Method;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.valtavo.localproject.R;
import com.valtavo.localproject.adapter.LeaveAdapter;
import com.valtavo.localproject.model.Leave;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class LeaveActivity extends AppCompatActivity implements View.OnClickListener {

    ListView listView;
    FloatingActionButton addButton;

    /**
     * Rebuilt on each response rather than appended to, so a reload never duplicates rows.
     */
    ArrayList<Leave> leaves;
    LeaveAdapter adapter;


    private void loadLeaves() {

        if (isNetworkAvailable()) {
            StringRequest stringRequest = new StringRequest(Method.POST, "https://clients.example/ems/api/get_leaves.php", new Response.Listener<String>() {
                @Override
                public void onResponse(String response) {
                    // Created before parsing, so a parse failure ends with an empty list instead
                    // of stale rows.
                    leaves = new ArrayList<>();
                    try {
                        JSONObject jsonObject = new JSONObject(response);

                        // Any status other than 1 shows a toast and leaves the list empty.
                        if (jsonObject.getInt("status") == 1) {
                            JSONArray jsonArray = jsonObject.getJSONArray("data");
                            for (int i = 0; i < jsonArray.length(); i++) {
                                JSONObject object = jsonArray.getJSONObject(i);
                                // All eight keys must be present on every row. One missing key
                                // throws, ends parsing, and keeps only the rows read before it.
                                String id = object.getString("l_id");
                                String date = object.getString("l_date_at");
                                String subject = object.getString("l_subject");
                                String reason = object.getString("l_reason");
                                String regards = object.getString("l_regards");
                                String todate = object.getString("l_todate");
                                String fromdate = object.getString("l_fromdate");
                                String position = object.getString("l_position");

                                Log.e("Notifications", date);
                                leaves.add(new Leave(id, date, subject, reason, regards, todate, fromdate, position));
                            }
                        } else {
                            Toast.makeText(LeaveActivity.this, "No Notification Yet", Toast.LENGTH_LONG).show();
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    } finally {
                        // Running in finally means the list gets an adapter even after a
                        // JSONException, possibly with no rows.
                        adapter = new LeaveAdapter(leaves, getApplicationContext());
                        listView.setAdapter(adapter);
                    }
                }
            }, new Response.ErrorListener() {

                @Override
                public void onErrorResponse(VolleyError error) {
                    if (LeaveActivity.this != null) {
                        // On a network or HTTP error the list keeps its previous adapter and the
                        // error text is shown.
                        Log.e("tag", error.toString());
                        Toast.makeText(LeaveActivity.this, error.toString(), Toast.LENGTH_LONG).show();
                    }
                }
            }) {
                // parameters posted with the request
                @Override
                protected Map<String, String> getParams() {
                    // Volley calls getParams when it builds the POST body, so the uid is read
                    // fresh for every request.
                    Map<String, String> params = new HashMap<>();
                    // The uid is stored as an int and sent as its decimal string. For example, 42
                    // is sent as "42". If nothing is saved, 0 is sent.
                    params.put("uid", String.valueOf(getSharedPreferences("mypref", MODE_PRIVATE).getInt("uid", 0)));
                    return params;
                }
            };
            // Each load creates its own request queue.
            Volley.newRequestQueue(this).add(stringRequest);
        } else {
            Toast.makeText(this, "Internet Connection Is Required", Toast.LENGTH_LONG).show();
        }
    }

    /**
     * True only for an active, connected network. A null active network gives false.
     */
    public boolean isNetworkAvailable() {
        ConnectivityManager conMngr = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo networkInfo = conMngr.getActiveNetworkInfo();
        return networkInfo != null && networkInfo.isConnected();
    }

    @Override
    public void onClick(View v) {
        // The activity is the click listener, and comparing against addButton limits the action to
        // that button.
        if (v == addButton) {
            startActivity(new Intent(this, AddLeaveActivity.class));
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_list);
        listView = (ListView) findViewById(R.id.fulllistview);
        addButton = (FloatingActionButton) findViewById(R.id.floatingbutton);
        addButton.setOnClickListener(this);
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Reloading on every onStart makes a leave added in AddLeaveActivity appear after
        // returning.
        loadLeaves();
    }
}
