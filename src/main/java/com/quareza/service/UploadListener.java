/*
 * Callbacks for an upload. The service syncs on completion only after the upload was accepted.
 */
package com.quareza.service;

public interface UploadListener
{
	void onUploadComplete();

	void onUploadAccepted();
}
