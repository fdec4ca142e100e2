package com.rallero.api;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.adjust.sdk.Adjust;
import com.weldeno.local.SdkSession;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class StartUpTest extends GameHost {

    @Test
    public void initActivatesTheDeviceAndReadsTheServerSettings() {
        assertEquals("1", Adjust.globalCallbackParameters.get("platform_id"));
        assertFalse(initSdk());
        assertTrue(server.paths().contains("stat/deviceActive"));
        assertTrue(server.paths().contains("sdk/init"));
        assertEquals(APP_ID, SdkSession.getInstance().getAppId());
    }
}
