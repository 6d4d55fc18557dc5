/*
 * Shows saved posters full screen in a ViewPager, one ImageView per page, and lets the user share
 * the page on screen. The poster names and start page come from the "images" and "position" intent
 * extras, and each page turns its name into a file path with BitmapUtils.getPosterPath and loads
 * that file with Picasso, waiting for the shared element enter transition when one is running. The
 * enter transition is postponed in onCreate and started on the pager's first pre-draw. Sharing
 * goes from the menu item to a background decode, a storage permission check, an AsyncTask that
 * writes a JPEG, and then a bottom sheet of share targets.
 */
package com.zenlavo.auto.postergenerator.activity;

import android.Manifest;
import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.content.ActivityNotFoundException;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.provider.MediaStore;
import android.transition.Transition;
import android.util.TypedValue;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.DecelerateInterpolator;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.core.content.FileProvider;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import app.ads.AdManager;
import app.poster.listener.BackButtonListener;
import app.poster.listener.ImageViewDelayedTask;

import app.graphics.BitmapUtils;
import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.afollestad.materialdialogs.Theme;
import com.squareup.picasso.Callback;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.RequestCreator;

import com.zenlavo.auto.postergenerator.R;
import com.zenlavo.auto.postergenerator.view.SwipeableLayout;
import com.google.android.material.snackbar.Snackbar;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Comparator;

import me.arulnadhan.bottomsheet.BottomSheetLayout;
import me.arulnadhan.bottomsheet.commons.IntentPickerSheetView;

public class ImageViewActivity extends AppCompatActivity implements SwipeableLayout.OnLayoutCloseListener {

    /**
     * Poster names from the intent; every page, and the share action, index this array by page
     * number, so it must be present before the adapter is attached.
     */
    public String[] images;
    /**
     * Index of the page on screen, starting from the "position" extra (-1 if absent);
     * updatePageTitle rewrites it on each page change, and the share action reads it.
     */
    public int position;
    /**
     * Matches the toolbar starting off-screen, as onCreate places it; toggleToolbar flips it on
     * every tap.
     */
    public boolean toolbarVisible = false;
    public Toolbar toolbar;
    public ViewPager viewPager;
    public SwipeableLayout swipeableLayout;
    public BottomSheetLayout bottomSheet;
    /**
     * Bitmap and mode passed from loadPosterBitmap to saveBitmap; they are kept as fields so
     * saveBitmap can still run after the permission dialog returns through
     * onRequestPermissionsResult. A saveMode of -1 means no save is pending.
     */
    public Bitmap loadedBitmap = null;
    public int saveMode = -1;
    /**
     * Set once the enter transition ends, so pages created after that load at once instead of
     * adding another listener.
     */
    public boolean enterTransitionEnded = false;

    /**
     * Makes one ImageView per poster and uses the view itself as the page key, which is why
     * isViewFromObject compares by identity.
     */
    public class ImagePagerAdapter extends PagerAdapter {

        ImagePagerAdapter() {
        }

