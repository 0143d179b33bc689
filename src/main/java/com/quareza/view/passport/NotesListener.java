/*
 * Callback invoked after the comment fragment's save button writes the edited text into the
 * picture's notes.
 */
package com.quareza.view.passport;

import com.quareza.model.Picture;

public interface NotesListener {
	public void onNotesChanged(Picture picture);
}
