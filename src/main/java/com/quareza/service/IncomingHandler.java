/*
 * Dispatches messages that clients send through the service's Messenger to SaveApplicationService
 * by their what code. Hello also stores msg.replyTo as the client that will receive progress
 * messages, then starts a sync for the current user and an upload. Exceptions from any branch are
 * printed and swallowed.
 */
package com.quareza.service;

import android.os.Handler;
import android.os.Message;

import com.quareza.MainActivity;

/**
 * Handler of incoming messages from clients.
 */
class IncomingHandler extends Handler
{
	final SaveApplicationService service;

	IncomingHandler(SaveApplicationService service)
	{
		// No Looper is passed, so the handler binds to the Looper of the thread that constructs
		// it.
		super();
		this.service = service;
	}

	@Override
	public void handleMessage(Message msg)
	{
		try {
			switch (msg.what)
			{
			case SaveApplicationService.MSG_SAY_HELLO:
				service.clientMessenger = msg.replyTo;
				service.startSync(MainActivity.getCurrentUser());
				service.uploadApplications();
				break;
			case SaveApplicationService.MSG_START_UPLOAD_APPLICATIONS:
				service.uploadApplications();
				break;
			case SaveApplicationService.MSG_COMMUNICATE_IN_BACKGROUND:
				service.syncInBackground();
				break;
			default:
				super.handleMessage(msg);
			}
		}catch (Exception e)
		{
			e.printStackTrace();
		}
	}
}
