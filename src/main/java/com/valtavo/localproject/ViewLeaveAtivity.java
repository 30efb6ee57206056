/*
 * Reuses the profile screen to show one leave record. The instance initializer swaps in the leave
 * URL, the "lid" extra name and the leave field labels, and it runs before onCreate reads them.
 */
package com.valtavo.localproject;

public class ViewLeaveAtivity extends ViewProfileActivity {
    {
        url = "https://clients.example/ems/api/get_leave.php";
        idName = "lid";
        fields = new String[]{"l_subject", "Subject", "l_reason", "Reason", "l_regards", "Regards", "l_fromdate", "From",
                "l_todate", "To", "l_date_at", "Applied On", "l_position", "Status"};
    }
}
