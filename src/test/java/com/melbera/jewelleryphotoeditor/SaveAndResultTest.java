package com.melbera.jewelleryphotoeditor;

import static android.app.Activity.RESULT_OK;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Looper;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.dreaminfotech.jewelleryphotoeditor.R;
import com.melbera.jewelleryphotoeditor.config.AdConfig;
import com.melbera.jewelleryphotoeditor.view.EditableStickerView;
import com.theartofdev.edmodo.cropper.CropImage;
import com.theartofdev.edmodo.cropper.CropImageActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class SaveAndResultTest {

    private ImageEditorActivity openEditor(File picture) {
        return Robolectric.buildActivity(ImageEditorActivity.class,
                new Intent().putExtra("imageUri", Uri.fromFile(picture).toString())).setup().get();
    }

    /**
     * Assumes the view holds a BitmapDrawable; any other drawable throws ClassCastException.
     */
    private static Bitmap shown(ImageView view) {
        return ((BitmapDrawable) view.getDrawable()).getBitmap();
    }

    @Test
    public void saveWritesTheEditorFrameAndOpensTheResult() throws Exception {
        ImageEditorActivity editor = openEditor(TestSupport.writePng(new File(RuntimeEnvironment.getApplication().getCacheDir(), "photo.png"), 200, 100, Color.YELLOW));
        // A solid 40x40 magenta bitmap, so its pixels are easy to find in the saved frame.
        Bitmap jewel = Bitmap.createBitmap(40, 40, Bitmap.Config.ARGB_8888);
        jewel.eraseColor(Color.MAGENTA);
        editor.showStickerDialog(jewel);
        // Idles the looper so the sticker dialog is showing before its OK button is looked up.
        shadowOf(Looper.getMainLooper()).idle();
        ShadowDialog.getLatestDialog().findViewById(R.id.llokbutton).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        FrameLayout frame = editor.findViewById(R.id.flEditor);
        // The placed sticker is the frame's second child, and it starts in edit mode.
        EditableStickerView sticker = (EditableStickerView) frame.getChildAt(1);
        assertTrue(sticker.isInEdit());

        editor.findViewById(R.id.imgsvae).performClick();
        // Saving takes the sticker out of edit mode, so edit handles are not drawn into the file.
        assertFalse(sticker.isInEdit());
        File[] saved = new File(AdConfig.getSaveDirectory(editor)).listFiles();
        // One save must write exactly one file.
        assertEquals(1, saved.length);
        assertTrue(saved[0].getName().matches("image\\d+\\.png"));
        Bitmap png = BitmapFactory.decodeFile(saved[0].getPath());
        // The PNG has the laid-out frame's size, not the 200x100 source size.
        assertEquals(frame.getWidth(), png.getWidth());
        assertEquals(frame.getHeight(), png.getHeight());
        // Sticker-local points: (20,20) is the 40x40 bitmap's center and (40,40) its bottom-right
        // corner; mapPoints turns them into frame coordinates.
        float[] corners = {20, 20, 40, 40};
        sticker.getStickerMatrix().mapPoints(corners);
        assertEquals(Color.MAGENTA, png.getPixel((int) corners[0], (int) corners[1]));
        // Just outside the corner where the scale handle is drawn in edit mode: the photo shows.
        assertEquals(Color.YELLOW, png.getPixel((int) corners[2] + 6, (int) corners[3] + 6));
        assertEquals("Image save successfully", ShadowToast.getTextOfLatestToast());
        Intent result = shadowOf(editor).getNextStartedActivity();
        assertEquals(ResultActivity.class.getName(), result.getComponent().getClassName());
        assertEquals("file://" + saved[0].getAbsolutePath(), result.getStringExtra("imageUri"));
    }

    @Test
    public void editorGalleryPickReplacesThePicture() throws Exception {
        ImageEditorActivity editor = openEditor(TestSupport.writePng(new File(RuntimeEnvironment.getApplication().getCacheDir(), "photo.png"), 200, 100, Color.BLUE));
        editor.findViewById(R.id.txtgallery).performClick();
        IntentForResult pick = shadowOf(editor).getNextStartedActivityForResult();
        // The editor's gallery button uses the same request code 27 as the home screen.
        assertEquals(27, pick.requestCode);
        File other = TestSupport.writePng(new File(editor.getCacheDir(), "other.png"), 90, 60, Color.GREEN);
        // Answers directly with a picker result listing the 90x60 green picture.
        shadowOf(editor).receiveResult(pick.intent, RESULT_OK, new Intent().putParcelableArrayListExtra("intent_path",
                new ArrayList<>(Collections.singletonList(Uri.fromFile(other)))));
        IntentForResult crop = shadowOf(editor).getNextStartedActivityForResult();
        assertEquals(203, crop.requestCode);
        CropImageActivity cropper = Robolectric.buildActivity(CropImageActivity.class, crop.intent).setup().get();
        // Clicking Crop without moving the rect keeps the whole picture, so the shown picture is
        // 90x60.
        TestSupport.find(cropper.getWindow().getDecorView(), Button.class, "Crop").performClick();
        shadowOf(editor).receiveResult(crop.intent, shadowOf(cropper).getResultCode(), shadowOf(cropper).getResultIntent());
        Bitmap picture = shown((ImageView) editor.findViewById(R.id.userimage));
        assertEquals(90, picture.getWidth());
        assertEquals(60, picture.getHeight());
        assertFalse(editor.isFinishing());
        // A crop that can't be read leaves the picture shown.
        new File(CropImage.getActivityResult(shadowOf(cropper).getResultIntent()).getUri().getPath()).delete();
        // Redelivers the same result, now pointing at a file that cannot be read.
        shadowOf(editor).receiveResult(crop.intent, RESULT_OK, shadowOf(cropper).getResultIntent());
        assertFalse(shown((ImageView) editor.findViewById(R.id.userimage)).isRecycled());
    }

    @Test
    public void resultShowsThePictureAndSharesRatesAndOpensMoreApps() throws Exception {
        // A 120x80 picture written into the save directory as a saved image would be.
        File saved = TestSupport.writePng(new File(AdConfig.getSaveDirectory(RuntimeEnvironment.getApplication()), "image1.png"), 120, 80, Color.BLUE);
        String uri = "file://" + saved.getAbsolutePath();
        ResultActivity result = Robolectric.buildActivity(ResultActivity.class, new Intent().putExtra("imageUri", uri)).setup().get();
        assertNotNull(((ImageView) result.findViewById(R.id.iv_dis)).getDrawable());

        result.findViewById(R.id.iv_shae).performClick();
        assertEquals("There is no app availalbe for this task", ShadowToast.getTextOfLatestToast());
        TestSupport.resolvable(new Intent(Intent.ACTION_SEND).setType("image/*"));
        result.findViewById(R.id.iv_shae).performClick();
        Intent share = TestSupport.sharedImage(result);
        // The share intent must carry the picture's Uri under EXTRA_STREAM.
        assertEquals(Uri.parse(uri), share.getParcelableExtra(Intent.EXTRA_STREAM));

        result.findViewById(R.id.iv_edit).performClick();
        // The iv_edit button starts the market rating page for this package.
        assertEquals(Uri.parse("market://details?id=" + result.getPackageName()), shadowOf(result).getNextStartedActivity().getData());
        Intent page = new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/developer?id=Example Studio"));
        TestSupport.resolvable(page);
        result.findViewById(R.id.iv_more).performClick();
        assertEquals(page.getData(), shadowOf(result).getNextStartedActivity().getData());
    }

    @Test
    public void resultBackFinishesAndHomeReturnsToTheHomeScreen() {
        // Started with no "imageUri" extra, so there is no picture to share.
        ResultActivity back = Robolectric.buildActivity(ResultActivity.class, new Intent()).setup().get();
        back.findViewById(R.id.iv_shae).performClick();
        assertEquals("Image not found!", ShadowToast.getTextOfLatestToast());
        back.findViewById(R.id.imageBack).performClick();
        // Back finishes the result screen.
        assertTrue(back.isFinishing());
        // A fresh activity is used because the first is already finishing.
        ResultActivity home = Robolectric.buildActivity(ResultActivity.class, new Intent()).setup().get();
        home.findViewById(R.id.imageHome).performClick();
        Intent main = shadowOf(home).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), main.getComponent().getClassName());
        // Masks out other flags, so only FLAG_ACTIVITY_CLEAR_TOP has to be set.
        assertEquals(Intent.FLAG_ACTIVITY_CLEAR_TOP, main.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP);
        // Going home also finishes the result screen.
        assertTrue(home.isFinishing());
    }
}
