package com.valtavo.localproject;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import com.valtavo.localproject.admin.AddEmployeeActivity;
import com.valtavo.localproject.admin.EmployeesActivity;
import com.valtavo.localproject.employee.HolidayActivity;
import com.valtavo.localproject.employee.LeaveActivity;

import org.junit.Test;
import org.robolectric.Robolectric;

public class MainActivityTest extends AppTest {
    @Test
    public void launcherOpensEachScreen() {
        MainActivity activity = Robolectric.setupActivity(MainActivity.class);
        int[] buttons = {R.id.buttonHolidays, R.id.buttonLeaves, R.id.buttonEmployees, R.id.buttonAddEmployee};
        Class<?>[] screens = {HolidayActivity.class, LeaveActivity.class, EmployeesActivity.class, AddEmployeeActivity.class};
        for (int i = 0; i < buttons.length; i++) {
            activity.findViewById(buttons[i]).performClick();
            assertEquals(screens[i].getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        }
    }
}
