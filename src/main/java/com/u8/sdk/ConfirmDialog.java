/*
 * A title-less confirmation dialog whose layout, views and ids are looked up by name through
 * ResourceHelper against the U8 SDK context, not the context passed in. init sets a transparent
 * background, applies a bundled font to the four text views and routes both buttons to one click
 * handler. Confirm calls the listener given to setClicklistener; cancel only dismisses the dialog.
 */
package com.u8.sdk;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.support.annotation.NonNull;
import android.view.View;
import android.view.Window;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.u8.sdk.utils.ResourceHelper;

import java.util.Hashtable;

public class ConfirmDialog extends Dialog {
	Context ctx;
	/**
	 * Shared by all dialogs and guarded by its own lock, so each font asset is loaded once per
	 * process.
	 */
	private static final Hashtable<String, Typeface> cache = new Hashtable<String, Typeface>();
	private ClickListenerInterface clickListenerInterface;
	RelativeLayout popWindowExit;
	public interface ClickListenerInterface {
		public void doCancel();
		public void doConfirm();
	}
	public ConfirmDialog(@NonNull Context context) {
		super(context);
		ctx = context;
		init();
	}
	public Typeface getFonts(final Context c, final String assetPath) {
		Typeface tempTypeface = null;
		synchronized (cache) {
			if (!cache.containsKey(assetPath)) {
				try {
					final Typeface t = Typeface.createFromAsset(c.getAssets(), assetPath);
					cache.put(assetPath, t);
				} catch (final Exception e) {
					// A failed load returns null and caches nothing, so a later call tries the
					// asset again.
					return null;
				}
			}
			tempTypeface = cache.get(assetPath);
		}
		return tempTypeface;
	}
	protected void init() {
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(ResourceHelper.getIdentifier(U8SDK.getInstance().getContext(), "R.layout.webview_pop_layout"));
		// Color value 0 is fully transparent, so only the layout's own background shows.
		getWindow().setBackgroundDrawable(new ColorDrawable(0));
		final TextView title = (TextView) findViewById(ResourceHelper.getIdentifier(U8SDK.getInstance().getContext(), "R.id.pop_title"));
		final TextView content = (TextView) findViewById(ResourceHelper.getIdentifier(U8SDK.getInstance().getContext(), "R.id.pop_content"));
		final TextView pop_cancel = (TextView) findViewById(ResourceHelper.getIdentifier(U8SDK.getInstance().getContext(), "R.id.pop_cancel"));
		final TextView pop_confirm = (TextView) findViewById(ResourceHelper.getIdentifier(U8SDK.getInstance().getContext(), "R.id.pop_confirm"));

		final Typeface fontFace = getFonts(U8SDK.getInstance().getContext(), "fonts/msyhbd.ttf");
		title.setTypeface(fontFace);
		content.setTypeface(fontFace);
		pop_cancel.setTypeface(fontFace);
		pop_confirm.setTypeface(fontFace);

		pop_cancel.setOnClickListener(new clickListener());
		pop_confirm.setOnClickListener(new clickListener());
	}
	public void setClicklistener(ClickListenerInterface clickListenerInterface) {
		this.clickListenerInterface = clickListenerInterface;
	}
	private class clickListener implements View.OnClickListener {
		@Override
		public void onClick(View v) {
			final int id = v.getId();
			if (id == ResourceHelper.getIdentifier(U8SDK.getInstance().getContext(), "R.id.pop_confirm")) {
				// clickListenerInterface is dereferenced here, so setClicklistener must be called
				// before confirm is pressed; this handler never calls doCancel.
				clickListenerInterface.doConfirm();
			} else if (id == ResourceHelper.getIdentifier(U8SDK.getInstance().getContext(), "R.id.pop_cancel")) {
				dismiss();
			}
		}
	}
}
