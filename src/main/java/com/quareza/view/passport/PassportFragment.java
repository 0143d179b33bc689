/*
 * Shows a Dropbox file browser inside a fragment. On view creation it builds a session from any
 * stored token and then either lists the root folder at once or starts the OAuth2 login, whose
 * result onResume finishes and saves. Listings come from FolderLoader threads and return through
 * MessageHandler, which sets the list adapter, closes the progress dialog and enables the action
 * button. The package-private fields are shared with those helpers and with ItemClickHandler. The
 * button listener must be set before onCreateView attaches it.
 */
package com.quareza.view.passport;

import android.app.ProgressDialog;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ListView;

import com.quareza.R;
import com.quareza.model.Picture;
import com.solvanex.component.api.ProgressDialogs;
import com.dropbox.client2.DropboxAPI;
import com.dropbox.client2.android.AndroidAuthSession;
import com.dropbox.client2.session.AccessTokenPair;
import com.dropbox.client2.session.AppKeyPair;

public class PassportFragment extends Fragment{
    
  
    
    private View rootView;
    /**
     * Set to true after a finished login; the code shown does not read it.
     */
    private boolean authenticated = false;
    /**
     * Tracks resumes that bring no login result; see onResume for how it changes.
     */
    private boolean authPending = false;
    /**
     * The picture from the arguments, passed along with every file the user selects.
     */
    Picture picture;
    Button actionButton;
    DropboxAPI<AndroidAuthSession> dropboxApi;
    ProgressDialog progressDialog;
    /**
     * Created with the fragment, so it is bound to the creating thread's looper, and loader
     * messages from worker threads are handled there.
     */
    Handler handler = new MessageHandler(this);
    ListView fileList;
    private View.OnClickListener buttonClickListener;
    FileSelectListener fileSelectListener;
    private PassportListener passportListener;
    
    
    
   //--------------------------------
   //Setters
    
    public void setButtonClickListener(View.OnClickListener clickListener){
        this.buttonClickListener = clickListener;
    }
    
 
    public void setFileSelectListener(FileSelectListener fileSelectListener){
        this.fileSelectListener = fileSelectListener;
    }
    
    
    
    public void setPassportListener(PassportListener passportListener){
        this.passportListener = passportListener;
    }
    
    
    
    
    
    
    /**
     * Builds the session from the app key pair and loads any stored token into it, so an earlier
     * login makes the session linked.
     */
    private AndroidAuthSession createAuthSession(){
        AppKeyPair appKeys = new AppKeyPair("YOUR_DROPBOX_APP_KEY", "YOUR_DROPBOX_APP_SECRET");
        AndroidAuthSession session = new AndroidAuthSession(appKeys);
        restoreAccessToken(session);
        return session;
        
    }
    
    
    
    /**
     * An OAuth2 token is stored as ACCESS_SECRET with ACCESS_KEY set to "oauth2:", which
     * restoreAccessToken recognizes. Otherwise a key and secret pair is stored as it is. Either
     * case then lists the root folder, and with neither token nothing is saved or listed.
     */
    private void saveAccessToken(AndroidAuthSession session){
        String oauthToken = session.getOAuth2AccessToken();
        if(oauthToken != null){
            SharedPreferences prefs = this.getActivity().getSharedPreferences("prefs", 0);
            SharedPreferences.Editor edit = prefs.edit();
            edit.putString("ACCESS_KEY", "oauth2:");
            edit.putString("ACCESS_SECRET", oauthToken);
            edit.commit();
            new Thread(new FolderLoader(this)).start();
        }
        else{
            AccessTokenPair tokens =  session.getAccessTokenPair();
            if(tokens != null){
                SharedPreferences prefs = this.getActivity().getSharedPreferences("prefs", 0);
                SharedPreferences.Editor edit = prefs.edit();
                edit.putString("ACCESS_KEY", tokens.key);
                edit.putString("ACCESS_SECRET", tokens.secret);
                edit.commit();
                new Thread(new FolderLoader(this)).start();
            }
        }
    }
    
    
    
    /**
     * Both values must be non-null and non-empty. A key of "oauth2:" marks the secret as an OAuth2
     * token, and any other key is treated as half of a key and secret pair.
     */
    private void restoreAccessToken(AndroidAuthSession session){
        SharedPreferences prefs = this.getActivity().getSharedPreferences("prefs", 0);
        String accessKey = prefs.getString("ACCESS_KEY", null);
        String accessSecret = prefs.getString("ACCESS_SECRET", null);
        if(accessKey != null && accessSecret != null && accessKey.length() != 0 && accessSecret.length() != 0){
            if(accessKey.equals("oauth2:"))
                session.setOAuth2AccessToken(accessSecret);
            else session.setAccessTokenPair(new AccessTokenPair(accessKey, accessSecret));
        }
        
    }
    
    
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        
        
        // Arguments are required, and the picture comes from their "PICTURE_PARCEL" entry.
        picture = getArguments().getParcelable("PICTURE_PARCEL");
        authPending = false;
    }
    
    
    
    
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
      super.onCreate(savedInstanceState);
      // The first inflated view is kept and returned again whenever the view is recreated.
      if(rootView == null){
        rootView = inflater.inflate(R.layout.passport_fragment_layout, null);
      }
      // A new session is built on each call, but dropboxApi is created only once, so it keeps the
      // first session it was given.
      AndroidAuthSession session = createAuthSession();
      
      if(dropboxApi == null){dropboxApi = new DropboxAPI<AndroidAuthSession>(session);
      }
      // Not linked yet, so the Dropbox login is opened; its result is picked up in onResume. A
      // session linked by a stored token lists the root folder at once.
      if(!(dropboxApi.getSession().isLinked())){
        if(dropboxApi != null){
          dropboxApi.getSession().startOAuth2Authentication(this.getActivity());
        }
      }
      else new Thread(new FolderLoader(this)).start();
      // The handler runs on this thread only after onCreateView returns, so the dialog, list and
      // button are set before any loader message started above is handled.
      progressDialog = ProgressDialogs.createProgressDialog(getActivity(), null);
      fileList = (ListView) rootView.findViewById(R.id.listview);
      actionButton = (Button) rootView.findViewById(R.id.action_button);
      actionButton.setOnClickListener(buttonClickListener);
      // Stays disabled until a listing arrives through MessageHandler.
      actionButton.setEnabled(false);
      
      
      fileList.setOnItemClickListener(new ItemClickHandler(this));
      
      
      return rootView;
    }
   
    
    @Override
    public void onResume(){
        super.onResume();
        // True after returning from a successful Dropbox login. Finishing it stores the token in
        // the session, and saveAccessToken then persists the token and starts the root listing. An
        // IllegalStateException from finishing is caught with no further action.
        if(dropboxApi.getSession().authenticationSuccessful()){

            
                try{
                  authPending = true;
                  progressDialog.show();
                  dropboxApi.getSession().finishAuthentication();
                  authenticated = true;
                  saveAccessToken(dropboxApi.getSession());
                }
                
                
                 catch (IllegalStateException e) {
                    
                }
        }
        
        else if(authPending){
            // The first resume that brings no login result only sets authPending. A later one, for
            // example after the user leaves the login, enables the action button and clicks it,
            // which runs the button listener.
            actionButton.setEnabled(true);
            actionButton.performClick();
            
        }
        
        else authPending = true;
    }
    
}
