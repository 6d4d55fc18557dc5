/*
 * Drives the saved-poster gallery end to end under Robolectric with native graphics. Tests write
 * real PNG files into the poster folder with chosen widths, byte sizes and timestamps. They open
 * the gallery from the start screen, then check the grid order, the full-screen viewer, the
 * long-press item menu and the share flow. AsyncTask work goes to a paused executor, and settle
 * runs it together with the main looper until a condition holds, so loading finishes in a fixed
 * order. Poster widths of 1 to 6 pixels serve as identities in order checks, and loaded images are
 * told from placeholders by their drawable class.
 */
package com.zenlavo.auto.postergenerator.activity;

import android.Manifest;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Looper;
import android.os.SystemClock;
import android.transition.Fade;
import android.transition.Transition;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.view.WindowManagerGlobal;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.PagerAdapter;

import app.graphics.BitmapUtils;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.zenlavo.auto.postergenerator.Host;
import com.zenlavo.auto.postergenerator.R;

import me.arulnadhan.bottomsheet.BottomSheetLayout;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.util.concurrent.PausedExecutorService;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.io.File;
import java.io.FileOutputStream;
import java.text.SimpleDateFormat;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.function.BooleanSupplier;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Jobs 19-21: the saved-poster gallery, its viewer, the item menu and the share sheet. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class GalleryActivityTest {
    /**
     * Base modification time in milliseconds; posters get T plus offsets, so their order by date
     * is fixed whenever the test runs.
     */
    private static final long T = 1_600_000_000_000L;
    /**
     * Holds AsyncTask work until settle calls runAll, so no task runs on its own in the middle of
     * an assertion.
     */
    private final PausedExecutorService executor = new PausedExecutorService();

    @Before
    public void setUp() throws Exception {
        Host.installProviders();
        // Sends AsyncTask execution into the paused executor for this test.
        ShadowPausedAsyncTask.overrideExecutor(executor);
    }

    /** Job 19: one placeholder row while the folder is empty; on resume the posters, newest first, two columns. */
    @Test
    public void collectionListsPostersNewestFirstOrPlaceholder() throws Exception {
        ActivityController<GalleryActivity> controller = openGallery();
        RecyclerView rcv = controller.get().findViewById(R.id.rcv);
        // The folder starts empty, so the list shows its single empty-state row.
        assertPlaceholder(rcv);

        // Widths 1, 2, 3 at times T, T+300000 and T+200000; newest first gives b, c, a, which is
        // widths 2, 3, 1.
        poster("a.png", 1, 100, T);
        poster("b.png", 2, 100, T + 300_000);
        poster("c.png", 3, 100, T + 200_000);
        // The files were added while the gallery was open, so a pause and resume is what brings
        // them into the list.
        controller.pause().resume();
        // Waits until all three rows hold loaded bitmaps rather than placeholders.
        settle(() -> rowWidth(rcv, 0) > 0 && rowWidth(rcv, 1) > 0 && rowWidth(rcv, 2) > 0);
        assertEquals(2, ((GridLayoutManager) rcv.getLayoutManager()).getSpanCount());
        assertEquals(Arrays.asList(2, 3, 1), Arrays.asList(rowWidth(rcv, 0), rowWidth(rcv, 1), rowWidth(rcv, 2)));
    }

    /** Job 20: a tap opens the viewer at that poster, titled "n / N"; paging retitles it; back closes it. */
    @Test
    public void tapOpensViewerAtThatPosterWithTitle() throws Exception {
        ImageViewActivity viewer = openViewerAtSecond("o");
        // Newest first gives o2 (T+2000), o3 (T+1000), o1 (T); the tapped second row is o3, hence
        // current item 1 and the one-based title "2 / 3".
        assertEquals(Arrays.asList("o2.png", "o3.png", "o1.png"), Arrays.asList(viewer.images));
        assertEquals(1, viewer.viewPager.getCurrentItem());
        assertEquals("2 / 3", viewer.toolbar.getTitle().toString());
        // With the current item at 1, the pager also builds its neighbours 0 and 2, so three pages
        // load.
        settle(() -> pagesLoaded(viewer) == 3);

        // The title changes without any idling, so retitling happens within setCurrentItem.
        viewer.viewPager.setCurrentItem(2);
        assertEquals("3 / 3", viewer.toolbar.getTitle().toString());
        viewer.onBackPressed();
        assertTrue(viewer.isFinishing());
    }

    /** Job 20: a page made after the shared-element enter transition has ended loads at once. */
    @Test
    public void pageMadeAfterEnterTransitionEndedLoads() throws Exception {
        ImageViewActivity viewer = openViewerAtSecond("e");
        List<Transition.TransitionListener> listeners = new ArrayList<>();
        // A Fade subclass records every listener added to it and still registers each one
        // normally.
        Transition enter = new Fade() {
            @Override
            public Transition addListener(TransitionListener listener) {
                listeners.add(listener);
                return super.addListener(listener);
            }
        };
        // Replacing the window's shared-element enter transition makes the viewer's listeners
        // visible to the test.
        viewer.getWindow().setSharedElementEnterTransition(enter);
        PagerAdapter pages = viewer.viewPager.getAdapter();
        // Page 0 is made before the transition ends and page 2 after it, so both the waiting and
        // the immediate loading paths are checked.
        View first = (View) pages.instantiateItem(viewer.viewPager, 0);
        // A copy is iterated so that a listener added during onTransitionEnd cannot disturb the
        // loop.
        for (Transition.TransitionListener listener : new ArrayList<>(listeners)) {
            listener.onTransitionEnd(enter);
        }
        View later = (View) pages.instantiateItem(viewer.viewPager, 2);
        // Widths identify the pages: position 0 is e2 (width 2) and position 2 is e1 (width 1).
        settle(() -> loadedWidth(first) == 2 && loadedWidth(later) == 1);
    }

    /** Job 20: the toolbar slides in after 800 ms, a tap on the page hides it; a short swipe springs back, a long one closes. */
    @Test
    public void viewerToolbarTogglesAndSwipePastThresholdCloses() throws Exception {
        ImageViewActivity viewer = openViewerAtSecond("t");
        // Right after opening, the toolbar sits above its place with a negative translation.
        assertTrue(viewer.toolbar.getTranslationY() < 0);
        // 1500 ms of virtual time covers the 800 ms delay plus the slide.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1500));
        assertEquals(0f, viewer.toolbar.getTranslationY(), 0f);
        // A click on a page hides the toolbar, moving it up by its full height.
        viewer.viewPager.getChildAt(0).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1000));
        assertEquals(-viewer.toolbar.getHeight(), viewer.toolbar.getTranslationY(), 0f);

        // A 40 px drag stays below the close threshold, so after 500 ms of animation the page is
        // back at translation 0.
        swipe(viewer.swipeableLayout, 40);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        assertFalse(viewer.isFinishing());
        assertEquals(0f, viewer.viewPager.getTranslationY(), 0f);
        // A 200 px drag passes the threshold and finishes the activity at once, with no idling.
        swipe(viewer.swipeableLayout, 200);
        assertTrue(viewer.isFinishing());
    }

    /** Job 20: the share item saves the current poster as send_poster.jpg and opens the share sheet. */
    @Test
    public void viewerShareSavesCurrentPosterAndOpensSheet() throws Exception {
        // Storage write permission is granted before sharing, so the save can proceed without a
        // request.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        installShareApp("org.mail", "Mail");
        ImageViewActivity viewer = openViewerAtSecond("s");
        // Index 2 is s1, width 1, while the tapped row was s3.
        viewer.viewPager.setCurrentItem(2);
        viewer.toolbar.getMenu().performIdentifierAction(R.id.action_share, 0);
        settle(() -> viewer.bottomSheet.isSheetShowing());
        File sent = new File(BitmapUtils.getSendDirectory(), "send_poster.jpg");
        // A width of 1 shows the file holds the current page's poster, not the tapped one (width
        // 3).
        assertEquals(1, BitmapFactory.decodeFile(sent.getPath()).getWidth());
        // The title row comes first, then the single installed target.
        assertEquals(Arrays.asList("Share using", "Mail"), sheetLabels(viewer.bottomSheet));
    }

    /** Job 21: info shows path, created, resolution and size in b, Kb and Mb. */
    @Test
    public void infoDialogShowsPathCreatedResolutionAndSize() throws Exception {
        // Sizes chosen to hit each unit: 500 gives "500 b", 1536/1024 gives "1.5 Kb",
        // 2500000/1048576 ≈ 2.38 gives "2.38 Mb".
        File small = poster("i1.png", 4, 500, T);
        poster("i2.png", 5, 1536, T + 1000);
        poster("i3.png", 6, 2_500_000, T + 2000);
        RecyclerView rcv = openGallery().get().findViewById(R.id.rcv);
        // Expected creation text for T, the oldest poster's time, in the default locale and time
        // zone.
        String created = new SimpleDateFormat("dd/MM/yyyy HH:mm", Locale.getDefault()).format(new Date(T));
        List<String> contents = new ArrayList<>();
        // Rows are newest first, so row 0 is i3 and row 2 is i1, which is why the contents list
        // runs from largest to smallest.
        for (int row = 0; row < 3; row++) {
            longPressAndPick(rcv, row, R.id.item_gallery_info);
            // Checking isShowing matters because the previous dialog is still the latest one until
            // the new one is created.
            settle(() -> ShadowDialog.getLatestDialog() instanceof MaterialDialog && ShadowDialog.getLatestDialog().isShowing());
            MaterialDialog dialog = (MaterialDialog) ShadowDialog.getLatestDialog();
            assertEquals("Info", dialog.getTitleView().getText().toString());
            contents.add(dialog.getContentView().getText().toString());
            // Dismissed so that the next pass waits for a new dialog instead of finding this one
            // showing.
            dialog.dismiss();
        }
        assertTrue(contents.get(0), contents.get(0).endsWith("Resolution: 6 x 3\nSize: 2.38 Mb"));
        assertTrue(contents.get(1), contents.get(1).endsWith("Resolution: 5 x 3\nSize: 1.5 Kb"));
        // Only the smallest poster gets a full match, since its path is known here; the others are
        // checked by their endings.
        assertEquals("Path: " + small.getAbsolutePath() + "\nCreated: " + created + "\nResolution: 4 x 3\nSize: 500 b",
                contents.get(2));
    }

    /** Job 21: remove asks, deletes the file and its row, and the placeholder comes when the last goes. */
    @Test
    public void removeDeletesRowsDownToPlaceholder() throws Exception {
        // r2 is newer, so it is row 0 and is removed first.
        File older = poster("r1.png", 1, 100, T);
        File newer = poster("r2.png", 2, 100, T + 1000);
        RecyclerView rcv = openGallery().get().findViewById(R.id.rcv);

        longPressAndPick(rcv, 0, R.id.item_gallery_remove);
        MaterialDialog dialog = (MaterialDialog) ShadowDialog.getLatestDialog();
        assertEquals("Remove this poster?", dialog.getTitleView().getText().toString());
        dialog.getActionButton(DialogAction.POSITIVE).performClick();
        // Idling lets the deletion and the list update run.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1000));
        assertFalse(newer.exists());
        assertTrue(older.exists());
        // One row remains, and it holds r1 (width 1).
        settle(() -> rcv.getChildCount() == 1 && rowWidth(rcv, 0) == 1);

        longPressAndPick(rcv, 0, R.id.item_gallery_remove);
        ((MaterialDialog) ShadowDialog.getLatestDialog()).getActionButton(DialogAction.POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1000));
        assertFalse(older.exists());
        // Removing the last poster brings back the empty-state row and the linear layout.
        assertPlaceholder(rcv);
    }

    /**
     * Job 21 share: after the storage permission is granted, send_poster.jpg is written and the sheet lists the
     * image/* share apps without "com.android*" ones, by label descending; a tap closes it and starts that app.
     */
    @Test
    public void shareSheetFiltersAndSortsAppsAndStartsThePickedOne() throws Exception {
        // Four targets: the com.android one must be dropped and the rest sorted by label
        // descending, giving Zeta, Mail, Chat.
        installShareApp("org.mail", "Mail");
        installShareApp("com.android.bluetooth", "Bluetooth");
        installShareApp("net.zeta", "Zeta");
        installShareApp("com.chat", "Chat");
        poster("h1.png", 3, 100, T);
        GalleryActivity gallery = openGallery().get();
        RecyclerView rcv = gallery.findViewById(R.id.rcv);

        longPressAndPick(rcv, 0, R.id.item_gallery_share);
        // Without the permission, choosing share first asks for it with request code 0.
        settle(() -> shadowOf(gallery).getLastRequestedPermission() != null);
        assertEquals(0, shadowOf(gallery).getLastRequestedPermission().requestCode);
        // The grant is recorded and the result callback is called directly, as the system would
        // after the user agrees.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        gallery.onRequestPermissionsResult(0, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                new int[]{PackageManager.PERMISSION_GRANTED});
        settle(() -> gallery.bottomSheet.isSheetShowing());
        assertTrue(new File(BitmapUtils.getSendDirectory(), "send_poster.jpg").exists());
        assertEquals(Arrays.asList("Share using", "Zeta", "Mail", "Chat"), sheetLabels(gallery.bottomSheet));

        // The sheet's content is the layout's last child; child 0 is the title, so child 1 is the
        // first app, Zeta.
        ViewGroup sheet = (ViewGroup) gallery.bottomSheet.getChildAt(gallery.bottomSheet.getChildCount() - 1);
        sheet.getChildAt(1).performClick();
        assertFalse(gallery.bottomSheet.isSheetShowing());
        Intent started = shadowOf(gallery).getNextStartedActivity();
        // The component is the one installShareApp registered: package name plus ".Share".
        assertEquals(new ComponentName("net.zeta", "net.zeta.Share"), started.getComponent());
        assertEquals(Intent.ACTION_SEND, started.getAction());
        // The stream extra is a FileProvider content URI for send_poster.jpg in the external
        // PosterMakerSend folder, not a file path.
        assertEquals(Uri.parse("content://com.zenlavo.auto.postergenerator.fileprovider/external/PosterMakerSend/send_poster.jpg"),
                started.getParcelableExtra(Intent.EXTRA_STREAM));
        // The read grant lets the receiving app open that URI.
        assertTrue((started.getFlags() & Intent.FLAG_GRANT_READ_URI_PERMISSION) != 0);
    }

    /** The start screen's llCollection opens the gallery (after AdManager). */
    private static ActivityController<GalleryActivity> openGallery() {
        // The gallery is reached the way a user reaches it: the start screen is set up to resumed
        // and llCollection is clicked.
        StartActivity start = Robolectric.buildActivity(StartActivity.class).setup().get();
        start.llCollection.performClick();
        // Idling runs whatever the click posted before the started intent is taken.
        shadowOf(Looper.getMainLooper()).idle();
        Intent next = shadowOf(start).getNextStartedActivity();
        assertEquals(GalleryActivity.class.getName(), next.getComponent().getClassName());
        // Built from the captured intent so any extras the start screen set are kept.
        return Robolectric.buildActivity(GalleryActivity.class, next).setup();
    }

    /** Three posters (widths 1, 2, 3; the second the newest), the gallery, a tap on its second row. */
    private ImageViewActivity openViewerAtSecond(String prefix) throws Exception {
        poster(prefix + "1.png", 1, 100, T);
        poster(prefix + "2.png", 2, 100, T + 2000);
        poster(prefix + "3.png", 3, 100, T + 1000);
        GalleryActivity gallery = openGallery().get();
        RecyclerView rcv = gallery.findViewById(R.id.rcv);
        // Row 1 is prefix3 (T+1000), between prefix2 (T+2000) and prefix1 (T); the click goes to
        // its card view.
        rcv.getChildAt(1).findViewById(R.id.card).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // follow checks that the click asked for ImageViewActivity and builds it resumed.
        return Host.follow(gallery, ImageViewActivity.class);
    }

    /** A PNG of width x 3 pixels padded to `size` bytes, last modified at `time`. */
    private static File poster(String name, int width, int size, long time) throws Exception {
        // getPosterPath places the file in the folder the gallery lists.
        File file = new File(BitmapUtils.getPosterPath(name));
        try (FileOutputStream out = new FileOutputStream(file)) {
            Bitmap.createBitmap(width, 3, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        // Pads the encoded PNG up to exactly size bytes; size must be at least the PNG's length,
        // or the array length is negative and the helper throws.
        byte[] padding = new byte[size - (int) file.length()];
        // Opening in append mode leaves the image bytes unchanged and adds only zeros after them.
        try (FileOutputStream out = new FileOutputStream(file, true)) {
            out.write(padding);
        }
        // setLastModified returns false when the time is not applied; the order checks depend on
        // it, so that result is asserted.
        assertTrue(file.setLastModified(time));
        return file;
    }

    private static void installShareApp(String packageName, String label) throws Exception {
        ComponentName component = new ComponentName(packageName, packageName + ".Share");
        PackageManager packageManager = RuntimeEnvironment.getApplication().getPackageManager();
        // nonLocalizedLabel is what loadLabel returns, which gives the sheet row its text.
        shadowOf(packageManager).addActivityIfNotPresent(component).nonLocalizedLabel = label;
        IntentFilter filter = new IntentFilter(Intent.ACTION_SEND);
        filter.addDataType("image/*");
        shadowOf(packageManager).addIntentFilterForActivity(component, filter);
    }

    /** Runs background work, AsyncTasks and the main looper until `done` holds. */
    private void settle(BooleanSupplier done) throws InterruptedException {
        // Ten seconds of wall clock; with 10 ms sleeps that allows at most about 1000 passes, each
        // moving virtual time 50 ms.
        long end = System.currentTimeMillis() + 10_000;
        while (!done.getAsBoolean()) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            // The sleep gives threads outside the paused executor, such as image loading, time to
            // post their results.
            Thread.sleep(10);
            // Runs the AsyncTask work queued so far; its completions post to the main looper,
            // which is run next.
            executor.runAll();
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
        }
    }

    /** Width of the poster Picasso put into a row (0 while it shows the placeholder). */
    private static int rowWidth(RecyclerView rcv, int row) {
        View child = rcv.getChildAt(row);
        // A row not yet laid out has no child view and counts as 0, like a placeholder.
        return child == null ? 0 : loadedWidth(child.findViewById(R.id.iv_image));
    }

    /**
     * Counts pager children that show a loaded bitmap; only pages currently attached to the pager
     * are seen.
     */
    private static int pagesLoaded(ImageViewActivity viewer) {
        int loaded = 0;
        for (int i = 0; i < viewer.viewPager.getChildCount(); i++) {
            loaded += loadedWidth(viewer.viewPager.getChildAt(i)) > 0 ? 1 : 0;
        }
        return loaded;
    }

    /** Picasso shows a loaded image as its own BitmapDrawable subclass; placeholders are plain BitmapDrawables. */
    private static int loadedWidth(View view) {
        Drawable drawable = ((ImageView) view).getDrawable();
        // The exact-class test separates the two: a plain BitmapDrawable counts as 0 even though
        // it holds a bitmap.
        return drawable instanceof BitmapDrawable && drawable.getClass() != BitmapDrawable.class
                ? ((BitmapDrawable) drawable).getBitmap().getWidth() : 0;
    }

    private static void assertPlaceholder(RecyclerView rcv) {
        assertEquals(1, rcv.getChildCount());
        // The empty state uses a plain linear layout while posters use a grid; GridLayoutManager
        // extends LinearLayoutManager, hence both checks.
        assertTrue(rcv.getLayoutManager() instanceof LinearLayoutManager && !(rcv.getLayoutManager() instanceof GridLayoutManager));
        assertTrue(((ImageView) rcv.getChildAt(0).findViewById(R.id.iv_empty)).getDrawable() != null);
        assertEquals("No saved posters yet", ((TextView) rcv.getChildAt(0).findViewById(R.id.tv_empty)).getText().toString());
    }

    /**
     * Holds a finger on a row's card past the long-press timeout and lifts it: the popup menu shows and no
     * activity starts (the viewer would cover the menu); then taps the menu's item `itemId`.
     */
    private static void longPressAndPick(RecyclerView rcv, int row, int itemId) {
        View card = rcv.getChildAt(row).findViewById(R.id.card);
        // Down and up share this down time, so the pair forms one gesture.
        long down = SystemClock.uptimeMillis();
        float x = card.getWidth() / 2f;
        float y = card.getHeight() / 2f;
        card.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, x, y, 0));
        // Virtual time passes the long-press timeout by 100 ms, so the long click fires while the
        // finger is still down.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ViewConfiguration.getLongPressTimeout() + 100));
        // Because the long press was handled, the up event does not also count as a tap.
        card.dispatchTouchEvent(MotionEvent.obtain(down, SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, x, y, 0));
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity());
        // The popup menu is a separate window; the last root name registered is taken as the
        // newest one, the menu.
        String[] roots = WindowManagerGlobal.getInstance().getViewRootNames();
        ListView list = findList(WindowManagerGlobal.getInstance().getRootView(roots[roots.length - 1]));
        assertTrue(list != null && list.isShown());
        // Every entry whose id matches is clicked; performItemClick gets no view, only position
        // and id.
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            if (((android.view.MenuItem) list.getAdapter().getItem(i)).getItemId() == itemId) {
                list.performItemClick(null, i, i);
            }
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Depth-first search that returns the first ListView in the tree, or null when there is none.
     */
    private static ListView findList(View view) {
        if (view instanceof ListView) {
            return (ListView) view;
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            ListView found = findList(((ViewGroup) view).getChildAt(i));
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    /** The texts of the share sheet's rows (its title first). */
    private static List<String> sheetLabels(BottomSheetLayout bottomSheet) {
        // The sheet's content is the layout's last child, and each of its direct children is a
        // TextView, the title first.
        ViewGroup sheet = (ViewGroup) bottomSheet.getChildAt(bottomSheet.getChildCount() - 1);
        List<String> labels = new ArrayList<>();
        for (int i = 0; i < sheet.getChildCount(); i++) {
            labels.add(((TextView) sheet.getChildAt(i)).getText().toString());
        }
        return labels;
    }

    /** A one-finger vertical drag of `dy` pixels over the layout, released. */
    private static void swipe(View layout, float dy) {
        long down = SystemClock.uptimeMillis();
        float x = layout.getWidth() / 2f;
        // Starting a quarter of the way down keeps a downward drag inside the layout.
        float y = layout.getHeight() / 4f;
        layout.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, x, y, 0));
        // Two moves 10 ms apart, to half of dy and then the full dy, give the drag a velocity
        // before the up releases it.
        layout.dispatchTouchEvent(MotionEvent.obtain(down, down + 10, MotionEvent.ACTION_MOVE, x, y + dy / 2, 0));
        layout.dispatchTouchEvent(MotionEvent.obtain(down, down + 20, MotionEvent.ACTION_MOVE, x, y + dy, 0));
        layout.dispatchTouchEvent(MotionEvent.obtain(down, down + 30, MotionEvent.ACTION_UP, x, y + dy, 0));
    }
}
