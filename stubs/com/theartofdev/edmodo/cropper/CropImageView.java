// Stand-in for the Android Image Cropper library, written for this app.
package com.theartofdev.edmodo.cropper;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/** A bitmap scaled to fit, with a crop window moved by dragging inside it and resized by its corners. */
public class CropImageView extends View {
    public enum Guidelines { OFF, ON_TOUCH, ON }

    private static final int LEFT = 1, TOP = 2, RIGHT = 4, BOTTOM = 8, MOVE = 16;

    private final Paint paint = new Paint(Paint.FILTER_BITMAP_FLAG);
    private final Rect crop = new Rect();
    private final Rect start = new Rect();
    private Bitmap bitmap;
    private Guidelines guidelines = Guidelines.ON_TOUCH;
    private int mode;
    private float downX, downY;

    public CropImageView(Context context) {
        super(context);
    }

    public CropImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** Sets the image; the crop window becomes the whole image. */
    public void setImageBitmap(Bitmap bitmap) {
        this.bitmap = bitmap;
        crop.set(0, 0, bitmap.getWidth(), bitmap.getHeight());
        invalidate();
    }

    public void setGuidelines(Guidelines guidelines) {
        this.guidelines = guidelines;
        invalidate();
    }

    /** The crop window in source-bitmap pixels. */
    public Rect getCropRect() {
        return new Rect(crop);
    }

    /** Sets the crop window in source-bitmap pixels, clamped to the image and at least 1x1. */
    public void setCropRect(Rect r) {
        // A window as small as 1x1 pixel is allowed here, whereas the library enforces a larger
        // minimum size for the crop window and the result.
        int w = bitmap.getWidth(), h = bitmap.getHeight();
        crop.left = clamp(r.left, 0, w - 1);
        crop.top = clamp(r.top, 0, h - 1);
        crop.right = clamp(r.right, crop.left + 1, w);
        crop.bottom = clamp(r.bottom, crop.top + 1, h);
        invalidate();
    }

    public Bitmap getCroppedImage() {
        return Bitmap.createBitmap(bitmap, crop.left, crop.top, crop.width(), crop.height());
    }

    private float scale() {
        return bitmap == null ? 0 : Math.min(getWidth() / (float) bitmap.getWidth(),
                getHeight() / (float) bitmap.getHeight());
    }

    /** Maps a rect in bitmap pixels to view coordinates. */
    private RectF toView(Rect r, float s) {
        float ox = (getWidth() - bitmap.getWidth() * s) / 2, oy = (getHeight() - bitmap.getHeight() * s) / 2;
        return new RectF(ox + r.left * s, oy + r.top * s, ox + r.right * s, oy + r.bottom * s);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float s = scale();
        if (s <= 0) {
            return;
        }
        canvas.drawBitmap(bitmap, null, toView(new Rect(0, 0, bitmap.getWidth(), bitmap.getHeight()), s), paint);
        RectF r = toView(crop, s);
        paint.setStyle(Paint.Style.STROKE);
        paint.setColor(0xFFFFFFFF);
        paint.setStrokeWidth(1);
        if (guidelines == Guidelines.ON || (guidelines == Guidelines.ON_TOUCH && mode != 0)) {
            for (int i = 1; i < 3; i++) {
                float x = r.left + r.width() * i / 3, y = r.top + r.height() * i / 3;
                canvas.drawLine(x, r.top, x, r.bottom, paint);
                canvas.drawLine(r.left, y, r.right, y, paint);
            }
        }
        paint.setStrokeWidth(3 * getResources().getDisplayMetrics().density);
        // Only the window outline and guidelines are drawn here; the library also dims the image
        // outside the window and marks its corners.
        canvas.drawRect(r, paint);
    }

    @Override
    public boolean onTouchEvent(MotionEvent e) {
        float s = scale();
        if (s <= 0) {
            return false;
        }
        int action = e.getActionMasked();
        if (action == MotionEvent.ACTION_DOWN) {
            mode = hit(toView(crop, s), e.getX(), e.getY());
            downX = e.getX();
            downY = e.getY();
            start.set(crop);
        } else if (action == MotionEvent.ACTION_MOVE && mode != 0) {
            drag(Math.round((e.getX() - downX) / s), Math.round((e.getY() - downY) / s));
        } else if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
            mode = 0;
        }
        invalidate();
        return mode != 0 || action != MotionEvent.ACTION_DOWN;
    }

    /** Which corner (edge bits) or MOVE a touch at x, y grabs, or 0. */
    private int hit(RectF r, float x, float y) {
        float reach = 24 * getResources().getDisplayMetrics().density;
        int h = Math.abs(x - r.left) <= reach ? LEFT : Math.abs(x - r.right) <= reach ? RIGHT : 0;
        int v = Math.abs(y - r.top) <= reach ? TOP : Math.abs(y - r.bottom) <= reach ? BOTTOM : 0;
        // Only corners and the inside can be grabbed here: a touch near one edge but away from a
        // corner moves the window if inside, or grabs nothing; the library also lets a single edge
        // be dragged.
        return h != 0 && v != 0 ? h | v : r.contains(x, y) ? MOVE : 0;
    }

    private void drag(int dx, int dy) {
        int w = bitmap.getWidth(), h = bitmap.getHeight();
        Rect r = new Rect(start);
        if (mode == MOVE) {
            r.offset(clamp(dx, -start.left, w - start.right), clamp(dy, -start.top, h - start.bottom));
        }
        if ((mode & LEFT) != 0) r.left = clamp(start.left + dx, 0, start.right - 1);
        if ((mode & RIGHT) != 0) r.right = clamp(start.right + dx, start.left + 1, w);
        if ((mode & TOP) != 0) r.top = clamp(start.top + dy, 0, start.bottom - 1);
        if ((mode & BOTTOM) != 0) r.bottom = clamp(start.bottom + dy, start.top + 1, h);
        setCropRect(r);
    }

    private static int clamp(int v, int lo, int hi) {
        return Math.max(lo, Math.min(hi, v));
    }
}
