/*
 * Robolectric tests for the admin screens against the shared test backend. Each test drives the
 * real activities, waits for Volley answers through await, and checks both what is shown on screen
 * and what ends up in backend.employees. The tests cover registration with its duplicate and
 * validation cases, the status action on a list row, and opening a stored profile from the list.
 */
package com.valtavo.localproject;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.support.design.widget.TextInputLayout;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.valtavo.localproject.admin.AddEmployeeActivity;
import com.valtavo.localproject.admin.EmployeesActivity;

import java.util.HashMap;
import java.util.Map;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

public class AdminJobsTest extends AppTest {

    private AddEmployeeActivity register(String empCode, String email, String firstName, String phone) {
        AddEmployeeActivity activity = Robolectric.setupActivity(AddEmployeeActivity.class);
        // ids and values are parallel, so value i is typed into field i; the empty and short cases
        // change only the code and phone arguments.
        int[] ids = {R.id.empcodetext, R.id.fnametext, R.id.cnametext, R.id.emailtext, R.id.skypetext, R.id.pwdtext, R.id.phntext, R.id.addresstext};
        String[] values = {empCode, firstName, "Valtavo Ltd", email, "asha.p", "secret1", phone, "12 Ring Road"};
        for (int i = 0; i < ids.length; i++) {
            ((EditText) activity.findViewById(ids[i])).setText(values[i]);
        }
        activity.findViewById(R.id.buttonRegister).performClick();
        return activity;
    }

    private ListView employeeList(Intent intent) throws InterruptedException {
        // A null intent builds the list screen with no extras.
        final ListView listView = Robolectric.buildActivity(EmployeesActivity.class, intent).setup().get().findViewById(R.id.listview);
        // EmployeesActivity installs its adapter only inside the response handler, so a non-null
        // adapter means the first answer has been processed. A Volley error never sets one, and
        // this wait then times out.
        await(() -> listView.getAdapter() != null);
        return listView;
    }

    @Test
    public void registrationStoresTheEmployeeAndListsIt() throws Exception {
        AddEmployeeActivity activity = register("E100", "asha@example.com", "Asha", "9876543210");
        // Registration closes the form asynchronously, so the test waits for finishing before
        // looking for the next started screen.
        await(activity::isFinishing);
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(EmployeesActivity.class.getName(), next.getComponent().getClassName());
        ListView listView = employeeList(next);
        assertEquals(1, listView.getAdapter().getCount());
        View row = listView.getAdapter().getView(0, null, listView);
        assertEquals("E100", text(row, R.id.empcode));
        assertEquals("Asha", text(row, R.id.fnmtext));
        assertEquals("asha@example.com", text(row, R.id.emltext));
        // The new employee's status is expected to come back as "1".
        assertEquals("1", text(row, R.id.statustext));

        // Reuses the email with a new employee code, which must be rejected: the duplicate toast
        // appears, the form stays open, and the backend still holds one employee.
        AddEmployeeActivity again = register("E101", "asha@example.com", "Asha", "9876543210");
        await(() -> "Emp code or email is already registered".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(again.isFinishing());
        assertEquals(1, backend.employees.size());
    }

    @Test
    public void emptyOrShortFieldShowsItsErrorAndSendsNothing() {
        AddEmployeeActivity activity = register("", "asha@example.com", "Asha", "9876543210");
        // An empty employee code is expected to mark its own input layout with the shared error
        // string.
        assertEquals(activity.getString(R.string.error), ((TextInputLayout) activity.findViewById(R.id.floatempcode)).getError());
        // A five-digit phone is expected to fail validation on the phone field.
        activity = register("E100", "asha@example.com", "Asha", "98765");
        assertEquals(activity.getString(R.string.error), ((TextInputLayout) activity.findViewById(R.id.floatphn)).getError());
        // Drains the main looper so that any dialog or request posted by either click would have
        // run before the assertions below.
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(ShadowDialog.getLatestDialog());
        assertTrue(backend.employees.isEmpty());
    }

    private void storeEmployee() {
        Map<String, String> employee = new HashMap<>();
        // Key/value pairs using the same keys that ViewProfileActivity's default fields read. The
        // employee is stored directly in the backend rather than through the app.
        String[] fields = {"uid", "1", "empcode", "E7", "fnm", "Ravi", "cnm", "Valtavo Ltd", "eml", "ravi@example.com",
                "phn", "9123456780", "skypeid", "ravi.k", "addr", "4 Lake View", "cty", "Surat", "status", "1"};
        for (int i = 0; i < fields.length; i += 2) {
            employee.put(fields[i], fields[i + 1]);
        }
        backend.employees.add(employee);
    }

    @Test
    public void statusChoicePostsItsIdAndDropsTheRow() throws Exception {
        storeEmployee();
        final ListView listView = employeeList(null);
        // Taps the first row's action button, then confirms the dialog it opens. The row must
        // leave the list, and the stored status must change from "1" to "2".
        listView.getAdapter().getView(0, null, listView).findViewById(R.id.actionbtn).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        await(() -> listView.getAdapter().getCount() == 0);
        assertEquals("2", backend.employees.get(0).get("status"));
    }

    @Test
    public void viewButtonOpensTheStoredProfile() throws Exception {
        storeEmployee();
        ListView listView = employeeList(null);
        listView.getAdapter().getView(0, null, listView).findViewById(R.id.viewbtn).performClick();
        // The row's click is read from the application's record of started activities rather than
        // from a particular activity.
        Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        final TextView details = Robolectric.buildActivity(ViewProfileActivity.class, next).setup().get().findViewById(R.id.details);
        await(() -> details.getText().length() > 0);
        String shown = details.getText().toString();
        // The labels come from ViewProfileActivity's fields pairs: "fnm" is shown as "Name", "eml"
        // as "Email" and "cty" as "City".
        assertTrue(shown, shown.contains("Name: Ravi") && shown.contains("Email: ravi@example.com") && shown.contains("City: Surat"));
    }
}
