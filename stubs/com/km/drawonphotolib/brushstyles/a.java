// Stand-in for the drawing library's brush style ids (the library cannot be had).
package com.km.drawonphotolib.brushstyles;

public class a {
    public static final int a = 0;
    public static final int b_3 = 1;
    public static final int c_3 = 2;
    public static final int d = 3;
    public static final int e = 4;
    public static final int f = 5;
    public static final int g = 6;
    public static final int h = 7;
    public static final int i = 8;
    public static final int j = 9;
    public static final int k = 10;
    public static final int l = 11;
    public static final int m = 12;
    public static final int n = 13;
    public static final int o = 14;
    public static final int p = 15;
    public static final int q = 16;
    public static final int r = 17;
}
