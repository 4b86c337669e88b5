// Stand-in for an AppLovin MAX error (the stand-in loads never fail, so none is made).
package com.applovin.mediation;

public interface MaxError {
}
