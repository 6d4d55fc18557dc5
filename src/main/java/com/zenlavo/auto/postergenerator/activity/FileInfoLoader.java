/*
 * Runs on a background handler thread to load one poster's bitmap for the info dialog, then hands
 * it to FileInfoShower on the UI thread.
 */
package com.zenlavo.auto.postergenerator.activity;

import android.graphics.Bitmap;
import android.net.Uri;

import app.graphics.BitmapUtils;

import com.squareup.picasso.Picasso;

import java.io.File;
import java.io.IOException;

public class FileInfoLoader implements Runnable {
    public final GalleryActivity activity;
    public final File file;

    public FileInfoLoader(GalleryActivity activity, File file) {
        this.activity = activity;
        this.file = file;
    }

    @Override
    public void run() {
        try {
            // The path is rebuilt from the file's name inside the poster folder, not taken from
            // the File itself.
            Uri uri = Uri.fromFile(new File(BitmapUtils.getPosterPath(file.getName())));
            final Bitmap bitmap = Picasso.get().load(uri).get();
            // The dialog must be built on the UI thread, so the result is posted there.
            activity.runOnUiThread(new FileInfoShower(this, bitmap));
        } catch (IOException e) {
            // Without a loaded bitmap no info dialog is shown
        }
    }
}
