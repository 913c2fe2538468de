/*
 * Lets a window's content extend into the display cutout area. On API 28 and above it sets the
 * standard short-edges cutout mode. Below that it first tries a Huawei-specific flag through
 * reflection and, if that throws, tries a Window extra-flags method through reflection, logging
 * each failure.
 */
package com.nd.overseas.util;

import android.os.Build;
import android.util.Log;
import android.view.Window;
import android.view.WindowManager;

import java.lang.reflect.Constructor;
import java.lang.reflect.Method;

public class NotchUtil {
    public static void setNotchScreenFlag(Window window) {
        if (window == null) {
            return;
        }
        if (Build.VERSION.SDK_INT >= 28) {
            WindowManager.LayoutParams attributes = window.getAttributes();
            attributes.layoutInDisplayCutoutMode = WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES;
            // The changed attributes only reach the window once they are set back with
            // setAttributes.
            window.setAttributes(attributes);
        } else {
            try {
                WindowManager.LayoutParams layoutParams = window.getAttributes();
                Class layoutParamsExCls = Class.forName("com.huawei.android.view.LayoutParamsEx");
                Constructor con = layoutParamsExCls.getConstructor(WindowManager.LayoutParams.class);
                Object layoutParamsExObj = con.newInstance(layoutParams);
                Method method = layoutParamsExCls.getMethod("addHwFlags", int.class);
                method.invoke(layoutParamsExObj, 0x00010000);
            } catch (Exception e) {
                Log.e("NotchUtil", "hw add notch screen flag api error");

                try {
                    Method method = Window.class.getMethod("addExtraFlags", int.class);
                    // The three flags are OR-ed into one int for a single addExtraFlags call; if
                    // that method is missing, the error is only logged.
                    method.invoke(window, 0x00000100 | 0x00000200 | 0x00000400);
                } catch (Exception e1) {
                    Log.e("NotchUtil", "xm add notch screen flag api error");
                }
            }
        }
    }
}
