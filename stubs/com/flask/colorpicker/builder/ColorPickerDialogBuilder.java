// Stand-in for the colour-wheel picker library's dialog builder, written for this app.
package com.flask.colorpicker.builder;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.view.MotionEvent;
import android.view.View;

import com.flask.colorpicker.ColorPickerView;
import com.flask.colorpicker.OnColorSelectedListener;

public class ColorPickerDialogBuilder {

    private final Context context;
    private String title;
    private int initialColor = Color.WHITE;
    private ColorPickerView.WHEEL_TYPE type = ColorPickerView.WHEEL_TYPE.FLOWER;
    private int density = 10;
    private OnColorSelectedListener listener;
    private String okText;
    private ColorPickerClickListener okListener;
    private String cancelText;
    private DialogInterface.OnClickListener cancelListener;

    private ColorPickerDialogBuilder(Context context) {
        this.context = context;
    }

    public static ColorPickerDialogBuilder with(Context context) {
        return new ColorPickerDialogBuilder(context);
    }

    public ColorPickerDialogBuilder setTitle(String title) {
        this.title = title;
        return this;
    }

    public ColorPickerDialogBuilder initialColor(int color) {
        initialColor = color;
        return this;
    }

    public ColorPickerDialogBuilder wheelType(ColorPickerView.WHEEL_TYPE type) {
        this.type = type;
        return this;
    }

    public ColorPickerDialogBuilder density(int density) {
        this.density = density;
        return this;
    }

    public ColorPickerDialogBuilder setOnColorSelectedListener(OnColorSelectedListener listener) {
        this.listener = listener;
        return this;
    }

    public ColorPickerDialogBuilder setPositiveButton(String text, ColorPickerClickListener listener) {
        okText = text;
        okListener = listener;
        return this;
    }

    public ColorPickerDialogBuilder setNegativeButton(String text, DialogInterface.OnClickListener listener) {
        cancelText = text;
        cancelListener = listener;
        return this;
    }

    public AlertDialog build() {
        // The dialog holds only this wheel, whereas the library's builder can also add lightness
        // and alpha sliders below it.
        final Wheel wheel = new Wheel(context, type, Math.max(1, density), listener);
        wheel.setSelectedColor(initialColor);
        AlertDialog.Builder builder = new AlertDialog.Builder(context).setTitle(title).setView(wheel);
        if (okText != null) {
            builder.setPositiveButton(okText, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    if (okListener != null) {
                        okListener.onClick(dialog, wheel.getSelectedColor(), wheel.getColors());
                    }
                }
            });
        }
        if (cancelText != null) {
            builder.setNegativeButton(cancelText, cancelListener);
        }
        return builder.create();
    }

    // The dialog's content: density colours around a ring, the selected one outlined
    // and shown in the middle. A tap picks the colour nearest by angle.
    public static class Wheel extends View {

        private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        private final ColorPickerView.WHEEL_TYPE type;
        private final int[] colors;
        private final OnColorSelectedListener listener;
        private int selectedColor;

        public Wheel(Context context, ColorPickerView.WHEEL_TYPE type, int density, OnColorSelectedListener listener) {
            super(context);
            this.type = type;
            this.listener = listener;
            colors = new int[density];
            for (int i = 0; i < density; i++) {
                // Here density is just the count of colours on one ring, all hues at full
                // saturation and brightness; the library's wheel also offers paler shades toward
                // its centre.
                colors[i] = Color.HSVToColor(new float[] {i * 360f / density, 1f, 1f});
            }
        }

        public Integer[] getColors() {
            Integer[] all = new Integer[colors.length];
            for (int i = 0; i < colors.length; i++) {
                all[i] = colors[i];
            }
            return all;
        }

        public int getSelectedColor() {
            return selectedColor;
        }

        // Marks a colour without calling the listener (used for the initial colour).
        public void setSelectedColor(int color) {
            selectedColor = color;
            invalidate();
        }

        // Same as tapping colour index k: marks it and calls the listener.
        public void select(int k) {
            setSelectedColor(colors[k]);
            if (listener != null) {
                listener.onColorSelected(colors[k]);
            }
        }

        @Override
        protected void onMeasure(int widthSpec, int heightSpec) {
            int size = (int) (260 * getResources().getDisplayMetrics().density);
            setMeasuredDimension(resolveSize(size, widthSpec), resolveSize(size, heightSpec));
        }

        @Override
        protected void onDraw(Canvas canvas) {
            float cx = getWidth() / 2f;
            float cy = getHeight() / 2f;
            float r = Math.min(cx, cy) * 0.9f;
            paint.setStrokeWidth(5);
            for (int i = 0; i < colors.length; i++) {
                paint.setStyle(Paint.Style.FILL);
                paint.setColor(colors[i]);
                shape(canvas, i, cx, cy, r);
                if (colors[i] == selectedColor) {
                    paint.setStyle(Paint.Style.STROKE);
                    paint.setColor(Color.DKGRAY);
                    shape(canvas, i, cx, cy, r);
                }
            }
            paint.setStyle(Paint.Style.FILL);
            paint.setColor(selectedColor);
            canvas.drawCircle(cx, cy, r * 0.25f, paint);
        }

        private void shape(Canvas canvas, int i, float cx, float cy, float r) {
            float sweep = 360f / colors.length;
            if (type == ColorPickerView.WHEEL_TYPE.CIRCLE) {
                RectF oval = new RectF(cx - r, cy - r, cx + r, cy + r);
                canvas.drawArc(oval, i * sweep - 90 - sweep / 2, sweep, true, paint);
            } else {
                double t = Math.toRadians(i * sweep);
                float ring = r * 0.75f;
                float dot = Math.min(r * 0.2f, (float) (Math.PI * ring / colors.length) * 0.9f);
                canvas.drawCircle(cx + ring * (float) Math.sin(t), cy - ring * (float) Math.cos(t), dot, paint);
            }
        }

        @Override
        public boolean onTouchEvent(MotionEvent event) {
            if (event.getActionMasked() == MotionEvent.ACTION_UP) {
                float dx = event.getX() - getWidth() / 2f;
                float dy = event.getY() - getHeight() / 2f;
                double deg = (Math.toDegrees(Math.atan2(dx, -dy)) + 360) % 360;
                select((int) Math.round(deg * colors.length / 360) % colors.length);
            }
            return true;
        }
    }
}
