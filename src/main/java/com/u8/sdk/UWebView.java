/*
 * Opens web pages in two ways. openU8Web starts WebViewActivity with the URL, params and the share
 * and bar flags as intent extras. openPopU8Web shows a PopWebViewDiaolog and sizes its window.
 * Building an instance initialises UWebViewSDK, and setWebviewListener stores the listener on that
 * singleton.
 */
package com.u8.sdk;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.Window;
import android.view.WindowManager;

import com.u8.sdk.utils.Arrays;
import com.u8.sdk.utils.ResourceHelper;

public class UWebView implements IWebview {
	
	private String[] supportedMethods={ "setWebviewListener", "openU8Web", "openPopU8Web"};
    
    public UWebView(Activity context){
        UWebViewSDK.getInstance().initSDK(U8SDK.getInstance().getSDKParams());
    }
    
    @Override
	public boolean isSupportMethod(String methodName) {
		return Arrays.contain(supportedMethods, methodName);
	}
    
	@Override
	public void openU8Web(String url,String params,boolean isOpenShare,boolean isHideBar){
		Log.d("s6", "openU8Web"+url);
		Intent intent = new	Intent();
		intent.putExtra("url", url);
		intent.putExtra("params", params);
		intent.putExtra("isShowShare",isOpenShare);
		intent.putExtra("isHideBar", isHideBar);
		intent.setClass(U8SDK.getInstance().getContext(), WebViewActivity.class);
        // FLAG_ACTIVITY_CLEAR_TOP clears any activities above an existing WebViewActivity in the
        // task instead of stacking another copy.
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        U8SDK.getInstance().getContext().startActivity(intent);
	}
	
	@Override
	public void setWebviewListener(IWebviewListener listener) {
		UWebViewSDK.getInstance().listener = listener;
	}

	@Override
	public void openPopU8Web(String url, String params, int type,
			boolean isOpenShare, boolean isHideBar, boolean isForce, int width,
			int height) {
		Log.d("s6", "openPopU8Web"+url);
		// The translucent style is looked up by name at runtime and used as the dialog theme.
		int style = ResourceHelper.getIdentifier(U8SDK.getInstance().getContext(), "R.style.ActivityTranslucent");
		Log.d("s6", "openPopU8Web="+params);
		PopWebViewDiaolog diaolog =new PopWebViewDiaolog(U8SDK.getInstance().getContext(),
				 style,params,type,url,isForce,width,height);
		
		diaolog.show();
		 Window dialogWindow = diaolog.getWindow();
	     WindowManager.LayoutParams  diaologlp  = dialogWindow.getAttributes();
	     // Only when both width and height are 0 does the dialog use a fixed 328 by 480 dp size.
	     // Otherwise both are percentages of the screen: width 80 on a 1080-pixel display gives
	     // 864 pixels, and width 0 with height 50 gives a width of 0.
	     if(width==0&&height==0){
	    	 diaologlp.width = PopWebViewDiaolog.dip2px(U8SDK.getInstance().getContext(), 328f);
	         diaologlp.height = PopWebViewDiaolog.dip2px(U8SDK.getInstance().getContext(), 480f);
	     }else{
		     WindowManager  wm = (WindowManager)U8SDK.getInstance().getContext().getSystemService(Context.WINDOW_SERVICE);  
		     DisplayMetrics dm = new DisplayMetrics();   
		     wm.getDefaultDisplay().getMetrics(dm);;  
		     int winWidth = dm.widthPixels;              
		     int winHeigth = dm.heightPixels;   
		     diaologlp.width = winWidth*width/100;
		     diaologlp.height = winHeigth*height/100;
		     diaologlp.gravity = Gravity.CENTER;
	     }
	     diaologlp.alpha = 1.0f; // 透明度0.0-1.0
	     
	     
	      
	     // Dims the activity behind the dialog; these settings take effect through setAttributes
	     // below.
	     diaolog.getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);  
	     
	     dialogWindow.setAttributes(diaologlp);

	}
}
