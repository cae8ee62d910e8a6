// Stand-in for the LineColorPicker library's colour listener, written for this app.
package uz.shift.colorpicker;

public interface OnColorChangedListener {
    void onColorChanged(int color);
}
