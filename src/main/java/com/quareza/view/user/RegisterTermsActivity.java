/*
 * Final step of sign-up. It reads email, password, security question and answer from the launching
 * intent's extras, registers the account, and on success logs in with the same credentials, sets
 * that user as current and opens MainActivity with the REGISTERED result code. One progress
 * dialog, made non-cancelable while the requests run, is dismissed on login success, login failure
 * and registration error. Cancel simply finishes the activity.
 */
package com.quareza.view.user;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.Toast;

import com.quareza.MainActivity;
import com.quareza.R;
import com.quareza.model.User;
import com.quareza.model.User.CallbackListener;
import com.solvanex.component.api.ProgressDialogs;
import com.solvanex.component.api.request.RequestCallback;

import org.json.JSONObject;

import java.util.HashMap;

public class RegisterTermsActivity extends Activity {
	Button registerButton;
	Button cancelButton;
	ProgressDialog progressDialog;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		this.setContentView(R.layout.activity_register_terms);

		registerButton = (Button) findViewById(R.id.registerTermsOKButton);
		cancelButton = (Button) findViewById(R.id.registerTermsCancelButton);

		cancelButton.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				finish();
			}
		});

		// Created once per activity instance and shared by every callback below.
		if (progressDialog == null) progressDialog = ProgressDialogs.createProgressDialog(this, null);

		registerButton.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				progressDialog.setCancelable(false);
				progressDialog.show();

				// The launching intent must carry extras with the keys email, password, question
				// and answer.
				Bundle extras = getIntent().getExtras();

				final User user = new User();

				String email = extras.getString("email");
				final String password = extras.getString("password");
				// The security question is sent as a one-element JSON array built from the
				// "question" and "answer" extras, each quoted and escaped.
				String securityQuestions = "[{\"questionText\":" + JSONObject.quote(extras.getString("question")) + ",\"answerText\":" + JSONObject.quote(extras.getString("answer")) + "}]";

				// Login parameters use the lowercased email and a fixed version of 2, while
				// registration on the next call receives the email as typed.
				final HashMap<String, Object> params = new HashMap<String, Object>();
				params.put("email", email.toLowerCase());
				params.put("password", password);
				params.put("version", 2);

				user.registerWithQuestion(email, password, securityQuestions, new RequestCallback() {
					public void onSuccess() {
						// A successful registration is followed straight away by a login, so the
						// new account is signed in without another screen.
						user.login(params, new CallbackListener() {
							public void onSuccess(JSONObject json) {
								progressDialog.dismiss();

								try {
									// The password from the extras is stored on the model before
									// the rest of its fields are filled from the login response.
									user.setPassword(password);
									user.populateModelByJSONObject(json);
									MainActivity.setCurrentUser(user);

									Intent intent = new Intent(RegisterTermsActivity.this, MainActivity.class);
									Bundle extras = new Bundle();
									extras.putInt("RESULT_CODE", MainActivity.REGISTERED);
									intent.putExtras(extras);

									startActivity(intent);
								} catch(Exception ex) {
									ex.printStackTrace();
								}
							}


							public void onFailure(int statusCode) {
								progressDialog.dismiss();
							}
						});
					}

					public void onError(int statusCode) {
						// Status 409 shows the already-registered message; any other status shows
						// the generic failure message.
						if(statusCode == 409) {
							Toast.makeText(getApplicationContext(), R.string.error_message_user_already_registered, Toast.LENGTH_SHORT).show();
						} else {
							Toast.makeText(getApplicationContext(), R.string.error_message_register_failed, Toast.LENGTH_SHORT).show();
						}
						progressDialog.dismiss();
					}
				});
			}
		});

	}


}
