/*
 * First screen of password recovery: the user enters an email and picks either the email-code
 * route or the security-question route. The email route sends no request here; it only passes the
 * trimmed email to ChangePwdByEmail. The question route asks the server for the user's security
 * questions and opens FindPasswordByQuestion for the first one. It passes the email, the question
 * text and the question id in the extras. One progress dialog is created in onCreate and reused
 * for each question request.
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
import com.quareza.util.ViewTracker;
import com.quareza.model.User;
import com.solvanex.component.api.ProgressDialogs;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ForgotPasswordActivity extends Activity implements View.OnClickListener{	

	/** <font color = "#f722ff">When user required security question, a question he/she provided when he/she register Quareza should give out</font>	  */
	Button cancelButton, nextButton, questionButton;
	EditText emailField;
	Bundle extras;
	ProgressDialog progressDialog;

	@Override
	public void onClick(View v) {
		int id = v.getId();
		// The email is read and trimmed before the switch on every click, including cancel; an
		// all-space entry counts as empty for both routes.
		final String email = emailField.getText().toString().trim();
		switch(id){
		case R.id.cancel:
			finish();
			break;
		case R.id.next:
			if(!email.equals("")){
				Intent changeintent = new Intent(ForgotPasswordActivity.this, ChangePwdByEmail.class);
				// A new Bundle is built on each click, so the next screen receives only the email.
				extras = new Bundle();
				extras.putString("email", email);
				changeintent.putExtras(extras);
				startActivity(changeintent);
			} else{
				Toast.makeText(getApplicationContext(), R.string.input_err, Toast.LENGTH_SHORT).show();
			}
			break;
		case R.id.secQuestion:
			if(email.equals(""))
				Toast.makeText(getApplicationContext(), R.string.input_err, Toast.LENGTH_SHORT).show();
			else {
				// This is the dialog created in onCreate, reused for each request; it cannot be
				// dismissed by the user until a callback dismisses it.
				progressDialog.setCancelable(false);
				progressDialog.show();
				User appuser = new User();
				appuser.requireSecurityQuestionWithEmail(email, new User.CallbackListener() {

					@Override
					public void onSuccess(JSONObject response) {
						progressDialog.dismiss();
						try {
							if( response.getBoolean("success")) {
									// getJSONArray throws JSONException if "questions" is missing;
									// the catch only logs it, and the dialog is already dismissed.
									JSONArray questionArray = response.getJSONArray("questions");
									if(questionArray.length() != 0)
									{
										// The inner break ends the loop once a screen has been
										// started. With two questions, only the one at index 0 is
										// offered.
										for(int i = 0; i < questionArray.length(); i++)
										{
											JSONObject textJson = questionArray.getJSONObject(i);
											if(textJson.getString("questionText") != null)
											{
												Intent changeintent = new Intent(ForgotPasswordActivity.this, FindPasswordByQuestion.class);		
												extras = new Bundle();
												extras.putString("email", email);
												extras.putString("questionText", textJson.getString("questionText"));
												// The id is passed on because both the answer check
												// and the final reset send it to the server.
												extras.putString("questionId", textJson.getString("id"));
												changeintent.putExtras(extras);
												startActivity(changeintent);
												break;
											}
										}
									} else
									{
										// A successful reply with an empty question list gets its
										// own toast, distinct from the general failure.
										Toast.makeText(getApplicationContext(), R.string.no_question, Toast.LENGTH_SHORT).show();
									}
								}
								else {
									Toast.makeText(getApplicationContext(), R.string.general_failure, Toast.LENGTH_SHORT).show();
								}

							} catch (JSONException ex) {
							ex.printStackTrace();
							}
					}

					@Override
					public void onFailure(int statusCode) {
						progressDialog.dismiss();
						Toast.makeText(getApplicationContext(), R.string.general_failure, Toast.LENGTH_SHORT).show();

					}	
				}
						);

				break;
			}
		}	
	}
	@Override
	public void onCreate(Bundle savedInstanceState){
		super.onCreate(savedInstanceState);
		setContentView(R.layout.first_of_forgot_password);
		cancelButton = (Button)findViewById(R.id.cancel);
		nextButton = (Button)findViewById(R.id.next);
		questionButton = (Button)findViewById(R.id.secQuestion);
		emailField = (EditText)findViewById(R.id.loginEmail);
		
		cancelButton.setOnClickListener(this);
		nextButton.setOnClickListener(this);
		questionButton.setOnClickListener(this);

		// The dialog is created once here, so the question branch can show and dismiss the same
		// instance on each click.
		progressDialog = ProgressDialogs.createProgressDialog(ForgotPasswordActivity.this,null);
	}

	@Override
	public void onResume() {
		super.onResume();
		ViewTracker.trackView(findViewById(R.id.cur_act_tracer_f));
	}
}
