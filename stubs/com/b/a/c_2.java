// Stand-in for the colour-wheel picker library's wheel types, written for this app.
package com.b.a;

public class c_2 {
    public enum a { FLOWER, CIRCLE }
}
