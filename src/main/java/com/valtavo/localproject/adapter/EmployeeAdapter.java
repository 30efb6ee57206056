/*
 * Lists employees in rows that show their code, first name, email, phone, Skype id and status.
 * Each row has two actions. The view button opens ViewProfileActivity for that employee's id. The
 * action button opens a single-choice dialog, and its ok button passes the chosen status to
 * updateStatus. updateStatus posts the status through Volley; when the server answers with status
 * 1, it removes the matching employee from the backing list and refreshes the adapter. The
 * constructor keeps the caller's list reference, so removals also change the caller's list.
 */
package com.valtavo.localproject.adapter;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.v7.app.AlertDialog;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Request.Method;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.valtavo.localproject.R;
import com.valtavo.localproject.ViewProfileActivity;
import com.valtavo.localproject.model.Employee;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class EmployeeAdapter extends BaseAdapter {
    Context context;
    /**
     * The backing list; updateStatus removes entries from this same object.
     */
    ArrayList<Employee> employees;
    public EmployeeAdapter(ArrayList<Employee> employees, Context context) {
        this.employees = employees;
        this.context = context;
    }

    @Override
    public int getCount() {
        return employees.size();
    }

    @Override
    public Object getItem(int i) {
        // Returns the position rather than the Employee.
        return i;
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(final int i, View view, ViewGroup viewGroup) {
        // Declared final because the dialog builder in the action listener reads its root view.
        final View rowView = LayoutInflater.from(context).inflate(R.layout.employee_list,viewGroup,false);
        // Final so that both click listeners capture the employee of this row, not whatever row is
        // bound later.
        final Employee employee = employees.get(i);
        TextView txtempid = (TextView)rowView.findViewById(R.id.empcode);
        TextView txtname = (TextView)rowView.findViewById(R.id.fnmtext);
        TextView txtemail=(TextView)rowView.findViewById(R.id.emltext);
        TextView txtcontact = (TextView)rowView.findViewById(R.id.phontext);
        TextView txtskype = (TextView)rowView.findViewById(R.id.skypeid);
        TextView txtstatus= (TextView)rowView.findViewById(R.id.statustext);
        ImageView viewButton=(ImageView)rowView.findViewById(R.id.viewbtn);
        ImageView actionButton=(ImageView)rowView.findViewById(R.id.actionbtn);

        txtempid.setText(employee.getEmpCode());
        txtname.setText(employee.getFirstName());
        txtemail.setText(employee.getEmail());
        txtcontact.setText(employee.getPhone());
        txtskype.setText(employee.getSkypeId());
        txtstatus.setText(employee.getStatus());
        viewButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(context, ViewProfileActivity.class);
                intent.putExtra("uid" , employee.getId());
                // Starting an activity from a Context that is not an Activity needs
                // FLAG_ACTIVITY_NEW_TASK, and the adapter only holds a plain Context.
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivity(intent);
            }
        });

        actionButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The dialog is built with the context of the row's root view instead of the
                // adapter's stored context.
                AlertDialog.Builder alt_bld = new AlertDialog.Builder(rowView.getRootView().getContext());
                alt_bld.setTitle("Select Input Type");
                // Item 0 is preselected and no choice listener is set, so the selection is only
                // read when ok is pressed.
                alt_bld.setSingleChoiceItems(context.getResources().getStringArray(R.array.selection), 0,
                        null).setPositiveButton("ok", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        ListView lw = ((AlertDialog) dialog).getListView();
                        int selectedPosition = lw.getCheckedItemPosition();
                        // status ids start at 2 for the first choice
                        String statusId = String.valueOf(selectedPosition+2);
                        // Worked example: with the second entry checked, position 1 becomes the
                        // status string "3" sent to the server.
                        updateStatus(i,employee.getId(),statusId);
                        dialog.dismiss();
                    }
                });
                AlertDialog alert = alt_bld.create();
                alert.show();
            }
        });
        return rowView;
    }

    /**
     * Posts uid and status as form fields on a new Volley request queue created for this call.
     * Volley runs both callbacks later on the main thread, so the list is changed there and not at
     * call time.
     */
    public void updateStatus(final int position, final String userId, final String status){
        StringRequest request = new StringRequest(Method.POST,
                "https://staffdesk.example/api/update_status.php", new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                // Logs the raw server reply at error level, before any parsing.
                Log.e("response" , response);
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    // Only a status of 1 changes the list. A missing status key makes getInt throw
                    // JSONException, which the catch below prints, leaving the rows unchanged.
                    if (jsonObject.getInt("status") == 1) {
                        for (Employee employee : employees) {
                            if (employee.getId().equals(userId)) {
                                // Only the first employee with this id is removed. The break right
                                // after the removal ends the for-each before its iterator is used
                                // again; without it, continuing would throw
                                // ConcurrentModificationException.
                                employees.remove(employee);
                                break;
                            }
                        }
                        // Makes the ListView ask for getCount again and redraw without the removed
                        // row.
                        notifyDataSetChanged();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // Network and server errors are only reported as a long toast of the error's
                // string.
                Toast.makeText(context, error.toString(), Toast.LENGTH_LONG).show();
            }
        }){
            @Override
            protected Map<String, String> getParams() {
                Map<String,String> params = new HashMap<String, String>();
                params.put("uid" , userId);
                params.put("status" , status);
                return params;
            }
        };
        Volley.newRequestQueue(context).add(request);
    }
}
