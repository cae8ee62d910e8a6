/*
 * Shows edit state by swapping the background: a transparent fill with a white stroke when on, and
 * no background when off.
 */
package com.melbera.jewelleryphotoeditor.view;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.widget.TextView;

/** A text view that shows a frame around itself while it is being edited. */
public class EditableTextView extends TextView {

    public EditableTextView(Context context) {
        super(context);
    }

    public EditableTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setInEdit(boolean inEdit) {
        if (inEdit) {
            GradientDrawable frame = new GradientDrawable();
            frame.setColor(Color.TRANSPARENT);
            // The stroke is 2 dp rounded to whole pixels, never less than 1. At density 0.2 the
            // value rounds to 0, so 1 is used.
            frame.setStroke(Math.max(1, Math.round(2 * getResources().getDisplayMetrics().density)),
                    Color.WHITE);
            setBackground(frame);
        } else {
            // Clearing removes any background this view had before, including one set in a layout.
            setBackground(null);
        }
    }
}
