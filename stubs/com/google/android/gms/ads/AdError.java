// Stand-in for Google Mobile Ads' error type (the stand-in ads never fail, so none is made).
package com.google.android.gms.ads;

public class AdError {
}
