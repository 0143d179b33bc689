/*
 * Compares two AuthHelper checks, isOnline and hasInternet, on each broadcast. It shows a toast
 * pinned to the top of the screen when isOnline changes from true to false while hasInternet is
 * true. A one-second timer re-shows the toast while hasInternet holds, and the toast and timer are
 * torn down once isOnline or a false hasInternet is seen. The toast, timer and previous isOnline
 * value are static, so every receiver instance shares them across broadcasts.
 */
package com.solvanex.component.broadcast;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Toast;

import com.solvanex.component.api.AuthHelper;

import java.util.Timer;
import java.util.TimerTask;

public class ConnectivityReceiver extends BroadcastReceiver {
    private static boolean wasConnected = true;
    private Context context;
    static Toast connectivityToast;
    static Timer refreshTimer;

    public static void showOfflineToast(final Context context) {
        // Get the layout inflater
        LayoutInflater inflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        // Inflate the Layout
        View layout = inflater.inflate(2130903087,null);
        connectivityToast = new Toast(context);
        connectivityToast.setView(layout);
        connectivityToast.setGravity(Gravity.FILL_HORIZONTAL|Gravity.TOP, 0, 125);
        connectivityToast.setDuration(Toast.LENGTH_LONG);
        connectivityToast.show();

        // Cancels any earlier timer so repeated calls leave a single timer re-showing the toast.
        if (refreshTimer != null) {
            refreshTimer.cancel();
            refreshTimer = null;
        }

        refreshTimer = new Timer();
        // Runs on the timer thread at once, then every 1000 ms. When hasInternet turns false it
        // cancels and clears the toast, and the next tick finds it null and stops the timer.
        refreshTimer.schedule(new TimerTask() {
            @Override
            public void run() {
                if (connectivityToast != null) {
                    synchronized (connectivityToast) {
                        if (AuthHelper.hasInternet(context)) {
                            connectivityToast.show();
                        } else {
                            connectivityToast.cancel();
                            connectivityToast = null;
                        }
                    }
                } else {
                    synchronized (refreshTimer) {
                        refreshTimer.cancel();
                        refreshTimer = null;
                    }
                }
            }
        }, 0, 1000);
    }


    @Override
    public void onReceive(final Context context, Intent intent) {
        this.context = context;
        boolean isOnline = false;

        try {
            isOnline = AuthHelper.isOnline(context);
            boolean hasInternet = AuthHelper.hasInternet(context);

            // Fires only on the change of isOnline from true to false, not on every broadcast that
            // finds it false.
            if (wasConnected && (!isOnline && hasInternet)) {
                showOfflineToast(context);
            }

            if (isOnline || !hasInternet) {
                if (connectivityToast != null) {
                    synchronized (connectivityToast) {
                        connectivityToast.cancel();
                        connectivityToast = null;
                    }
                }

                if (refreshTimer != null) {
                    synchronized (refreshTimer) {
                        refreshTimer.cancel();
                        refreshTimer = null;
                    }
                }
            }
        } catch (Exception e) {
            Log.e("APPLOIERROR", "Error in ConnectivityReceiver :: " + e.getMessage());
            e.printStackTrace();
        }

        // Recorded even when a check threw; isOnline then stays false, so the next broadcast
        // cannot show the toast.
        wasConnected = isOnline;
    }
}
