/*
 * Stand-in for the Instagram authorization dialog (an outside sign-in library; its names are the
 * ones the calling code uses). In place of the OAuth web page it asks the user to authorize the
 * client: "Authorize" hands the listener a fresh one-time code standing for the device's
 * Instagram user (one id kept per device), "Cancel" or backing out cancels. A dialog without a
 * client id is refused, as the OAuth page refuses it. A server exchanges a code it was given for
 * the user's id once (exchangeCode), as Instagram's token endpoint does.
 */
package com.instagram;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import java.util.Random;
import java.util.UUID;

public class InstagramAuthDialog extends Dialog {

    /** The codes issued and not yet exchanged, each with the user it stands for. */
    private static final Map<String, String> CODES = Collections.synchronizedMap(new HashMap<String, String>());

    private String clientId;
    private Drawable progressDrawable;
    private b listener;
    private boolean answered;

    public InstagramAuthDialog(Context context) {
        super(context);
    }

    public InstagramAuthDialog a(String clientId) {
        this.clientId = clientId;
        return this;
    }

    public InstagramAuthDialog a(Drawable progressDrawable) {
        this.progressDrawable = progressDrawable;
        return this;
    }

    public InstagramAuthDialog a(b listener) {
        this.listener = listener;
        return this;
    }

    @Override
    public void show() {
        if (TextUtils.isEmpty(clientId)) {
            answered = true;
            if (listener != null) {
                listener.a();
            }
            return;
        }

        LinearLayout root = new LinearLayout(getContext());
        root.setOrientation(LinearLayout.VERTICAL);
        ProgressBar progress = new ProgressBar(getContext(), null, android.R.attr.progressBarStyleHorizontal);
        if (progressDrawable != null) {
            progress.setProgressDrawable(progressDrawable);
        }
        progress.setProgress(100);
        root.addView(progress);
        TextView message = new TextView(getContext());
        message.setText("Instagram: authorize " + clientId + "?");
        root.addView(message);
        Button authorize = new Button(getContext());
        authorize.setText("Authorize");
        authorize.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                answer(true);
            }
        });
        root.addView(authorize);
        Button cancel = new Button(getContext());
        cancel.setText("Cancel");
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                answer(false);
            }
        });
        root.addView(cancel);
        setContentView(root);
        setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                answer(false);
            }
        });
        super.show();
    }

    private void answer(boolean authorized) {
        if (answered) {
            return;
        }
        answered = true;
        dismiss();
        if (listener == null) {
            return;
        }
        if (authorized) {
            String code = UUID.randomUUID().toString().replace("-", "");
            CODES.put(code, deviceUserId());
            listener.a(code);
        } else {
            listener.b();
        }
    }

    /**
     * The id of the user a code stands for; null for a code never issued or already exchanged.
     */
    public static String exchangeCode(String code) {
        return code == null ? null : CODES.remove(code);
    }

    private String deviceUserId() {
        SharedPreferences prefs = getContext().getSharedPreferences("instagram_standin", Context.MODE_PRIVATE);
        String id = prefs.getString("user_id", null);
        if (id == null) {
            id = String.valueOf(10000000000L + Math.abs(new Random().nextLong() % 90000000000L));
            prefs.edit().putString("user_id", id).apply();
        }
        return id;
    }
}
