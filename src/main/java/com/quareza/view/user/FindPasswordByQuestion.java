/*
 * Asks the user to answer one security question whose text, id and email arrive in the intent
 * extras from ForgotPasswordActivity. The answer is trimmed and, if non-empty, sent with the email
 * and question id to User.verifySecurityAnswer. On a success flag the answer and type "question"
 * are added to the same extras and passed to ChangePasswordByQuestionActivity, which sends them
 * again with the new password.
 */
package com.quareza.view.user;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.quareza.R;
import com.quareza.util.ViewTracker;
import com.quareza.model.User;
import com.solvanex.component.api.ProgressDialogs;

import org.json.JSONException;
import org.json.JSONObject;

public class FindPasswordByQuestion extends Activity implements View.OnClickListener{	

	/** <font color="#f722ff">Verify if his/her answer to the question is same as the A he/she provided before</font>	  */
	Button cancelButton, submitButton;
	EditText answerField;
	TextView questionTextView;
	Bundle extras;
	/**
	 * Must run after setContentView; besides showing the question text, it stores the extras that
	 * the submit branch reads later.
	 */
	public void showQuestionText(){
		extras = getIntent().getExtras();
		questionTextView = (TextView)findViewById(R.id.answer);
		questionTextView.setText(extras.getString("questionText"));
	}
	  /** <font color="#f722ff">Verify if his/her answer to the question is same as the A he/she provided before</font>	  */
	@Override
	public void onClick(View v) {
		int id = v.getId();
		switch(id){
		case R.id.submit:
			// Declared final so the callback can put the answer into the extras; the same trimmed
			// value is both verified and forwarded.
			final String answer = answerField.getText().toString().trim();
			if(answer.equals("")){
				Toast.makeText(getApplicationContext(), R.string.input_answer, Toast.LENGTH_SHORT).show();
			} else{
				final ProgressDialog progressDialog = ProgressDialogs.createProgressDialog(FindPasswordByQuestion.this, null);
				// The dialog cannot be dismissed by the user, so both callback methods dismiss it
				// first.
				progressDialog.setCancelable(false);
				progressDialog.show();
				final User user = new User();
				user.verifySecurityAnswer(extras.getString("email"), extras.getString("questionId"), answer, new User.CallbackListener() {

					@Override
					public void onSuccess(JSONObject response) {
						progressDialog.dismiss();
						try {
							// getBoolean throws JSONException if the flag is missing; the catch
							// only logs it, leaving the user on this screen with no message.
							if( response.getBoolean("success")) {
								Intent changeintent = new Intent(FindPasswordByQuestion.this, ChangePasswordByQuestionActivity.class);
								extras.putString("answer", answer);
								extras.putString("type", "question");
								changeintent.putExtras(extras);
								startActivity(changeintent);
							}
							else
								Toast.makeText(getApplicationContext(), R.string.wrong_answer,Toast.LENGTH_SHORT).show();
							} catch (JSONException ex) {
								ex.printStackTrace();
							}
						}
					@Override
					public void onFailure(int statusCode) {
						progressDialog.dismiss();
						// A failed request shows the same wrong-answer toast as a false success
						// flag, so the two cases look alike to the user.
						Toast.makeText(getApplicationContext(), R.string.wrong_answer, Toast.LENGTH_SHORT).show();
				}
				}
						);
			}
			break;
		case R.id.cancel_finq:
			finish();
			break;			
		}
	}
	@Override
	public void onCreate(Bundle savedInstanceState){
		super.onCreate(savedInstanceState);
		setContentView(R.layout.forgot_password_question);
		showQuestionText();
		cancelButton = (Button)findViewById(R.id.cancel_finq);
		submitButton = (Button)findViewById(R.id.submit);
		answerField = (EditText)findViewById(R.id.answerBox);
		
		cancelButton.setOnClickListener(this);
		submitButton.setOnClickListener(this);	
	}

	@Override
	public void onResume() {
		super.onResume();
		// Tracking runs on every resume of this screen.
		ViewTracker.trackView(findViewById(R.id.cur_act_tracer_finq));
	}
}
