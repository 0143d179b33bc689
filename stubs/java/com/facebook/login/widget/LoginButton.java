// Stand-in for the Facebook Android SDK's LoginButton (sign-in service, not rebuilt).
// A click ends in the registered callback's onCancel, unless a test has set an account with
// FacebookSdk.setTestAccount: then it ends in onSuccess with a new token for that account.
package com.facebook.login.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Button;

import com.facebook.AccessToken;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookSdk;
import com.facebook.login.LoginResult;

import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.List;

public class LoginButton extends Button {
	private List<String> readPermissions = new ArrayList<String>();
	private FacebookCallback<LoginResult> callback;

	public LoginButton(Context context) {
		super(context);
		init();
	}

	public LoginButton(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	public LoginButton(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		init();
	}

	private void init() {
		if (getText().length() == 0) {
			setText("Log in with Facebook");
		}
		setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				logIn();
			}
		});
	}

	public void setReadPermissions(List<String> permissions) {
		readPermissions = new ArrayList<String>(permissions);
	}

	public void registerCallback(CallbackManager callbackManager, FacebookCallback<LoginResult> callback) {
		this.callback = callback;
	}

	private void logIn() {
		if (callback == null) {
			return;
		}
		String accountId = FacebookSdk.getTestAccountId();
		if (accountId == null) {
			callback.onCancel();
			return;
		}
		byte[] bytes = new byte[24];
		new SecureRandom().nextBytes(bytes);
		StringBuilder token = new StringBuilder();
		for (byte b : bytes) {
			token.append(String.format("%02x", b));
		}
		AccessToken accessToken = new AccessToken(token.toString(), accountId);
		AccessToken.setCurrentAccessToken(accessToken);
		callback.onSuccess(new LoginResult(accessToken));
	}
}
