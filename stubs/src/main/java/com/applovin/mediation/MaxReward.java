// Stands in for AppLovin MAX's MaxReward: the reward a video granted (nothing is read from it).
package com.applovin.mediation;

public class MaxReward {
}
