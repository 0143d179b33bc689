/*
 * A bound, sticky background service that uploads and downloads job applications and reports
 * progress to one client over a Messenger. Client codes reach IncomingHandler, which calls
 * startSync, uploadApplications or syncInBackground, and each of these starts a new thread running
 * one of the nested Runnables. A finished, accepted upload leads into syncAccount, and the
 * download listeners send MSG_APPLICATION_UPDATED back to clientMessenger. The static flags
 * uploading and syncing stop a new upload thread or account sync from starting while one is marked
 * as running.
 */
package com.quareza.service;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;
import android.os.Message;
import android.os.Messenger;
import android.os.RemoteException;

import com.quareza.MainActivity;
import com.quareza.account.Credentials;
import com.quareza.model.JobApplication;
import com.quareza.model.User;

import java.util.Timer;
import java.util.TimerTask;

public class SaveApplicationService extends Service {
	
	private static boolean serviceRunning = false;
	private Timer syncTimer = new Timer();
	/**
	 * Registers the client messenger, then starts a sync and an upload
	 */
	public static final int MSG_SAY_HELLO = 1;
	/**
	 * Codes sent back to the client: 3 after a download listener reports success, 4 after the
	 * server accepts an upload.
	 */
	public static final int MSG_APPLICATION_UPDATED = 3;
	public static final int MSG_APPLICATION_DONE = 4;
	public static final int MSG_START_UPLOAD_APPLICATIONS = 5;
	public static final int MSG_COMMUNICATE_IN_BACKGROUND = 6;
	/**
	 * Volatile because uploadApplications sets it on the handler's thread while UploadTask clears
	 * it on its own thread.
	 */
	static volatile boolean uploading = false;
	/**
	 * Read and written only inside syncAccount, which is synchronized on the service instance.
	 */
	private static Boolean syncing = false;

	/**
	 * Target we publish for clients to send messages to IncomingHandler.
	 */
	final Messenger messenger = new Messenger(new IncomingHandler(this));
	/**
	 * Null until a hello message arrives, and reset to null when a send to the client fails.
	 */
	Messenger clientMessenger;

	/**
	 * When binding to the service, we return an interface to our messenger
	 * for sending messages to the service.
	 */
	
	@Override
	public IBinder onBind(Intent intent) {
		isBindable();
		return messenger.getBinder();
	}
	
	public boolean isBindable()
	{
		return true;
	}

