package com.quareza.service;

/**
 * uploaded belongs to one upload run; a sync follows completion only if that upload was accepted.
 */
class SaveApplicationService$1$1 implements UploadListener
{
	final SaveApplicationService$1 uploadTask;
	boolean uploaded = false;

	SaveApplicationService$1$1(SaveApplicationService$1 uploadTask)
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
		if (this.uploaded)
			uploadTask.service.syncAccount();
	}
}
