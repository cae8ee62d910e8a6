/*
 * Robolectric tests that run the collection flow end to end: MainActivity's collection button, the
 * permission request, the grid, and FullscreenImageActivity's share, delete and back. Each test
 * starts with a save folder holding exactly two 60x60 PNGs, a blue image1000 and a green
 * image2000, so order and colour show which picture is where. Glide loads in the background, so
 * picture checks idle the looper until a BitmapDrawable arrives. Glide is torn down after every
 * test. openCollection, tap and next chain together by following the activity each step started.
 */
package com.melbera.jewelleryphotoeditor;

import static android.Manifest.permission.CAMERA;
import static android.Manifest.permission.WRITE_EXTERNAL_STORAGE;
import static android.content.DialogInterface.BUTTON_POSITIVE;
import static android.content.pm.PackageManager.PERMISSION_DENIED;
import static android.content.pm.PackageManager.PERMISSION_GRANTED;
import static android.view.View.GONE;
import static android.view.View.VISIBLE;
import static com.melbera.jewelleryphotoeditor.TestSupport.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.*;
import android.content.*;
import android.graphics.*;
import android.graphics.drawable.BitmapDrawable;
import android.net.*;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.widget.*;

import com.bumptech.glide.Glide;
import com.dreaminfotech.jewelleryphotoeditor.R;
import com.melbera.jewelleryphotoeditor.config.AdConfig;

import org.junit.*;
import org.junit.runner.RunWith;
import org.robolectric.*;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.*;

import java.io.File;
import java.util.*;

