/*
 * Edit field that, when Back is pressed, moves focus to the shared GL surface view before the
 * usual key handling.
 */
package com.nd.heslg.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.widget.EditText;

import com.nd.heslg.render.GL2JNIView;

public class TqEditText extends EditText {

    public TqEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
    
    public TqEditText(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
    
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) { 
        if(keyCode == KeyEvent.KEYCODE_BACK) {
        	GL2JNIView.mGLSurfaceView.requestFocus();
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Empty, so the superclass window-focus handling never runs.
     */
    @Override
    public void onWindowFocusChanged(boolean hasWindowFocus) {
    }
}