	@Override
	public void onCreate()
	{
		super.onCreate();
		// Schedules a single run of IdleTimerTask 100,000 ms (100 s) after creation. onDestroy
		// cancels the timer, so it cannot fire after the service is gone.
		this.syncTimer.schedule(new IdleTimerTask(this), 100000L); 
		serviceRunning = true;
	}
	
	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
	    // With START_STICKY the system recreates the service after killing it and may pass a null
	    // intent. The intent is not read here.
	    return Service.START_STICKY;
	}

	@Override
	public void onDestroy()
	{
		super.onDestroy();
		if (this.syncTimer != null) this.syncTimer.cancel();
		serviceRunning = false;
	}
	
	/**
	 * Starts a new upload thread only while no earlier upload thread has uploading set. It is set
	 * here, before the thread starts, so a second message cannot start another one.
	 */
	final void uploadApplications()
	{
		try{
			if (!uploading)
			{
				uploading = true;
				Thread thread = new Thread(new UploadTask(this));
				thread.start();
			}
		}catch (Exception e)
		{
			e.printStackTrace();
		}
	}
	
	/**
	 * Synchronized on the same lock as syncAccount, so a download and an account sync on this
	 * service run one at a time. A null user does nothing, and any exception from the download is
	 * dropped.
	 */
	final synchronized void downloadApplications(User currentUser)
	{
		if (currentUser != null)
		{
			try{
				JobApplication.downloadApplication(this, currentUser, new DownloadListener(this));
			}
			catch (Exception e)
			{
			}
		}
	}
	final void syncInBackground()
	{
		try{
			Thread thread = new Thread(new SyncAccountTask(this));
			thread.start();
		}catch (Exception e)
		{
			e.printStackTrace();
		}
	}
	/**
	 * startSync runs before the syncing check, so every call with a current user of non-negative
	 * data version starts a sync thread even when a sync is already in progress. Any other user
	 * would only bring that thread back here.
	 */
	final synchronized void syncAccount()
	{
		// For example, a current user with data version 3 starts a StartSyncTask, which downloads
		// directly. A user with version -1 skips that call.
		User user = MainActivity.getCurrentUser();
		if (user != null && user.getDataVersion() >= 0)
			startSync(user);
		if (!SaveApplicationService.syncing)
		{
			SaveApplicationService.syncing = true;
			// Both stored credentials are required. If either is missing, the flag is cleared and
			// nothing is fetched.
			String email = Credentials.getEmail(this);
			String password = Credentials.getPassword(this);
			if (email != null && password != null)
		    {
				try{
					// Reloads the user from the server. Only a non-negative data version replaces
					// the current user, but the download runs with the fetched user in both cases.
					User currentUser = User.getUserByEmailAndPassword(email, password);
					if (currentUser.getDataVersion() >= 0)
					{
						MainActivity.setCurrentUser(currentUser);
					}
					else
					{
						System.out.println("No Data Version Received");
					}
					SyncListener listener = new SyncAccountListener(this);
					JobApplication.downloadApplication(this, currentUser, listener);
				}
				catch (Exception e)
				{
				}
				finally
				{
					// Clearing the flag in finally means a failed lookup or download still lets
					// later calls sync.
					SaveApplicationService.syncing = false;
				}
		    }
			else
			{
				SaveApplicationService.syncing = false;
			}
		}
	}
	
	final void notifyClientUpdated()
	{
	    try {
	    	// No client before hello, or after it died.
	    	if (clientMessenger != null)
	    		clientMessenger.send(Message.obtain(null, SaveApplicationService.MSG_APPLICATION_UPDATED));
	    } catch (RemoteException e) {
	        // The client is dead; forget it.
	    	clientMessenger = null;
	    }
	}
	
	final void notifyClientDone()
	{
	    try {
	    	// The uploaded flag is stored before the client is told, so it is recorded even when
	    	// no client is bound.
	    	Credentials.setApplicationsUploaded(this, true);
	    	if (clientMessenger != null)
	    		clientMessenger.send(Message.obtain(null, SaveApplicationService.MSG_APPLICATION_DONE));
	    } catch (RemoteException e) {
	        // The client is dead; forget it.
	    	clientMessenger = null;
	    }
	}

    /**
     * Each call starts a fresh thread. StartSyncTask then chooses between a direct download and a
     * full account sync.
     */
    public void startSync(User currentUser) {
		try{
			Thread thread = new Thread(new StartSyncTask(this, currentUser));
			thread.start();
		}
		catch(NullPointerException e)
		{
			e.printStackTrace();
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
    }

	private static class UploadTask implements Runnable
	{
		final SaveApplicationService service;

		UploadTask(SaveApplicationService service)
		{
			this.service = service;
		}

		@Override
		public void run() {
			uploading = true;
			try{
		    	JobApplication.uploadApplication(service, new UploadDoneListener(this));
			}
	    	catch (Exception e)
	    	{
	    		e.printStackTrace();
	    	}
			finally
			{
				// Cleared once uploadApplication returns or throws, which lets the next
				// uploadApplications call start a new thread.
				uploading = false;
			}
		}

		private static class UploadDoneListener implements UploadListener
		{
			final UploadTask uploadTask;
			/**
			 * Set by onUploadAccepted. For example, an upload that completes without being
			 * accepted leaves it false, so no sync follows.
			 */
			boolean uploaded = false;

			UploadDoneListener(UploadTask uploadTask)
			{
				this.uploadTask = uploadTask;
			}

			@Override
			public void onUploadAccepted() {
				this.uploaded = true;
				uploadTask.service.notifyClientDone();
			}

			@Override
			public void onUploadComplete() {
				// An account sync follows only an accepted upload.
				if (this.uploaded)
					uploadTask.service.syncAccount();
			}
		}
	}

	private static class StartSyncTask implements Runnable
	{
		final SaveApplicationService service;
		final User user;

		StartSyncTask(SaveApplicationService service, User user)
		{
			this.service = service;
			this.user = user;
		}

		@Override
		public void run() {
			// No user is signed in: nothing to download.
			if (user == null)
				return;
			System.out.println("*******" + user.getDataVersion());
			// A known data version (0 or more) only needs the applications downloaded. A negative
			// one triggers syncAccount, which reloads the user from the stored credentials first.
			if (user.getDataVersion() >= 0L)
			{
				service.downloadApplications(user);
				return;
			} else
			{
				service.syncAccount();
				System.out.println("No Data Version Received");
				return;
			}
		}

	}

	private static class DownloadListener implements SyncListener
	{
		final SaveApplicationService service;

		DownloadListener(SaveApplicationService service)
		{
			this.service = service;
		}

		@Override
		public void onStart() {
		}

		@Override
		public void onSuccess(Long dataVersion) {
			// The data version is ignored. Any successful download simply tells the client to
			// refresh.
			service.notifyClientUpdated();
		}

	}

	private static class SyncAccountTask implements Runnable
	{
		final SaveApplicationService service;

		SyncAccountTask(SaveApplicationService service)
		{
			this.service = service;
		}

		@Override
		public void run() {
			service.syncAccount();
		}
	}

	private static class SyncAccountListener implements SyncListener
	{
		final SaveApplicationService service;

		SyncAccountListener(SaveApplicationService service)
		{
			this.service = service;
		}

		@Override
		public void onStart() {
		}

		@Override
		public void onSuccess(Long dataVersion) {
			// Same reaction as DownloadListener: the client is told data changed, whatever version
			// arrived.
			service.notifyClientUpdated();

		}
	}

	private static class IdleTimerTask extends TimerTask
	{
		final SaveApplicationService service;

		IdleTimerTask(SaveApplicationService service)
		{
			super();
			this.service = service;
		}

		@Override
		public void run() {
		}

	}
}
