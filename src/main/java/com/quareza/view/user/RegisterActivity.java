/*
 * Creates an account from a username, a password and one security question with its answer, then
 * signs the new user straight in. The question button opens a dialog whose six preset buttons copy
 * their label into the question field. Submit validates the fields, calls
 * User.registerWithQuestion, and on success calls User.login with the same credentials. It then
 * sets the current user and opens MainActivity with the REGISTERED result code. onCreate also
 * links the password field to a PasswordMeterView.
 */
package com.quareza.view.user;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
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
import com.solvanex.component.api.callback.VoidCallback;
import com.fiksu.asotracking.FiksuTrackingManager;
import com.localytics.android.u;

import java.util.HashMap;

import org.json.JSONObject;

public class RegisterActivity extends Activity implements View.OnClickListener {
    EditText usernameField, questionField, answerField;
    EditText passwordField;
    PasswordMeterView passwordMeter;

    Button questionButton, backButton, submitButton;

    /**
     * A new dialog is created on each valid submit rather than once in onCreate.
     */
    ProgressDialog progressDialog;


    @Override
    public void onClick(View v) {
        switch(v.getId()) {
            case R.id.user_btn_back:
                finish();
                break;

            //Pick Question
            case R.id.user_btn_question:
                // A new dialog is built on every tap. Its window is made full width and as tall as
                // its content before it is shown.
                final Dialog dialog = new Dialog(this);
                dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                dialog.setContentView(R.layout.dialog_register_questions);

                Window window = dialog.getWindow();
                WindowManager.LayoutParams wl = window.getAttributes();
                wl.width = ViewGroup.LayoutParams.MATCH_PARENT;
                wl.height = ViewGroup.LayoutParams.WRAP_CONTENT;
                window.setAttributes(wl);
                dialog.show();

                Button questionButton1 = (Button) dialog.findViewById(R.id.user_question_1);
                Button questionButton2 = (Button) dialog.findViewById(R.id.user_question_2);
                Button questionButton3 = (Button) dialog.findViewById(R.id.user_question_3);
                Button questionButton4 = (Button) dialog.findViewById(R.id.user_question_4);
                Button questionButton5 = (Button) dialog.findViewById(R.id.user_question_5);
                Button questionButton6 = (Button) dialog.findViewById(R.id.user_question_6);

                // Each of the six listeners copies its own button's label into questionField and
                // closes the dialog. The question sent is therefore the layout's label text,
                // unless the user edits the field afterwards.
                questionButton1.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Button tmpButton = (Button)v;
                        questionField.setText(tmpButton.getText().toString());
                        dialog.dismiss();
                    }
                });

                questionButton2.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Button tmpButton = (Button)v;
                        questionField.setText(tmpButton.getText().toString());
                        dialog.dismiss();
                    }
                });

                questionButton3.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Button tmpButton = (Button)v;
                        questionField.setText(tmpButton.getText().toString());
                        dialog.dismiss();
                    }
                });

                questionButton4.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Button tmpButton = (Button)v;
                        questionField.setText(tmpButton.getText().toString());
                        dialog.dismiss();
                    }
                });

                questionButton5.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Button tmpButton = (Button)v;
                        questionField.setText(tmpButton.getText().toString());
                        dialog.dismiss();
                    }
                });

                questionButton6.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Button tmpButton = (Button)v;
                        questionField.setText(tmpButton.getText().toString());
                        dialog.dismiss();
                    }
                });
                break;

            case R.id.user_btn_submit:
                // All four inputs are trimmed, so whitespace-only entries count as empty in the
                // checks below.
                final String username = usernameField.getText().toString().trim();
                final String password = passwordField.getText().toString().trim();
                String question = questionField.getText().toString().trim();
                final String answer   = answerField.getText().toString().trim();

                // Checks run in order: empty username or password, then empty question or answer,
                // then PasswordValidator. For example, an empty password and an empty answer show
                // only the password_check message. The first and third checks share that message.
                if(username.equals("") || password.equals("")){
                    Toast.makeText(getApplicationContext(), R.string.password_check, Toast.LENGTH_LONG).show();
                }else if(question.equals("") || answer.equals("")){
                    Toast.makeText(getApplicationContext(), R.string.not_empty_security_answer, Toast.LENGTH_SHORT).show();
                }else if(!PasswordValidator.isValid(password)){
                    Toast.makeText(getApplicationContext(), R.string.password_check, Toast.LENGTH_LONG).show();
                }else{
                    u.a("Registration");
                    FiksuTrackingManager.uploadRegistration(getBaseContext(), FiksuTrackingManager.RegistrationEvent.EVENT1);
                    // Non-cancelable, so the dialog stays up for the whole register-then-login
                    // sequence until a callback dismisses it.
                    progressDialog = ProgressDialogs.createProgressDialog(this, null);
                    progressDialog.setCancelable(false);
                    progressDialog.show();

                    final User user = new User();

                    // Question and answer are combined into one JSON array, each quoted and escaped,
                    // e.g. "Pet?" and "Rex" give [{"questionText":"Pet?","answerText":"Rex"}].
                    question = "[{\"questionText\":" + JSONObject.quote(question) + ",\"answerText\":" + JSONObject.quote(answer) + "}]";

                    // The login parameters are built up front because the same map is reused for
                    // the login after registration succeeds. The username in it is lowercased as
                    // on the sign-in screen.
                    final HashMap<String, Object> params = new HashMap<>();
                    params.put("username", username.toLowerCase());
                    params.put("password", password);
                    params.put("version", 2);
                    params.put("source_details", MainActivity.buildSourceDetails());
                    // Two requests run in sequence: the account is created first, and only its
                    // success triggers the login below.
                    user.registerWithQuestion(username, password, question, new VoidCallback() {
                        @Override
                        public void onSuccess() {
                            //need to login now
                            user.login(params, new User.CallbackListener() {
                                @Override
                                public void onFailure(int statusCode) {
                                    // If the login fails here, the account has already been
                                    // created; the user gets only a session_token_error toast and
                                    // stays on this screen.
                                    Toast.makeText(getApplicationContext(), R.string.session_token_error, Toast.LENGTH_SHORT).show();
                                    progressDialog.dismiss();
                                }

                                @Override
                                public void onSuccess(JSONObject response) {
                                    progressDialog.dismiss();

                                    try {
                                        // As in the sign-in screen, the model keeps the typed
                                        // password, is filled from the response and is set as
                                        // MainActivity's current user before MainActivity starts.
                                        user.setPassword(password);
                                        user.populateModelByJSONObject(response);
                                        MainActivity.setCurrentUser(user);
                                        Intent newIntent = new Intent(RegisterActivity.this, MainActivity.class);

                                        Bundle bundle = new Bundle();
                                        // Marks the start as a fresh registration rather than an
                                        // ordinary sign-in.
                                        bundle.putInt("RESULT_CODE", MainActivity.REGISTERED);
                                        newIntent.putExtras(bundle);

                                        startActivity(newIntent);
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                }
                            });
                        }

                        @Override
                        public void onError(int statusCode) {
                            // A 409 means the email is already registered. Any other status shows
                            // the generic error. Both dismiss the dialog so the form can be
                            // submitted again.
                            if (statusCode == 409) {
                                Toast.makeText(getApplicationContext(), R.string.user_email_exists, Toast.LENGTH_SHORT).show();
                            } else {
                                Toast.makeText(getApplicationContext(), R.string.system_error, Toast.LENGTH_SHORT).show();
                            }
                            progressDialog.dismiss();
                        }
                    });
                }
                break;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState){
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_register);

        backButton     = (Button)   findViewById(R.id.user_btn_back);
        submitButton   = (Button)   findViewById(R.id.user_btn_submit);
        questionButton = (Button)   findViewById(R.id.user_btn_question);

        usernameField = (EditText) findViewById(R.id.user_text_username);
        passwordField = (EditText) findViewById(R.id.user_text_password);
        questionField = (EditText) findViewById(R.id.user_text_question);
        answerField   = (EditText) findViewById(R.id.user_text_answer);
        // The meter is looked up here so it can be linked to the password field at the end of
        // onCreate.
        passwordMeter = (PasswordMeterView) findViewById(R.id.password_meter);

        backButton.setOnClickListener(this);
        questionButton.setOnClickListener(this);
        submitButton.setOnClickListener(this);

        // Link the Password EditText to the Password Meter
        passwordMeter.setLinkedEditText(passwordField);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Tracks the register screen's root view each time the activity resumes.
        ViewTracker.track(findViewById(R.id.user_register));
    }
}
