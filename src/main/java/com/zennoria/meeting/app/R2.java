package com.zennoria.meeting.app;

/**
 * Second resource index of the meeting module: the same ids as the app's R, under the nested
 * names the meeting code uses (R2.id / R2.Id, R2.layout2 / R2.Layout2 ...).
 */
public final class R2 {
    public static class color extends com.melvenix.client.R.color {}
    public static class dimen extends com.melvenix.client.R.dimen {}
    public static class Dimen extends com.melvenix.client.R.dimen {}
    public static class drawable extends com.melvenix.client.R.drawable {}
    public static class drawable2 extends com.melvenix.client.R.drawable {}
    public static class Drawable2 extends com.melvenix.client.R.drawable {}
    public static class id extends com.melvenix.client.R.id {}
    public static class Id extends com.melvenix.client.R.id {}
    public static class layout extends com.melvenix.client.R.layout {}
    public static class layout2 extends com.melvenix.client.R.layout {}
    public static class Layout2 extends com.melvenix.client.R.layout {}
    public static class string extends com.melvenix.client.R.string {}
    public static class Strings extends com.melvenix.client.R.string {}
    public static class style extends com.melvenix.client.R.style {}
    public static class styleable extends com.melvenix.client.R.styleable {}
    public static class Styleable extends com.melvenix.client.R.styleable {}
}
