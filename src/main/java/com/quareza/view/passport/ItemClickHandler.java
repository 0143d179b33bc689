/*
 * Handles taps in the Dropbox file list by reading the path, type and link back from the tapped
 * row's text views. A directory row disables the action button, shows the progress dialog and
 * starts a FolderLoader for that path, and the MessageHandler undoes both when the listing
 * arrives. Any other row hands its link to the file-select listener.
 */
package com.quareza.view.passport;

import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;

import com.quareza.R;

class ItemClickHandler implements AdapterView.OnItemClickListener{
    
    final PassportFragment fragment;

    
    ItemClickHandler(PassportFragment fragment){
        this.fragment = fragment;
    }
    
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        TextView textPath = (TextView) view.findViewById(R.id.item_path);
        TextView textType = (TextView) view.findViewById(R.id.item_type);
        TextView linkPath = (TextView) view.findViewById(R.id.item_link);
        if (textType.getText().toString().equals(fragment.getResources().getString(R.string.passport_directory_string)))
        {
            fragment.actionButton.setEnabled(false);
            fragment.progressDialog.show();
            // Each folder tap starts a new thread with a fresh loader.
            Thread getFolderContent = new Thread(new FolderLoader(fragment, textPath.getText().toString()));
            getFolderContent.start();
        }
        else{
            // The fragment's file-select listener must already be set, together with the
            // fragment's picture.
            fragment.fileSelectListener.onFileSelected(linkPath.getText().toString(), fragment.picture);
         
        }
    }

}
