// Stand-in for the colour-wheel picker library's positive-button listener, written for this app.
package com.b.a.a;

import android.content.DialogInterface;

public interface a {
    void a(DialogInterface dialog, int lastSelectedColor, Integer[] allColors);
}
