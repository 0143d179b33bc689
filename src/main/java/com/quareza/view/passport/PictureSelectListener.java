/*
 * Declares one callback that receives a view and the Picture chosen through it.
 */
package com.quareza.view.passport;

import android.view.View;

import com.quareza.model.Picture;

public interface PictureSelectListener {
    public void onPictureSelected(View view, Picture picture);
}
