package com.nd.overseas.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;

public class BitmapUtils {
    /**
     * 图片压缩
     *
     * @param ac            the context
     * @param uri           the image uri
     * @param isForSmallPic whether to scale down to a small picture
     * @return the compressed bitmap, or null
     */
    public static Bitmap getBitmapFormUri(Context ac, Uri uri, boolean isForSmallPic) throws FileNotFoundException, IOException {
        Bitmap src = null;
        if (uri == null) {
            return null;
        }
        InputStream input = open(ac, uri);
        // 这一段代码是不加载文件到内存中也得到bitmap的真是宽高，主要是设置inJustDecodeBounds为true
        BitmapFactory.Options newOpts = new BitmapFactory.Options();
        newOpts.inJustDecodeBounds = true;
        newOpts.inDither = true;
        newOpts.inPreferredConfig = Bitmap.Config.ARGB_8888;
        src = BitmapFactory.decodeStream(input, null, newOpts);//此时返回bm为空
        input.close();
        int w = newOpts.outWidth;
        int h = newOpts.outHeight;
        float hh = isForSmallPic ? 150f : 800f;// 这里设置高度为800f
        float ww = isForSmallPic ? 150f : 480f;//这里设置宽度为480f
        // 缩放比。由于是固定比例缩放，只用高或者宽其中一个数据进行计算即可
        int be = 1;//be=1表示不缩放
        // BitmapFactory leaves -1 in outWidth/outHeight when the data cannot be decoded. Such
        // input returns null.
        if (w == -1 || h == -1) {
            return null;
        }
        // For example, a 1920x1080 source with the large limits gives be = (int)(1920 / 480) = 4.
        // Square images (w == h) are scaled by width.
        if (w >= h && w > ww) {//如果宽度大的话根据宽度固定大小缩放
            be = (int) (newOpts.outWidth / ww);
        } else if (w < h && h > hh) {//如果高度高的话根据高度固定大小缩放
            be = (int) (newOpts.outHeight / hh);
        }
        if (be <= 0) {
            be = 1;
        }
        //重新读入图片，使用新的options，inJustDecodeBounds 为false
        newOpts = new BitmapFactory.Options();
        // The decoder rounds inSampleSize down to a power of two, so be = 3 samples like 2.
        newOpts.inSampleSize = be;//设置缩放比例
        newOpts.inDither = true;
        newOpts.inPreferredConfig = Bitmap.Config.ARGB_8888;
        // The bounds pass consumed and closed the first stream, so the URI is opened again for the
        // real decode.
        input = open(ac, uri);
        src = BitmapFactory.decodeStream(input, null, newOpts);
        input.close();
        //压缩好比例大小后再进行质量压缩
        return compressImage(src);
    }

    /**
     * 质量压缩
     *
     * @param image
     * @return
     */
    public static Bitmap compressImage(Bitmap image) {

        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        image.compress(Bitmap.CompressFormat.JPEG, 100, baos);// 质量压缩方法，这里100表示不压缩，把压缩后的数据存放到baos中
        int options = 100;
        // Integer KB division means output below 103424 bytes stops the loop (103423 / 1024 =
        // 100). Quality runs 100, 100, 90, 80 and so on.
        while (baos.toByteArray().length / 1024 > 100) { // 循环判断如果压缩后图片是否大于100kb,大于继续压缩
            baos.reset();// 重置baos即清空baos
            image.compress(Bitmap.CompressFormat.JPEG, options, baos);// 这里压缩options%，把压缩后的数据存放到baos中
            options -= 10;// 每次都减少10
        }
        ByteArrayInputStream isBm = new ByteArrayInputStream(baos.toByteArray());// 把压缩后的数据baos存放到ByteArrayInputStream中
        // The result is a new bitmap decoded from JPEG bytes. It has no alpha and is a different
        // object from the input.
        Bitmap bitmap = BitmapFactory.decodeStream(isBm, null, null);// 把ByteArrayInputStream数据生成图片
        return bitmap;
    }

    /**
     * Opens the image. A file:///android_asset/ uri (the share's default image) is read from the
     * app's assets, which the content resolver does not reach.
     */
    private static InputStream open(Context ac, Uri uri) throws IOException {
        String path = uri.getPath();
        if ("file".equals(uri.getScheme()) && path != null && path.startsWith("/android_asset/")) {
            return ac.getAssets().open(path.substring("/android_asset/".length()));
        }
        return ac.getContentResolver().openInputStream(uri);
    }

    /**
     * 根据Bitmap获取图片返回数据。
     *
     * @param bmp
     * @return
     */
    public static byte[] getBytesByBitmap(Bitmap bmp) {
        // Returns null if compression throws. Quality is fixed at 75.
        byte[] bytes = null;
        try {
            ByteArrayOutputStream baos = new ByteArrayOutputStream();
            bmp.compress(Bitmap.CompressFormat.JPEG, 75, baos);
            bytes = baos.toByteArray();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return bytes;
    }
}
