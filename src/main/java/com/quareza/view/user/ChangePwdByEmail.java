/*
 * Second step of the email reset route. The screen shows the email passed from the previous
 * screen, lets the user ask the server to send a verification code to it, and checks the code the
 * user types. populateEmail must run after setContentView, because it looks up the email box and
 * stores the extras that both request branches read. When the server confirms the code, the same
 * extras, with "type" set to "email", are forwarded to ChangePasswordByQuestionActivity.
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

import org.json.JSONException;
import org.json.JSONObject;

public class ChangePwdByEmail extends Activity  implements View.OnClickListener{

	/** <font color="#f722ff">We send an email to current user's registered email box and get verification code from that box</font>	  */
	/** <font color="#f722ff">Get verification code is the second step to reset password </font>	  */
	Button backButton, verifyButton,sendEmailButton;
	Bundle extras;
	
	/** <font color="#f722ff">The email address that user provided</font>	  */
	EditText emailField, codeField;
	
	/**
	 * Stores the incoming extras in the field and fills the email box. The box is only displayed;
	 * later requests read the email from the extras, so edits to the box are never sent.
	 */
	public void populateEmail(){
		extras = getIntent().getExtras();
		emailField = (EditText)findViewById(R.id.emailBox);
		emailField.setText(extras.getString("email"));
	}
	  /** <font color="#f722ff">Verify the code that user provided from his/her mail box</font>	  */
	@Override
	public void onClick(View v) {
		int id = v.getId();
		// A new User is made on each click and used for whichever request that click sends.
		final User user = new User();
		switch (id) {
		case R.id.verifyButton:
			String verifyCode = codeField.getText().toString().trim();
			// An empty or all-space code shows a prompt and sends nothing.
			if(verifyCode.equals("")){
				Toast.makeText(getApplicationContext(), R.string.verical_code, Toast.LENGTH_SHORT).show();
			} else{	
				final ProgressDialog progressDialog = ProgressDialogs.createProgressDialog(ChangePwdByEmail.this, null);
				progressDialog.setCancelable(false);
				progressDialog.show();
				user.verifyResetPwdCode(extras.getString("email"), verifyCode, new User.CallbackListener() {

					@Override
					public void onSuccess(JSONObject response) {
						progressDialog.dismiss();
						try {
							// getBoolean throws JSONException if the flag is missing; the catch
							// only logs it, so neither screen change nor toast follows.
							if( response.getBoolean("success")) {
								Intent changeintent = new Intent(ChangePwdByEmail.this,ChangePasswordByQuestionActivity.class);
								// This writes into the bundle the screen received, so the next
								// screen gets the original email plus type "email"; verifying
								// again overwrites the same key.
								extras.putString("type", "email");
								changeintent.putExtras(extras);
								startActivity(changeintent);
							}
							else
								Toast.makeText(getApplicationContext(), R.string.verification_failed, Toast.LENGTH_SHORT).show();
						} catch (JSONException ex) {
							ex.printStackTrace();
						}
					}

					@Override
					public void onFailure(int statusCode) {
						progressDialog.dismiss();
						Toast.makeText(getApplicationContext(), R.string.verification_failed, Toast.LENGTH_SHORT).show();
					}
					
				}
						);
				}
			break;
		case R.id.backButton2:
			finish();
			break;
		case R.id.mailSender:
			final ProgressDialog progressDialog = ProgressDialogs.createProgressDialog(ChangePwdByEmail.this, null);
			progressDialog.setCancelable(false);
			progressDialog.show();
			// The code is requested for the address from the extras. Only a success flag shows the
			// email-sent toast.
			user.sendEmail(extras.getString("email"), new User.CallbackListener() {

				@Override
				public void onSuccess(JSONObject response) {
					progressDialog.dismiss();
					try {
						if( response.getBoolean("success")) {
							Toast.makeText(getApplicationContext(), R.string.email_sent, Toast.LENGTH_SHORT).show();
						}
					} catch (JSONException ex) {
						ex.printStackTrace();
					}
				}

				@Override
				public void onFailure(int statusCode) {
					// A failed send only closes the dialog; no message is shown.
					progressDialog.dismiss();
				}
				
			}
					);		
		}	
	}
	@Override
	public void onCreate(Bundle savedInstanceState){
		super.onCreate(savedInstanceState);
		setContentView(R.layout.forgot_password_email);
		populateEmail();
		backButton = (Button)findViewById(R.id.backButton2);
		verifyButton = (Button)findViewById(R.id.verifyButton);
		codeField = (EditText)findViewById(R.id.varifyCodeBox);
		sendEmailButton = (Button)findViewById(R.id.mailSender);
		
		backButton.setOnClickListener(this);
		verifyButton.setOnClickListener(this);
		sendEmailButton.setOnClickListener(this);
		
	}

	@Override
	public void onResume() {
		super.onResume();
		ViewTracker.trackView(findViewById(R.id.cur_act_tracer_e));
	}
}
