/*
 * Shows the saved posters in a list and lets the user open, delete, share or inspect each one.
 * loadImages fills the adapter from the poster directory on every resume, and adapter actions
 * route to the image viewer, the remove dialog, the share path or the info loader. Sharing loads
 * the poster off the main thread and parks it in pendingBitmap with saveType. It then asks for
 * storage permission if needed, and SaveBitmapTask writes a JPEG copy and passes its path to the
 * share sheet. onRequestPermissionsResult resumes that save when request code 0 is granted, so
 * pendingBitmap and saveType must be set before the permission request.
 */
package com.zenlavo.auto.postergenerator.activity;

import android.content.ActivityNotFoundException;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.provider.MediaStore;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import androidx.core.app.ActivityOptionsCompat;
import androidx.core.content.ContextCompat;
import androidx.core.content.FileProvider;
import androidx.core.util.Pair;
import androidx.recyclerview.widget.RecyclerView;

import app.graphics.BitmapUtils;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.afollestad.materialdialogs.Theme;
import com.squareup.picasso.Picasso;

import app.ads.AdManager;
import app.poster.ads.FileComparator;
import app.poster.adapter.GalleryAdapter;
import app.state.FileItem;

import com.zenlavo.auto.postergenerator.R;
import com.google.android.material.snackbar.Snackbar;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.Locale;

import me.arulnadhan.bottomsheet.BottomSheetLayout;
import me.arulnadhan.bottomsheet.commons.IntentPickerSheetView;

