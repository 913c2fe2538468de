/*
 * Reads the raw resource third_platform_info as text and turns it into a PlatformConfig with Gson.
 * Read and parse failures are caught, so load returns null instead of throwing.
 */
package com.nd.overseas.third.config;

import android.content.Context;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.nd.overseas.r.Res;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.lang.reflect.Type;

public class PlatformInfoLoader {

    private static String readPlatformInfo(Context context) {
        String content = null;
        try {
            InputStream inputStream = context.getResources().openRawResource(Res.raw.third_platform_info);
            BufferedReader reader = new BufferedReader(new InputStreamReader(inputStream));
            StringBuilder builder = new StringBuilder();
            String temp;
            while ((temp = reader.readLine()) != null) {
                builder.append(temp);
                // readLine strips line endings, so a newline is put back after each line; lines
                // "a" and "b" give "a\nb\n".
                builder.append('\n');
            }
            reader.close();
            inputStream.close();
            content = builder.toString();
        } catch (Exception e) {
            e.printStackTrace();
        }

        return content;
    }

    public static PlatformConfig load(Context context) {
        PlatformConfig config = null;
        String infoString = readPlatformInfo(context);
        if (!TextUtils.isEmpty(infoString)) {
            Gson gson = new Gson();
            // The anonymous TypeToken subclass supplies the PlatformConfig type to fromJson.
            Type type = new TypeToken<PlatformConfig>() {

            }.getType();
            try {
                config = gson.fromJson(infoString, type);
            } catch (Exception e) {
                // Malformed JSON gives null, the same result as a missing or empty resource.
                config = null;
            }
        }

        return config;
    }
}
