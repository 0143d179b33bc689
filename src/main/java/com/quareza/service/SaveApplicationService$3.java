package com.quareza.service;

/**
 * Download callback from downloadApplications; the data version is ignored and the client is only
 * told of the update.
 */
class SaveApplicationService$3 implements SyncListener
{
	final SaveApplicationService service;

	SaveApplicationService$3(SaveApplicationService saveapplicationservice)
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
