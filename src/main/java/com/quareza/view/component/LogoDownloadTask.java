/*
 * Downloads one company logo on a background thread into the adapter's image folder, then, on the
 * main thread, draws it into the row that asked for it. execute takes the row position, its
 * JobViewHolder and the logo UUID, in that order. The file is named UUID plus _150, the name
 * JobListAdapter reads. The bitmap is applied only if the holder still shows the same position, so
 * a recycled row keeps its new content.
 */
package com.quareza.view.component;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;

class LogoDownloadTask extends AsyncTask {

    int size = 150;
    JobViewHolder holder;
    Integer position;
    String logoUuid;
    final JobListAdapter listView;

    LogoDownloadTask(JobListAdapter listView) {
        this.listView = listView;
    }

    /**
     * Compares canonical paths, so a UUID containing ../ that resolves outside IMAGE_DIR is
     * refused. An IOException also counts as outside.
     */
    private static boolean isInsideImageDir(File file) {
        try {
            String base = new File(JobListAdapter.IMAGE_DIR).getCanonicalPath() + File.separator;
            return file.getCanonicalPath().startsWith(base);
        } catch (IOException e) {
            return false;
        }
    }

    private boolean downloadLogo(String logoUuid) {
        String url = "http://images.jobboard.example/s/resize/" + size + "/" + JobListAdapter.FILE_API_URL
                + logoUuid;
        File logoFile = new File(JobListAdapter.IMAGE_DIR + logoUuid + "_" + size);
        if (!isInsideImageDir(logoFile)) {
            return false;
        }
        try {
            URL logoUrl = new URL(url);
            InputStream is = logoUrl.openStream();
            BufferedOutputStream bos = new BufferedOutputStream(new FileOutputStream(
                    logoFile));

            int i = 0;
            // Any exception is swallowed and reported as false.
            while ((i = is.read()) != -1) {
                bos.write(i);
            }
            bos.close();
            is.close();

            return true;
        } catch (Exception e) {

        }
        return false;
    }

    protected Integer fetchLogo(Object... params) {
        position = (Integer) params[0];
        holder = (JobViewHolder) params[1];
        logoUuid = params[2].toString();
        downloadLogo(logoUuid);
        // Returns 1 whether or not the download succeeded.
        return 1;
    }

    protected void showLogo(Integer result) {
        if (holder.position.equals(position)) {
            Bitmap bitMap = BitmapFactory
                    .decodeFile(JobListAdapter.IMAGE_DIR + logoUuid + "_" + size);
            holder.logoView.setImageBitmap(bitMap);
            listView.adapter.notifyDataSetChanged();
        }
    }

    @Override
    protected Object doInBackground(Object[] params) {
        return fetchLogo(params);
    }

    @Override
    protected void onPostExecute(Object result) {
        showLogo((Integer) result);
    }
}
