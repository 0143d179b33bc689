package com.quareza.service;

/**
 * Runs syncAccount on a new thread so the handler is not blocked.
 */
class SaveApplicationService$4 implements Runnable
{
	final SaveApplicationService service;

	SaveApplicationService$4(SaveApplicationService saveapplicationservice)
	{
		service = saveapplicationservice;
	}

	@Override
	public void run() {
		service.syncAccount();
	}
}
