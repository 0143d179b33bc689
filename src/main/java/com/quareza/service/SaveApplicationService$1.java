package com.quareza.service;

import com.quareza.model.JobApplication;

/**
 * Upload task run by uploadApplications on its own thread.
 */
class SaveApplicationService$1 implements Runnable
{
	final SaveApplicationService service;

	SaveApplicationService$1(SaveApplicationService service)
	{
		this.service = service;
	}

	@Override
	public void run() {
		SaveApplicationService.uploading = true;
		try{
	    	JobApplication.uploadApplication(service, new SaveApplicationService$1$1(this));
		}
    	catch (Exception e)
    	{
    		e.printStackTrace();
    	}
		finally
		{
			// Cleared in finally so an exception never blocks later uploads.
			SaveApplicationService.uploading = false;
		}
	}
}
