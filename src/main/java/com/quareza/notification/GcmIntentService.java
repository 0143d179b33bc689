/*
 * Turns an incoming push message into a status-bar notification. onHandleIntent reads the intent's
 * extras and asks GoogleCloudMessaging for the message type. Only a regular message with non-empty
 * extras has its "message" extra passed to showNotification, which builds an auto-cancelling
 * big-text notification that opens MainActivity when tapped. After that check the wake lock held
 * by GcmBroadcastReceiver is released, so that call has to stay after the branch.
 */
package com.quareza.notification;

import android.app.IntentService;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.NotificationCompat;

import com.quareza.MainActivity;
import com.quareza.R;
import com.google.android.gms.gcm.GoogleCloudMessaging;

public class GcmIntentService extends IntentService {
	
    private NotificationManager notificationManager;
    
    public GcmIntentService() {super("GcmIntentService");}
    
    private void showNotification(String message)
    {
    	notificationManager = (NotificationManager) this.getSystemService(Context.NOTIFICATION_SERVICE);

    	// Request code 0 with FLAG_UPDATE_CURRENT makes every call reuse one PendingIntent for
    	// MainActivity and update it in place instead of creating a new one.
    	PendingIntent contentIntent = PendingIntent.getActivity(this, 0, new Intent(this, MainActivity.class), PendingIntent.FLAG_UPDATE_CURRENT);
    	 
    	NotificationCompat.Builder builder = new NotificationCompat.Builder(this)
    	        .setSmallIcon(R.drawable.icon_car)
    	        .setContentTitle("Quareza")
                .setStyle(new NotificationCompat.BigTextStyle().bigText(message))
                .setAutoCancel(true)
                .setContentText(message);
    	builder.setContentIntent(contentIntent);
    	// The fixed id 1 means each new message replaces the notification already shown rather
    	// than adding another one.
    	this.notificationManager.notify(1, builder.build());
    }
    
	@Override
	protected void onHandleIntent(Intent intent) {
		
	      Bundle extras = intent.getExtras();
		  GoogleCloudMessaging gcm = GoogleCloudMessaging.getInstance(this);
		    // The getMessageType() intent parameter must be the intent you received
		    // in your BroadcastReceiver.
		  String messageType = gcm.getMessageType(intent);
		  
		  if (!extras.isEmpty()) {  // has effect of unparcelling Bundle
		      // Only regular GCM messages are shown; any other message type is ignored.
		      if (GoogleCloudMessaging.MESSAGE_TYPE_MESSAGE.equals(messageType)) {
		    	  // Bundle.getString returns null when the extra is absent, so a message without
		    	  // that key is shown with null text.
		    	  String message = extras.getString("message");
	              showNotification(message);

		      }
		  }
		  // Release the wake lock provided by the WakefulBroadcastReceiver.
		  GcmBroadcastReceiver.completeWakefulIntent(intent);
		
	}
}
