/*
 * Drives the home screen under Robolectric with native graphics and follows each button to where
 * it leads: a gallery pick through the picker and crop screen into the editor, a camera capture
 * through permission checks and the crop screen, and the share, rate, more-apps and exit paths.
 * Before every test, a stub media-store provider is registered and external storage is reported as
 * mounted; each test then starts its own activity with start(). Launched activities are read back
 * from the shadow in launch order, and their results are passed back with receiveResult. This
 * rebuilds the real result hand-off step by step without a device.
 */
package com.melbera.jewelleryphotoeditor;

import static android.Manifest.permission.CAMERA;
import static android.Manifest.permission.WRITE_EXTERNAL_STORAGE;
import static android.app.Activity.RESULT_OK;
import static android.content.pm.PackageManager.PERMISSION_DENIED;
import static android.content.pm.PackageManager.PERMISSION_GRANTED;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Looper;
import android.provider.MediaStore;
import android.support.v7.app.AlertDialog;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dreaminfotech.jewelleryphotoeditor.R;
import com.google.android.gms.ads.AdView;
import com.melbera.jewelleryphotoeditor.config.AdConfig;
import com.sangcomz.fishbun.FishBunActivity;
import com.theartofdev.edmodo.cropper.CropImageActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class MainActivityTest {
    /**
     * Toast text shown when no installed activity resolves an intent. It is compared with exact
     * equality, so it must match the app's string character for character.
     */
    private static final String NO_APP = "There is no app availalbe for this task";

    /**
     * The device's media store. From Android 11 on, the system has it index a file:// capture
     * output before the camera opens; it answers with the file's Uri.
     */
    public static class MediaProvider extends ContentProvider {
        @Override
        public Bundle call(String method, String arg, Bundle extras) {
            Bundle out = new Bundle();
            out.putParcelable(Intent.EXTRA_STREAM, Uri.fromFile(new File(arg)));
            return out;
        }

        /**
         * Returning true reports that the provider loaded. The other overrides return null or
         * zero, so a query, insert, delete or update against the media store finds and changes
         * nothing.
         */
        public boolean onCreate() {
            return true;
        }

        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            return null;
        }

        public String getType(Uri uri) {
            return null;
        }

        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }

    /**
     * Runs before every test. MediaProvider is registered under the MediaStore authority so
     * media-store calls reach the stub, and external storage is reported as mounted so code that
     * checks storage state sees it as writable.
     */
    @Before
    public void setUpMediaStore() {
        Robolectric.setupContentProvider(MediaProvider.class, MediaStore.AUTHORITY);
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
    }

    /**
     * setup() runs create, start, post-create, resume and visible, so the returned activity has
     * its layout inflated and its buttons ready to click.
     */
    private MainActivity start() {
        return Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    /**
     * Grants both permissions for the whole application; the camera tests call this before
     * clicking so the permission checks pass without a prompt.
     */
    private void grant() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(WRITE_EXTERNAL_STORAGE, CAMERA);
    }

    /** Runs the crop screen that main started, cropping to rect when given, and hands its result back. */
    private void crop(MainActivity main, IntentForResult crop, Rect rect) {
        // Fails the test unless main launched the crop screen with this request code.
        assertEquals(203, crop.requestCode);
        // The cropper is built from main's own intent, so it gets the same source picture and
        // options main chose.
        CropImageActivity cropper = Robolectric.buildActivity(CropImageActivity.class, crop.intent).setup().get();
        // With a null rect the Crop button is never clicked, and the cropper's result code and
        // intent are passed back as they stand; the crop-error test relies on this.
        if (rect != null) {
            cropper.getCropImageView().setCropRect(rect);
            TestSupport.find(cropper.getWindow().getDecorView(), Button.class, "Crop").performClick();
        }
        // The result is delivered against the original crop intent so main's onActivityResult sees
        // the request code it started with.
        shadowOf(main).receiveResult(crop.intent, shadowOf(cropper).getResultCode(), shadowOf(cropper).getResultIntent());
    }

    @Test
    public void startShowsHomeScreen() {
        MainActivity activity = start();
        TextView title = activity.findViewById(R.id.textTitle);
        assertEquals("Jewellery Photo Editor", title.getText().toString());
        // The title must be drawn in a typeface other than the default one.
        assertNotEquals(Typeface.DEFAULT, title.getTypeface());
        // Each id here must exist in the inflated home layout; a missing one makes findViewById
        // return null and fails the test.
        for (int id : new int[]{R.id.imageGallery, R.id.imageCamera, R.id.imageCollection, R.id.linearShareApp,
                R.id.linearRateus, R.id.linearMoreApps, R.id.linearAds}) {
            assertNotNull(activity.findViewById(id));
        }
        // The banner of the network that AdConfig names sits in the ad container.
        assertTrue(((LinearLayout) activity.findViewById(R.id.linearAds)).getChildAt(0) instanceof AdView);
    }

    @Test
    public void galleryPickIsCroppedIntoTheEditor() throws Exception {
        MainActivity main = start();
        // A 200x100 picture written to the cache directory stands in for the user's chosen photo.
        File picture = TestSupport.writePng(new File(main.getCacheDir(), "picked.png"), 200, 100, Color.BLUE);
        main.findViewById(R.id.imageGallery).performClick();
        IntentForResult pick = shadowOf(main).getNextStartedActivityForResult();
        // The gallery button must start the picker with this request code.
        assertEquals(27, pick.requestCode);
        // The picker screen is built from main's intent and, once set up, starts the device's
        // GET_CONTENT chooser itself.
        FishBunActivity picker = Robolectric.buildActivity(FishBunActivity.class, pick.intent).setup().get();
        IntentForResult devicePicker = shadowOf(picker).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_GET_CONTENT, devicePicker.intent.getAction());
        // Answers that chooser with the picture's file Uri, as a device picker would.
        shadowOf(picker).receiveResult(devicePicker.intent, RESULT_OK, new Intent().setData(Uri.fromFile(picture)));
        // Forwards the picker's own result to main, which should respond by launching the crop
        // screen.
        shadowOf(main).receiveResult(pick.intent, shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());

        // Crops to the 100x50 rectangle at the top-left of the 200x100 picture.
        crop(main, shadowOf(main).getNextStartedActivityForResult(), new Rect(0, 0, 100, 50));
        // After a successful crop, main starts the editor with a plain startActivity, not for a
        // result.
        Intent editor = shadowOf(main).getNextStartedActivity();
        assertEquals(ImageEditorActivity.class.getName(), editor.getComponent().getClassName());
        ImageEditorActivity editorActivity = Robolectric.buildActivity(ImageEditorActivity.class, editor).setup().get();
        Bitmap shown = ((BitmapDrawable) ((ImageView) editorActivity.findViewById(R.id.userimage)).getDrawable()).getBitmap();
        // The editor must show exactly the cropped size, 100x50, not the 200x100 source.
        assertEquals(100, shown.getWidth());
        assertEquals(50, shown.getHeight());
        assertTrue(Color.red(shown.getPixel(50, 25)) > 200 && Color.blue(shown.getPixel(50, 25)) < 60);
    }

    @Test
    public void cropErrorShowsItsMessage() {
        MainActivity main = start();
        main.findViewById(R.id.imageGallery).performClick();
        // Builds a picker result by hand under the "intent_path" key, pointing at gone.png, which
        // is never written.
        Intent picked = new Intent().putParcelableArrayListExtra("intent_path",
                new ArrayList<>(Collections.singletonList(Uri.fromFile(new File(main.getCacheDir(), "gone.png")))));
        // Delivers it against the picker intent main started, skipping the picker screen.
        shadowOf(main).receiveResult(shadowOf(main).getNextStartedActivityForResult().intent, RESULT_OK, picked);
        // No crop rect, so nothing is cropped and the cropper's error result reaches main.
        crop(main, shadowOf(main).getNextStartedActivityForResult(), null);
        // The toast must name the missing file.
        assertTrue(ShadowToast.getTextOfLatestToast().contains("gone.png"));
    }

    @Test
    public void cameraCaptureIsCroppedFromTheAlbumFolder() throws Exception {
        // Registers an activity for the capture intent so main finds a camera app.
        TestSupport.resolvable(new Intent(MediaStore.ACTION_IMAGE_CAPTURE));
        grant();
        MainActivity main = start();
        main.findViewById(R.id.imageCamera).performClick();
        IntentForResult capture = shadowOf(main).getNextStartedActivityForResult();
        // The capture is started with request code 1.
        assertEquals(1, capture.requestCode);
        // Main passes the output file's Uri in EXTRA_OUTPUT; the test reads the path back to write
        // the photo there.
        Uri output = capture.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        File photo = new File(output.getPath());
        // The name must be IMG_, eight digits, an underscore, six digits, an underscore, anything,
        // then .jpg.
        assertTrue(photo.getName().matches("IMG_\\d{8}_\\d{6}_.*\\.jpg"));
        // The file must sit in the album folder under the public Pictures directory.
        assertEquals(new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES),
                "JewelleryPhotoEditor"), photo.getParentFile());
        // Writes a 60x40 picture where the camera app would have saved its photo.
        TestSupport.writePng(photo, 60, 40, Color.BLUE);

        // The result carries no data intent, so main must take the photo from the output file it
        // chose.
        shadowOf(main).receiveResult(capture.intent, RESULT_OK, null);
        IntentForResult crop = shadowOf(main).getNextStartedActivityForResult();
        CropImageActivity cropper = Robolectric.buildActivity(CropImageActivity.class, crop.intent).setup().get();
        // The crop screen starts with its rect covering the whole 60x40 photo.
        assertEquals(new Rect(0, 0, 60, 40), cropper.getCropImageView().getCropRect());
        // The first broadcast sent must be a media-scanner request for the captured file's Uri.
        Intent scan = shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents().get(0);
        assertEquals(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, scan.getAction());
        assertEquals(output, scan.getData());
        // A repeated result with no new capture crops nothing.
        shadowOf(main).receiveResult(capture.intent, RESULT_OK, null);
        assertNull(shadowOf(main).getNextStartedActivityForResult());
    }

    @Test
    public void cameraAsksForMissingPermissions() {
        TestSupport.resolvable(new Intent(MediaStore.ACTION_IMAGE_CAPTURE));
        MainActivity main = start();
        main.findViewById(R.id.imageCamera).performClick();
        // Without granted permissions, the click requests them with request code 1.
        assertEquals(1, shadowOf(main).getLastRequestedPermission().requestCode);
        // Drains the prompt's launch so the later null checks see only launches from main.
        shadowOf(main).getNextStartedActivityForResult(); // the system's permission prompt
        // Any denial shows a toast.
        main.onRequestPermissionsResult(1, new String[]{WRITE_EXTERNAL_STORAGE}, new int[]{PERMISSION_DENIED});
        assertEquals("Permission denied", ShadowToast.getTextOfLatestToast());
        // When one of two permissions is denied, the capture is not started.
        main.onRequestPermissionsResult(1, new String[]{WRITE_EXTERNAL_STORAGE, CAMERA}, new int[]{PERMISSION_GRANTED, PERMISSION_DENIED});
        assertNull(shadowOf(main).getNextStartedActivityForResult());
        // When every listed permission is granted, the capture intent is started.
        main.onRequestPermissionsResult(1, new String[]{WRITE_EXTERNAL_STORAGE}, new int[]{PERMISSION_GRANTED});
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, shadowOf(main).getNextStartedActivityForResult().intent.getAction());
    }

    @Test
    public void cameraButtonDoesNothingWithoutACaptureApp() {
        grant();
        MainActivity main = start();
        main.findViewById(R.id.imageCamera).performClick();
        // With no capture app registered, the click turns the camera button unclickable and starts
        // nothing.
        assertFalse(main.findViewById(R.id.imageCamera).isClickable());
        assertNull(shadowOf(main).getNextStartedActivityForResult());
    }

    @Test
    public void shareAppSendsTheStoreLinkOrSaysNothingTakesIt() {
        MainActivity main = start();
        // Before any handler is registered, nothing resolves a text share, so the toast appears
        // instead.
        main.findViewById(R.id.linearShareApp).performClick();
        assertEquals(NO_APP, ShadowToast.getTextOfLatestToast());
        // Registers a text/plain ACTION_SEND handler so the next click can start the share.
        TestSupport.resolvable(new Intent(Intent.ACTION_SEND).setType("text/plain"));
        main.findViewById(R.id.linearShareApp).performClick();
        Intent share = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_SEND, share.getAction());
        assertEquals("text/plain", share.getType());
        String text = share.getStringExtra(Intent.EXTRA_TEXT);
        assertTrue(text.contains("Jewellery Photo Editor"));
        // The shared text must carry the store page link built from this package name.
        assertTrue(text.contains("https://play.google.com/store/apps/details?id=" + main.getPackageName()));
    }

    @Test
    public void rateOpensTheStoreAppOrElseTheWebPage() {
        // With checkActivities on, startActivity throws when no activity resolves the intent, the
        // way a device behaves.
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        Intent web = new Intent(Intent.ACTION_VIEW, Uri.parse("http://play.google.com/store/apps/details?id="
                + RuntimeEnvironment.getApplication().getPackageName()));
        // Only the web page is resolvable at first, so rating must fall back to it.
        TestSupport.resolvable(web);
        MainActivity main = start();
        main.findViewById(R.id.linearRateus).performClick();
        assertEquals(web.getData(), shadowOf(main).getNextStartedActivity().getData());
        Intent market = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + main.getPackageName()));
        // Once the market link also resolves, rating must open it instead of the web page.
        TestSupport.resolvable(market);
        main.findViewById(R.id.linearRateus).performClick();
        assertEquals(market.getData(), shadowOf(main).getNextStartedActivity().getData());
    }

    @Test
    public void moreAppsOpensTheDeveloperPageOrSaysNothingTakesIt() {
        MainActivity main = start();
        // Nothing handles the developer page yet, so the toast is shown.
        main.findViewById(R.id.linearMoreApps).performClick();
        assertEquals(NO_APP, ShadowToast.getTextOfLatestToast());
        Intent page = new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/developer?id=Example Studio"));
        // Registers the developer page so the second click starts it.
        TestSupport.resolvable(page);
        main.findViewById(R.id.linearMoreApps).performClick();
        assertEquals(page.getData(), shadowOf(main).getNextStartedActivity().getData());
    }

    @Test
    public void backAsksBeforeExiting() {
        MainActivity main = start();
        AdConfig.adsEnabled = false; // with ads off, back still asks
        // AdConfig.adsEnabled is a static field seen by later tests, so finally restores it even
        // if onBackPressed throws.
        try {
            main.onBackPressed();
        } finally {
            AdConfig.adsEnabled = true;
        }
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        // The negative button closes the dialog and leaves the activity running.
        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        assertFalse(main.isFinishing());
        main.onBackPressed();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Runs tasks queued on the main looper so any work the positive button posted has run
        // before isFinishing is read.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(main.isFinishing());
    }
}
