/*
 * Android Activity showing a permission prompt sized like a dialog, filled from Intent extras that
 * startActivity writes. init inflates the layout by resource name, applies a bundled font to every
 * text view, sizes the window to 385 by 204 density-independent units and then calls setContent.
 * Only the second OK button is shown; its click goes to a static DoPermissionClick listener shared
 * by all instances, and the dialog does not close itself on click. It closes when any code calls
 * dismiss, whose broadcast the receiver registered in onResume turns into finish.
 */
package com.u8.sdk;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Typeface;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.method.ScrollingMovementMethod;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.mirorex.sdk.utils.Typefaces;
import com.u8.sdk.utils.ResourceHelper;

public class PermissionDialogActivity extends Activity {
	
	/**
	 * Finishes this activity on any broadcast it gets; it only receives the action registered in
	 * onResume.
	 */
	protected BroadcastReceiver broadcastReceiver = new BroadcastReceiver() {
		
		@Override
		public void onReceive(Context context, Intent intent) {
			PermissionDialogActivity.this.finish();
		}
	};
	
	private TextView mtvTitle;
	private TextView mtvContent;
	private TextView mtvOk;
	private TextView mtvOk2;
	private TextView mtvCancel;
	private TextView mtvNetstate;

	private static SpannableString mSs;
	private Context mContext;
	
	@Override
	public void onResume() {
		super.onResume();
		
		IntentFilter filter = new IntentFilter();
		filter.addAction("ExitPermissionDialog");
		// The action string must match the one dismiss broadcasts, or dismiss has no effect.
		registerReceiver(broadcastReceiver, filter);
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Pairs with the registration in onResume; unregistering a receiver that isn't registered
		// throws IllegalArgumentException.
		unregisterReceiver(broadcastReceiver);
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Log.e("s6", "PermissionDialogActivity-------oncreate");
		init();
	}
	
	/**
	 * Closes every open instance that has registered its receiver, since the broadcast is not
	 * addressed to one activity.
	 */
	public static void dismiss(Activity act){
		Intent intent = new Intent();
		intent.setAction("ExitPermissionDialog");
		act.sendBroadcast(intent);
	}
	
	protected void init() {
		LayoutInflater inflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
		// Resources are found by name at runtime, so the layout and each view id must exist under
		// these names in the app package.
		View view = inflater.inflate(ResourceHelper.getIdentifier(this, "R.layout.permission_dialog"), null);
		setContentView(view);
		
		Typeface fontFace = Typefaces.get(this, "fonts/font_wh.ttf");

		mtvTitle = (TextView)view.findViewById(ResourceHelper.getIdentifier(this, "R.id.tv_title"));
		mtvTitle.setTypeface(fontFace);

		mtvContent = (TextView)view.findViewById(ResourceHelper.getIdentifier(this, "R.id.tv_content"));
		mtvContent.setMovementMethod(ScrollingMovementMethod.getInstance());
		mtvContent.setTypeface(fontFace);

		mtvOk = (TextView)view.findViewById(ResourceHelper.getIdentifier(this, "R.id.tv_ok"));
		mtvOk.setTypeface(fontFace);

		mtvOk2 = (TextView)view.findViewById(ResourceHelper.getIdentifier(this, "R.id.tv_ok2"));
		mtvOk2.setTypeface(fontFace);

		mtvCancel = (TextView)view.findViewById(ResourceHelper.getIdentifier(this, "R.id.tv_cancel"));
		mtvCancel.setTypeface(fontFace);
		
		mtvNetstate = (TextView)view.findViewById(ResourceHelper.getIdentifier(this, "R.id.tv_netstate"));
		// Hidden by default; setContent shows it only when a spanString extra is present.
		mtvNetstate.setVisibility(View.GONE);
		
		Window window = getWindow();
		WindowManager.LayoutParams params = window.getAttributes();
		float density = getDensity();
		// Converts to pixels by truncating, e.g. density 1.5 gives 577 by 306 and density 2.0
		// gives 770 by 408.
		params.width = (int) (385 * density);
		params.height = (int) (204 * density);
		params.gravity = Gravity.CENTER;
		window.setAttributes(params);
		
		setContent();
	}
	
	public void setContent(){
		Intent intent = getIntent();
		Bundle bundle = intent.getExtras();
		// Relies on the extras written by startActivity; without any, getExtras returns null and
		// this line throws.
		String content = bundle.getString("content");
		String title = bundle.getString("title");
		String okStr = bundle.getString("ok");
		String spanString = bundle.getString("spanString");
		
		mtvTitle.setText(title);
		
		// A null spanString, as when startActivity is given null, leaves the netstate line hidden.
		if (spanString != null){
			mtvNetstate.setVisibility(View.VISIBLE);
			mtvNetstate.setText(spanString);
		}
		
		mtvContent.setText(content);
		
		// Of the three buttons only the second OK is used; the first OK and Cancel are always
		// hidden.
		mtvOk2.setVisibility(View.VISIBLE);
		mtvOk2.setText(okStr);
		mtvOk.setVisibility(View.GONE);
		mtvCancel.setVisibility(View.GONE);
		// The click only notifies the listener; closing the dialog is left to it or to dismiss.
		mtvOk2.setOnClickListener(onClickListener);
	}
	
	public interface DoPermissionClick{
		void afterCancel();
	}
	
	/**
	 * Static, so one listener serves every instance and stays set until replaced through
	 * setDoClickListener.
	 */
	public static DoPermissionClick mDoClick;
	/**
	 * Stores the four strings under the keys setContent reads and starts the activity from the
	 * given Context.
	 */
	public static void startActivity(String content, String title, String spanString, String okStr, Context act){
		Intent intent = new Intent();
		Bundle extras = new Bundle();
		extras.putString("content", content);
		extras.putString("title", title);
		extras.putString("ok", okStr);
		extras.putString("spanString", spanString);

		intent.putExtras(extras);
		intent.setClass(act, PermissionDialogActivity.class);
		act.startActivity(intent);
	}
	
	/**
	 * Replaces the plain content text with styled text; it only works after init has assigned
	 * mtvContent.
	 */
	public void setContentBySpan(SpannableString spanString){
		mtvContent.setText(spanString);
	}
	
	private float getDensity(){
		DisplayMetrics dm = getResources().getDisplayMetrics();
		return dm.density;
	}
	
	View.OnClickListener onClickListener = new View.OnClickListener() {
		
		@Override
		public void onClick(View view) {
			// A click with no listener set does nothing.
			if (mDoClick != null){
				mDoClick.afterCancel();
			}
		}
	};

	public static void setDoClickListener(DoPermissionClick click){
		mDoClick = click;
	}

}
