/*
 * Posted to the UI thread by FileInfoLoader, it shows the info dialog for the loader's activity
 * and file, using the loaded bitmap.
 */
package com.zenlavo.auto.postergenerator.activity;

import android.graphics.Bitmap;

public class FileInfoShower implements Runnable {
    public final FileInfoLoader loader;
    public final Bitmap bitmap;

    public FileInfoShower(FileInfoLoader loader, Bitmap bitmap) {
        this.loader = loader;
        this.bitmap = bitmap;
    }

    @Override
    public void run() {
        GalleryActivity.showFileInfoDialog(loader.activity, loader.file, bitmap);
    }
}
