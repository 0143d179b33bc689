/*
 * Callback that receives a Picture once one has been selected.
 */
package com.quareza.view.passport;

import com.quareza.model.Picture;

public interface PictureListener {
	public void onPictureSelected(Picture picture);
}
