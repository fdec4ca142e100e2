/*
 * Shows a message in a toast built from the ch_view_toast layout, placed at the bottom of the
 * screen and raised 100 pixels. The text view is found by name through ViewUtil. A reflection
 * helper can also set the window animation on a toast's internal layout parameters.
 */
package com.weldeno.ui.widget;

import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;
import android.widget.Toast;

import com.weldeno.utils.ViewUtil;

import java.lang.reflect.Field;

public class CHToast {
    private static Object getField(Object obj, String fieldName)
            throws NoSuchFieldException, IllegalAccessException {
        // getDeclaredField looks only at the object's own runtime class. It throws
        // NoSuchFieldException when the field is absent, so a missing field reaches callers as an
        // exception.
        Field field = obj.getClass().getDeclaredField(fieldName);
        if (field != null) {
            field.setAccessible(true);
            return field.get(obj);
        }
        return null;
    }

    private static void setAnim(Toast toast, int anim) {
        try {
            Object mTN = getField(toast, "mTN");
            if (mTN != null) {
                Object mParams = getField(mTN, "mParams");
                if (mParams != null
                        && mParams instanceof WindowManager.LayoutParams) {
                    WindowManager.LayoutParams params = (WindowManager.LayoutParams) mParams;
                    params.windowAnimations = anim;
                }
            }
        } catch (Exception e) {
            // Any reflection failure is printed and ignored, and the toast's animation stays
            // unchanged.
            e.printStackTrace();
        }
    }

    public static void show(Context ctx, String s) {
        // Uses Toast.LENGTH_SHORT as the duration.
        show(ctx, s, Toast.LENGTH_SHORT);
    }

    public static void show(Context ctx, String s, int duration) {
        Toast toast = new Toast(ctx);
        toast.setDuration(duration);
        toast.setGravity(Gravity.BOTTOM, 0, 100);
        LayoutInflater inflater = LayoutInflater.from(ctx);
        View view = inflater.inflate(ViewUtil.getLayoutRs(ctx, "ch_view_toast"), null);
        toast.setView(view);
        ((TextView) view.findViewById(ViewUtil.getIdRs(ctx, "ch_toast_tv"))).setText(s);
        toast.show();
    }
}
