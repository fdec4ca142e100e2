/*
 * Checks the SDK's small rule helpers directly: age and countdown arithmetic in `TimeUtils`, how
 * `JsonUtil` reads server replies, and how `ScreenUtil.modifyDensity` rescales display density to
 * a fixed design width. Each test builds its own inputs from the current date, from literal JSON
 * or from a configured screen, so none depends on server state.
 */
package com.weldeno.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Application;
import android.util.DisplayMetrics;

import org.robolectric.RuntimeEnvironment;

import com.weldeno.local.SdkSession;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.Calendar;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class RulesTest {

    @Test
    public void ageAndCountdownRules() {
        Calendar now = Calendar.getInstance();
        int year = now.get(Calendar.YEAR), month = now.get(Calendar.MONTH) + 1, day = now.get(Calendar.DAY_OF_MONTH);
        Calendar tomorrow = Calendar.getInstance();
        tomorrow.add(Calendar.DAY_OF_MONTH, 1);
        // Someone born 19 years ago today is over 18.
        assertTrue(TimeUtils.isOver18YearsOld(year - 19, month, day));
        // A person whose 18th birthday is tomorrow is not yet over 18, so the check counts days,
        // not just years.
        assertFalse(TimeUtils.isOver18YearsOld(tomorrow.get(Calendar.YEAR) - 18, tomorrow.get(Calendar.MONTH) + 1,
                tomorrow.get(Calendar.DAY_OF_MONTH)));
        // 1 day, 1 hour and 5 minutes
        assertEquals("1", TimeUtils.getTimeDay(90300));
        // 90300 s is 86400 + 3600 + 300, so one day remains and the hour part is 1, padded to
        // "01".
        assertEquals("01", TimeUtils.getTimeHour(90300));
        // 86399 s is 23 h 59 min 59 s: the hours stay within the day and have two digits.
        assertEquals("23", TimeUtils.getTimeHour(86399));
    }

    @Test
    public void serverRepliesAreReadAsTheCallersExpect() throws Exception {
        JSONObject reply = new JSONObject("{\"code\":\"200\",\"msg\":\"ok\",\"data\":{\"userid\":5,\"info\":{\"a\":1}}}");
        // The quoted code "200" is read as the number 200.
        assertEquals(200, JsonUtil.getStatusCode(reply));
        Map<String, String> map = JsonUtil.getMapFromJson(JsonUtil.getJsonData(reply));
        // Numbers become strings and nested objects are kept as their JSON text.
        assertEquals("5", map.get("userid"));
        assertEquals("{\"a\":1}", map.get("info"));

        // An empty array or a null `data` gives null rather than an empty object.
        assertNull(JsonUtil.getJsonData(new JSONObject("{\"code\":200,\"data\":[]}")));
        assertNull(JsonUtil.getJsonData(new JSONObject("{\"code\":200,\"data\":null}")));
        assertNull(JsonUtil.getMapFromJson(new JSONObject("{}")));
        // An empty array also gives null; only a non-empty array is returned.
        assertNull(JsonUtil.getJsonArrayData(new JSONObject("{\"data\":[]}")));
        assertEquals(2, JsonUtil.getJsonArrayData(new JSONObject("{\"data\":[1,2]}")).length());
    }

    @Test
    @Config(qualifiers = "w400dp-h800dp-xxhdpi")
    public void densityFitsTheSdkDesignWidth() {
        Application app = RuntimeEnvironment.getApplication();
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        DisplayMetrics metrics = activity.getResources().getDisplayMetrics();
        int shortSide = Math.min(metrics.widthPixels, metrics.heightPixels);
        int longSide = Math.max(metrics.widthPixels, metrics.heightPixels);

        SdkSession.init(activity, 1);
        ScreenUtil.modifyDensity(app, activity);
        // With orientation 1 the short side fits 360 design units: at w400dp xxhdpi the short side
        // is 1200 px, so the density is about 3.333 and densityDpi is (int)(160 × 3.333) = 533.
        assertEquals(shortSide / 360f, metrics.density, 0.001f);
        assertEquals((int) (160 * shortSide / 360f), metrics.densityDpi);

        SdkSession.init(activity, 2);
        ScreenUtil.modifyDensity(app, activity);
        // With orientation 2 the long side fits 640 units instead.
        assertEquals(longSide / 640f, metrics.density, 0.001f);
        // The application's metrics change as well, not only the activity's.
        assertEquals(longSide / 640f, app.getResources().getDisplayMetrics().density, 0.001f);
    }
}
