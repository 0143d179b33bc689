package com.quareza.service;

/**
 * Download callback used by syncAccount; it only tells the client about the update.
 */
class SaveApplicationService$5 implements SyncListener
{
	final SaveApplicationService service;

	SaveApplicationService$5(SaveApplicationService saveapplicationservice)
	{
		service = saveapplicationservice;
	}

	@Override
	public void onStart() {
	}

	@Override
	public void onSuccess(Long dataVersion) {
		service.notifyClientUpdated();

	}
}
