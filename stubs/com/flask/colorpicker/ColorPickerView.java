// Stand-in for the colour-wheel picker library's wheel types, written for this app.
package com.flask.colorpicker;

public class ColorPickerView {
    public enum WHEEL_TYPE { FLOWER, CIRCLE }
}
