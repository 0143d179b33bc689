/*
 * Keeps downloaded files on external storage and remembers, in an in-memory LRU map, which local
 * path each normalised URL was saved to. getOrFetchAsync first tries the memory map (only if the
 * file still exists and is non-empty), then a non-empty file named by cacheId and extension.
 * Failing both, it downloads on a new thread and delivers the path through a Handler to the
 * listener. fetch downloads synchronously on the calling thread. URLs are normalised from http to
 * https before being used as map keys, so both forms share one entry.
 */
package com.solvanex.component.api;

import android.os.Handler;
import android.os.Message;
import android.support.v4.util.LruCache;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;
import java.net.URLConnection;

public class ResourceCache{
	
	private LruCache<String, String> memoryCache;
	
	StorageDirectory directory;
    
    public ResourceCache() {
    	// The capacity is one thirty-second of the maximum heap, but sizeOf counts path
    	// characters, so the limit is total path length. For example, a 64 MB heap gives 2,097,152
    	// characters.
    	int cacheSize = (int) Runtime.getRuntime().maxMemory()/32;
    	
    	memoryCache = new LruCache<String, String>(cacheSize)
	    {
	        protected int sizeOf(String key, String value)
	        {
		        return value.length();
	        }
    	};
    	
    	directory = new StorageDirectory();
    }
    
    public String getFromMemory(String url) {
    	return memoryCache.get(url);
    }
    
    /**
     * Blocks the caller and always downloads, overwriting any existing file at the built path.
     */
    public String fetch(String cacheId, String extension, String url){
    	url = normalizeUrl(url);
		String path = buildFilePath(cacheId, extension);

		// A failed download returns null and caches nothing.
		if(downloadFile(url, path) == null)
			return null;
		putInMemory(url, path);
		
		return path;
    }
    
    public String getOrFetchAsync(String cacheId, String extension, String url, final FileDownloadListener listener) {
    	url = normalizeUrl(url);

    	String path = getValidPath(url);
    	if(path == null) {
    		// A file found on disk is returned without being added to the memory map.
    		if(findCachedFile(cacheId, extension) != null)
        		path = findCachedFile(cacheId, extension);
    		else {
    			final String normalizedUrl = url;
    			
				// The Handler binds to the calling thread's Looper, so this method must run on a
				// thread that has one, such as the main thread, and the listener is called there.
				final Handler handler = new Handler() {
    				@Override
    		        public void handleMessage(Message msg) {
    		            super.handleMessage(msg);
    		            listener.onFileDownloadComplete((String)msg.obj);
    		        }
    			};
    			
    			new Thread(new Runnable(){public void run(){
    				String path = buildFilePath(cacheId, extension);
    				// A failed download is neither reported to the listener nor cached.
    				if(downloadFile(normalizedUrl, path) == null)
    					return;
    				
    				Message msg = handler.obtainMessage();
    				msg.obj = path;
    				handler.sendMessage(msg);
    				
    				// The memory entry is added after the listener's message is sent, on the
    				// download thread.
    				putInMemory(normalizedUrl, path);
    			}}).start();
    			
    			// Null means a download was started and the path will arrive through the listener
    			// if it succeeds.
    			path = null;
    		}
    	}
    	
		return path;
    }
    
    public void putInMemory(String url, String path) {
    	// The first path stored for a URL is kept; a later put for the same URL does not replace
    	// it.
    	if(getFromMemory(url) == null && path != null) {
    		memoryCache.put(url, path);
    	}
    }
    
    public String normalizeUrl(String url) {
    	if(url.startsWith("http:")){
			url = url.replace("http://", "https://");
			if(url.contains("com:80"))
				url = url.replace("com:80", "com");
		}
    	return url;
    }
    
    public String buildFilePath(String cacheId, String extension) {
    	return directory.getDirectoryPath() + cacheId + "." + extension;
    }
    
    public String findCachedFile(String cacheId, String extension){
    	// A missing file also has length 0, so both missing and empty files give null.
    	return (new File(buildFilePath(cacheId, extension)).length() != 0) ? buildFilePath(cacheId, extension) : null;
    }
    
    public void deleteFile(String path){
    	File file = new File(path);
    	if(file.exists())
    		file.delete();
    }
	
	/**
	 * Overwrites the file at path. On any exception, the stack trace is printed and null is
	 * returned; a file the download had begun to write is deleted.
	 */
	public File downloadFile(String url, String path) {
		File file = new File(path); 
		OutputStream writer = null;
		try {
		    URL neturl = new URL(url);
		    URLConnection ucon = neturl.openConnection();
		    InputStream in = ucon.getInputStream();
		    
		    if(!file.exists()){
			    file.createNewFile();
		    }
		    
		    byte[] buffer = new byte[1024];
		    int size = 0;
		    writer = new FileOutputStream(file);
		    while ((size = in.read(buffer)) != -1) {
		        writer.write(buffer, 0, size);
		    }
		    writer.close();
		    in.close();
		} catch(Exception ex){
		    ex.printStackTrace();
		    // writer is set only after the connection succeeds, so a connection failure leaves any
		    // earlier file at the path untouched.
		    if(writer != null)
		    	file.delete();
		    return null;
		}
		return file;
    }
    
    public String getValidPath(String url){
    	String path = getFromMemory(url);
    	
    	if(path == null)
    		return null;
    	
    	// A mapped file that was deleted or emptied makes this return null so the caller fetches
    	// again; the old entry stays in the map.
    	if((new File(path)).exists() && (new File(path)).length() != 0)
    		putInMemory(url, path);
    	else
    		path = null;
    	
    	return path;
    }

}