/**
 * Native graphics mode gives bitmaps real pixels, so getPixel returns the colours written to the
 * PNGs.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class CollectionActivityTest {
    /**
     * The permissions MainActivity requests, in the order it requests them.
     */
    private final String[] perms = {WRITE_EXTERNAL_STORAGE, CAMERA};
    private final Application app = RuntimeEnvironment.getApplication();
    private File dir, older, newer;

    @Before
    public void savePictures() throws Exception {
        dir = new File(AdConfig.getSaveDirectory(app));
        // Clears files left by earlier tests, so each test sees only the two written below.
        for (File f : dir.listFiles()) f.delete();
        // The names follow the editor's "image" + millis pattern, so reverse name order puts
        // image2000 first.
        older = writePng(new File(dir, "image1000.png"), 60, 60, Color.BLUE);
        newer = writePng(new File(dir, "image2000.png"), 60, 60, Color.GREEN);
    }

    @After
    public void resetGlide() {
        Glide.tearDown();
    }

    /**
     * Asserts that the next started intent targets type, then builds that activity from the same
     * intent and lays it out so grid or pager children exist.
     */
    private <T extends Activity> ActivityController<T> next(Activity from, Class<T> type) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertEquals(type.getName(), intent.getComponent().getClassName());
        ActivityController<T> controller = Robolectric.buildActivity(type, intent).setup();
        layOut(controller.get());
        return controller;
    }

    private ActivityController<CollectionActivity> openCollection() {
        // Granting permissions first skips the request, so the click starts CollectionActivity
        // directly.
        shadowOf(app).grantPermissions(perms);
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.imageCollection).performClick();
        return next(main, CollectionActivity.class);
    }

    private FullscreenImageActivity openViewer(int position) {
        return tap(openCollection().get(), position);
    }

    private FullscreenImageActivity tap(CollectionActivity collection, int position) {
        GridView grid = collection.imageGrid;
        // Passes the same value as position and id.
        grid.performItemClick(grid.getChildAt(position), position, position);
        return next(collection, FullscreenImageActivity.class).get();
    }

    /** The lower right pixel of the picture on the page shown, once loaded. */
    private int shownColour(ViewPager pager) throws Exception {
        // The page on screen is the child whose left edge equals the pager's scroll offset; the
        // other children are neighbours off screen.
        View page = null;
        for (int i = 0; i < pager.getChildCount(); i++) {
            if (pager.getChildAt(i).getLeft() == pager.getScrollX()) page = pager.getChildAt(i);
        }
        ImageView image = page.findViewById(R.id.touchImageView);
        int colour = loadedColour(image);
        // Checked after the bitmap arrives: the page's progress bar must be hidden by then.
        assertEquals(GONE, page.findViewById(R.id.progressBar).getVisibility());
        return colour;
    }

    /** The lower right pixel of the bitmap that Glide puts into image. */
    private int loadedColour(ImageView image) throws Exception {
        // TestSupport.idleUntil runs queued work until the bitmap is in place. The assertion that
        // follows fails plainly if it never arrives.
        idleUntil(() -> image.getDrawable() instanceof BitmapDrawable);
        assertTrue(image.getDrawable() instanceof BitmapDrawable);
        Bitmap shown = ((BitmapDrawable) image.getDrawable()).getBitmap();
        return shown.getPixel(shown.getWidth() - 1, shown.getHeight() - 1);
    }

    private void confirmDelete(Activity viewer) {
        viewer.findViewById(R.id.imageDelete).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(BUTTON_POSITIVE).performClick();
        // Runs queued main-thread work, so the deletion and its toast have happened before the
        // asserts.
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void collectionShowsSavedPicturesAndTapOpensViewer() throws Exception {
        CollectionActivity collection = openCollection().get();
        assertEquals(2, collection.imageGrid.getChildCount());
        assertEquals(GONE, collection.emptyText.getVisibility());
        // newest first, each cell showing its picture
        assertEquals(Color.GREEN, loadedColour((ImageView) collection.imageGrid.getChildAt(0)));
        assertEquals(Color.BLUE, loadedColour((ImageView) collection.imageGrid.getChildAt(1)));

        // Cell 1 is the older, blue picture. The names are compared as sets with the folder
        // contents, since the colour checks above already cover the order.
        Intent intent = tap(collection, 1).getIntent();
        List<String> names = intent.getStringArrayListExtra("imageList");
        assertEquals(new HashSet<>(Arrays.asList(dir.list())), new HashSet<>(names));
        assertEquals(1, intent.getIntExtra("position", -1));
    }

    @Test
    public void missingPermissionsAreRequestedAndOnlyAGrantOpensCollection() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.imageCollection).performClick();
        ShadowActivity.PermissionsRequest request = shadowOf(main).getLastRequestedPermission();
        // With no permissions granted, the click requests both with code 2. The next started
        // intent is the system request, which has no component.
        assertEquals(2, request.requestCode);
        assertArrayEquals(perms, request.requestedPermissions);
        assertNull(shadowOf(main).getNextStartedActivity().getComponent()); // the prompt

        // A denial starts nothing; only the later all-granted result opens the collection.
        main.onRequestPermissionsResult(2, perms, new int[]{PERMISSION_DENIED, PERMISSION_DENIED});
        assertNull(shadowOf(main).getNextStartedActivity());
        main.onRequestPermissionsResult(2, perms, new int[]{PERMISSION_GRANTED, PERMISSION_GRANTED});
        assertEquals(2, next(main, CollectionActivity.class).get().imageGrid.getChildCount());
    }

    @Test
    public void returningToCollectionRereadsFolder() {
        ActivityController<CollectionActivity> controller = openCollection();
        View empty = controller.get().emptyText;
        // Deleting the file without the activity knowing, then pausing and resuming, shows that
        // onResume reads the folder again. layOut rebuilds the grid children so they can be
        // counted.
        assertTrue(newer.delete());
        controller.pause().resume();
        layOut(controller.get());
        assertEquals(1, controller.get().imageGrid.getChildCount());
        assertEquals(GONE, empty.getVisibility());
        assertTrue(older.delete());
        controller.pause().resume();
        // With both files gone, the list is empty and the empty text appears.
        assertEquals(VISIBLE, empty.getVisibility());
    }

    @Test
    public void viewerShowsSharesDeletesAndGoesBack() throws Exception {
        FullscreenImageActivity viewer = openViewer(1);
        ViewPager pager = viewer.findViewById(R.id.viewpager);
        assertEquals(Color.BLUE, shownColour(pager));

        viewer.findViewById(R.id.imageShare).performClick();
        Intent share = TestSupport.sharedImage(viewer);
        Uri stream = share.getParcelableExtra(Intent.EXTRA_STREAM);
        // The shared stream is a file Uri of the picture on screen, compared as scheme plus path.
        assertEquals("file:" + older.getAbsolutePath(), stream.getScheme() + ":" + stream.getPath());

        confirmDelete(viewer);
        assertFalse(older.exists());
        assertTrue(newer.exists());
        // After the deletion the pager has one page and shows the remaining green picture.
        assertEquals(1, pager.getAdapter().getCount());
        assertEquals("Image deleted susccessfully", ShadowToast.getTextOfLatestToast());
        layOut(viewer);
        assertEquals(Color.GREEN, shownColour(pager));

        viewer.findViewById(R.id.imageBack).performClick();
        assertTrue(viewer.isFinishing());
    }

    @Test
    public void emptyListMakesDeleteAndShareReportImageNotFound() {
        // With one picture left, deleting it leaves the viewer with nothing. Delete and share must
        // then only toast and start nothing. ShadowToast.reset clears the previous toast, so each
        // check reads its own.
        assertTrue(newer.delete());
        FullscreenImageActivity viewer = openViewer(0);
        confirmDelete(viewer);
        for (int id : new int[]{R.id.imageDelete, R.id.imageShare}) {
            ShadowToast.reset();
            viewer.findViewById(id).performClick();
            assertEquals("Image not found!", ShadowToast.getTextOfLatestToast());
        }
        assertNull(shadowOf(viewer).getNextStartedActivity());
    }
}
