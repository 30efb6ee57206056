/*
 * Collects a new employee's details in a form, checks each field as it is typed, and posts the
 * record to the server through Volley. On a register click, onClick first maps the role spinner to
 * roleId (Admin becomes 1, anything else 2). It then runs the validators in a fixed order and
 * calls registerEmployee only when all of them pass. The request also carries the uid and role
 * stored under "mypref", which onCreate reads. A server status of 1 opens EmployeesActivity and
 * closes this screen; any other status shows the server's message.
 */
package com.valtavo.localproject.admin;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.support.design.widget.TextInputLayout;
import android.support.v7.app.AppCompatActivity;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.util.Patterns;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.Toast;

import com.android.volley.Request.Method;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.valtavo.localproject.R;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class AddEmployeeActivity extends AppCompatActivity implements View.OnClickListener{
    Spinner roleSpinner,citySpinner;
    String userRole;
    /**
     * Read as an int from "mypref" in onCreate; 0 when nothing has been stored.
     */
    int userId;
    /**
     * The order matters: onClick compares the selection with roles[0] to decide that Admin maps to
     * roleId 1.
     */
    String[] roles = {"Admin" , "Employee"};
    /**
     * The selected entry is sent as plain text in the "cty" field.
     */
    String[] cities = {"Surat" , "Vadodara" , "Ahemdabad" , "Delhi" , "Chandigadh"};
    private Button registerButton;
    EditText empCodeInput, phoneInput, firstNameInput, companyNameInput, emailInput, skypeInput, passwordInput, addressInput;
    TextInputLayout empCodeLayout, phoneLayout, firstNameLayout, companyNameLayout, emailLayout, skypeLayout, passwordLayout, addressLayout;
    /**
     * Set on each register click before validation, so it stays 0 only until the first click.
     */
    int roleId = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_addemployee);
        getSupportActionBar().setTitle("Add Employee");
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        roleSpinner = (Spinner) findViewById(R.id.sprole);
        citySpinner = (Spinner)findViewById(R.id.spcity);
        empCodeInput = (EditText) findViewById(R.id.empcodetext);
        firstNameInput = (EditText) findViewById(R.id.fnametext);
        companyNameInput = (EditText) findViewById(R.id.cnametext);
        emailInput = (EditText) findViewById(R.id.emailtext);
        skypeInput = (EditText) findViewById(R.id.skypetext);
        passwordInput = (EditText) findViewById(R.id.pwdtext);
        phoneInput = (EditText) findViewById(R.id.phntext);
        addressInput = (EditText) findViewById(R.id.addresstext);

        empCodeLayout = (TextInputLayout) findViewById(R.id.floatempcode);
        firstNameLayout = (TextInputLayout) findViewById(R.id.floatfirstname);
        companyNameLayout = (TextInputLayout) findViewById(R.id.floatcompanyname);
        emailLayout = (TextInputLayout) findViewById(R.id.floatemail);
        skypeLayout = (TextInputLayout) findViewById(R.id.floatskype);
        passwordLayout = (TextInputLayout) findViewById(R.id.floatpwd);
        phoneLayout = (TextInputLayout) findViewById(R.id.floatphn);
        addressLayout = (TextInputLayout) findViewById(R.id.floataddr);

        // Each watcher revalidates just its own field after every edit. skypeInput gets no watcher
        // and has no validator, so whatever it holds, including nothing, is sent.
        empCodeInput.addTextChangedListener(new FieldWatcher(empCodeInput));
        firstNameInput.addTextChangedListener(new FieldWatcher(firstNameInput));
        companyNameInput.addTextChangedListener(new FieldWatcher(companyNameInput));
        emailInput.addTextChangedListener(new FieldWatcher(emailInput));
        passwordInput.addTextChangedListener(new FieldWatcher(passwordInput));
        phoneInput.addTextChangedListener(new FieldWatcher(phoneInput));
        addressInput.addTextChangedListener(new FieldWatcher(addressInput));

        registerButton = (Button)findViewById(R.id.buttonRegister);
        registerButton.setOnClickListener(this);
        // An ArrayAdapter selects its first entry by default, so getSelectedItem has a value when
        // registering.
        roleSpinner.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_spinner_dropdown_item, roles));
        citySpinner.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_spinner_dropdown_item, cities));
        final SharedPreferences preferences = this.getSharedPreferences("mypref" , MODE_PRIVATE);
        SharedPreferences.Editor editor = preferences.edit();
        // The uid and role were saved under the private "mypref" file; the role falls back to ""
        // and is sent as is in "userrole".
        userId = preferences.getInt("uid" , 0);
        userRole = preferences.getString("role" , "");
        editor.commit();
        Log.e("spid" , String.valueOf(userId));
        Log.e("user_role" , String.valueOf(userRole));
    }


    private static boolean isValidEmail(String email) {
        // Needs a non-empty string that matches the platform EMAIL_ADDRESS pattern.
        return !TextUtils.isEmpty(email) && (Patterns.EMAIL_ADDRESS.matcher(email).matches());
    }


    /**
     * Every validator follows the same pattern. On failure, it shows the error on the field's
     * layout, moves focus to the field and returns false. On success, it turns the layout's error
     * display off.
     */
    private boolean validateEmpCode() {

        boolean isValid = true;
        if (empCodeInput.getText().toString().trim().isEmpty()) {
            empCodeLayout.setError(getString(R.string.error));
            empCodeInput.requestFocus();
            isValid = false;
        } else {
            empCodeLayout.setErrorEnabled(false);
        }
        return isValid;
    }

    private boolean validateFirstName() {
        boolean isValid = true;
        String name = firstNameInput.getText().toString().trim();
        // The trimmed name needs at least 3 characters: "Al" fails and "Ali" passes.
        if (name.isEmpty() || name.length() < 3) {
            firstNameLayout.setError(getString(R.string.error));
            firstNameInput.requestFocus();
            isValid = false;
        } else {
            firstNameLayout.setErrorEnabled(false);
        }
        return isValid;
    }

    private boolean validatePhone() {
        boolean isValid = true;
        String phone = phoneInput.getText().toString().trim();
        // Only the length is checked, at least 10 characters after trimming, so "12345 6789"
        // passes even though it has a space.
        if (phone.isEmpty() || phone.length() < 10) {
            phoneLayout.setError(getString(R.string.error));
            phoneInput.requestFocus();
            isValid = false;
        } else {
            phoneLayout.setErrorEnabled(false);
        }
        return isValid;
    }

    private boolean validateAddress() {
        boolean isValid = true;
        if (addressInput.getText().toString().trim().isEmpty()) {
            addressLayout.setError(getString(R.string.error));
            addressInput.requestFocus();
            isValid = false;
        } else {
            addressLayout.setErrorEnabled(false);
        }
        return isValid;
    }

    private boolean validateCompanyName() {
        boolean isValid = true;
        String companyName = companyNameInput.getText().toString().trim();
        // The trimmed company name needs at least 5 characters.
        if (companyName.isEmpty() || companyName.length() < 5) {
            companyNameLayout.setError(getString(R.string.error));
            companyNameInput.requestFocus();
            isValid = false;
        } else {
            companyNameLayout.setErrorEnabled(false);
        }
        return isValid;
    }

    private boolean validateEmail() {
        boolean isValid = true;
        String email = emailInput.getText().toString().trim();
        if (email.isEmpty() || !isValidEmail(email)) {
            emailLayout.setError(getString(R.string.err_msg_email));
            emailInput.requestFocus();
            isValid = false;
        } else {
            emailLayout.setErrorEnabled(false);
        }
        return isValid;
    }

    private boolean validatePassword() {
        boolean isValid = true;
        // The empty check uses the trimmed text, but the length check uses the raw EditText
        // content, so spaces count toward the five characters.
        if (passwordInput.getText().toString().trim().isEmpty() || passwordInput.length() < 5) {
            passwordLayout.setError(getString(R.string.err_msg_password));
            passwordInput.requestFocus();
            isValid = false;
        } else {
            passwordLayout.setErrorEnabled(false);
        }
        return isValid;
    }

    /**
     * Does nothing but show a toast when there is no connected network. Otherwise, it shows a
     * progress dialog, snapshots the form and posts it.
     */
    private void registerEmployee() {
        if (isNetworkAvailable()) {
            final ProgressDialog dialog =new ProgressDialog(this);
            dialog.setMessage("Please Wait...");
            // Not cancelable, so it stays up until one of the two response callbacks dismisses it.
            dialog.setCancelable(false);
            dialog.show();
            // Values are read now and captured as finals, so getParams sends what was on screen at
            // the time of the click.
            final String empCode = empCodeInput.getText().toString().trim();
            final String firstName = firstNameInput.getText().toString().trim();
            final String companyName = companyNameInput.getText().toString().trim();
            final String email = emailInput.getText().toString().trim();
            final String skypeId = skypeInput.getText().toString().trim();
            final String password = passwordInput.getText().toString().trim();
            final String contact = phoneInput.getText().toString().trim();
            final String address = addressInput.getText().toString().trim();
            final String city = citySpinner.getSelectedItem().toString();

            StringRequest request = new StringRequest(Method.POST,
                    "https://staffdesk.example/api/registration.php", new Response.Listener<String>() {
                @Override
                public void onResponse(String response) {
                    // Dismissed before parsing, so a reply that is not valid JSON still closes the
                    // dialog; the JSONException is only printed.
                    if (dialog.isShowing()) {
                        dialog.dismiss();
                    }
                    try {
                        JSONObject jsono = new JSONObject(response);
                        if (jsono.getInt("status") == 1) {
                            Toast.makeText(AddEmployeeActivity.this, "Add Employess SusscessFully", Toast.LENGTH_LONG).show();
                            Intent intent = new Intent(AddEmployeeActivity.this, EmployeesActivity.class);
                            startActivity(intent);
                            // Finishing removes the form from the back stack, so Back from the
                            // employee list does not return to it.
                            finish();
                        } else {
                            Toast.makeText(AddEmployeeActivity.this, jsono.getString("message"), Toast.LENGTH_LONG).show();
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    if (dialog.isShowing()) {
                        dialog.dismiss();
                    }
                    Toast.makeText(AddEmployeeActivity.this, error.toString(), Toast.LENGTH_LONG).show();
                }
            }) {
                @Override
                protected Map<String, String> getParams() {
                    Map<String, String> params = new HashMap<String, String>();
                    params.put("empcode", empCode);
                    params.put("fnm", firstName);
                    params.put("cnm", companyName);
                    params.put("eml", email);
                    params.put("skypeid", skypeId);
                    params.put("pwd", password);
                    params.put("phn", contact);
                    params.put("addr", address);
                    params.put("cty" , city);
                    params.put("role", String.valueOf(roleId));
                    params.put("userid",String.valueOf(userId));
                    params.put("userrole",userRole);
                    return params;
                }
            };
            // A new request queue is created for every registration.
            Volley.newRequestQueue(this).add(request);
        }else{
            Toast.makeText(this , "Internet Connection Is Required" , Toast.LENGTH_LONG).show();
        }
    }

    public boolean isNetworkAvailable() {
        ConnectivityManager connectivityManager
                = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
        // getActiveNetworkInfo returns null when there is no default network, which counts as
        // unavailable.
        return activeNetworkInfo != null && activeNetworkInfo.isConnected();
    }

    @Override
    public void onClick(View view) {
        // Only the register button is handled; other views passed to this listener are ignored.
        if (view == registerButton) {
           String role = roleSpinner.getSelectedItem().toString();
           if (role.equals(roles[0])){
               roleId = 1;
           }else{
               roleId = 2;
           }
            // The && chain stops at the first failing check, so only that field gets an error and
            // focus. For example, with a short company name and a bad email, only the company name
            // is flagged until it is fixed.
            if (validateFirstName() && validateCompanyName() && validateEmail() && validatePassword() && validatePhone() && validateAddress() && validateEmpCode()) {
                registerEmployee();
            }
        }

    }

    /**
     * Binds one watched EditText to its validator, so each keystroke rechecks just that field.
     */
    private class FieldWatcher implements TextWatcher {
        private View view;
        private FieldWatcher(View view) {
            this.view = view;
        }
        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }
        /**
         * Dispatches on the watched view's id. An id with no case falls through the switch and
         * nothing is validated.
         */
        public void afterTextChanged(Editable editable) {
            switch (view.getId()) {
                case R.id.empcodetext:
                    validateEmpCode();
                    break;
                case R.id.fnametext:
                    validateFirstName();
                    break;
                case R.id.cnametext:
                    validateCompanyName();
                    break;
                case R.id.emailtext:
                    validateEmail();
                    break;
                case R.id.phntext:
                    validatePhone();
                    break;
                case R.id.pwdtext:
                    validatePassword();
                    break;
                case R.id.addresstext:
                    validateAddress();
                    break;
            }
        }
    }
}
