/*
 * Shows every employee returned by the server in a list and reloads it on a swipe. loadEmployees
 * POSTs with no parameters. Each answer rebuilds the employee list from the "data" array when
 * "status" is 1, and always installs a new EmployeeAdapter on the list afterwards. onCreate calls
 * it once, and the swipe listener calls it again on each pull.
 */
package com.valtavo.localproject.admin;

import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.app.AppCompatActivity;
import android.widget.ListView;
import android.widget.Toast;

import com.android.volley.Request.Method;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.valtavo.localproject.R;
import com.valtavo.localproject.adapter.EmployeeAdapter;
import com.valtavo.localproject.model.Employee;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class EmployeesActivity extends AppCompatActivity {

    ListView listView;
    SwipeRefreshLayout swipeRefreshLayout;
    /**
     * Replaced by a new list on every response rather than appended to, so repeated refreshes
     * never duplicate rows.
     */
    ArrayList<Employee> employees;

    private void loadEmployees() {
        StringRequest request = new StringRequest(Method.POST, "https://staffdesk.example/api/get_employees.php", new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                employees = new ArrayList<>();
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    if (jsonObject.getInt("status") == 1) {
                        JSONArray jsonArray = jsonObject.getJSONArray("data");
                        for (int i = 0; i < jsonArray.length(); i++) {
                            JSONObject object = jsonArray.getJSONObject(i);
                            // getString throws if any of the seven keys is missing; that ends the
                            // loop, and only the rows parsed before the bad entry are kept.
                            employees.add(new Employee(object.getString("uid"), object.getString("empcode"), object.getString("fnm"),
                                    object.getString("eml"), object.getString("phn"), object.getString("skypeid"), object.getString("status")));
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                } finally {
                    // Runs even after a JSON error or a status other than 1, so the list is always
                    // replaced, possibly with an empty one. A Volley error skips this handler
                    // entirely and leaves the previous adapter in place.
                    listView.setAdapter(new EmployeeAdapter(employees, EmployeesActivity.this));
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Toast.makeText(EmployeesActivity.this, error.toString(), Toast.LENGTH_LONG).show();
            }
        });
        Volley.newRequestQueue(this).add(request);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_simplelist);
        getSupportActionBar().setTitle("Employees");
        listView = (ListView) findViewById(R.id.listview);
        swipeRefreshLayout = (SwipeRefreshLayout) findViewById(R.id.swipeToRefresh);
        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                loadEmployees();
                // The spinner is cleared as soon as the request is queued, not when its answer
                // arrives.
                swipeRefreshLayout.setRefreshing(false);
            }
        });
        loadEmployees();
    }
}
