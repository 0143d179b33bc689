/*
 * Lets a signed-in user change the password. onCreate binds the three password fields and the two
 * buttons, and links the strength meter to the new-password field. A submit click trims and checks
 * the input in order: current password present, new password non-empty and accepted by
 * PasswordValidator, then the confirmation matching. It then shows a non-cancelable progress
 * dialog and asks the current User to change the password. The callback dismisses the dialog; on a
 * success flag it clears the stored password and opens the login screen, and every other outcome
 * shows a failure toast.
 */
package com.quareza.view.user;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.quareza.MainActivity;
import com.quareza.R;
import com.quareza.util.PasswordValidator;
import com.quareza.util.ViewTracker;
import com.quareza.model.User;
import com.quareza.view.component.PasswordMeterView;
import com.solvanex.component.api.ProgressDialogs;

import org.json.JSONException;
import org.json.JSONObject;

public class ChangePasswordActivity extends Activity implements View.OnClickListener {

    /** <font color="#f722ff">A user can change his/her password on this page.</font>	  */
    User user;

    Button cancelButton, submitButton;
    EditText currentPasswordField, newPasswordField, confirmPasswordField;

    PasswordMeterView passwordMeterView;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.change_password);
        user = MainActivity.getCurrentUser();
        cancelButton = (Button)findViewById(R.id.backButton);
        submitButton = (Button)findViewById(R.id.changePwdButton);
        currentPasswordField = (EditText)findViewById(R.id.currentPasswordField);
        newPasswordField = (EditText)findViewById(R.id.newPasswordField);
        confirmPasswordField = (EditText)findViewById(R.id.confirmPasswordField);
        passwordMeterView = (PasswordMeterView)findViewById(R.id.pwdStrengthBar);

        cancelButton.setOnClickListener(this);
        submitButton.setOnClickListener(this);
        // The meter follows the new-password field only, so the strength it shows never reflects
        // what is typed in the confirmation field.
        passwordMeterView.setLinkedEditText(newPasswordField);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.changePwdButton:
                // All three values are trimmed, so leading or trailing spaces are never part of
                // the password sent, and a field holding only spaces counts as empty.
                String currentPwd = currentPasswordField.getText().toString().trim();
                String newPwd = newPasswordField.getText().toString().trim();
                String confirmNewPwd = confirmPasswordField.getText().toString().trim();

                // Only the first failing check shows a toast; for example, an empty current
                // password hides a mismatch between the other two fields until it is filled in.
                if( currentPwd.equals("") )
                {
                    Toast.makeText(getApplicationContext(),R.string.please_enter,Toast.LENGTH_SHORT).show();
                }
                else if( newPwd.equals("") ||
                        !PasswordValidator.isValid(newPwd) )
                {
                    Toast.makeText(getApplicationContext(),R.string.password_illegal,Toast.LENGTH_LONG).show();
                }
                else if( confirmNewPwd.equals("") ||
                        !newPwd.equals(confirmNewPwd)    )
                {
                    Toast.makeText(getApplicationContext(),R.string.pwd_not_equal,Toast.LENGTH_SHORT).show();
                }
                else {
                    final ProgressDialog progressDialog = ProgressDialogs.createProgressDialog(ChangePasswordActivity.this, null);
                    // The dialog cannot be dismissed by the user, so every branch below must
                    // dismiss it itself, including the one with no user.
                    progressDialog.setCancelable(false);
                    progressDialog.show();

                    if( user != null ) {
                        // The email comes from the user object, not from a field, and the entered
                        // current password is sent along for the server to check.
                        user.changePassword(user.getEmailAddress(), currentPwd, newPwd, new User.CallbackListener() {
                            @Override
                            public void onSuccess(JSONObject response) {
                                progressDialog.dismiss();
                                try {
                                    // getBoolean throws JSONException if the key is missing or not
                                    // boolean; the catch below only logs it, and the dialog was
                                    // already dismissed, so no toast appears.
                                    if( response.getBoolean("success")) {
                                        // Clearing the stored password before going to login means
                                        // the user object no longer holds the old one.
                                        user.setPassword(null);
                                        Toast.makeText(getApplicationContext(), R.string.save_successfully, Toast.LENGTH_SHORT).show();
                                        Intent loginintent = new Intent(ChangePasswordActivity.this, LoginActivity.class);
                                        startActivity(loginintent);
                                        // Finishing removes this screen from the back stack, so
                                        // going back from the login screen does not return here.
                                        finish();
                                    }
                                    else
                                        Toast.makeText(getApplicationContext(), R.string.change_pwd_fail, Toast.LENGTH_SHORT).show();
                                } catch (JSONException ex) {
                                    ex.printStackTrace();
                                }
                            }

                            @Override
                            public void onFailure(int statusCode) {
                                progressDialog.dismiss();
                                Toast.makeText(getApplicationContext(), R.string.change_pwd_fail, Toast.LENGTH_SHORT).show();
                            }
                        }
                        );
                    } else {
                        // No request is made without a user, but the dialog was already shown, so
                        // it has to be dismissed here.
                        progressDialog.dismiss();
                        Toast.makeText(getApplicationContext(), R.string.change_pwd_fail, Toast.LENGTH_SHORT).show();
                    }
                }
                break;
            case R.id.backButton:
                finish();
                break;
        }

    }

    @Override
    public void onResume() {
        super.onResume();
        // Tracking runs on every resume, not only when the screen is first created.
        ViewTracker.trackView(findViewById(R.id.cur_act_tracer));
    }

}
