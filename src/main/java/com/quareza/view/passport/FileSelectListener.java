/*
 * Declares one callback that receives a chosen file's shared link together with a Picture.
 */
package com.quareza.view.passport;

import com.quareza.model.Picture;

public interface FileSelectListener {
    
    public void onFileSelected(String url, Picture picture);

}