        @Override
        public int getCount() {
            return ImageViewActivity.this.images.length;
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            ImageView imageView = new ImageView(container.getContext());
            // The load starts before the view is added to the container; Picasso fills it
            // asynchronously, or the load waits for the enter transition.
            ImageViewActivity.this.runAfterSharedTransition(imageView, position);
            // FIT_XY stretches the poster to the full page without keeping its aspect ratio.
            imageView.setScaleType(ImageView.ScaleType.FIT_XY);
            imageView.setAdjustViewBounds(true);
            imageView.setLayoutParams(new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            container.addView(imageView);
            // A tap on any page shows or hides the toolbar.
            imageView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    toggleToolbar();
                }
            });
            return imageView;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            // The page view is removed and dropped; a later visit to that page builds and loads a
            // new ImageView.
            container.removeView((View) object);
        }
    }

    // Returns true when loading waits for the shared element enter transition to end
    @SuppressLint("NewApi")
    public final boolean runAfterSharedTransition(final ImageView view, final int position) {
        // Before Lollipop, when the window has no shared element enter transition, or once it has
        // ended, the image loads at once. Otherwise it loads only when the transition ends; if the
        // transition is cancelled, that page is not loaded by this call.
        boolean shared = false;

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Transition enterTransition = getWindow().getSharedElementEnterTransition();

            if (enterTransition != null && !enterTransitionEnded) {
                // Every page created before the transition ends adds its own listener, so all of
                // those pages load together when it ends.
                enterTransition.addListener(new Transition.TransitionListener() {
                    @Override
                    public void onTransitionStart(Transition transition) {
                    }

                    @Override
                    public void onTransitionEnd(Transition transition) {
                        enterTransitionEnded = true;
                        loadImage(view, position);
                        // The listener removes itself so a later run of the same transition object
                        // does not load this page again.
                        transition.removeListener(this);
                    }

                    @Override
                    public void onTransitionCancel(Transition transition) {
                        transition.removeListener(this);
                    }

                    @Override
                    public void onTransitionPause(Transition transition) {
                    }

                    @Override
                    public void onTransitionResume(Transition transition) {
                    }
                });

                shared = true;
            }
        }

        if (!shared) {
            loadImage(view, position);
        }
        return shared;
    }

    /**
     * Waits until the view is about to draw its next frame, then starts the postponed transition
     * so it runs against a laid-out pager. The listener removes itself, so it fires once per call,
     * and returning true lets that frame draw.
     */
    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public final void startTransitionWhenDrawn(final View view) {
        view.getViewTreeObserver().addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
            @Override
            public boolean onPreDraw() {
                view.getViewTreeObserver().removeOnPreDrawListener(this);
                ImageViewActivity.this.startPostponedEnterTransition();
                return true;
            }
        });
    }

    /**
     * Same request as loadImage, but with a Picasso callback whose success and error handlers do
     * nothing beyond the placeholder and error drawables.
     */
    public final void loadImageWithCallback(ImageView imageView, int position) {
        RequestCreator request = Picasso.get().load(Uri.fromFile(new File(BitmapUtils.getPosterPath(images[position]))));
        request.noFade();
        request.placeholder(R.drawable.ic_sand_clock_large);
        request.error(R.drawable.ic_error_large);
        request.into(imageView, new Callback() {
            @Override
            public void onSuccess() {
            }

            @Override
            public void onError(Exception e) {
            }
        });
    }

    /**
     * Shows the sand clock drawable while the file loads and the error drawable if Picasso cannot
     * load it; noFade makes the poster appear without a cross-fade.
     */
    public final void loadImage(ImageView imageView, int position) {
        RequestCreator request = Picasso.get().load(Uri.fromFile(new File(BitmapUtils.getPosterPath(images[position]))));
        request.noFade();
        request.placeholder(R.drawable.ic_sand_clock_large);
        request.error(R.drawable.ic_error_large);
        request.into(imageView, null);
    }

    /**
     * When returning here from an activity this one started, the enter transition is postponed
     * again and started after the pager's next draw, the same pairing onCreate uses.
     */
    @Override
    public void onActivityReenter(int requestCode, Intent data) {
        super.onActivityReenter(requestCode, data);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            postponeEnterTransition();
            startTransitionWhenDrawn(viewPager);
        }
    }

    /**
     * Finishing waits for the ad manager's callback, so the activity closes only when the
     * interstitial flow reports completion.
     */
    @Override
    public void onBackPressed() {
        AdManager.getInstance().showInterstitial(this, new AdManager.AdCallback() {
            @Override
            public void onComplete() {
                finish();
            }
        });
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_image_view);

        // Postponed before any views are filled in; startTransitionWhenDrawn at the end of
        // onCreate releases it.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            postponeEnterTransition();
        }

        Intent intent = getIntent();
        this.images = intent.getStringArrayExtra("images");
        this.position = intent.getIntExtra("position", -1);

        toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        toolbar.setTitleTextColor(Color.WHITE);
        toolbar.setNavigationIcon(ContextCompat.getDrawable(this, R.drawable.ic_arrow_back));
        toolbar.setNavigationOnClickListener(new BackButtonListener(this));

        // Hide the toolbar above the screen by the action bar height (48dp if the theme has none)
        Context applicationContext = getApplicationContext();
        TypedValue value = new TypedValue();
        // For example, a 56dp action bar on a screen of density 3.0 gives a starting translationY
        // of -168 px.
        toolbar.setTranslationY((float) (-(applicationContext.getTheme().resolveAttribute(android.R.attr.actionBarSize, value, true)
                ? TypedValue.complexToDimensionPixelSize(value.data, applicationContext.getResources().getDisplayMetrics())
                : BitmapUtils.dpToPx(applicationContext, 48.0F))));
        // ImageViewDelayedTask gets this activity and runs on the main thread 800 ms after
        // onCreate.
        new Handler().postDelayed(new ImageViewDelayedTask(this), 800L);
        // Sets the "n / total" title for the start page; with the default position of -1 it reads
        // "0 / total".
        updatePageTitle(this.position);

        bottomSheet = findViewById(R.id.bottomsheet);
        swipeableLayout = findViewById(R.id.swipableLayout);
        viewPager = findViewById(R.id.pager);

        swipeableLayout.setOnLayoutCloseListener(this);


        viewPager.setAdapter(new ImagePagerAdapter());

        // Keeps position, and so the shared poster, in step with the title counter as the user
        // swipes.
        viewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                updatePageTitle(position);
            }

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }
        });

        // The adapter is attached first so the pager has a count when it moves to the start page;
        // the pager then decides which pages to create.
        viewPager.setCurrentItem(this.position);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // Starts the enter transition postponed above once the pager has drawn.
            startTransitionWhenDrawn(viewPager);
        }
    }

    /**
     * Closing the swipeable layout counts as a back press, so it also goes through the
     * interstitial before finishing.
     */
    @Override
    public void onLayoutClose() {
        onBackPressed();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_image_view, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() != R.id.action_share) {
            return super.onOptionsItemSelected(item);
        }
        // The poster is read again from its file through Picasso instead of being taken from the
        // page's ImageView.
        File posterFile = new File(BitmapUtils.getPosterPath(images[position]));
        Uri selectUri = Uri.fromFile(posterFile);

        loadPosterBitmap(selectUri);
        return true;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        // An empty grantResults, which Android delivers when the request is interrupted, counts as
        // denied and shows the snackbar.
        if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            // 0: saving the poster for sharing, 2: picking an image from the gallery
            if (requestCode == 0) {
                saveBitmap();
            } else if (requestCode == 2) {
                // Code 2 opens the system picker for any image type, started with request code 0.
                Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
                intent.setType("image/*");
                this.startActivityForResult(intent, 0);
            }
        } else {
            showSnackbarFromResource(R.string.access_denied);
        }
    }

    public void showSnackbar(String text) {
        // The snackbar attaches to the window's content view and stays for LENGTH_LONG.
        Snackbar.make(getWindow().getDecorView().findViewById(android.R.id.content), text, Snackbar.LENGTH_LONG).show();
    }

    public void showSnackbarFromResource(int resId) {
        showSnackbar(getString(resId));
    }

    /**
     * Turns the zero-based page into a one-based counter: page 2 of 5 posters gives "3 / 5". It
     * also writes position, which the share action reads.
     */
    public void updatePageTitle(int pagePosition) {
        this.position = pagePosition;
        int imagesCount = this.images.length;
        String counter = (pagePosition + 1) + " / " + imagesCount;
        setTitle(counter);
    }

    /**
     * Slides the toolbar by its measured height, accelerating out when hiding and decelerating in
     * when showing. The flag flips at once, so a second tap during an animation starts the reverse
     * animation from the toolbar's current offset.
     */
    public void toggleToolbar() {
        if (this.toolbarVisible) {
            this.toolbar.animate().translationY(-this.toolbar.getHeight()).setInterpolator(new AccelerateInterpolator(2.0f)).start();
        } else {
            this.toolbar.animate().translationY(0).setInterpolator(new DecelerateInterpolator(2.0f)).start();
        }
        this.toolbarVisible = !this.toolbarVisible;
    }

    // Returns true when the permission is missing and has been requested
    public boolean requestStoragePermission(int requestCode) {
        // Only WRITE_EXTERNAL_STORAGE is checked; requestCode is passed on so
        // onRequestPermissionsResult can resume the matching action, with 0 saving the pending
        // bitmap.
        boolean delayAction = ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED;

        if (delayAction) {
            if (ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, requestCode);
            } else {
                ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, requestCode);
            }
        }
        return delayAction;
    }

    /**
     * Tells the user where a gallery save was written and offers to open it; the positive button
     * opens the file through a FileProvider uri with a read grant, so another app can view it.
     */
    public final void showSavedDialog(final File file) {
        MaterialDialog.Builder dialogBuilder = new MaterialDialog.Builder(this);
        dialogBuilder.theme(Theme.DARK);
        dialogBuilder.title(R.string.attention);
        dialogBuilder.content(getString(R.string.poster_save_in) + file.getPath());
        dialogBuilder.positiveText(R.string.open_file);
        dialogBuilder.negativeText(R.string.close);
        dialogBuilder.onPositive(new MaterialDialog.SingleButtonCallback() {
            @Override
            public void onClick(MaterialDialog materialDialog, DialogAction dialogAction) {
                Uri fileUri = FileProvider.getUriForFile(getApplicationContext(), getString(R.string.file_provider), file);
                Intent intent = new Intent(Intent.ACTION_VIEW);
                intent.setDataAndType(fileUri, "image/*");
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);

                try {
                    startActivity(intent);
                } catch (ActivityNotFoundException e) {
                    showSnackbarFromResource(R.string.not_install_app_for_jpg);
                }
            }
        });
        // The dialog is built first but shown only while the activity is alive, because the save
        // finishes on a background task that can outlast the activity.
        if (isFinishing()) {
            return;
        }

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1 && isDestroyed()) {
            return;
        }
        dialogBuilder.show();
    }

    /**
     * Asks the media scanner to index the new file so gallery apps list it; only gallery saves
     * (mode 1) call this.
     */
    public final void scanFile(String imagePath) {
        Intent scanIntent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
        Uri imageUri = Uri.fromFile(new File(imagePath));
        scanIntent.setData(imageUri);
        sendBroadcast(scanIntent);
    }

    // Save modes: 0 - file for sharing, 1 - poster in the gallery, 2 - background image
    public class SaveBitmapTask extends AsyncTask<Void, Integer, Void> {
        public Context context;
        public Bitmap bitmap;
        public int saveMode;
        public String savedPath = "";
        public byte[] buf = new byte[1024];
        public int bytesRead;

        public SaveBitmapTask(Context context, Bitmap bitmap, int saveMode, View.OnClickListener posterButtonListener) {
            super();
            this.context = context;
            this.bitmap = bitmap;
            this.saveMode = saveMode;
        }

        @Override
        public Void doInBackground(Void... params) {
            try {

                ByteArrayOutputStream outputStream = new ByteArrayOutputStream();
                // A null bitmap writes nothing and leaves savedPath unset, so onPostExecute ends
                // in the error snackbar.
                if (this.bitmap != null) {

                    this.bitmap.compress(Bitmap.CompressFormat.JPEG, 100, outputStream);
                    ByteArrayInputStream inputStream = new ByteArrayInputStream(outputStream.toByteArray());
                    String fileName;
                    String savePath;

                    // Gallery and background names carry a timestamp down to the second, so two
                    // saves in the same second write to the same file; the share mode always
                    // overwrites send_poster.jpg.
                    if (this.saveMode == 1) {
                        savePath = BitmapUtils.getPosterDirectory();
                        fileName = "poster" + BitmapUtils.formatDate(System.currentTimeMillis(), "_yyyyMMdd_HHmmss") + ".jpg";
                    } else if (this.saveMode == 2) {
                        savePath = BitmapUtils.getBackgroundDirectory();
                        fileName = "background" + BitmapUtils.formatDate(System.currentTimeMillis(), "_yyyyMMdd_HHmmss") + ".noname";
                    } else {
                        savePath = BitmapUtils.getSendDirectory();
                        fileName = "send_poster.jpg";
                    }
                    File posterDir = new File(savePath);
                    // If the directory cannot be made, the FileOutputStream below throws and the
                    // outer catch ends the task with nothing saved.
                    if (!posterDir.exists()) {
                        posterDir.mkdirs();
                    }

                    File savedFile = new File(savePath, fileName);
                    FileOutputStream fos = new FileOutputStream(savedFile);
                    try {
                        // ByteArrayInputStream.read returns -1 once the data is used up, which
                        // takes the else branch: both streams close, savedPath is recorded and the
                        // loop stops.
                        while (true) {
                            bytesRead = inputStream.read(buf);
                            if (bytesRead > 0) {
                                fos.write(buf, 0, bytesRead);
                            } else {
                                inputStream.close();
                                fos.close();
                                savedPath = savedFile.getPath();
                                if (saveMode == 1) {
                                    scanFile(savedFile.getAbsolutePath());
                                }
                                break;
                            }
                        }
                    } finally {
                        // Closes the file again on the normal path, which FileOutputStream allows,
                        // and also covers a write that throws partway.
                        fos.close();
                    }
                }
            } catch (Exception ex) {
            }
            return null;
        }

        /**
         * Runs on the main thread, so it can open the share sheet, the dialog or the snackbar
         * directly.
         */
        @Override
        public void onPostExecute(Void result) {
            File file = new File(savedPath);

            if ((file).exists()) {

                if (saveMode == 0) {
                    shareFile(savedPath);
                }

                if (saveMode == 1) {
                    // Registers the file with MediaStore by its DATA path, as a JPEG whose
                    // DATE_TAKEN is the time of saving.
                    ContentValues values = new ContentValues();

                    values.put(MediaStore.Images.Media.DATE_TAKEN, System.currentTimeMillis());
                    values.put(MediaStore.Images.Media.MIME_TYPE, "image/jpeg");
                    values.put(MediaStore.MediaColumns.DATA, savedPath);
                    this.context.getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);

                    showSavedDialog(file);
                }

                if (saveMode == 2) {
                    onFileSaved();
                }

            } else {
                showSnackbarFromResource(R.string.error);
            }
        }
    }

    public final void onFileSaved() {
    }

    /**
     * Offers the file through a FileProvider content uri with a read grant, in a bottom sheet
     * listing apps that take ACTION_SEND for images.
     */
    public final void shareFile(String filePath) {
        final Intent intent = new Intent(Intent.ACTION_SEND);
        Uri fileUri = FileProvider.getUriForFile(this, getString(R.string.file_provider), new File(filePath));
        intent.setType("image/*");
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        intent.putExtra(Intent.EXTRA_STREAM,fileUri);

        IntentPickerSheetView shareIntent = new IntentPickerSheetView(this,
                intent, getResources().getString(R.string.share_using), new IntentPickerSheetView.OnIntentPickedListener() {
            @Override
            public void onIntentPicked(IntentPickerSheetView.ActivityInfo target) {
                // The sheet is dismissed before the chosen app is started.
                bottomSheet.dismissSheet();
                ImageViewActivity.this.startActivity(target.getConcreteIntent(intent));
            }
        });

        shareIntent.setFilter(new IntentPickerSheetView.Filter() {
            @Override
            public boolean include(IntentPickerSheetView.ActivityInfo target) {
                // Leaves out targets whose package name starts with "com.android"; a target in
                // com.android.bluetooth, for example, is not listed.
                return !target.componentName.getPackageName().startsWith("com.android");
            }
        });

        shareIntent.setSortMethod(new Comparator() {
            @Override
            public int compare(Object first, Object second) {
                IntentPickerSheetView.ActivityInfo firstTarget = (IntentPickerSheetView.ActivityInfo) first;
                IntentPickerSheetView.ActivityInfo secondTarget = (IntentPickerSheetView.ActivityInfo) second;
                // Compares the second entry against the first, so the order is the reverse of the
                // natural order of label.
                return secondTarget.label.compareTo(firstTarget.label);
            }
        });

        bottomSheet.showWithSheetView(shareIntent);
    }



    /**
     * Picasso's blocking get cannot run on the main thread, so a single-use HandlerThread does the
     * decode and results return through runOnUiThread. The thread quits after its one task, once
     * the load returns or throws IOException.
     */
    public void loadPosterBitmap(final Uri uri) {
        final HandlerThread thread = new HandlerThread("thread");
        thread.start();
        Handler handler = new Handler(thread.getLooper());
        handler.post(new Runnable() {
            @Override
            public void run() {

                try {
                    final Bitmap bitmap = Picasso.get().load(uri).get();

                    // A null bitmap or an IOException leaves the activity state unchanged, and
                    // nothing is saved; an IOException shows the error snackbar.
                    if (bitmap != null) {
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                ImageViewActivity.this.loadedBitmap = bitmap;
                                ImageViewActivity.this.saveMode = 0;
                                // Mode 0 marks the save as a share; with permission already
                                // granted it saves now, otherwise onRequestPermissionsResult calls
                                // saveBitmap for request code 0 once the user grants it.
                                if (!requestStoragePermission(0)) {
                                    saveBitmap();
                                }
                            }
                        });
                    }
                } catch (IOException e) {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            showSnackbarFromResource(R.string.error);
                        }
                    });
                }
                thread.quit();
            }
        });
    }

    /**
     * Starts the background save only when both a bitmap and a mode are pending, and does nothing
     * otherwise. The fields are not cleared afterwards, so a later call saves the same bitmap
     * again.
     */
    public final void saveBitmap() {
        if (this.loadedBitmap == null) {

        } else if (this.saveMode == -1) {

        } else {
            ImageViewActivity.SaveBitmapTask saveBitmapTask = new ImageViewActivity.SaveBitmapTask(this, this.loadedBitmap, this.saveMode, null);
            saveBitmapTask.execute();
        }

    }
}
