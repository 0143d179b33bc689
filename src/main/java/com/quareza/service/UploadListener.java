package com.quareza.service;

/**
 * The service's listener syncs after onUploadComplete only if onUploadAccepted came first.
 */
public abstract interface UploadListener
{
	public abstract void onUploadComplete();

	public abstract void onUploadAccepted();
}
