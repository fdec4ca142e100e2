/*
 * Recolors a TextView's text by installing a vertical LinearGradient shader on its paint, running
 * from the top to the text size in pixels, then invalidates the view so it redraws.
 */
package com.weldeno.utils;

import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Shader;
import android.widget.TextView;

public class TextMuuUtils {

	public static void setDefaultStyles(TextView view){
        // Both ends use the same translucent white, so the text is drawn in one flat color.
        LinearGradient mLinearGradient = new LinearGradient(0, 0, 0, view.getPaint().getTextSize(), Color.parseColor("#33ffffff"), Color.parseColor("#33ffffff"), Shader.TileMode.CLAMP);
        view.getPaint().setShader(mLinearGradient);
        view.invalidate();
	}
	public static void setTextViewStyles(TextView view){
        LinearGradient mLinearGradient = new LinearGradient(0, 0, 0, view.getPaint().getTextSize(), Color.parseColor("#02A6A3"), Color.parseColor("#00A7D0"), Shader.TileMode.CLAMP);
        view.getPaint().setShader(mLinearGradient);
        view.invalidate();
	}
}
