/*
 * Downloads a resized image in the background into the cache directory, then decodes that file
 * onto an ImageView on the UI thread. doInBackground takes the ImageView, file name and integer
 * size from the execute params, and downloadImage streams the URL into a file named by the file
 * name, an underscore and the size. onPostExecute decodes that same path. The fields carry the
 * params from the background step to the post-execute step, so both steps build the cache path the
 * same way.
 */
package com.quareza.view.component;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.util.Log;
import android.widget.ImageView;

import com.solvanex.component.api.ImageCache;

import java.io.BufferedOutputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.URL;

class ImageDownloadTask  extends AsyncTask {

    int imageSize;
    ImageView imageView;
    String fileName;
    final ImageCache imageCache;
    
    
    ImageDownloadTask(ImageCache imageCache){
        super();
        this.imageCache = imageCache;
    }
    
    private boolean downloadImage(String fileName){
        String myurl = "http://images.jobboard.example/s/resize/"+imageSize+"/"+ImageCache.REMOTE_PATH + fileName;
        boolean result=false;
        try {
          URL u = new URL( myurl );
          InputStream is = u.openStream();

          // The size is part of the cache file name, so the same image at two sizes is stored in
          // two separate files.
          BufferedOutputStream fos = new BufferedOutputStream( new FileOutputStream(ImageCache.CACHE_DIR + fileName+"_"+imageSize));
          int data;
          
          while ((data = is.read())!=-1) {
                fos.write(data);
          }
          fos.close();
          is.close();
          Log.v(JobListView.class.getSimpleName(), "Saving "+fileName);
          result = true;
        } catch (Exception e) {
             Log.e("Error reading file", e.toString());
        }
        return result;
    }
    
    /**
     * Expects params in the order ImageView, file name (any object, converted with toString),
     * Integer size; another order fails on the casts.
     */
    protected Integer loadImageInBackground(Object... params) {
        imageView = (ImageView)params[0];
        this.fileName = params[1].toString();
        this.imageSize = (Integer) params[2];

        downloadImage(fileName);
        // Returns a constant, not the download result, so showBitmap cannot tell whether the
        // download worked.
        return 1;
    }

    protected void showBitmap(Integer result){        
        Bitmap bitmap = BitmapFactory.decodeFile(ImageCache.CACHE_DIR + fileName + "_"+imageSize);
        imageView.setImageBitmap(bitmap);
    }
    
    @Override
    protected Object doInBackground( Object[] params ) {
        return loadImageInBackground(params);
    }

    @Override
    protected void onPostExecute( Object result ) {
        showBitmap((Integer) result);
    }
    
    
}
