package com.nd.overseas.util;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Environment;
import android.view.View;

import com.nd.overseas.r.Res;

import java.io.File;
import java.io.FileOutputStream;

/**
 * Screenshots of dialogs, saved as JPEG pictures.
 */
public class ImageUtils {

    /**
     * Draws the dialog's nd_screen_shot_content area (or its whole window) into a bitmap. A view
     * that was never laid out is measured at the screen size first.
     */
    public static Bitmap captureDialog(Dialog dialog) {
        View root = dialog.getWindow().getDecorView();
        View view = root.findViewById(Res.id.nd_screen_shot_content);
        if (view == null) {
            view = root;
        }
        if (view.getWidth() == 0 || view.getHeight() == 0) {
            int width = dialog.getContext().getResources().getDisplayMetrics().widthPixels;
            int height = dialog.getContext().getResources().getDisplayMetrics().heightPixels;
            view.measure(View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.AT_MOST),
                    View.MeasureSpec.makeMeasureSpec(height, View.MeasureSpec.AT_MOST));
            view.layout(0, 0, view.getMeasuredWidth(), view.getMeasuredHeight());
        }
        Bitmap bitmap = Bitmap.createBitmap(Math.max(1, view.getWidth()), Math.max(1, view.getHeight()), Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        return bitmap;
    }

    /**
     * Saves the bitmap under the pictures folder and returns the file's path.
     */
    public static String saveBitmap(Context context, Bitmap bitmap) throws Exception {
        File dir = context.getExternalFilesDir(Environment.DIRECTORY_PICTURES);
        if (dir == null) {
            dir = new File(context.getFilesDir(), Environment.DIRECTORY_PICTURES);
        }
        if (!dir.exists() && !dir.mkdirs()) {
            return null;
        }
        File file = new File(dir, "account_" + System.currentTimeMillis() + ".jpg");
        FileOutputStream out = new FileOutputStream(file);
        try {
            bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
        } finally {
            out.close();
        }
        return file.getAbsolutePath();
    }
}
