/*
 * Robolectric tests for the two avatar list adapters. Each builds row 0 for a one-item list and
 * checks the text views, then captures what the row's avatar drawable draws in order to read its
 * letter.
 */
package com.valtavo.localproject;

import static org.junit.Assert.assertEquals;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.valtavo.localproject.adapter.ActivityLogAdapter;
import com.valtavo.localproject.adapter.AvatarAdapter;
import com.valtavo.localproject.model.DetailItem;
import com.valtavo.localproject.model.LogEntry;

import java.util.ArrayList;
import java.util.Arrays;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

public class AvatarRowsTest extends AppTest {

    private static View row(BaseAdapter adapter) {
        // A plain FrameLayout is enough as the parent for inflating the row.
        return adapter.getView(0, null, new FrameLayout(RuntimeEnvironment.getApplication()));
    }

    /** The text that the row's avatar draws. */
    private static String avatarLetter(View row) {
        // Draws the avatar onto a Canvas that records text instead of rendering it, so the letter
        // can be read without inspecting pixels. Bounds are set first because a drawable without
        // bounds has zero size.
        final StringBuilder drawn = new StringBuilder();
        Drawable avatar = ((ImageView) row.findViewById(R.id.image_view)).getDrawable();
        avatar.setBounds(0, 0, 48, 48);
        avatar.draw(new Canvas() {
            @Override
            public void drawText(String text, float x, float y, Paint paint) {
                drawn.append(text);
            }
        });
        return drawn.toString();
    }

    @Test
    public void avatarAdapterRowShowsItemAndLetter() {
        View row = row(new AvatarAdapter(new ArrayList<>(Arrays.asList(new DetailItem("Meeting", "Team sync", "10:00"))),
                RuntimeEnvironment.getApplication()));
        assertEquals("Meeting", text(row, R.id.edtitle));
        assertEquals("Team sync", text(row, R.id.eddes));
        // The time is expected with an "at " prefix.
        assertEquals("at 10:00", text(row, R.id.edtime));
        // The expected letter is the first letter of the title.
        assertEquals("M", avatarLetter(row));
    }

    @Test
    public void activityLogRowShowsAuthorTimeAndLetter() {
        View row = row(new ActivityLogAdapter(new ArrayList<>(Arrays.asList(new LogEntry("Leave approved", "Trip", "Admin", "11:30"))),
                RuntimeEnvironment.getApplication()));
        assertEquals("Leave approved", text(row, R.id.edtitle));
        // The log row puts the author and time together, for example "By : Admin at 11:30".
        assertEquals("By : Admin at 11:30", text(row, R.id.edtime));
        // The letter again comes from the title, not from the author.
        assertEquals("L", avatarLetter(row));
    }
}
