/*
 * Receives the company name when a profile's contact button is pressed.
 */
package com.quareza.view.component;

public interface ContactCallback {
	public void onContact(String companyName);
}
