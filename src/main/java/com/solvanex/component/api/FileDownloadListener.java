package com.solvanex.component.api;

/**
 * Called with the local path once a background download started by ResourceCache succeeds.
 */
public interface FileDownloadListener {
	public void onFileDownloadComplete(String path);
}
