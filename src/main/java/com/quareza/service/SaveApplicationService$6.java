package com.quareza.service;

import java.util.TimerTask;

/**
 * Scheduled once by onCreate; run has no body.
 */
class SaveApplicationService$6 extends TimerTask
{
	final SaveApplicationService service;

	SaveApplicationService$6(SaveApplicationService saveapplicationservice)
	{
		super();
		service = saveapplicationservice;
	}

	@Override
	public void run() {
	}

}
