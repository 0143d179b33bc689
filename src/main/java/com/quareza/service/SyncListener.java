/*
 * Callbacks passed to JobApplication.downloadApplication. The service's implementations act only
 * on onSuccess.
 */
package com.quareza.service;

public interface SyncListener
{
	void onStart();

	void onSuccess(Long dataVersion);
}
