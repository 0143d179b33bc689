/*
 * Signs a user in, either with a typed username and password or through Facebook login. The
 * sign-in button sends the credentials to User.login; on success it fills the User from the
 * response, sets it as MainActivity's current user and opens MainActivity with the SIGNED_IN
 * result code. The Facebook button reports through callbackManager, which only hears results that
 * onActivityResult forwards to it. A Graph "me" request then supplies id and email, User.register
 * is called with them, a generated one-off password and the access token, and success opens
 * MainActivity the same way. Both paths share progressDialog and the signInInProgress flag.
 */
package com.quareza.view.user;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.util.Log;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.quareza.MainActivity;
import com.quareza.R;
import com.quareza.util.ViewTracker;
import com.quareza.model.User;
import com.solvanex.component.api.ProgressDialogs;
import com.facebook.AccessToken;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.FacebookSdk;
import com.facebook.GraphRequest;
import com.facebook.GraphResponse;
import com.facebook.login.LoginManager;
import com.facebook.login.LoginResult;
import com.facebook.login.widget.LoginButton;
import com.localytics.android.u;

import java.security.SecureRandom;
import java.util.Arrays;
import java.util.HashMap;

import org.json.JSONObject;

/**
 * One click listener serves the forgot-password text, the register, back and sign-in buttons; the
 * Facebook button is wired separately through its own callback in onCreate.
 */
public class LoginActivity extends FragmentActivity implements View.OnClickListener {
    EditText usernameField, passwordField;
    TextView forgotPasswordText;
    Button registerButton, backButton, signInButton;

    ProgressDialog progressDialog;

    CallbackManager callbackManager;

    LoginButton facebookLoginButton;

