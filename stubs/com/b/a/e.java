// Stand-in for the colour-wheel picker library's selection listener, written for this app.
package com.b.a;

public interface e {
    void a(int color);
}