public class GalleryActivity extends AppCompatActivity {
    public GalleryAdapter adapter;
    /**
     * Hosts the share picker built in shareImage; picking a target dismisses it first.
     */
    public BottomSheetLayout bottomSheet;
    /**
     * Kind of save to run for pendingBitmap: 0 copies to the send folder and shares, 1 saves a
     * dated poster and offers to open it, 2 writes a background file; -1 means nothing is pending.
     */
    public int saveType = -1;
    /**
     * Bitmap waiting to be saved, kept across the permission round trip until
     * onRequestPermissionsResult calls saveBitmap.
     */
    public Bitmap pendingBitmap = null;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_gallery);
        bottomSheet = findViewById(R.id.bottomsheet);
        RecyclerView rcv = findViewById(R.id.rcv);

        // Action ids from the adapter: 4 opens the viewer, 6 asks to delete, 7 shares, 8 shows
        // info; any other id is ignored.
        adapter = new GalleryAdapter(this, new GalleryAdapter.GalleryCallback() {
            @Override
            public void onAction(View view, final int actionId, final File file) {
                if (actionId == 4) {
                    String image = file.getName();

                    // The viewer gets every item's file name so it can page through the whole
                    // list, not just the tapped image.
                    String[] arr = new String[adapter.fileItems.size()];
                    for (int i = 0; i < adapter.fileItems.size(); i++) {
                        arr[i] = adapter.fileItems.get(i).getFileName();
                    }

                    // Index of the tapped name; if the name appears more than once the last match
                    // wins, and if none matches the viewer opens at 0.
                    int pos = 0;
                    for (int i = 0; i < arr.length; i++) {
                        if (arr[i].equals(image)) {
                            pos = i;
                        }
                    }
                    openImageViewer(view, arr, pos);
                } else if (actionId == 6) {
                    showRemoveDialog(file.getName());
                } else if (actionId == 7) {
                    // Sharing reloads the poster from the path built from its name rather than
                    // reusing the File passed in.
                    loadBitmapFromUri(Uri.fromFile(new File(BitmapUtils.getPosterPath(file.getName()))));
                } else if (actionId == 8) {
                    showFileInfoAsync(file);
                }
            }
        });

        rcv.setAdapter(adapter);
    }

    @Override
    public void onBackPressed() {
        // The activity finishes only inside the ad callback, so back has no effect until the
        // interstitial reports completion.
        AdManager.getInstance().showInterstitial(this, new AdManager.AdCallback() {
            @Override
            public void onComplete() {
                finish();
            }
        });
    }

    @Override
    public void onResume() {
        super.onResume();
        // Reloading on every resume picks up posters added or removed while another screen was on
        // top.
        loadImages();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Only the first result is checked, since each request here asks for a single permission;
        // an empty array counts as denied.
        if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            // Code 0 resumes the save parked by loadBitmapFromUri; code 2 opens the system image
            // picker, whose result returns with request code 0.
            if (requestCode == 0) {
                saveBitmap();
            } else if (requestCode == 2) {
                Intent pickIntent = new Intent(Intent.ACTION_GET_CONTENT);
                pickIntent.setType("image/*");
                startActivityForResult(pickIntent, 0);
            }
        } else {
            showMessage(R.string.access_denied);
        }
    }

    public final void saveBitmap() {
        // Both fields must be set first; with no bitmap or saveType -1 the call does nothing.
        if (pendingBitmap != null && saveType != -1) {
            // The task compresses and writes off the main thread, then acts in onPostExecute
            // according to saveType.
            SaveBitmapTask task = new SaveBitmapTask(
                    this,
                    pendingBitmap,
                    saveType,
                    null
            );
            task.execute();
        }
    }

    public void loadImages() {
        ArrayList<FileItem> items = new ArrayList<>();
        ArrayList<File> files = new ArrayList<>();
        File dir = new File(BitmapUtils.getPosterDirectory());
        // A missing directory or a null listing, as on an I/O error, leaves files empty, which
        // yields the placeholder row.
        if (dir.exists()) {
            if (dir.listFiles() != null) {
                files.addAll(Arrays.asList(dir.listFiles()));
            }
        }
        if (!files.isEmpty()) {
            // Files are ordered by FileComparator and then reversed, so the list shows that order
            // backwards.
            Collections.sort(files, new FileComparator());
            Collections.reverse(files);
            for (File f : files) {
                // Type 2 marks a real image row; an empty list gets a single type 0 item instead.
                items.add(new FileItem(2, f));
            }
        } else {
            items.add(new FileItem(0));
        }
        // The whole list is replaced, so positions from an earlier load no longer apply.
        adapter.fileItems = items;
        adapter.notifyDataSetChanged();
        adapter.onItemsChanged();
    }

    public void openImageViewer(final View sharedView, final String[] images, final int position) {
        // The viewer opens only after the interstitial's completion callback.
        AdManager.getInstance().showInterstitial(this, new AdManager.AdCallback() {
            @Override
            public void onComplete() {
                final Intent intent = new Intent(GalleryActivity.this, ImageViewActivity.class);
                intent.putExtra("position", position);
                intent.putExtra("images", images);
                startActivityWithTransition(intent, sharedView, position);
            }
        });
    }

    public final void startActivityWithTransition(final Intent intent, final View sharedView, final int position) {
        // With a view, the thumbnail is paired with a name built from its position for a
        // shared-element animation, e.g. position 3 gives detail:header:image:3; without one the
        // viewer opens plainly. Both paths use request code 1.
        if (sharedView != null) {
            ActivityOptionsCompat options = ActivityOptionsCompat.makeSceneTransitionAnimation(this,
                    new Pair<View, String>(sharedView, "detail:header:image:" + position));
            ActivityCompat.startActivityForResult(this, intent, 1, options.toBundle());
        } else {
            startActivityForResult(intent, 1);
        }
    }

    public void showMessage(int message) {
        showSnackbar(getString(message));
    }

    public void showSnackbar(String message) {
        // The window's content view serves as the anchor, so no layout-specific view is needed.
        Snackbar.make(getWindow().getDecorView().findViewById(android.R.id.content), message, Snackbar.LENGTH_LONG).show();
    }

    public final void showFileInfoAsync(final File file) {
        // A new HandlerThread is started for each request, and FileInfoLoader does the loading on
        // it.
        HandlerThread handlerThread = new HandlerThread("thread");
        handlerThread.start();
        new Handler(handlerThread.getLooper()).post(new FileInfoLoader(this, file));
    }

    public final void loadBitmapFromUri(final Uri uri) {
        final HandlerThread handlerThread = new HandlerThread("thread");
        handlerThread.start();
        // Picasso's blocking get() must not run on the main thread, so the load happens on the new
        // handler thread.
        new Handler(handlerThread.getLooper()).post(new Runnable() {
            @Override
            public void run() {
                try {
                    final Bitmap bitmap = Picasso.get().load(uri).get();
                    if (bitmap != null) {
                        // The fields and the permission request are handled on the UI thread, so
                        // the result is posted back.
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                pendingBitmap = bitmap;
                                saveType = 0;
                                // requestStoragePermission returns true when it started a request;
                                // the save then waits for onRequestPermissionsResult with code 0,
                                // otherwise it runs now.
                                if (!requestStoragePermission(0)) {
                                    saveBitmap();
                                }
                            }
                        });
                    }
                } catch (IOException e) {
                    // The image could not be loaded; nothing is shared, and the error is shown
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            showMessage(R.string.error);
                        }
                    });
                }
                // Stops the looper after the single posted job so the thread can end.
                handlerThread.quit();
            }
        });
    }

    public final void scanMediaFile(String filePath) {
        // Asks the media scanner to index the new file so it appears in gallery apps;
        // SaveBitmapTask calls this for saveType 1.
        Intent intent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
        Uri contentUri = Uri.fromFile(new File(filePath));
        intent.setData(contentUri);
        sendBroadcast(intent);
    }

    public final void shareImage(final String path) {
        final Intent intent = new Intent(Intent.ACTION_SEND);
        File imageFile = new File(path);
        // A FileProvider content URI with a read grant lets the receiving app read the file
        // without a raw file path.
        Uri uri = FileProvider.getUriForFile(this, getString(R.string.file_provider), imageFile);
        intent.setType("image/*");
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        intent.putExtra(Intent.EXTRA_STREAM, uri);

        IntentPickerSheetView shareSheet = new IntentPickerSheetView(this, intent, getResources().getString(R.string.share_using), new IntentPickerSheetView.OnIntentPickedListener() {
            @Override
            public void onIntentPicked(IntentPickerSheetView.ActivityInfo target) {
                bottomSheet.dismissSheet();
                startActivity(target.getConcreteIntent(intent));
            }
        });
        shareSheet.setFilter(new IntentPickerSheetView.Filter() {
            @Override
            public boolean include(IntentPickerSheetView.ActivityInfo target) {
                // Targets from packages whose names start with com.android are left out of the
                // sheet.
                return !target.componentName.getPackageName().startsWith("com.android");
            }
        });
        shareSheet.setSortMethod(new Comparator() {
            @Override
            public int compare(Object first, Object second) {
                IntentPickerSheetView.ActivityInfo firstTarget = (IntentPickerSheetView.ActivityInfo) first;
                IntentPickerSheetView.ActivityInfo secondTarget = (IntentPickerSheetView.ActivityInfo) second;
                // Compares second to first, so targets appear in reverse alphabetical order of
                // label, e.g. Zeta before Alpha.
                return secondTarget.label.compareTo(firstTarget.label);
            }
        });
        bottomSheet.showWithSheetView(shareSheet);
    }

    public boolean requestStoragePermission(final int requestCode) {
        // Returns true when the permission is missing and a request was made; callers then wait
        // for onRequestPermissionsResult with the same code.
        final boolean needRequest = ContextCompat.checkSelfPermission(this, android.Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED;
        if (needRequest) {
            if (ActivityCompat.shouldShowRequestPermissionRationale(this, android.Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                ActivityCompat.requestPermissions(this, new String[]{android.Manifest.permission.WRITE_EXTERNAL_STORAGE}, requestCode);
            } else {
                ActivityCompat.requestPermissions(this, new String[]{android.Manifest.permission.WRITE_EXTERNAL_STORAGE}, requestCode);
            }
        }
        return needRequest;
    }

    public final void deleteImage(final String image) {
        String path = BitmapUtils.getPosterPath(image);
        // A null or empty path locates no file, so the error is shown and the list is left
        // unchanged.
        if (path == null || path.equals("")) {
            showMessage(R.string.error);
            return;
        }
        // The list changes only after the file is really deleted; a failed delete shows the error
        // and keeps the row.
        if (new File(path).delete()) {
            // Removes only the first item with that name and notifies its index so the row
            // animates out.
            for (int i = 0; i < adapter.fileItems.size(); i++) {
                if (adapter.fileItems.get(i).getFileName().equals(image)) {
                    adapter.fileItems.remove(i);
                    adapter.notifyItemRemoved(i);
                    break;
                }
            }
            // Show the empty placeholder once the last image is gone
            if (adapter.fileItems.isEmpty()) {
                adapter.fileItems.add(new FileItem(0));
                adapter.notifyDataSetChanged();
                adapter.onItemsChanged();
            }
        } else {
            showMessage(R.string.error);
        }
    }

    public final void showRemoveDialog(final String image) {
        MaterialDialog.Builder dialog;
        dialog = new MaterialDialog.Builder(this);
        dialog.title(R.string.remove_image);
        dialog.theme(Theme.DARK);
        dialog.positiveText(R.string.remove);
        dialog.negativeText(R.string.cancel);
        dialog.onPositive(new MaterialDialog.SingleButtonCallback() {
            @Override
            public void onClick(MaterialDialog materialDialog, DialogAction which) {
                deleteImage(image);
            }
        });
        // The dialog is shown only while the activity is alive; isDestroyed exists from API 17, so
        // older versions rely on isFinishing alone.
        if(!isFinishing()) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
                if(!isDestroyed()) {
                    dialog.show();
                }
            } else {
                dialog.show();
            }
        }
    }

    public final void showOpenFileDialog(final File getFile) {
        MaterialDialog.Builder dialog = new MaterialDialog.Builder(this);
        dialog.theme(Theme.DARK);
        dialog.title(R.string.attention);
        // The message is the string resource followed directly by the file path, with no separator
        // added here.
        dialog.content(getString(R.string.poster_save_in) + getFile.getPath());
        dialog.positiveText(R.string.open_file);
        dialog.negativeText(R.string.close);
        dialog.onPositive(new MaterialDialog.SingleButtonCallback() {
            @Override
            public void onClick(MaterialDialog materialDialog, DialogAction which) {
                Uri getUri = FileProvider.getUriForFile(getApplicationContext(), getString(R.string.file_provider), getFile);
                Intent openIntent = new Intent(Intent.ACTION_VIEW);
                openIntent.setDataAndType(getUri, "image/*");
                openIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                openIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                try {
                    startActivity(openIntent);
                } catch (ActivityNotFoundException anfe) {
                    showMessage(R.string.not_install_app_for_jpg);
                }
            }
        });
        if(!isFinishing()) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
                if(!isDestroyed()) {
                    dialog.show();
                }
            } else {
                dialog.show();
            }
        }
    }

    public final void noOp() {
        // No operation for saveType == 2
    }

    public static void showFileInfoDialog(final GalleryActivity activity, final File file, Bitmap bitmap) {
        // Builds newline-separated lines for path, time, resolution when a bitmap is given, and
        // size.
        StringBuilder content = new StringBuilder();
        content.append(activity.getString(R.string.path)).append(": ").append(file.getAbsolutePath()).append("\n");
        // The created line shows lastModified, formatted dd/MM/yyyy HH:mm in the default locale.
        long time = file.lastModified();
        content.append(activity.getString(R.string.created)).append(": ").append(new SimpleDateFormat("dd/MM/yyyy HH:mm", Locale.getDefault()).format(new Date(time))).append("\n");
        if (bitmap != null) {
            content.append(activity.getString(R.string.resolution)).append(": ").append(bitmap.getWidth()).append(" x ").append(bitmap.getHeight()).append("\n");
        }
        content.append(activity.getString(R.string.size)).append(": ").append(getStringSize(file.length()));
        MaterialDialog.Builder dialog = new MaterialDialog.Builder(activity);
        dialog.theme(Theme.DARK);
        dialog.title(R.string.info);
        dialog.content(content.toString());
        dialog.positiveText(R.string.close);
        // Same alive-activity guard as the other dialogs, needed because the activity may close
        // while the info loads on a background thread.
        if(!activity.isFinishing()) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
                if(!activity.isDestroyed()) {
                    dialog.show();
                }
            } else {
                dialog.show();
            }
        }
    }

    /**
     * Binary units: 1048576 bytes and up become Mb with up to two decimals, 1024 and up Kb with
     * one, else bytes. For example, 1572864 gives 1.5 Mb, 2048 gives 2 Kb and 500 gives 500 b; the
     * decimal separator follows the default locale.
     */
    private static String getStringSize(long length) {
        if (length >= 1_048_576) {
            return new DecimalFormat("##.##").format(length / 1_048_576f) + " Mb";
        } else if (length >= 1024) {
            return new DecimalFormat("##.#").format(length / 1024f) + " Kb";
        } else {
            return length + " b";
        }
    }

    /**
     * As an inner class, onPostExecute can call shareImage, showOpenFileDialog and showMessage on
     * the activity. saveType is copied when the task is created, so later changes to the
     * activity's field don't affect a running task.
     */
    public class SaveBitmapTask extends AsyncTask<Void, Void, Void> {
        public int read;
        public String savedPath = "";
        /**
         * Chunk size for copying the compressed bytes to disk; read holds the byte count of the
         * last chunk.
         */
        public byte[] buffer = new byte[1024];
        public Context context;
        public Bitmap bitmap;
        public int saveType;

        public SaveBitmapTask(Context context, Bitmap bitmap, int saveType, View.OnClickListener listener) {
            this.context = context;
            this.bitmap = bitmap;
            this.saveType = saveType;
        }

        @Override
        public Void doInBackground(Void... params) {
            try {
                ByteArrayOutputStream outputStream = new ByteArrayOutputStream();
                if (bitmap != null) {
                    // The whole JPEG at quality 100 is held in memory before anything is written.
                    bitmap.compress(Bitmap.CompressFormat.JPEG, 100, outputStream);
                    ByteArrayInputStream inputStream = new ByteArrayInputStream(outputStream.toByteArray());

                    String fileDir;
                    String fileName;
                    // saveType 1 gives poster_yyyyMMdd_HHmmss.jpg in the poster folder, 2 a
                    // timestamped .noname file in the background folder, and anything else the
                    // fixed send_poster.jpg in the send folder, overwritten on each share.
                    if (saveType == 1) {
                        fileDir = BitmapUtils.getPosterDirectory();
                        fileName = "poster" + BitmapUtils.formatDate(System.currentTimeMillis(), "_yyyyMMdd_HHmmss") + ".jpg";
                    } else if (saveType == 2) {
                        fileDir = BitmapUtils.getBackgroundDirectory();
                        fileName = "background" + BitmapUtils.formatDate(System.currentTimeMillis(), "_yyyyMMdd_HHmmss") + ".noname";
                    } else {
                        fileDir = BitmapUtils.getSendDirectory();
                        fileName = "send_poster.jpg";
                    }

                    File file = new File(fileDir);
                    // Creates missing parent folders; the result of mkdirs is not checked, so a
                    // failure shows up when the output stream opens.
                    if (!file.exists()) {
                        file.mkdirs();
                    }
                    File newFile = new File(fileDir, fileName);
                    FileOutputStream output = new FileOutputStream(newFile);
                    // The finally closes the file even if a write throws; the exception then skips
                    // setting savedPath.
                    try {
                        while ((read = inputStream.read(buffer)) > 0) {
                            output.write(buffer, 0, read);
                        }
                        inputStream.close();
                    } finally {
                        output.close();
                    }
                    // savedPath is set only after the full write, so a path here means the file
                    // was written completely.
                    savedPath = newFile.getPath();
                    if (saveType == 1) {
                        scanMediaFile(newFile.getAbsolutePath());
                    }
                }
            } catch (Exception e) {
                // savedPath stays empty, so onPostExecute reports the error
            }
            return null;
        }

        @Override
        public void onPostExecute(Void aVoid) {
            // Runs on the UI thread and acts only when the saved file exists, so a failed or
            // skipped save is never shared or opened.
            File file = new File(savedPath);
            if (file.exists()) {
                if (saveType == 0) {
                    shareImage(savedPath);
                } else if (saveType == 1) {
                    // Registers the poster with MediaStore by file path and current time so it
                    // appears in the device gallery, then offers to open it.
                    ContentValues values = new ContentValues();
                    values.put(MediaStore.Images.Media.DATE_TAKEN, System.currentTimeMillis());
                    values.put(MediaStore.Images.Media.MIME_TYPE, "image/jpeg");
                    values.put(MediaStore.MediaColumns.DATA, savedPath);
                    context.getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
                    showOpenFileDialog(file);
                } else if (saveType == 2) {
                    noOp();
                }
            } else {
                showMessage(R.string.error);
            }
        }
    }
}
