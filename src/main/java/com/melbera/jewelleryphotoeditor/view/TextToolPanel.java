package com.melbera.jewelleryphotoeditor.view;

import android.content.Context;
import android.view.View;

/** The text tool; holds the listener that receives edited text for a view. */
public class TextToolPanel {

    /** Receives text entered for a view. */
    public interface TextToolListener {
        void onTextChanged(View view, String text);
    }

    private TextToolListener listener;

    public TextToolPanel(Context context) {
    }

    public void setTextToolListener(TextToolListener listener) {
        this.listener = listener;
    }
}
