/*
 * Draws one bitmap through a Matrix that maps bitmap coordinates to view coordinates, and changes
 * that matrix from touch input. place() sets the first matrix once both a bitmap and a non-zero
 * size are known. After that, moves, scales and rotations are post-applied to it. In edit mode a
 * touch near the top-left corner asks the listener to remove the sticker, the top-right corner
 * brings it to front, and the bottom-right corner starts a scale-and-rotate around the centre. Any
 * other touch inside the bitmap starts a move. points() maps the corners again on every event and
 * draw, so the handles follow the current matrix.
 */
package com.melbera.jewelleryphotoeditor.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.view.MotionEvent;
import android.view.View;

/**
 * A bitmap sticker that can be moved, scaled, rotated, brought to front and deleted by touch.
 * In edit mode a frame and three handles (delete, front, scale/rotate) are drawn at its corners.
 */
public class EditableStickerView extends View {

    /** Receives the sticker's touch operations. */
    public interface StickerOperationListener {
        void onStickerRemoved();

        void onStickerSelected(EditableStickerView stickerView);

        void onStickerBroughtToFront(EditableStickerView stickerView);
    }

    /**
     * ACTION_DOWN sets the gesture mode, ACTION_MOVE reads it, and ACTION_UP or ACTION_CANCEL
     * resets it to NONE.
     */
    private static final int NONE = 0;
    private static final int MOVE = 1;
    private static final int SCALE_ROTATE = 2;

