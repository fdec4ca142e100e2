/*
 * Chooses the app locale from the "SDK_Language" metadata value and falls back to the device's
 * first preferred locale. applyLanguage rewrites the configuration of an existing context's
 * Resources in place. attachBaseContext instead returns a new context built from a copied
 * configuration, and only that returned context carries the locale.
 */
package com.weldeno.utils;

import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.LocaleList;
import android.text.TextUtils;
import android.util.DisplayMetrics;

import java.util.Locale;

public class LanguageUtils {
    private static final String TAG = "LanguageUtils";

    public static void applyLanguage(Context context) {
        Resources resources = context.getResources();
        Configuration configuration = resources.getConfiguration();
        Locale locale;
        String language = MetaDataUtil.getKey(context, "SDK_Language");
        // "in" is the language code Java uses for Indonesian. Locale.ENGLISH has no country. A
        // missing value or any code not listed here falls through to the system locale.
        if (TextUtils.equals(language, "en")) {
            locale = Locale.ENGLISH;
        } else if (TextUtils.equals(language, "in")) {
            locale = new Locale("in", "ID");
        } else if (TextUtils.equals(language, "vi")) {
            locale = new Locale("vi", "VN");
        } else if (TextUtils.equals(language, "th")) {
            locale = new Locale("th", "TH");
        } else if (TextUtils.equals(language, "zh")) {
            locale = new Locale("zh", "CN");
        } else {
            locale = getSystemPreferredLanguage();
        }
        DisplayMetrics displayMetrics = resources.getDisplayMetrics();
        configuration.setLocale(locale);
        // This changes the shared Resources object itself, so other users of these Resources see
        // the new locale too.
        resources.updateConfiguration(configuration, displayMetrics);
        LogUtil.debugLog(TAG, "set_language_success:" + locale.toString());
    }

    public static Context attachBaseContext(Context context) {
        return createConfigurationResources(context);
    }

    private static Context createConfigurationResources(Context context) {
        Resources resources = context.getResources();
        Locale locale;
        String language = MetaDataUtil.getKey(context, "SDK_Language");
        if (TextUtils.equals(language, "en")) {
            locale = Locale.ENGLISH;
        } else if (TextUtils.equals(language, "in")) {
            locale = new Locale("in", "ID");
        } else if (TextUtils.equals(language, "vi")) {
            locale = new Locale("vi", "VN");
        } else if (TextUtils.equals(language, "th")) {
            locale = new Locale("th", "TH");
        } else if (TextUtils.equals(language, "zh")) {
            locale = new Locale("zh", "CN");
        } else {
            locale = getSystemPreferredLanguage();
        }

        // The configuration is copied, so the caller's context stays unchanged. Its locale list is
        // then replaced by this single locale, which drops the system's fallback locales.
        Configuration configuration = new Configuration(resources.getConfiguration());
        configuration.setLocale(locale);
        configuration.setLocales(new LocaleList(locale));
        LogUtil.debugLog(TAG, "set_language_success_111:" + locale.toString());
        return context.createConfigurationContext(configuration);
    }

    public static Locale getSystemPreferredLanguage() {
        // LocaleList.getDefault() is ordered by the user's preference, so index 0 is the
        // top-ranked locale.
        return LocaleList.getDefault().get(0);
    }
}
