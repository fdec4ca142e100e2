// Stands in for the IronSource mediation SDK's IntegrationHelper: the integration check (nothing to check here).
package com.ironsource.mediationsdk.integration;

import android.app.Activity;

public class IntegrationHelper {

    public static void validateIntegration(Activity activity) {
    }
}
