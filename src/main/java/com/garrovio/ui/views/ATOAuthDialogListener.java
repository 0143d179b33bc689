package com.garrovio.ui.views;

import android.os.Bundle;

/**
 * Told how a sign-in dialog ended: values holds what the service sent back (OAuth) or what the
 * user typed (plain login).
 */
public interface ATOAuthDialogListener
{
	void onAuthViewCancel();

	void onAuthViewComplete(Bundle values);
}
