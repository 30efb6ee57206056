/*
 * Robolectric tests for the employee screens against the shared test backend. They seed leaves and
 * the signed-in uid directly, then check the holiday list and its refresh, the status words on the
 * leave list, applying for a leave through the form, and opening a leave's detail view.
 */
package com.valtavo.localproject;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.support.design.widget.TextInputLayout;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.valtavo.localproject.employee.AddLeaveActivity;
import com.valtavo.localproject.employee.HolidayActivity;
import com.valtavo.localproject.employee.LeaveActivity;

import java.util.HashMap;
import java.util.Map;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

public class EmployeeJobsTest extends AppTest {

    /**
     * Waits for both an adapter and the expected row count, since an adapter may be set before the
     * rows being counted arrive.
     */
    private static ListView loadedList(final ListView listView, final int count) throws InterruptedException {
        await(() -> listView.getAdapter() != null && listView.getAdapter().getCount() == count);
        return listView;
    }

    @Test
    public void holidaysShowTheirDatesSplitAndRefresh() throws Exception {
        HolidayActivity activity = Robolectric.setupActivity(HolidayActivity.class);
        ListView listView = loadedList((ListView) activity.findViewById(R.id.listview), 4);
        View row = listView.getAdapter().getView(0, null, listView);
        // The holiday's date is expected to be shown split into day, month and year views.
        assertEquals("26", text(row, R.id.day));
        assertEquals("01", text(row, R.id.month));
        assertEquals("2026", text(row, R.id.year));
        assertEquals("Republic Day", text(row, R.id.edtitle));

        ListAdapter first = listView.getAdapter();
        // Reads SwipeRefreshLayout's private listener field so that a refresh can be triggered
        // without simulating a swipe gesture.
        SwipeRefreshLayout.OnRefreshListener refresh = ReflectionHelpers.getField(activity.findViewById(R.id.swipeToRefresh), "mListener");
        refresh.onRefresh();
        // Waits for a different adapter instance, not just the same count, which proves that the
        // refresh replaced the list.
        await(() -> listView.getAdapter() != first && listView.getAdapter().getCount() == 4);

        // With no active network, the refresh is expected to show the toast synchronously, which
        // is why the assertion below does not wait.
        shadowOf((ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        refresh.onRefresh();
        assertEquals("Internet Connection Is Required", ShadowToast.getTextOfLatestToast());
    }

    private void storeLeave(String uid, String position) {
        Map<String, String> leave = new HashMap<>();
        // l_id is one more than the number of leaves already stored, so successive calls give "1",
        // "2", "3" and so on.
        String[] fields = {"uid", uid, "l_id", String.valueOf(backend.leaves.size() + 1), "l_date_at", "2026-12-01", "l_subject", "Trip",
                "l_reason", "Family visit", "l_regards", "Asha", "l_fromdate", "2026-12-20", "l_todate", "2026-12-22", "l_position", position};
        for (int i = 0; i < fields.length; i += 2) {
            leave.put(fields[i], fields[i + 1]);
        }
        backend.leaves.add(leave);
    }

    private static void signIn(String uid) {
        // Writes the same preferences file and key that AddLeaveActivity reads for "uid". commit
        // stores the value synchronously, before the screen under test starts.
        RuntimeEnvironment.getApplication().getSharedPreferences("mypref", 0).edit().putInt("uid", Integer.parseInt(uid)).commit();
    }

    @Test
    public void myLeavesShowTheirStatusWords() throws Exception {
        signIn("7");
        // Three of the four leaves belong to uid 7, and only those three are expected in the list.
        storeLeave("7", "1");
        storeLeave("2", "1");
        storeLeave("7", "2");
        storeLeave("7", "3");
        ListView listView = loadedList((ListView) Robolectric.setupActivity(LeaveActivity.class).findViewById(R.id.fulllistview), 3);
        // Expected words for l_position "1", "2" and "3", in the order the leaves were stored,
        // kept exactly as the screen spells them.
        String[] words = {"Pending", "Approved", "Cancle"};
        for (int i = 0; i < words.length; i++) {
            assertEquals(words[i], text(listView.getAdapter().getView(i, null, listView), R.id.txtpos));
        }
    }

    @Test
    public void appliedLeaveIsListed() throws Exception {
        signIn("7");
        ActivityController<LeaveActivity> leaves = Robolectric.buildActivity(LeaveActivity.class).setup();
        ListView listView = loadedList((ListView) leaves.get().findViewById(R.id.fulllistview), 0);
        leaves.get().findViewById(R.id.floatingbutton).performClick();
        Intent next = shadowOf(leaves.get()).getNextStartedActivity();
        AddLeaveActivity form = Robolectric.buildActivity(AddLeaveActivity.class, next).setup().get();
        int[] fields = {R.id.floatsubject, R.id.floatreason, R.id.floatregards, R.id.floatfromdate, R.id.floattodate};
        String[] values = {"Sick", "Fever", "Asha", "2026-12-18", "2026-12-19"};
        // Stops one short of the end, so the to-date field is left empty for the first send.
        for (int i = 0; i < fields.length - 1; i++) {
            ((TextInputLayout) form.findViewById(fields[i])).getEditText().setText(values[i]);
        }
        form.findViewById(R.id.buttonSend).performClick();
        // The form checks fields in order and stops at the first empty one, so the error lands on
        // the to-date field and nothing is sent.
        assertEquals(form.getString(R.string.error), ((TextInputLayout) form.findViewById(R.id.floattodate)).getError());

        ((TextInputLayout) form.findViewById(R.id.floattodate)).getEditText().setText(values[4]);
        form.findViewById(R.id.buttonSend).performClick();
        await(form::isFinishing);
        // Cycles the list screen through pause and back to resume so that it reloads after the
        // form has closed.
        leaves.pause().stop().restart().start().resume();
        loadedList(listView, 1);
        View row = listView.getAdapter().getView(0, null, listView);
        assertEquals("Sick", text(row, R.id.txtsub));
        assertEquals("Pending", text(row, R.id.txtpos));
        // Exactly one leave was stored, which shows that the failed first send posted nothing.
        assertEquals(1, backend.leaves.size());
    }

    @Test
    public void viewTextOpensTheLeave() throws Exception {
        signIn("7");
        storeLeave("7", "2");
        ListView listView = loadedList((ListView) Robolectric.setupActivity(LeaveActivity.class).findViewById(R.id.fulllistview), 1);
        listView.getAdapter().getView(0, null, listView).findViewById(R.id.tvview).performClick();
        Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        final TextView details = Robolectric.buildActivity(ViewLeaveAtivity.class, next).setup().get().findViewById(R.id.details);
        await(() -> details.getText().length() > 0);
        String shown = details.getText().toString();
        // The labels come from ViewLeaveAtivity's pairs: "l_reason" is shown as "Reason" and
        // "l_date_at" as "Applied On".
        assertTrue(shown, shown.contains("Reason: Family visit") && shown.contains("Applied On: 2026-12-01"));
    }
}
