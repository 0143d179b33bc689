package com.quareza.service;

/**
 * Download callbacks; the listeners here act only in onSuccess, which receives a data version.
 */
public abstract interface SyncListener
{
	public abstract void onStart();

	public abstract void onSuccess(Long dataVersion);
}
