package com.quareza.view.passport;

import android.os.Handler;
import android.os.Message;
import android.widget.SimpleAdapter;

/**
 * Applies FolderLoader results on the handler's thread, because the list views may only be changed
 * there.
 */
class MessageHandler extends Handler{
    
    
    final PassportFragment fragment;
    
    
    MessageHandler(PassportFragment fragment){
        this.fragment = fragment;
    }
    
    
    @Override
    public void handleMessage(Message msg) {
        // 15 is the code FolderLoader sends, with a ready SimpleAdapter in obj, or none when the
        // listing failed, which leaves the list as it is. Other codes are ignored here.
        if(msg.what == 15){
            SimpleAdapter simpleAdapter = (SimpleAdapter) msg.obj;
            if(simpleAdapter != null)
                fragment.fileList.setAdapter(simpleAdapter);
            fragment.progressDialog.dismiss();
            fragment.actionButton.setEnabled(true);
        }
        super.handleMessage(msg);
    }

}
