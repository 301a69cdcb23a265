/*
 * Stand-in for the Google Mobile Ads SDK, an ad service that is not rebuilt here: the error that a
 * failed ad load reports. RemoveAdsActivity reads none of its members.
 */
package com.google.android.gms.ads;

public class LoadAdError {
}
