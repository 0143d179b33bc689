package com.quareza.service;

import com.quareza.model.User;

class SaveApplicationService$2 implements Runnable
{
	final SaveApplicationService service;
	final User user;

	SaveApplicationService$2(SaveApplicationService saveapplicationservice, User user1)
	{
		service = saveapplicationservice;
		user = user1;
	}

	@Override
	public void run() {
		// No user is signed in: nothing to download.
		if (user == null)
			return;
		System.out.println((new StringBuilder("*******")).append(user.getDataVersion()).toString());
		// A non-negative version means the user's data can be downloaded; otherwise the account is
		// synced again to fetch the user.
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
