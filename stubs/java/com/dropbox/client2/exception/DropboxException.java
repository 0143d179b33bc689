// Stand-in for the Dropbox Core SDK's DropboxException.
package com.dropbox.client2.exception;

public class DropboxException extends Exception {
	public DropboxException(String message) {
		super(message);
	}
}
