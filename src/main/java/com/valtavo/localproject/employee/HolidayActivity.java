/*
 * Shows a list of holidays fetched from the server. loadHolidays runs on every onStart and on each
 * swipe-to-refresh. It checks connectivity, posts a Volley request, parses the JSON reply into
 * Holiday objects and puts a new HolidayAdapter on the ListView. The holidays and adapter fields
 * are rebuilt on each response. listView must therefore be bound in onCreate before onStart
 * triggers the first load.
 */
package com.valtavo.localproject.employee;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.widget.ListView;
import android.widget.Toast;

import com.android.volley.Request.Method;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.valtavo.localproject.R;
import com.valtavo.localproject.adapter.HolidayAdapter;
import com.valtavo.localproject.model.Holiday;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class HolidayActivity extends AppCompatActivity {

    HolidayAdapter adapter;
    ListView listView;
    SwipeRefreshLayout swipeRefreshLayout;
    /**
     * Replaced by a fresh list on each response, so rows never pile up across refreshes.
     */
    ArrayList<Holiday> holidays;


    private void loadHolidays() {
        if (isNetworkAvailable()) {
            // The POST sends no parameters. Volley delivers both listeners on the main thread, so
            // they can update the ListView directly.
            StringRequest stringRequest = new StringRequest(Method.POST, "https://clients.example/ems/api/holidays.php", new Response.Listener<String>() {
                @Override
                public void onResponse(String response) {
                    // The list is created before parsing, so a failed parse shows an empty list
                    // rather than the previous rows.
                    holidays = new ArrayList<>();
                    try {
                        JSONObject jsonObject = new JSONObject(response);
                        // Only status 1 fills the list. Any other status leaves it empty and shows
                        // no message.
                        if (jsonObject.getInt("status") == 1) {
                            JSONArray jsonArray = jsonObject.getJSONArray("data");
                            for (int i = 0; i < jsonArray.length(); i++) {
                                JSONObject object = jsonArray.getJSONObject(i);
                                // getString throws JSONException when a key is missing, which ends
                                // the loop. Rows added before that point are still shown.
                                String date = object.getString("holiday_date");
                                String title = object.getString("holiday_title");
                                String description = object.getString("description");
                                String status = object.getString("holiday_status");

                                holidays.add(new Holiday(date, title, description, status));
                            }
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    } finally {
                        // finally runs after both a successful parse and a JSONException, so the
                        // list always gets an adapter. For example, a reply with status 0 yields
                        // an empty list.
                        adapter = new HolidayAdapter(holidays, getApplicationContext());
                        listView.setAdapter(adapter);
                    }
                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    // A network or HTTP failure leaves the current adapter in place and only
                    // reports the error.
                    Log.e("tag", error.toString());
                    Toast.makeText(HolidayActivity.this, error.toString(), Toast.LENGTH_LONG).show();
                }
            });
            Volley.newRequestQueue(this).add(stringRequest);
        } else {
            Toast.makeText(this, "Internet Connection Is Required", Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Returns true only when an active network exists and reports connected. With no active
     * network, getActiveNetworkInfo gives null and the result is false.
     */
    public boolean isNetworkAvailable() {
        ConnectivityManager conMngr = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo networkInfo = conMngr.getActiveNetworkInfo();
        return networkInfo != null && networkInfo.isConnected();
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_simplelist);

        getSupportActionBar().setTitle("Holidays");
        getSupportActionBar().setDisplayShowHomeEnabled(true);

        listView = (ListView) findViewById(R.id.listview);
        swipeRefreshLayout = (SwipeRefreshLayout) findViewById(R.id.swipeToRefresh);

        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                loadHolidays();
                // The spinner is cleared as soon as the request is queued, not when the reply
                // arrives, because loadHolidays returns before the response.
                swipeRefreshLayout.setRefreshing(false);
            }
        });
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Reloading here refreshes the list each time the screen becomes visible again, for
        // example after returning from another activity.
        loadHolidays();
    }
}
