// Stand-in for the AppLovin Admob mediation adapter: the class an AdRequest's AppLovin extras are keyed by.
package com.applovin.mediation;

import com.google.android.gms.ads.mediation.MediationExtrasReceiver;

public class ApplovinAdapter implements MediationExtrasReceiver {
}
