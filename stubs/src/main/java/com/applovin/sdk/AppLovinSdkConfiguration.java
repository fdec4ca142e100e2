// Stands in for the AppLovin SDK's AppLovinSdkConfiguration: what init reports (nothing is read from it).
package com.applovin.sdk;

public class AppLovinSdkConfiguration {
}
