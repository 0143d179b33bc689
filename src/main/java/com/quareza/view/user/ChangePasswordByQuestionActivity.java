/*
 * Final step of a password reset. The user enters a new password twice, and the server is asked to
 * set it using data that the previous screen carried in the intent extras. The "type" extra
 * decides the route: "email" calls ResetPasswordByEmail with the email, and any other value calls
 * ResetPasswordByQuestion with the email, question id and answer. Input is checked before any
 * request. The result comes back through a User.CallbackListener that dismisses the progress
 * dialog and either opens the login screen or shows a reset-failed toast.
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

import com.quareza.R;
import com.quareza.util.PasswordValidator;
import com.quareza.util.ViewTracker;
import com.quareza.model.User;
import com.quareza.view.component.PasswordMeterView;
import com.solvanex.component.api.ProgressDialogs;

import org.json.JSONException;
import org.json.JSONObject;

public class ChangePasswordByQuestionActivity extends Activity implements View.OnClickListener {

    /** <font color="#f722ff">A user can reset his/her password on this page.</font>	  */
    Button cancelButton, submitButton;
    EditText  newPasswordField, confirmPasswordField;
    PasswordMeterView passwordMeterView;

    //Get email address from previous page
    Bundle extras;
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.change_password_question);

        // The extras are kept for the click handler. ChangePwdByEmail sends them with "email" and
        // type "email". FindPasswordByQuestion sends "email", "questionId", "answer" and type
        // "question".
        extras = getIntent().getExtras();
        cancelButton = (Button)findViewById(R.id.cancelButton_quest);
        submitButton = (Button)findViewById(R.id.changePwdButton_quest);
        newPasswordField = (EditText)findViewById(R.id.newPasswordField_quest);
        confirmPasswordField = (EditText)findViewById(R.id.confirmPasswordField_quest);
        passwordMeterView = (PasswordMeterView)findViewById(R.id.pwdStrengthBar_quest);

        submitButton.setOnClickListener(this);
        cancelButton.setOnClickListener(this);
        // The strength meter follows only the new-password field.
        passwordMeterView.setLinkedEditText(newPasswordField);

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.changePwdButton_quest:
                // Both values are trimmed, so surrounding spaces are never part of the new
                // password, and a field holding only spaces counts as empty.
                String newPwd = newPasswordField.getText().toString().trim();
                String confirmNewPwd = confirmPasswordField.getText().toString().trim();

                // The checks run in a different order from the change-password screen: emptiness,
                // then the match, then PasswordValidator. Two different entries get the mismatch
                // toast before validity is checked. Two equal but invalid entries get the
                // invalid-password toast.
                if( newPwd.equals("")) {
                    Toast.makeText(getApplicationContext(),R.string.password_illegal,Toast.LENGTH_LONG).show();
                }
                else if ( !newPwd.equals(confirmNewPwd) )
                {
                    Toast.makeText(getApplicationContext(),R.string.pwd_not_equal,Toast.LENGTH_SHORT).show();
                }
                else if (  !PasswordValidator.isValid(newPwd) )
                {
                    Toast.makeText(getApplicationContext(),R.string.password_illegal,Toast.LENGTH_LONG).show();
                }
                else
                {
                    final ProgressDialog progressdialog = ProgressDialogs.createProgressDialog(ChangePasswordByQuestionActivity.this, null);
                    // The type is read only after validation passes, and it decides which reset
                    // call below is used.
                    final String type = extras.getString("type");
                    // The dialog cannot be dismissed by the user; each onSuccess and onFailure
                    // below dismisses it before showing anything else.
                    progressdialog.setCancelable(false);
                    progressdialog.show();
                    // A fresh User is built for this request; every value the reset call gets
                    // comes from the extras plus the new password.
                    final User user = new User();

                    // Only the exact string "email" takes this branch; "question" or any other
                    // value falls through to the question route.
                    if( type.equals("email")) {
                        /*
                         * At last, handle the result. Return back to Login, or failed with message
                         */
                        user.ResetPasswordByEmail(extras.getString("email"), newPwd, new User.CallbackListener() {

                            @Override
                            public void onSuccess(JSONObject response) {
                                progressdialog.dismiss();
                                try {
                                    // getBoolean throws JSONException if the flag is missing or
                                    // not boolean; the catch only logs it, so no toast follows.
                                    if( response.getBoolean("success")) {
                                        Toast.makeText(getApplicationContext(), R.string.save_successfully, Toast.LENGTH_SHORT).show();
                                        Intent loginintent = new Intent(ChangePasswordByQuestionActivity.this, LoginActivity.class);
                                        // The login screen is started but this screen is not
                                        // finished, so it stays beneath the login screen on the
                                        // back stack.
                                        startActivity(loginintent);
                                    }
                                    else
                                    {
                                        Toast.makeText(getApplicationContext(), R.string.reset_failed, Toast.LENGTH_SHORT).show();
                                    }
                                } catch (JSONException ex) {
                                    ex.printStackTrace();
                                }
                            }

                            @Override
                            public void onFailure(int statusCode) {
                                progressdialog.dismiss();
                                Toast.makeText(getApplicationContext(), R.string.reset_failed, Toast.LENGTH_SHORT).show();
                            }
                        }
                        );
                    }
                    else
                    {
                        // The email is lowercased only on this route; the email route sends it as
                        // it arrived in the extras. The answer is the one FindPasswordByQuestion
                        // already verified and forwarded.
                        user.ResetPasswordByQuestion(extras.getString("email").toLowerCase(), extras.getString("questionId"), extras.getString("answer"), newPwd,  new User.CallbackListener() {

                            @Override
                            public void onSuccess(JSONObject response) {
                                progressdialog.dismiss();
                                    try {
                                        if( response.getBoolean("success")) {
                                            Toast.makeText(getApplicationContext(), R.string.save_successfully, Toast.LENGTH_SHORT).show();
                                            Intent loginintent = new Intent(ChangePasswordByQuestionActivity.this, LoginActivity.class);
                                            // As in the email route, this screen stays on the back
                                            // stack beneath the login screen.
                                            startActivity(loginintent);
                                        }
                                        else
                                        {
                                            Toast.makeText(getApplicationContext(), R.string.reset_failed, Toast.LENGTH_SHORT).show();
                                        }
                                    } catch (JSONException ex) {
                                        ex.printStackTrace();
                                    }
                            }

                            @Override
                            public void onFailure(int statusCode) {
                                // A request failure and a false success flag both end in the same
                                // reset-failed toast, whatever the status code.
                                progressdialog.dismiss();
                                Toast.makeText(getApplicationContext(), R.string.reset_failed, Toast.LENGTH_SHORT).show();
                            }
                        }
                        );
                    }
                }
                break;
            case R.id.cancelButton_quest:
                finish();
                break;
        }

    }

    @Override
    public void onResume() {
        super.onResume();
        // Tracking runs on every resume of this screen.
        ViewTracker.trackView(findViewById(R.id.cur_act_tracer_q));
    }

}