    /**
     * Guards against double taps on sign-in. It is set when a sign-in starts and cleared when a
     * field is empty, when login fails, or just before MainActivity is started.
     */
    boolean signInInProgress = false;

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data){
        super.onActivityResult(requestCode, resultCode, data);
        // Hands the result of the Facebook login screen to callbackManager. Without this
        // forwarding the callback registered on facebookLoginButton is never invoked.
        callbackManager.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onClick(View v){
        Intent intent;
        switch(v.getId()) {
            case R.id.user_btn_forgot_password:
                intent = new Intent(this, ForgotPasswordActivity.class);
                startActivity(intent);
                break;
            case R.id.user_btn_register:
                intent = new Intent(this, RegisterActivity.class);
                startActivity(intent);
                break;
            case R.id.user_btn_sign_in:
                // A tap while a request is still pending skips this block and does nothing.
                if(!signInInProgress){
                    signInInProgress = true;
                    Log.i("LoginActivity", "LoginActivity onClick SignIn");
                    // Hides the keyboard for whichever of the two fields holds focus before
                    // validation and the progress dialog.
                    InputMethodManager imm = (InputMethodManager) getApplicationContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                    imm.hideSoftInputFromWindow(usernameField.getWindowToken(), 0);
                    imm.hideSoftInputFromWindow(passwordField.getWindowToken(), 0);

                    // Both values are trimmed, so whitespace-only input counts as empty. The
                    // password is trimmed too, so leading or trailing spaces in it are never sent.
                    final String username = usernameField.getText().toString().trim();
                    final String password = passwordField.getText().toString().trim();
                    if(username.equals("") || password.equals("")){
                        Toast.makeText(getApplicationContext(), R.string.incorrect_usernames_or_password, Toast.LENGTH_SHORT).show();
                        signInInProgress = false;
                    }else{
                        final User user = new User();
                        progressDialog.setCancelable(false);
                        progressDialog.show();
                        HashMap<String, Object> params = new HashMap<>();
                        params.put("username", username.toLowerCase());
                        params.put("password", password);
                        params.put("version", 2);
                        params.put("source_details", MainActivity.buildSourceDetails());

                        user.login(params, new User.CallbackListener() {
                            @Override
                            public void onFailure(int statusCode) {
                                // Only 404 is read as wrong credentials. In that case any current
                                // Facebook session is also logged out. Every other status shows
                                // the generic system error.
                                if (statusCode == 404) {
                                    Toast.makeText(getApplicationContext(), R.string.incorrect_usernames_or_password, Toast.LENGTH_SHORT).show();

                                    if (AccessToken.getCurrentAccessToken() != null) {
                                        LoginManager.getInstance().logOut();
                                    }
                                } else {
                                    Toast.makeText(getApplicationContext(), R.string.system_error, Toast.LENGTH_SHORT).show();
                                }

                                // Both failure branches end here, so the flag and dialog are reset
                                // and the user can try again.
                                signInInProgress = false;
                                progressDialog.dismiss();
                            }

                            @Override
                            public void onSuccess(JSONObject response) {
                                // The dialog is dismissed first, so it closes even if filling the
                                // model below throws.
                                progressDialog.dismiss();

                                try {
                                    u.a("Signed In");
                                    // The typed password is stored on the model before the rest of
                                    // its fields are filled from the response JSON.
                                    user.setPassword(password);
                                    user.populateModelByJSONObject(response);

                                    Intent newIntent = new Intent(LoginActivity.this, com.quareza.MainActivity.class);
                                    Bundle bundle = new Bundle();
                                    // The user is stored statically on MainActivity before that
                                    // activity starts, so it can read the signed-in user when it
                                    // starts.
                                    MainActivity.setCurrentUser(user);
                                    bundle.putSerializable("RESULT_CODE", MainActivity.SIGNED_IN);
                                    newIntent.putExtras(bundle);
                                    signInInProgress = false;
                                    startActivity(newIntent);
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }
                        });

                    }
                }
                break;
            case R.id.user_btn_back:
                finish();
                break;
        }
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {

        u.a("Sign In");

        super.onCreate(savedInstanceState);

        // The Facebook SDK is initialised before the layout that holds its LoginButton is
        // inflated.
        FacebookSdk.sdkInitialize(getApplicationContext());

        setContentView(R.layout.activity_login);

        // Created once and shared by both sign-in paths. Making it non-cancelable keeps the user
        // from dismissing it while a request runs.
        progressDialog = ProgressDialogs.createProgressDialog(this, null);
        progressDialog.setCancelable(false);

        callbackManager = CallbackManager.Factory.create();
        facebookLoginButton = (LoginButton) findViewById(R.id.facebook_login_button);
        // These read permissions are requested from Facebook when the button is tapped.
        facebookLoginButton.setReadPermissions(Arrays.asList("email", "public_profile", "user_education_history", "user_work_history", "user_location"));

        facebookLoginButton.registerCallback(callbackManager, new FacebookCallback<LoginResult>() {
            // Proceeds only when the login produced an access token. Otherwise it just dismisses
            // the dialog and nothing else happens.
            private void handleResult(LoginResult loginResult){
                if (loginResult.getAccessToken() != null) {
                    GraphRequest request = GraphRequest.newMeRequest(
                            loginResult.getAccessToken(),
                            new GraphRequest.GraphJSONObjectCallback() {
                                @Override
                                public void onCompleted(
                                        JSONObject object,
                                        GraphResponse response) {
                                    // If the Graph request returns no user object, the flow ends
                                    // here without a message.
                                    if(object!=null) {
                                        Log.i("LoginActivity-1", object.toString());
                                        String onetimePassword = "";
                                        SecureRandom random = new SecureRandom();
                                        // Builds ten random decimal digits from SecureRandom and
                                        // then prefixes "A". For example, digits
                                        // 0,4,9,3,8,1,7,2,6,5 give "A0493817265", always 11
                                        // characters.
                                        for (int i = 0; i < 10; ++i) onetimePassword += random.nextInt(10);
                                        onetimePassword = "A"+onetimePassword;
                                        final String oneOffPassword = onetimePassword;
                                        final User user = new User();
                                        HashMap<String, Object> params = new HashMap<>();
                                        // The email is lowercased, as the password path does with
                                        // the username.
                                        params.put("email", object.optString("email").toLowerCase());
                                        params.put("fbUserId", object.optString("id"));
                                        params.put("fbOneOffPassword", oneOffPassword);
                                        // The access token is read back from the parameters of the
                                        // Graph request that produced this response.
                                        params.put("fbAccessToken", response.getRequest().getParameters().getString("access_token"));

                                        user.register(params, new User.CallbackListener() {
                                            @Override
                                            public void onFailure(int statusCode) {
                                                Toast.makeText(getApplicationContext(), R.string.system_error, Toast.LENGTH_SHORT).show();
                                                progressDialog.dismiss();
                                            }

                                            @Override
                                            public void onSuccess(JSONObject response) {
                                                progressDialog.dismiss();
                                                try {


                                                    // Unlike the password path, the model is not filled
                                                    // from the response. It only gets the one-off
                                                    // password before becoming the current user.
                                                    user.setPassword(oneOffPassword);
                                                    Intent newIntent = new Intent(LoginActivity.this, com.quareza.MainActivity.class);
                                                    Bundle bundle = new Bundle();
                                                    MainActivity.setCurrentUser(user);
                                                    bundle.putSerializable("RESULT_CODE", MainActivity.SIGNED_IN);
                                                    newIntent.putExtras(bundle);
                                                    signInInProgress = false;
                                                    startActivity(newIntent);

                                                } catch (Exception e){
                                                    e.printStackTrace();
                                                }
                                            }
                                        });

                                    }

                                }
                            });
                    // Limits the Graph fields to id, name and email. executeAsync runs the request
                    // without blocking, and onCompleted above receives the result.
                    Bundle parameters = new Bundle();
                    parameters.putString("fields", "id,name,email");
                    request.setParameters(parameters);
                    request.executeAsync();
                } else {
                    progressDialog.dismiss();
                }
            }

            @Override
            public void onSuccess(LoginResult loginResult) {
                handleResult(loginResult);
            }

            @Override
            public void onCancel() {
                Log.i("LoginActivity", "FB Login Cancel");
            }

            @Override
            public void onError(FacebookException exception) {
                Log.i("LoginActivity", "FB Login Error " + exception);
            }
        });


        // The forgot-password entry is a TextView, not a Button, but it uses the same click
        // listener.
        forgotPasswordText = (TextView)findViewById(R.id.user_btn_forgot_password);
        registerButton     = (Button)   findViewById(R.id.user_btn_register);
        backButton         = (Button)   findViewById(R.id.user_btn_back);
        signInButton       = (Button)   findViewById(R.id.user_btn_sign_in);

        usernameField = (EditText)findViewById(R.id.user_text_username);
        passwordField = (EditText)findViewById(R.id.user_text_password);

        forgotPasswordText.setOnClickListener(this);
        registerButton.setOnClickListener(this);
        backButton.setOnClickListener(this);
        signInButton.setOnClickListener(this);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Runs on every return to this screen, not only on first creation.
        ViewTracker.track(findViewById(R.id.user_signin));
    }
}
