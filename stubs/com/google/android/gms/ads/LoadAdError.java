// Stand-in for Google Mobile Ads' load error (the stand-in loads never fail, so none is made).
package com.google.android.gms.ads;

public class LoadAdError extends AdError {
}
