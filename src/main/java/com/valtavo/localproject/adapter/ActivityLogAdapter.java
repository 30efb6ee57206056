/*
 * Turns a list of log entries into list rows, inflating a new detail_list_row for each position
 * and filling in the title, the description and a "By : author at time" line. The row image is the
 * drawable returned by a_2.a().a(...), called with the first character of the title and the value
 * of com.a.a.a.a.b.a().
 */
package com.valtavo.localproject.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.a.a.a_2;
import com.valtavo.localproject.R;
import com.valtavo.localproject.model.LogEntry;

import java.util.ArrayList;

public class ActivityLogAdapter extends BaseAdapter {
    ArrayList<LogEntry> items;
    Context context;
    /**
     * Holds the title of whichever row was bound last; each getView call overwrites it.
     */
    String initial;
    public ActivityLogAdapter(ArrayList<LogEntry> items, Context activity) {
        this.items = items;
        this.context = activity;
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int i) {
        // Returns the position itself, not the LogEntry, so a caller that needs the entry must
        // index items.
        return i;
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        // The recycled view argument is never used, so every call inflates and binds a new row.
        View rowView = LayoutInflater.from(context).inflate(R.layout.detail_list_row,viewGroup,false);
        LogEntry item = items.get(i);
        TextView title = (TextView)rowView.findViewById(R.id.edtitle);
        TextView des = (TextView)rowView.findViewById(R.id.eddes);
        TextView time = (TextView)rowView.findViewById(R.id.edtime);
        ImageView imageView = (ImageView)rowView.findViewById(R.id.image_view);
        initial = item.getTitle();
        // A null or empty title throws here, so every entry needs a title of at least one
        // character.
        char first = initial.charAt(0);
        int color = com.a.a.a.a.b.a();
        imageView.setImageDrawable(a_2.a().a(String.valueOf(first),color));
        title.setText(item.getTitle());
        des.setText(item.getDescription());
        time.setText("By : " +item.getAuthor()+" at " +item.getTime());
        return rowView;
    }
}
