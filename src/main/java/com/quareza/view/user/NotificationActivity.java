/*
 * Shows four notification switches for the current user, loads their saved states when the screen
 * is created, and saves all four whenever one is tapped. toggleSwitch flips the tapped switch and
 * then posts the state of every switch in one request keyed by the user's lowercased email, so
 * each save carries the full set. MainActivity.getCurrentUser() must already hold a user before
 * this activity starts.
 */
package com.quareza.view.user;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.Toast;

import com.quareza.MainActivity;
import com.quareza.R;
import com.quareza.model.User;
import com.solvanex.component.view.SwitchButton;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class NotificationActivity extends Activity implements View.OnClickListener {
    Button backButton;

    SwitchButton weeklyRecommendSwitch;
    SwitchButton nearbyJobsSwitch;
    SwitchButton latestVersionSwitch;
    SwitchButton clientPushSwitch;

    Bundle extras;

    /**
     * Sets the drawable and the checked value together so the switch looks the way it is set. For
     * example, an unchecked switch gets switch_on and becomes true. Then it sends all four current
     * values, not just the one that changed.
     */
    void toggleSwitch(SwitchButton switcher){
        if(!switcher.getChecked()) {
            switcher.setBackgroundResource(R.drawable.switch_on);
            switcher.setChecked(true);
        }else {
            switcher.setBackgroundResource(R.drawable.switch_off);
            switcher.setChecked(false);
        }

        User user = MainActivity.getCurrentUser();

        HashMap<String, Object> params = new HashMap<>();
        // The email, lowercased, is sent as the username, matching how the sign-in screen
        // lowercases usernames.
        params.put("username", user.getEmailAddress().toLowerCase());
        params.put("weeklyRecommendNotificationSetting", weeklyRecommendSwitch.getChecked());
        params.put("nearbyJobsNotificationSetting", nearbyJobsSwitch.getChecked());
        params.put("latestVersionNotificationSetting", latestVersionSwitch.getChecked());
        params.put("clientPushNotificationSetting", clientPushSwitch.getChecked());

        user.saveNotification(params, new User.CallbackListener() {
            // On failure a toast is shown, and the tapped switch keeps its new state on screen.
            @Override
            public void onFailure(int statusCode) {
                Toast.makeText(getApplicationContext(), R.string.profile_save_failure, Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onSuccess(JSONObject response) {

            }
        });
    }


    @Override
    public void onClick(View v){
        // Each switch id maps to its own field, so tapping the switch itself, not a separate
        // checkbox, triggers the save.
        switch(v.getId()) {
            case R.id.user_btn_back:
                finish();
                break;
            case R.id.notification_switch_checkbox_1:
                toggleSwitch(weeklyRecommendSwitch);
                break;
            case R.id.notification_switch_checkbox_2:
                toggleSwitch(nearbyJobsSwitch);
                break;
            case R.id.notification_switch_checkbox_3:
                toggleSwitch(latestVersionSwitch);
                break;
            case R.id.notification_switch_checkbox_4:
                toggleSwitch(clientPushSwitch);
                break;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState){
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_notification);

        backButton = (Button) findViewById(R.id.user_btn_back);

        extras = getIntent().getExtras();
        weeklyRecommendSwitch = (SwitchButton) findViewById(R.id.notification_switch_checkbox_1);
        nearbyJobsSwitch = (SwitchButton) findViewById(R.id.notification_switch_checkbox_2);
        latestVersionSwitch = (SwitchButton) findViewById(R.id.notification_switch_checkbox_3);
        clientPushSwitch = (SwitchButton) findViewById(R.id.notification_switch_checkbox_4);

        //Set Event
        backButton.setOnClickListener(this);

        weeklyRecommendSwitch.setOnClickListener(this);
        nearbyJobsSwitch.setOnClickListener(this);
        latestVersionSwitch.setOnClickListener(this);
        clientPushSwitch.setOnClickListener(this);

        // Fills the switches from the server. The loading indicator is hidden whether the fetch
        // succeeds or fails.
        MainActivity.getCurrentUser().fetchNotification(new User.CallbackListener() {
            @Override
            public void onFailure(int statusCode) {
                findViewById(R.id.user_notification_loading_progress).setVisibility(View.GONE);
            }
            @Override
            public void onSuccess(JSONObject response) {
                findViewById(R.id.user_notification_loading_progress).setVisibility(View.GONE);
                // The server keys are WeeklyRecommend, NearbyJobs, LatestVersion and ClientPush.
                // getBoolean throws if a key is missing or not a boolean, and switches set before
                // that key keep the values already set.
                try {
                    weeklyRecommendSwitch.setChecked(response.getBoolean("WeeklyRecommend"));
                    nearbyJobsSwitch.setChecked(response.getBoolean("NearbyJobs"));
                    latestVersionSwitch.setChecked(response.getBoolean("LatestVersion"));
                    clientPushSwitch.setChecked(response.getBoolean("ClientPush"));
                }catch (JSONException e){
                    e.printStackTrace();
                }
            }
        });

    }



}
