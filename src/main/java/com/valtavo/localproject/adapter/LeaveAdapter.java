/*
 * Renders leave requests in leaves rows and turns the numeric status code into a label. A tap on
 * the tvview text opens ViewLeaveAtivity with the leave's id under "lid". The constructor opens
 * the private "mypref" preferences, the same file AddEmployeeActivity reads the uid and role from.
 */
package com.valtavo.localproject.adapter;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.valtavo.localproject.R;
import com.valtavo.localproject.ViewLeaveAtivity;
import com.valtavo.localproject.model.Leave;

import java.util.ArrayList;

public class LeaveAdapter extends BaseAdapter {
    Context context;
    ArrayList<Leave> leaves;
    SharedPreferences preferences;
    String role;
    public LeaveAdapter(ArrayList<Leave> leaves, Context context) {
        this.leaves = leaves;
        this.context = context;
        // Opened once per adapter and kept for later getView calls.
        preferences = context.getSharedPreferences("mypref", Context.MODE_PRIVATE);
    }

    @Override
    public int getCount() {
        return leaves.size();
    }

    @Override
    public Object getItem(int i) {
        // Returns the row position, not the Leave object.
        return i;
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        // Every call inflates a new row; the recycled view is not used.
        final View rowView = LayoutInflater.from(context).inflate(R.layout.leaves,viewGroup,false);
        final Leave leave = leaves.get(i);
        role = preferences.getString("role", "");
        TextView todate=(TextView)rowView.findViewById(R.id.txttodate);
        TextView fromdate=(TextView)rowView.findViewById(R.id.txtfromdate);
        TextView txtid=(TextView)rowView.findViewById(R.id.txtid);
        TextView txtsub=(TextView)rowView.findViewById(R.id.txtsub);
        TextView txtregards=(TextView)rowView.findViewById(R.id.txtregards);
        TextView txtpos=(TextView)rowView.findViewById(R.id.txtpos);
        TextView tvadminstatus=(TextView)rowView.findViewById(R.id.tvview);
        // Codes "1", "2" and "3" become Pending, Approved and Cancle. Any other value is shown
        // unchanged, and a null status throws at the first equals.
        String status=leave.getStatus();
        if(status.equals("1")){
            status = "Pending";
        }
        // The checks are separate ifs with no else, yet each code maps once: after "1" becomes
        // "Pending", that label cannot match "2" or "3".
        if(status.equals("2")) {
            status = "Approved";
        }
        if(status.equals("3")) {
            status = "Cancle";
        }

        fromdate.setText(leave.getFromDate());
        todate.setText(leave.getToDate());
        txtid.setText(leave.getId());
        txtsub.setText(leave.getSubject());
        txtregards.setText(leave.getRegards());
        txtpos.setText(status);
        tvadminstatus.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(context, ViewLeaveAtivity.class);
                intent.putExtra("lid", leave.getId());
                // The flag is needed because startActivity is called on a plain Context, which may
                // not be an Activity.
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivity(intent);
            }
        });

        return rowView;
    }
}
