/*
 * Supplies the one app folder under external storage's DCIM that ResourceCache saves files into,
 * and creates it when constructed. The returned path ends with a separator, so callers append a
 * file name directly.
 */
package com.solvanex.component.api;

import android.os.Environment;

import java.io.File;

public class StorageDirectory {

	private static String rootPath = Environment.getExternalStorageDirectory().getAbsolutePath();
	
	public StorageDirectory() {
		ensureDirectories();
	}
	
	private void ensureDirectories(){
		File root = new File(rootPath);
		
		if(!root.exists()){
			root.mkdir();
		}
		
		File appFolder = new File(root.getAbsolutePath() + "/DCIM/ExampleAppFile/");
		if(!appFolder.exists()){
			// mkdir creates only the last level, so DCIM must already exist for the folder to be
			// made.
			appFolder.mkdir();
		}
	}
	
	public String getDirectoryPath(){
		return rootPath + "/DCIM/ExampleAppFile/";
	}
	
}
