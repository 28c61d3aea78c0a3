// Stand-in for Google Mobile Ads' AdSize: the banner size the home screen asks for.
package com.google.android.gms.ads;

public class AdSize {
    public static final AdSize BANNER = new AdSize();
}
