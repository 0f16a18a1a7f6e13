/*
 * Lacks the getWidth and getHeight methods of the SDK's AdSize.
 */
package com.google.android.gms.ads;

/** Stand-in for the Google Mobile Ads SDK's AdSize: only the banner size the app asks for. */
public final class AdSize {
    public static final AdSize BANNER = new AdSize(320, 50);

    final int width;
    final int height;

    public AdSize(int width, int height) {
        this.width = width;
        this.height = height;
    }
}
