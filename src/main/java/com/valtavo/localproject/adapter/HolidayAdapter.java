/*
 * Fills holiday_list rows with a holiday's title and description, and splits its date string into
 * separate day, month and year views. getItem and getItemId both return the position, and every
 * getView call inflates a new row.
 */
package com.valtavo.localproject.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.valtavo.localproject.R;
import com.valtavo.localproject.model.Holiday;

import java.util.ArrayList;

public class HolidayAdapter extends BaseAdapter {
    ArrayList<Holiday> holidays;
    Context context;
    public HolidayAdapter(ArrayList<Holiday> holidays, Context context) {
        this.holidays = holidays;
        this.context = context;
    }
    @Override
    public int getCount() {
        return holidays.size();
    }

    @Override
    public Object getItem(int i) {
        return i;
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(final int i, View view, ViewGroup viewGroup) {
        // A new row is inflated each time; the view argument is never reused.
        final  View rowView = LayoutInflater.from(context).inflate(R.layout.holiday_list,viewGroup,false);
        final Holiday holiday = holidays.get(i);
        TextView edtitle = (TextView)rowView.findViewById(R.id.edtitle);
        TextView eddes = (TextView)rowView.findViewById(R.id.eddes);
        TextView day = (TextView)rowView.findViewById(R.id.day);
        TextView month = (TextView)rowView.findViewById(R.id.month);
        TextView year = (TextView)rowView.findViewById(R.id.year);
        // Expects a hyphen-separated year-month-day string. For "yyyy-mm-dd", part 0 goes to year,
        // part 1 to month and part 2 to day. A date with fewer than three parts throws
        // ArrayIndexOutOfBoundsException at part 2, and any parts after the third are ignored.
        String[] eddate = holiday.getDate().split("-");
        day.setText(eddate[2]);
        month.setText(eddate[1]);
        year.setText(eddate[0]);
        edtitle.setText(holiday.getTitle());
        eddes.setText(holiday.getDescription());
        return rowView;
    }
}
