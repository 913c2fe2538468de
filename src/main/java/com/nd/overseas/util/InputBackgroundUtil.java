/*
 * Switches an EditText's underline background between a normal drawable and an error drawable,
 * depending on whether its input is correct.
 */
package com.nd.overseas.util;

import android.widget.EditText;

import com.nd.overseas.r.Res;

public class InputBackgroundUtil {

    /**
     * 描述：根据输入是否正确设置输入框下划线背景
     */
    public static void setInputBaseLine(EditText edittext, boolean isCorrect) {
        if (isCorrect) {
            edittext.setBackgroundResource(Res.drawable.nd_input_base_line);
        } else {
            edittext.setBackgroundResource(Res.drawable.nd_input_base_line_error);
        }
    }
}
