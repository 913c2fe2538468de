/*
 * Gives a span of the update-error message the orange colour resource with no underline; its click
 * handler is empty, so the span changes appearance only.
 */
package com.nd.heslg;

import android.text.TextPaint;
import android.text.style.ClickableSpan;
import android.view.View;

class OrangeLinkSpan extends ClickableSpan {

    final UpdateHandler owner;

    OrangeLinkSpan(UpdateHandler owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(View view) {

    }

    @Override
    public void updateDrawState(TextPaint ds) {
        ds.setColor(owner.activity.getResources().getColor(R.color.orange));
        ds.setUnderlineText(false);
    }
}
