/*
 * Shows a text-entry dialog anchored to the bottom of the screen. onCreateView builds a
 * single-line TqEditText and puts it at index 0 of the inflated layout's linearlayout. It hands
 * the field's editor actions and text changes to a ChatInputController and posts a
 * DelayedKeyboardTask, which toggles the soft keyboard 100 ms later unless the dialog was
 * cancelled first. The static inputActive flag and GL2JNIView.limitKeyLength are shared: creation
 * sets the flag, while dismiss, cancel and OkClickListener clear it and reset the limit to 1000.
 * appendText, focusInput and updateKeyboard need onCreateView to have run first.
 */
package com.nd.heslg.widget;

import android.annotation.SuppressLint;
import android.app.DialogFragment;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.InputFilter;
import android.text.InputType;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.LinearLayout;

import com.nd.heslg.COSActivity;
import com.nd.heslg.R;
import com.nd.heslg.render.GL2JNIView;
import com.nd.heslg.tools.Constant;

@SuppressLint("NewApi")
public class ChatDialog extends DialogFragment {
    private final String tag = "ChatDialog";
    private Context context;
    /**
     * Read only when the view is built, so calling setText afterwards does not change the field.
     */
    private String text;

    private com.nd.heslg.TqEditText editText;

    /**
     * Kept so that a type set before the view exists is applied when the field is created.
     */
    private int inputType = InputType.TYPE_CLASS_TEXT;

    public void focusInput() {
        editText.requestFocus();
    }

    public void setInputType(int type) {
        inputType = type;
        if (editText != null)
            editText.setInputType(inputType);
    }

    public void setText(String text) {
        this.text = text;
    }

    public ChatDialog() {}
    public ChatDialog(Context context, String text) {
        this.context = context;
        this.text = text;
    }

    boolean keyboardRequested = false;
    /**
     * Also read by OkClickListener, which hides it, and by updateKeyboard to choose between
     * showing and hiding the keyboard.
     */
    View rootView;

    /**
     * Appends to whatever the field already holds and gives the same string to the controller as
     * both current and origin text; null leaves the field as it is and clears both controller
     * texts.
     */
    public void appendText(String inputText) {
        Log.d(tag," setTextStr " + inputText);
        if (inputText != null) {
            editText.append(inputText);
            inputHandler.setCurrentText(inputText);
            inputHandler.setOriginText(inputText);
        } else {
            inputHandler.setCurrentText("");
            inputHandler.setOriginText("");
        }
    }

    final void toggleKeyboard() {
        if (getActivity() != null) {
            InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
            if (imm != null) {
                imm.toggleSoftInput(0, 2);
            }
        }
    }

    /**
     * The parameter shadows the inputType field and is passed as the showSoftInput flags, not as a
     * text input type.
     */
    public void showKeyboard(int inputType) {
        if (getActivity() != null) {
            InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
            if (imm != null && editText != null) {
                imm.showSoftInput(editText, inputType);
            }
        }
    }

    public void hideKeyboard(int inputType) {
        if (getActivity() != null) {
            InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
            if (imm != null && editText != null) {
                imm.hideSoftInputFromWindow(editText.getWindowToken(), inputType);
            }
        }
    }

    /**
     * Needs rootView from onCreateView; once OkClickListener has made it invisible, this hides the
     * keyboard.
     */
    public void updateKeyboard(int inputType) {
        if(rootView.getVisibility()==View.VISIBLE) {
            showKeyboard(inputType);
        } else {
            hideKeyboard(inputType);
        }
    }

    ChatInputController inputHandler;
    /**
     * Static, so it is shared by every ChatDialog; onCancel submits the text only while it is
     * true.
     */
    static boolean inputActive = false;

    /**
     * Clears the shared flag and restores the key limit to 1000, which the next onCreateView reads
     * into the field's length filter.
     */
    @Override
    public void dismiss() {
        inputActive = false;
        GL2JNIView.limitKeyLength = 1000;
        super.dismiss();
    }

    @Override
    public void onCancel(DialogInterface dialog) {
        // Cancelling still submits the current text with the OK type, but only while input is
        // active.
        if (inputActive) {
            if( inputHandler != null) {
                inputHandler.sendCurrentText(Constant.KEYBOARD_TYPE.OK);
            }
        }
        // Stops a pending DelayedKeyboardTask from toggling the keyboard.
        cancelled = true;
        inputActive = false;
        GL2JNIView.limitKeyLength = 1000;
        super.onCancel(dialog);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
    //Don't Save the inputText
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    boolean cancelled = false;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        try {
            // Window features must be requested before any content is added, so this comes before
            // inflating.
            getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);

            rootView = inflater.inflate(R.layout.keyboard, container);
            LinearLayout.LayoutParams rootViewParam = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            rootView.setLayoutParams(rootViewParam);

            // Uses the context from the two-argument constructor, or the activity after recreation.
            if (context == null) context = getActivity();
            editText = new com.nd.heslg.TqEditText(context);
            editText.setSingleLine(true);

            inputHandler = new ChatInputController(this, context);

            editText.setOnEditorActionListener(inputHandler);
            editText.addTextChangedListener(inputHandler);

            editText.setImeOptions(EditorInfo.IME_FLAG_NO_FULLSCREEN);
            editText.setInputType(inputType);
            InputFilter[] filters = new InputFilter[1];
            // The limit is read once here, so a change to limitKeyLength takes effect only when
            // the field is next built.
            filters[0] = new InputFilter.LengthFilter(GL2JNIView.limitKeyLength);
            editText.setFilters(filters);

            LinearLayout.LayoutParams editParam = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            // Weight 1 lets the field take the width that the other children in the row leave
            // free.
            editParam.weight = 1;

            editText.setLayoutParams(editParam);

            LinearLayout linearlayout = (LinearLayout) rootView.findViewById(R.id.linearlayout);
            linearlayout.addView(editText, 0);

            editText.requestFocus();

            appendText(text);

        } catch (Exception e) {
            // Errors are only printed; the flags and button wiring below still run.
            e.printStackTrace();
        }
        cancelled = false;
        inputActive = true;

        // If onCancel runs within the 100 ms, the task sees cancelled and does nothing.
        COSActivity.getUiHandler().postDelayed(new DelayedKeyboardTask(this), 100);

        Button mButtonOK = (Button) rootView.findViewById(R.id.OK);
        mButtonOK.setOnClickListener(new OkClickListener(this));
        Button mButtonCancel = (Button) rootView.findViewById(R.id.Cancel);
        mButtonCancel.setOnClickListener(new ChatDialogCancelClickListener(this));

        return rootView;
    }

    @Override
    public void onStart() {
        super.onStart();

        DisplayMetrics dm = new DisplayMetrics();
        getActivity().getWindowManager().getDefaultDisplay().getMetrics(dm);
        // On a 1920 px tall screen this gives 320, but the height is then replaced by WRAP_CONTENT
        // below, so only the full width and bottom gravity remain.
        final int height = dm.heightPixels / 6;
        final int width = dm.widthPixels;
        if (getDialog() != null) {
            getDialog().getWindow().setLayout(width, height);
            final Window window = getDialog().getWindow();
            final WindowManager.LayoutParams wlp =  window.getAttributes();
            wlp.gravity = Gravity.BOTTOM;
            wlp.height = ViewGroup.LayoutParams.WRAP_CONTENT;
            window.setAttributes(wlp);
            Log.d(tag," ewon dm " + dm);
        }
    }
}
