// Stand-in for the colour-wheel picker library's selection listener, written for this app.
package com.flask.colorpicker;

public interface OnColorSelectedListener {
    void onColorSelected(int selectedColor);
}