    /**
     * The only store of the sticker's position, scale and rotation; getStickerMatrix hands out
     * copies of it.
     */
    private final Matrix matrix = new Matrix();
    private final Paint bitmapPaint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);
    private final Paint framePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint handlePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    /**
     * 12 dp in pixels. It also sets the frame stroke (a sixth of it) and the touch reach of a
     * handle (1.5 times it).
     */
    private final float handleRadius;
    private Bitmap bitmap;
    private boolean inEdit;
    /**
     * True once place() has run for the current bitmap. It keeps later size changes from undoing
     * the user's edits, and setBitmap clears it so a new bitmap is centred afresh.
     */
    private boolean placed;
    private StickerOperationListener listener;
    private int mode = NONE;
    /**
     * Touch state carried between events: the last pointer position for MOVE, and the last
     * distance and angle from the centre for SCALE_ROTATE.
     */
    private float lastX, lastY, lastDistance, lastAngle;

    public EditableStickerView(Context context) {
        super(context);
        // For example, at density 2 the radius is 24 px, the stroke 4 px and the touch reach 36
        // px.
        handleRadius = 12 * getResources().getDisplayMetrics().density;
        framePaint.setStyle(Paint.Style.STROKE);
        framePaint.setColor(Color.WHITE);
        framePaint.setStrokeWidth(handleRadius / 6);
        handlePaint.setStyle(Paint.Style.FILL);
    }

    public void setBitmap(Bitmap bitmap) {
        this.bitmap = bitmap;
        placed = false;
        // If the view has no size yet, place() returns at once, and onSizeChanged or onDraw places
        // the bitmap later.
        place(getWidth(), getHeight());
        invalidate();
    }

    public void setInEdit(boolean inEdit) {
        this.inEdit = inEdit;
        invalidate();
    }

    public boolean isInEdit() {
        return inEdit;
    }

    public void setOperationListener(StickerOperationListener listener) {
        this.listener = listener;
    }

    /** Returns a copy of the matrix that maps bitmap coordinates to view coordinates. */
    public Matrix getStickerMatrix() {
        return new Matrix(matrix);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // Once the bitmap is placed, this call does nothing, so a resize leaves the matrix as the
        // user left it.
        place(w, h);
    }

    /** Centres the bitmap at its own size, scaled down to fit the view if larger. */
    private void place(int w, int h) {
        if (placed || bitmap == null || w <= 0 || h <= 0) {
            return;
        }
        float bw = bitmap.getWidth();
        float bh = bitmap.getHeight();
        // Example: a 400x200 bitmap in a 300x600 view gives min(0.75, 3) = 0.75, so it is drawn at
        // 300x150 and moved by (0, 225). A bitmap smaller than the view keeps scale 1.
        float scale = Math.min(1f, Math.min(w / bw, h / bh));
        matrix.setScale(scale, scale);
        matrix.postTranslate((w - bw * scale) / 2, (h - bh * scale) / 2);
        placed = true;
    }

    /** Returns the mapped corners: top-left, top-right, bottom-right, bottom-left, then centre. */
    private float[] points() {
        // Needs a non-null bitmap; onDraw and onTouchEvent check for one first.
        float w = bitmap.getWidth();
        float h = bitmap.getHeight();
        // x,y pairs; the last pair is the centre, which is the pivot for scaling and rotation.
        float[] pts = {0, 0, w, 0, w, h, 0, h, w / 2, h / 2};
        matrix.mapPoints(pts);
        return pts;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (bitmap == null) {
            return;
        }
        // A fallback for a bitmap that was never placed; it does nothing once placed is set.
        place(getWidth(), getHeight());
        canvas.drawBitmap(bitmap, matrix, bitmapPaint);
        if (!inEdit) {
            return;
        }
        // The frame joins the mapped corners, so it turns with the sticker instead of staying an
        // axis-aligned box.
        float[] p = points();
        Path frame = new Path();
        frame.moveTo(p[0], p[1]);
        frame.lineTo(p[2], p[3]);
        frame.lineTo(p[4], p[5]);
        frame.lineTo(p[6], p[7]);
        frame.close();
        canvas.drawPath(frame, framePaint);
        // The colours match the checks in onTouchEvent: red deletes, green brings to front and
        // blue scales and rotates.
        drawHandle(canvas, p[0], p[1], Color.RED);
        drawHandle(canvas, p[2], p[3], Color.GREEN);
        drawHandle(canvas, p[4], p[5], Color.BLUE);
    }

    private void drawHandle(Canvas canvas, float x, float y, int color) {
        handlePaint.setColor(color);
        canvas.drawCircle(x, y, handleRadius, handlePaint);
    }

    private boolean near(float x, float y, float px, float py) {
        return Math.hypot(x - px, y - py) <= handleRadius * 1.5f;
    }

    /**
     * The hit test maps the touch back into bitmap coordinates, so rotated and scaled stickers are
     * tested against their real outline. The inverse fails only for a degenerate matrix, such as
     * scale 0, and then nothing counts as inside.
     */
    private boolean insideBitmap(float x, float y) {
        Matrix inverse = new Matrix();
        if (!matrix.invert(inverse)) {
            return false;
        }
        float[] pt = {x, y};
        inverse.mapPoints(pt);
        return pt[0] >= 0 && pt[1] >= 0 && pt[0] <= bitmap.getWidth() && pt[1] <= bitmap.getHeight();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (bitmap == null) {
            return false;
        }
        float x = event.getX();
        float y = event.getY();
        // Mapped before this event changes anything, so a scale-and-rotate step pivots on the
        // centre as it was at the start of the event.
        float[] p = points();
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mode = NONE;
                // The handles are checked in this order, before the bitmap bounds. So the half of
                // a handle circle that lies outside the bitmap still responds, and on a very small
                // sticker the earlier handle wins.
                if (inEdit && near(x, y, p[0], p[1])) {
                    if (listener != null) {
                        listener.onStickerRemoved();
                    }
                    // Mode stays NONE, so later MOVE events in this gesture return false.
                    return true;
                }
                if (inEdit && near(x, y, p[2], p[3])) {
                    bringToFront();
                    if (listener != null) {
                        listener.onStickerBroughtToFront(this);
                    }
                    return true;
                }
                if (inEdit && near(x, y, p[4], p[5])) {
                    mode = SCALE_ROTATE;
                    lastDistance = (float) Math.hypot(x - p[8], y - p[9]);
                    lastAngle = angle(x - p[8], y - p[9]);
                    return true;
                }
                // Returning false lets a touch outside the bitmap reach the views below, such as
                // other stickers or the editor.
                if (!insideBitmap(x, y)) {
                    return false;
                }
                // Only a sticker that is not in edit mode reports selection; the listener decides
                // what to do with edit state.
                if (!inEdit && listener != null) {
                    listener.onStickerSelected(this);
                }
                mode = MOVE;
                lastX = x;
                lastY = y;
                return true;
            case MotionEvent.ACTION_MOVE:
                if (mode == MOVE) {
                    // Moves by the change since the last event, so the offsets add up over the
                    // drag.
                    matrix.postTranslate(x - lastX, y - lastY);
                    lastX = x;
                    lastY = y;
                } else if (mode == SCALE_ROTATE) {
                    float distance = (float) Math.hypot(x - p[8], y - p[9]);
                    float angle = angle(x - p[8], y - p[9]);
                    // The scale is the ratio of distances from the centre: going from 50 px to 100
                    // px doubles the size. The step is skipped when either distance is zero, which
                    // would divide by zero or collapse the matrix.
                    if (lastDistance > 0 && distance > 0) {
                        float scale = distance / lastDistance;
                        matrix.postScale(scale, scale, p[8], p[9]);
                    }
                    // Rotates by the change in angle around the centre. A jump across ±180°, for
                    // example from 179 to -179, gives -358°, which is the same turn as +2°.
                    matrix.postRotate(angle - lastAngle, p[8], p[9]);
                    lastDistance = distance;
                    lastAngle = angle;
                } else {
                    return false;
                }
                invalidate();
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // The end of a gesture counts as handled only if this view started one.
                boolean handled = mode != NONE;
                mode = NONE;
                return handled;
            default:
                // Other actions, such as a second pointer, are consumed only while a gesture is in
                // progress.
                return mode != NONE;
        }
    }

    private static float angle(float dx, float dy) {
        // Returns degrees in (-180, 180] measured from the +x axis. Because screen y grows
        // downward, positive angles turn clockwise.
        return (float) Math.toDegrees(Math.atan2(dy, dx));
    }
}
