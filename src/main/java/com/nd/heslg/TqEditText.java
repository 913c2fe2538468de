/*
 * Text field that, on the back key, moves focus to the GL surface view and then lets EditText
 * handle the key as usual.
 */
package com.nd.heslg;

import android.content.Context;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.widget.EditText;

import com.nd.heslg.render.GL2JNIView;

public class TqEditText extends EditText {

    public TqEditText(Context context) {
        super(context);
    }

    public TqEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public TqEditText(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    /**
     * Left empty without calling super, so window focus changes never reach EditText's own
     * handling.
     */
    @Override
    public void onWindowFocusChanged(boolean hasWindowFocus) {
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
    	if (keyCode == KeyEvent.KEYCODE_BACK) {
    		// The event still goes to super afterwards, so default back handling follows the focus
    		// change.
    		GL2JNIView.mGLSurfaceView.requestFocus();
    	}
        return super.onKeyDown(keyCode, event);
    }

}
