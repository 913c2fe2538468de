/*
 * Shrinks the image at imgPath in place when that file exists, then hands one share request to
 * three plugin calls. Two tasks are posted to the main thread through U8SDK. The first passes the
 * raw arguments to U8User with S6SDK.mActivity. The second packs them into one ShareParams for
 * U8NDShare and U8NDOverseasShare.
 */
package com.mirorex.sdk.jni;

import android.graphics.Bitmap;
import android.util.Log;

import com.mirorex.sdk.S6SDK;
import com.mirorex.sdk.utils.ImageUtil;
import com.u8.sdk.ShareParams;
import com.u8.sdk.U8SDK;
import com.u8.sdk.plugin.U8NDOverseasShare;
import com.u8.sdk.plugin.U8NDShare;
import com.u8.sdk.plugin.U8User;

import java.io.File;

public class S6ShareSDKLib {
	public static void share(final int platType, final int shareType, final String title, final String titleUrl,
			final String content, final String url, final String imgPath) {

		Log.e("s6", "platType=" + platType + "-shareType=" + shareType 
				+ "-title=" + title
				+ "-titleUrl=" + titleUrl
				+ "-content=" + content
				+ "-url=" + url
				+ "-imgPath=" + imgPath);

		// A missing file only skips the resize step; imgPath is still passed unchanged to every
		// share call.
		File file = new File(imgPath);
		if (file.exists()) {
			Bitmap bmp = ImageUtil.getBitmapThumb(imgPath, 1024);
			if (bmp != null) {
				ImageUtil.compressImage(bmp, file);
				ImageUtil.recyleBitmap(bmp);
			}
		}

		U8SDK.getInstance().runOnMainThread(new Runnable() {
			public void run() {
				U8User.getInstance().share(S6SDK.mActivity, platType, title, titleUrl,
						content, url, imgPath);
			}
		});
		
		U8SDK.getInstance().runOnMainThread(new Runnable() {
			public void run() {
				ShareParams shareParams = new ShareParams();
				shareParams.setTitle(title);
				shareParams.setTitleUrl(titleUrl);
				shareParams.setSourceName("");
				shareParams.setSourceUrl("");
				shareParams.setContent(content);
				shareParams.setUrl(url);
				shareParams.setImgPath(imgPath);
				
				// Both plugins read the same ShareParams, so the platform is set again before the
				// second call: for platType 2, U8NDShare gets 3 and U8NDOverseasShare gets 2.
				shareParams.setPlatform(platType + 1);
				U8NDShare.getInstance().share(shareParams);

				shareParams.setPlatform(platType);
				U8NDOverseasShare.getInstance().share(shareParams);

			}
		});
	}
}
