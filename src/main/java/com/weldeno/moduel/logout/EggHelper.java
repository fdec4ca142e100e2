/*
 * Builds a multi-line diagnostic text and shows it as a toast. The text draws on the SDK session,
 * the host package's version info and the session's optional source entry. The package lookup
 * swallows failures and returns null, so the version lines are simply left out. The source lines
 * are likewise skipped when the session holds no source entry.
 */
package com.weldeno.moduel.logout;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import com.weldeno.local.SdkSession;
import com.weldeno.moduel.init.SourceInfo;
import com.weldeno.ui.widget.CHToast;

/**
 * 彩蛋
 */
public class EggHelper {

    /**
     * Returns null instead of throwing when the package manager lookup fails, so callers must
     * check the result before reading fields.
     */
    private static PackageInfo getPackageInfo(Context context) {
        PackageInfo pi = null;

        try {
            PackageManager pm = context.getPackageManager();
            pi = pm.getPackageInfo(context.getPackageName(),
                    PackageManager.GET_CONFIGURATIONS);

        } catch (Exception e) {
            e.printStackTrace();
        }
        return pi;
    }


    public static void showMsg(Context context) {
        StringBuilder stringBuilder = new StringBuilder();

        SdkSession sdkSession = SdkSession.getInstance();

        stringBuilder.append("sdk版本(Juhe):" + sdkSession.getSdkVersion());
        stringBuilder.append("\n游戏包名:" + context.getPackageName());

        PackageInfo info = getPackageInfo(context);
        if (info != null) {
            stringBuilder.append("\n游戏版本Name:" + info.versionName);
            stringBuilder.append("\n游戏版本Code:" + info.versionCode);
        }

        SourceInfo sourceInfo = sdkSession.getSourceInfoEntry();
        if (sourceInfo != null) {
            stringBuilder.append("\nSourceId:" + sourceInfo.sourceId);
            stringBuilder.append("\nUserId:" + sourceInfo.userId);
            stringBuilder.append("\nSourceVersion:" + sourceInfo.version);
        }

        // App id and key are appended unconditionally after the optional sections, so they are
        // always the last two lines of the message.
        stringBuilder.append("\nAppId:" + sdkSession.getAppId());
        stringBuilder.append("\nAppKey:" + sdkSession.getAppKey());

        CHToast.show(context, stringBuilder.toString());
    }

}
