/*
 * Checks how HttpClient.getWebData signs a request built with Params against the keys held in
 * SdkSession. verify rebuilds the signature without the SDK's help: it decodes the payload, drops
 * sn, joins the other fields in sorted key order and hashes them with the app key, so the test
 * fails on any change to field names, ordering or key use. SdkSession is filled first, since the
 * signed fields g, dn and t come from it.
 */
package com.weldeno.http;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.app.Activity;
import android.util.Base64;

import com.weldeno.local.SdkSession;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class SignedPayloadTest {

    private static String md5(String text) throws Exception {
        byte[] digest = MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8));
        // BigInteger(1, digest) reads the digest as positive, and %032X pads to 32 uppercase hex
        // digits, so a digest starting with byte 0x0A still gives 32 digits, including the leading
        // 0.
        return String.format("%032X", new BigInteger(1, digest));
    }

    /** The payload: Base64 of the JSON of every field, with sn = MD5 of the sorted fields and the app key. */
    private static JSONObject verify(String payload, String appKey) throws Exception {
        // Decoded as UTF-8 to match how md5 encodes its input.
        JSONObject json = new JSONObject(new String(Base64.decode(payload, Base64.DEFAULT), StandardCharsets.UTF_8));
        List<String> keys = new ArrayList<>();
        for (Iterator<String> it = json.keys(); it.hasNext(); ) {
            String key = it.next();
            if (!key.equals("sn")) {
                keys.add(key);
            }
        }
        // Natural String order, so keys sort by character code: dn, g, pf, rl, t, ts.
        Collections.sort(keys);
        StringBuilder signed = new StringBuilder();
        for (String key : keys) {
            // key=value pairs joined by & with no leading separator; getString turns numbers into
            // text, so rl signs as 12.
            signed.append(signed.length() == 0 ? "" : "&").append(key).append('=').append(json.getString(key));
        }
        // The app key is appended right after the last value with no separator; with only g and rl
        // the input would be g=1001&rl=12key-1001.
        assertEquals(md5(signed + appKey), json.getString("sn"));
        return json;
    }

    @Test
    public void paramsAreSignedWithTheAppKey() throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // SdkSession is initialised with an activity before getInstance is used; the setters give
        // each signed field a known value.
        SdkSession.init(activity);
        SdkSession session = SdkSession.getInstance();
        session.setAppId(1001);
        session.setAppKey("key-1001");
        session.setDeviceNo("dev-1");
        session.setToken("tok");

        Params params = new Params();
        params.setPassportUrl("game/roleLevel");
        params.setKV("rl", 12);
        // setTokenID reads the session token at call time, which is why it is called again after
        // the token changes below.
        params.setTokenID();
        assertEquals(HttpConsts.HOST_PASSPORT + "game/roleLevel", params.getUrl());

        JSONObject json = verify(HttpClient.getWebData(params), "key-1001");
        assertEquals("1001", json.getString("g"));
        assertEquals("dev-1", json.getString("dn"));
        assertEquals("12", json.getString("rl"));
        assertEquals("tok", json.getString("t"));
        assertEquals("1", json.getString("pf"));
        assertFalse(json.getString("ts").isEmpty());

        // a resend after a token refresh is signed again, without the old sn
        session.setToken("tok-2");
        params.setTokenID();
        // clearSn drops the old signature so the payload is signed over the new fields instead of
        // carrying the stale sn.
        params.clearSn();
        assertEquals("tok-2", verify(HttpClient.getWebData(params), "key-1001").getString("t"));
    }
}
