// Stand-in for Google Mobile Ads' MediationExtrasReceiver: a mediation adapter that takes an extras bundle.
package com.google.android.gms.ads.mediation;

public interface MediationExtrasReceiver {
}
