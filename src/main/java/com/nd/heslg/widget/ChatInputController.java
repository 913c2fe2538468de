/*
 * Forwards text from the chat input field to GL2JNIView.mGLSurfaceView.setIME. It keeps two
 * strings: originText, which comes only from setOriginText, and currentText, which is replaced on
 * every onTextChanged. Cancel paths call sendOriginText and confirm paths send currentText.
 * onEditorAction handles every IME action by sending text as needed and then dismissing the
 * dialog.
 */
package com.nd.heslg.widget;

import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.KeyEvent;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.TextView;

import com.nd.heslg.render.GL2JNIView;
import com.nd.heslg.tools.Constant;

/**
 * 所有输入框事件转发器
 *
 */
public class ChatInputController implements TextWatcher,
        TextView.OnEditorActionListener {
    private static final String TAG = ChatInputController.class.getSimpleName();
    private ChatDialog dialog;

    /** 游戏输出的原始文本 */
    private String originText;
    /** 玩家改变文本后的文本 */
    private String currentText = "";
    
    private Context context;
    public ChatInputController(ChatDialog chatDialog, Context context) {
        dialog = chatDialog;
        this.context = context;
    }
    
    /**
     * 判断输入框是否为全屏模式
     */
    private boolean isFullscreenMode2()
    {
        // Fullscreen mode is when the IME shows its own extracted text editor in place of the
        // app's view; onEditorAction uses this to decide whether to send the field text at once.
        InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        return imm.isFullscreenMode();
    }
    
    /**
     * 发送玩家改变后的文本
     */
    public void sendCurrentText(Constant.KEYBOARD_TYPE type) {
        Log.i(TAG, "tq:handleKeyboardText(): " + currentText);
        // currentText starts as "" and only changes through onTextChanged or setCurrentText, so
        // calling this before any typing sends an empty string.
        GL2JNIView.mGLSurfaceView.setIME(currentText, type);        
    }
    
    /**
     * 设置游戏输出的原始文本
     */
    public void setOriginText(String pOriginText) {
        originText = pOriginText;
        Log.i(TAG, "tq:setOriginText pOriginText=" + originText);
    }
    
    @Override
    public void afterTextChanged(Editable s) {
    }

    /**
     * 发送游戏输出的原始文本
     */
    public void sendOriginText(Constant.KEYBOARD_TYPE type) {
        // originText stays null until setOriginText has been called, and whatever it holds is
        // passed to setIME unchanged.
        GL2JNIView.mGLSurfaceView.setIME(originText, type);
    }
    
    /**
     * 设置玩家改变后的文本
     */
    public void setCurrentText(String pText) {
        currentText = pText;
        Log.i(TAG, "setCurrentText pText=" + currentText);
    }
    
    @Override
    public void beforeTextChanged(CharSequence s, int start, int count,
                                  int after) {
    }
    
    @Override
    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        // In fullscreen input mode the field's text is sent straight away for any action other than DONE.
        if(isFullscreenMode2() && actionId != EditorInfo.IME_ACTION_DONE)
        {
            GL2JNIView.mGLSurfaceView.setIME(v.getText().toString(), Constant.KEYBOARD_TYPE.NONE);
        }
        
        if (actionId == EditorInfo.IME_ACTION_DONE) {
            dialog.focusInput();
            // For DONE, currentText is sent rather than v.getText(), relying on onTextChanged
            // having mirrored the field's latest contents.
            GL2JNIView.mGLSurfaceView.setIME(currentText, Constant.KEYBOARD_TYPE.NONE);
        }
        // dismiss runs for every action id, including the fullscreen non-DONE case that has
        // already sent the field text above.
        dialog.dismiss();

        // Returning false marks the action as not consumed, so the TextView's default handling for
        // the action still runs.
        return false;
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before,
                              int count) {
        Log.i(TAG, "tq:onTextChanged("+s+")start: " + start + ",count: " + count + ",before: " + before);
        // The whole CharSequence is copied each time, so currentText always holds the complete
        // field contents rather than a delta.
        currentText = s.toString();
    }
}
