/*
 * Lists one Dropbox folder on a background thread and hands the result to the UI thread. The run
 * method fetches the folder's metadata with its children and builds one row map per entry, holding
 * icon, name, path, share link and a type label. A parent row is put first unless the folder is
 * the root. The rows are wrapped in a SimpleAdapter and sent as message 15 to the fragment's
 * handler, and a failed listing sends an empty message 15. Each loader is meant to run once, since
 * the parent row is added only while needsParentEntry is still true.
 */
package com.quareza.view.passport;

import android.os.Message;
import android.widget.SimpleAdapter;

import com.quareza.R;
import com.dropbox.client2.DropboxAPI;
import com.dropbox.client2.exception.DropboxException;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

class FolderLoader implements Runnable{
    
    /**
     * Supplies the Dropbox API, the handler and the resources used while building rows.
     */
    final PassportFragment fragment;
    /**
     * Folder to list, for example "/" or a path taken from a clicked directory row.
     */
    private String path;
    private boolean needsParentEntry;
    
    
    
    /**
     * Lists the root folder; used right after login or when a stored session is already linked.
     */
    FolderLoader(PassportFragment fragment){
        this.fragment = fragment;
        this.path = "/";
        this.needsParentEntry = true;
        }
    /**
     * Lists the given folder path, which ItemClickHandler reads from the clicked row's ItemPath.
     */
    FolderLoader(PassportFragment fragment, String path){
        this.fragment = fragment;
        this.path = "/";
        this.needsParentEntry = true;
        this.path = path;
    }
    
    
    
    @Override
    public void run() {
        
       try {
        // Asks for up to 1000 children with their contents listed. This network call is why
        // loading runs on a separate thread and posts its result back through the handler.
        DropboxAPI.Entry folderContentList = fragment.dropboxApi.metadata( this.path, 1000, null, true, null);
        ArrayList<Map<String, Object>> rows = new ArrayList<Map<String, Object>>();
            //add parent metadata, taken from the listed folder itself, so an empty folder has it too
            if(!(folderContentList.path.equals("/"))){
            if(needsParentEntry){
                String parentPath = "/";
            // Rebuilds the parent path from the listed folder's path. For "/a/b/c" the split gives
            // "", "a", "b" and "c", the loop appends tokens 1 and 2, and the result is "/a/b/".
            // For "/a" the loop does not run, so the parent is "/".
            String[] tokens = folderContentList.path.split("/");
            for (int m=0; m<(tokens.length-2); m++){
                parentPath = parentPath + tokens[m+1]+"/";
            }
            // The parent row uses the directory type label, so tapping it starts a new loader for
            // parentPath like any other folder.
            Map<String,Object> parentItem = new HashMap<String,Object>();
            parentItem.put("ItemImage", R.drawable.dropbox_folder_icon);
            parentItem.put("ItemText", fragment.getActivity().getResources().getString(R.string.passport_parent_file_path));
            parentItem.put("ItemPath", parentPath);
            parentItem.put("ItemLink", "");
            parentItem.put("ItemType",fragment.getResources().getString(R.string.passport_directory_string));
            needsParentEntry = false;
            rows.add(parentItem);
            }
            }
        for(DropboxAPI.Entry entry : folderContentList.contents)
        {
            
            
            
            Map<String,Object> item = new HashMap<String,Object>();
            if(!(entry.isDir)){
                // Keeps only the part after the last slash of the MIME type, so "application/pdf"
                // gives "pdf" and "image/jpeg" gives "jpeg". Types that are not listed get the
                // generic file icon.
                String mimeType = entry.mimeType.split("/")[entry.mimeType.split("/").length-1];
                if(mimeType.equals("mp3")){
                    item.put("ItemImage", R.drawable.sound_icon);
                }
                else if(mimeType.equals("pdf")){
                    item.put("ItemImage", R.drawable.pdf_icon);
                }
                else if(mimeType.equals("jpeg")){
                    item.put("ItemImage", R.drawable.f_jpeg_icon);
                }
                else if(mimeType.equals("zip")){
                    item.put("ItemImage", R.drawable.compressed_icon);
                }
                else if(mimeType.equals("png")){
                    item.put("ItemImage", R.drawable.png_icon);
                }
                else if(mimeType.equals("exe")){
                    item.put("ItemImage", R.drawable.compressed_icon);
                }
                else{
                item.put("ItemImage", R.drawable.file_icon);
                }
                item.put("ItemText", entry.fileName());
                // Makes one more network request per file to get a share URL. That URL is what
                // ItemClickHandler later passes to the FileSelectListener.
                String linkUrl = fragment.dropboxApi.share(entry.path).url;
                item.put("ItemLink", linkUrl);
                
               // ItemClickHandler tells folders from files by comparing this label text with the
               // directory string, so the two resource strings must differ.
               item.put("ItemType", fragment.getActivity().getResources().getString(R.string.passport_file_string));
            }
            else{
                // Folders carry an empty link, because a tap on a folder navigates instead of
                // selecting.
                item.put("ItemImage", R.drawable.dropbox_folder_icon);
                item.put("ItemText", entry.fileName());
                item.put("ItemLink", "");
                item.put("ItemType", fragment.getActivity().getResources().getString(R.string.passport_directory_string));
            }
            
            // The full entry path is stored so that a tap on a folder row can list that path.
            item.put("ItemPath", entry.path);
            rows.add(item);
            
        }
        // Code 15 is the only code MessageHandler acts on. The adapter is only built here, and the
        // handler attaches it to the list on the UI thread.
        Message msg = new Message();
        msg.what = 15;
        // The two arrays pair up by position, so each key fills the view id at the same index, for
        // example ItemPath into item_path.
        SimpleAdapter simpleAdapter = new SimpleAdapter(this.fragment.getActivity(), rows,  R.layout.passport_list_item,
                new String[] {"ItemImage", "ItemText", "ItemPath", "ItemLink", "ItemType"}
                ,new int[] {R.id.item_image, R.id.item_text, R.id.item_path, R.id.item_link, R.id.item_type});
        msg.obj = simpleAdapter;
        fragment.handler.sendMessage(msg);
    } catch (DropboxException e) {
        e.printStackTrace();
        // A message with no adapter still closes the progress dialog and enables the button.
        fragment.handler.sendEmptyMessage(15);
    }
    }

}
