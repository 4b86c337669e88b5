// Stand-in for an AppLovin MAX ad: the placeholder ad every load hands out.
package com.applovin.mediation;

public class MaxAd {
}
