/*
 * Robolectric tests for ImageEditorActivity, opened before each test on a 120x90 PNG that is
 * written to the app's files folder and passed as an "imageUri" string. The tests drive the editor
 * through its views: the category strip, the sticker pager and grid, the sticker and text dialogs,
 * touches on EditableStickerView, and the exit dialog. editor is the flEditor container that
 * receives each added sticker as a child, so its child count and order show adds, raises and
 * removals. The tests after "Rules the jobs rest on" cover edge cases: switching and reopening
 * categories, fading before tinting, handles outside edit mode, and the starting text size.
 */
package com.melbera.jewelleryphotoeditor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.Spinner;
import android.widget.TextView;

import com.dreaminfotech.jewelleryphotoeditor.R;
import com.flask.colorpicker.builder.ColorPickerDialogBuilder;
import com.melbera.jewelleryphotoeditor.view.EditableStickerView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;

import uz.shift.colorpicker.LineColorPicker;

/**
 * Native graphics gives real pixels and real text measurement for the asserts below.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ImageEditorActivityTest {

    private ImageEditorActivity activity;
    private ViewGroup editor;

    @Before
    public void open() throws Exception {
        // opensImageAndCategoryStrip expects this file to be red at its top-left pixel and blue at
        // its bottom-right.
        File png = TestSupport.writePng(new File(
                org.robolectric.RuntimeEnvironment.getApplication().getFilesDir(), "in.png"), 120, 90, Color.BLUE);
        activity = Robolectric.buildActivity(ImageEditorActivity.class,
                new Intent().putExtra("imageUri", Uri.fromFile(png).toString())).setup().get();
        TestSupport.layOut(activity);
        editor = activity.findViewById(R.id.flEditor);
    }

    @Test
    public void opensImageAndCategoryStrip() {
        // The image must be shown at its full 120x90 size with its pixels unchanged.
        Bitmap shown = bitmap(activity.findViewById(R.id.userimage));
        assertEquals(120, shown.getWidth());
        assertEquals(90, shown.getHeight());
        assertEquals(Color.RED, shown.getPixel(0, 0));
        assertEquals(Color.BLUE, shown.getPixel(119, 89));
        RecyclerView strip = activity.findViewById(R.id.rv_scorecard);
        // The text tool comes first, then the jewellery categories in the repository's order, each
        // shown with a capital first letter.
        String[] titles = {"Text", "Necklace", "Earring", "Ring"};
        assertEquals(titles.length, strip.getChildCount());
        for (int i = 0; i < titles.length; i++) {
            assertEquals(titles[i], ((TextView) strip.getChildAt(i).findViewById(R.id.texttype)).getText().toString());
        }
    }

    @Test
    public void categoryTapTogglesStickerPanel() throws Exception {
        // Tapping a category opens the panel with one page, titled in upper case. Tapping the same
        // category again closes the panel.
        GridView grid = openCategory(1);
        assertEquals(View.VISIBLE, activity.findViewById(R.id.ll_fullview).getVisibility());
        assertEquals("NECKLACE", ((ViewPager) activity.findViewById(R.id.pager)).getAdapter().getPageTitle(0));
        assertShows(grid, "necklace");
        tap(category(1));
        assertEquals(View.GONE, activity.findViewById(R.id.ll_fullview).getVisibility());
    }

    @Test
    public void stickerDialogTintsResetsFadesAndAdds() {
        Dialog dialog = stickerDialog();
        ImageView image = dialog.findViewById(R.id.mainimage);
        Bitmap source = bitmap(image);
        int[] at = opaquePixel(source);
        // Cell 6 of the line picker's 11 cells. The tint recolours opaque pixels to #2A3B49, while
        // pixel 0,0 must stay fully transparent.
        pickLineColour(dialog, 6);
        assertEquals(Color.parseColor("#2A3B49"), bitmap(image).getPixel(at[0], at[1]));
        assertEquals(0, bitmap(image).getPixel(0, 0));
        // The remove button brings back the untinted pixel.
        dialog.findViewById(R.id.imgremove).performClick();
        assertEquals(source.getPixel(at[0], at[1]), bitmap(image).getPixel(at[0], at[1]));
        ((SeekBar) dialog.findViewById(R.id.seekbarbrightness)).setProgress(100);
        // A bar progress of 100 becomes an image alpha of 100 out of 255.
        assertEquals(100, image.getImageAlpha());
        int before = editor.getChildCount();
        // OK adds one EditableStickerView in edit mode as the top child of editor, and closes the
        // dialog.
        dialog.findViewById(R.id.llokbutton).performClick();
        assertEquals(before + 1, editor.getChildCount());
        assertTrue(((EditableStickerView) editor.getChildAt(before)).isInEdit());
        assertFalse(dialog.isShowing());
    }

    @Test
    public void stickerHandlesMoveScaleRotateRaiseAndDelete() {
        EditableStickerView lower = addSticker();
        EditableStickerView upper = addSticker();
        // Adding the second sticker takes edit mode away from the first.
        assertFalse(lower.isInEdit());
        float[] p = corners(upper);
        // p holds x,y pairs: top-left at 0-1, top-right at 2-3, bottom-right at 4-5 and centre at
        // 6-7. Dragging from the centre moves the sticker by the same offset.
        drag(p[6], p[7], p[6] + 150, p[7] + 150);
        assertEquals(p[6] + 150, corners(upper)[6], 0.01f);
        assertEquals(p[7] + 150, corners(upper)[7], 0.01f);
        // Blue handle: pull the corner a quarter turn clockwise to twice its distance.
        p = corners(upper);
        float dx = p[4] - p[6], dy = p[5] - p[7];
        // The target is the corner's offset from the centre, (dx, dy), turned to (-dy, dx) and
        // doubled. At scale 1 an offset of (48, 48) becomes (-96, 96). The centre must stay put
        // because the gesture pivots on it.
        drag(p[4], p[5], p[6] - 2 * dy, p[7] + 2 * dx);
        float[] q = corners(upper);
        assertEquals(p[6] - 2 * dy, q[4], 0.5f);
        assertEquals(p[7] + 2 * dx, q[5], 0.5f);
        assertEquals(p[6], q[6], 0.5f);
        // A click on the editor ends edit mode on the stickers.
        editor.performClick();
        assertFalse(upper.isInEdit());
        p = corners(lower);
        // A tap inside lower selects it. Raising it does not move it, so p stays valid for the
        // green handle (raise) and then the red handle (remove).
        drag(p[6], p[7], p[6], p[7]);
        assertTrue(lower.isInEdit());
        drag(p[2], p[3], p[2], p[3]);
        assertEquals(lower, editor.getChildAt(editor.getChildCount() - 1));
        drag(p[0], p[1], p[0], p[1]);
        assertEquals(-1, editor.indexOfChild(lower));
        assertEquals(upper, editor.getChildAt(editor.getChildCount() - 1));
    }

    @Test
    public void textDialogAddsStyledTextSticker() {
        // Category 0 opens the text dialog. OK with no text shows a toast and keeps the dialog
        // open.
        Dialog dialog = tap(category(0));
        dialog.findViewById(R.id.llokbutton).performClick();
        assertEquals("Please write text.", ShadowToast.getTextOfLatestToast());
        assertTrue(dialog.isShowing());
        EditText text = dialog.findViewById(R.id.tatootext);
        text.setText("Gold");
        ((Spinner) dialog.findViewById(R.id.buttonchange)).setSelection(2); // _Mono.ttf
        // Idling lets the spinner's selection take effect. In a monospaced face "iiii" and "MMMM"
        // have equal width, and the check is repeated after bold to show the face is kept.
        idle();
        Paint paint = text.getPaint();
        assertEquals(paint.measureText("iiii"), paint.measureText("MMMM"), 0.01f);
        dialog.findViewById(R.id.textstypebold).performClick();
        assertTrue(text.getTypeface().isBold());
        assertEquals(paint.measureText("iiii"), paint.measureText("MMMM"), 0.01f);
        AlertDialog colours = (AlertDialog) tap(dialog.findViewById(R.id.imgtextcolor));
        // TestSupport.find locates the colour wheel in the picker dialog; choosing entry 2 and
        // confirming must give yellow text.
        TestSupport.find(colours.getWindow().getDecorView(), ColorPickerDialogBuilder.Wheel.class, null).select(2);
        tap(colours.getButton(DialogInterface.BUTTON_POSITIVE));
        assertEquals(Color.YELLOW, text.getCurrentTextColor());
        ((SeekBar) dialog.findViewById(R.id.seekbarbrightness)).setProgress(40);
        // The progress is read as sp: 40 × scaledDensity pixels.
        assertEquals(40 * activity.getResources().getDisplayMetrics().scaledDensity, text.getTextSize(), 0.01f);
        int before = editor.getChildCount();
        dialog.findViewById(R.id.llokbutton).performClick();
        assertFalse(dialog.isShowing());
        assertEquals(before + 1, editor.getChildCount());
        TestSupport.layOut(activity);
        // Renders the added text sticker. More than 50 exactly yellow pixels shows the text was
        // drawn in the chosen colour.
        Bitmap shot = shot(editor.getChildAt(before));
        int yellow = 0;
        for (int x = 0; x < shot.getWidth(); x++) {
            for (int y = 0; y < shot.getHeight(); y++) {
                yellow += shot.getPixel(x, y) == Color.YELLOW ? 1 : 0;
            }
        }
        assertTrue("yellow text pixels: " + yellow, yellow > 50);
    }

    @Test
    public void backAsksBeforeExit() {
        // Back opens a confirm dialog. The negative button closes it and keeps the activity; the
        // positive button finishes it.
        activity.onBackPressed();
        android.support.v7.app.AlertDialog dialog = (android.support.v7.app.AlertDialog) ShadowDialog.getLatestDialog();
        assertNotNull(TestSupport.find(dialog.getWindow().getDecorView(), TextView.class, "Are you sure you want to exit?"));
        tap(dialog.getButton(DialogInterface.BUTTON_NEGATIVE));
        assertFalse(dialog.isShowing());
        assertFalse(activity.isFinishing());
        activity.onBackPressed();
        tap(((android.support.v7.app.AlertDialog) ShadowDialog.getLatestDialog())
                .getButton(DialogInterface.BUTTON_POSITIVE));
        assertTrue(activity.isFinishing());
    }

    // Rules the jobs rest on.

    @Test
    public void switchingOrReopeningCategoryShowsItsStickers() throws Exception {
        // Moving from category 1 to 2 and back must show each category's own stickers.
        openCategory(1);
        assertShows(openCategory(2), "earring");
        GridView grid = openCategory(1);
        // Picking a sticker closes the panel and opens the sticker dialog, which is dismissed
        // here.
        grid.performItemClick(grid.getChildAt(0), 0, 0);
        idle();
        assertEquals(View.GONE, activity.findViewById(R.id.ll_fullview).getVisibility());
        ShadowDialog.getLatestDialog().dismiss();
        // Picking a sticker closed the panel, so the next tap on the same category opens it.
        assertShows(openCategory(1), "necklace");
        assertEquals(View.VISIBLE, activity.findViewById(R.id.ll_fullview).getVisibility());
    }

    @Test
    public void fadeIsAppliedOnceWhenTintedAfterwards() {
        // The fade is set before the tint. The top alpha must stay about 100; fading twice would
        // give about 100 × 100 / 255 ≈ 39.
        Dialog dialog = stickerDialog();
        ((SeekBar) dialog.findViewById(R.id.seekbarbrightness)).setProgress(100);
        pickLineColour(dialog, 6);
        dialog.findViewById(R.id.llokbutton).performClick();
        // Ending edit mode keeps the opaque frame and handles out of the shot, where they would
        // raise the top alpha.
        editor.performClick();
        TestSupport.layOut(activity);
        Bitmap shot = shot(editor.getChildAt(editor.getChildCount() - 1));
        int alpha = 0;
        for (int x = 0; x < shot.getWidth(); x++) {
            for (int y = 0; y < shot.getHeight(); y++) {
                alpha = Math.max(alpha, Color.alpha(shot.getPixel(x, y)));
            }
        }
        assertEquals(100, alpha, 2);
    }

    @Test
    public void handlesActOnlyInEditMode() {
        EditableStickerView sticker = addSticker();
        editor.performClick();
        float[] p = corners(sticker);
        // One pixel inside the top-left corner. In edit mode that is the delete handle; out of
        // edit mode it only selects the sticker, which stays and enters edit mode.
        drag(p[0] + 1, p[1] + 1, p[0] + 1, p[1] + 1);
        assertTrue(editor.indexOfChild(sticker) >= 0);
        assertTrue(sticker.isInEdit());
    }

    @Test
    public void textSizeStartsAtTheBarsValue() {
        Dialog dialog = tap(category(0));
        // The text size must start at the bar's starting progress, in sp.
        int progress = ((SeekBar) dialog.findViewById(R.id.seekbarbrightness)).getProgress();
        assertEquals(progress * activity.getResources().getDisplayMetrics().scaledDensity,
                ((EditText) dialog.findViewById(R.id.tatootext)).getTextSize(), 0.01f);
    }

    // Helpers.

    private static void idle() {
        // Runs every task queued on the main looper.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static Bitmap bitmap(View imageView) {
        return ((BitmapDrawable) ((ImageView) imageView).getDrawable()).getBitmap();
    }

    private static Bitmap shot(View view) {
        // The view must already be laid out, because createBitmap rejects a width or height of 0.
        Bitmap shot = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(shot));
        return shot;
    }

    private View category(int i) {
        // getChildAt returns only cells that exist after layout, so i must be a cell on screen.
        return ((RecyclerView) activity.findViewById(R.id.rv_scorecard)).getChildAt(i).findViewById(R.id.img_display);
    }

    /**
     * Returns the latest dialog, which is an older one if this click opened none.
     */
    private Dialog tap(View view) {
        view.performClick();
        idle();
        return ShadowDialog.getLatestDialog();
    }

    private GridView openCategory(int i) {
        tap(category(i));
        TestSupport.layOut(activity);
        // Finds the first GridView under the pager, which is the grid that TattooListFragment
        // builds.
        return TestSupport.find(activity.findViewById(R.id.pager), GridView.class, null);
    }

    private void assertShows(GridView grid, String category) throws Exception {
        String[] files = activity.getAssets().list("tatoos/" + category);
        // Each cell is compared with sameAs to a fresh decode of the same asset, in the order the
        // assets are listed.
        assertEquals(files.length, grid.getChildCount());
        for (int i = 0; i < files.length; i++) {
            Bitmap expected = BitmapFactory.decodeStream(activity.getAssets().open("tatoos/" + category + "/" + files[i]));
            assertTrue(files[i], bitmap(grid.getChildAt(i)).sameAs(expected));
        }
    }

    private Dialog stickerDialog() {
        GridView grid = openCategory(1);
        grid.performItemClick(grid.getChildAt(0), 0, 0);
        idle();
        return ShadowDialog.getLatestDialog();
    }

    private EditableStickerView addSticker() {
        stickerDialog().findViewById(R.id.llokbutton).performClick();
        TestSupport.layOut(activity);
        return (EditableStickerView) editor.getChildAt(editor.getChildCount() - 1);
    }

    private static void pickLineColour(Dialog dialog, int cell) {
        LineColorPicker picker = dialog.findViewById(R.id.picker);
        // Taps the middle of a cell, assuming 11 equal cells across the width. At width 550, cell
        // 6 is at x = 550 × 6.5 / 11 = 325.
        float x = picker.getWidth() * (cell + 0.5f) / 11;
        send(picker, MotionEvent.ACTION_DOWN, x, 5);
        send(picker, MotionEvent.ACTION_UP, x, 5);
    }

    private static int[] opaquePixel(Bitmap b) {
        // Scans row by row for the first fully opaque pixel, which the tint must change.
        for (int y = 0; y < b.getHeight(); y++) {
            for (int x = 0; x < b.getWidth(); x++) {
                if (Color.alpha(b.getPixel(x, y)) == 255) {
                    return new int[]{x, y};
                }
            }
        }
        throw new AssertionError("no opaque pixel");
    }

    /** Top-left, top-right, bottom-right and centre of the sticker's 96x96 bitmap, in the editor. */
    private static float[] corners(EditableStickerView sticker) {
        // A mapped copy of the matrix, so reading the corners leaves the sticker unchanged.
        float[] p = {0, 0, 96, 0, 96, 96, 48, 48};
        Matrix m = sticker.getStickerMatrix();
        m.mapPoints(p);
        return p;
    }

    private void drag(float x0, float y0, float x1, float y1) {
        // A single MOVE, so the view applies the whole change in one step.
        send(editor, MotionEvent.ACTION_DOWN, x0, y0);
        send(editor, MotionEvent.ACTION_MOVE, x1, y1);
        send(editor, MotionEvent.ACTION_UP, x1, y1);
    }

    private static void send(View target, int action, float x, float y) {
        // Down time, event time and meta state are all 0; the event is recycled after dispatch.
        MotionEvent event = MotionEvent.obtain(0, 0, action, x, y, 0);
        target.dispatchTouchEvent(event);
        event.recycle();
    }
}
