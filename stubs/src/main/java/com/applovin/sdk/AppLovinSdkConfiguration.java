// Stand-in for the AppLovin SDK's AppLovinSdkConfiguration: what initializeSdk hands back (opaque to its callers).
package com.applovin.sdk;

public class AppLovinSdkConfiguration {
}
