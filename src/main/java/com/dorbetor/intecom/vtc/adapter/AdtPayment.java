/*
 * Binds each PaymentItem to a reused or inflated row, formats its price and forwards a buy press
 * to the listener with the row's item. The listener is adapter-wide state read at click time, so a
 * listener set after binding still receives presses.
 */
package com.dorbetor.intecom.vtc.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.dorbetor.intecom.vtc.common.Common;
import com.dorbetor.intecom.vtc.payment.PaymentItem;
import com.dorbetor.intecom.vtc.vtclogin.R_2;

import java.util.List;

/**
 * The shop's package rows: name, description, price and a buy button.
 */
public class AdtPayment extends ArrayAdapter<PaymentItem> {

    public interface onClickItemBuy {
        void onClickBuy(PaymentItem item);
    }

    private final int layoutRes;
    private onClickItemBuy clickItemBuy;

    public AdtPayment(Context context, int layoutRes, List<PaymentItem> items) {
        super(context, layoutRes, items);
        this.layoutRes = layoutRes;
    }

    public void setOnClickItemBuy(onClickItemBuy listener) {
        this.clickItemBuy = listener;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View row = convertView != null ? convertView
                : LayoutInflater.from(getContext()).inflate(layoutRes, parent, false);
        // Kept final so the click handler can capture it. The price is grouped by
        // Common.splitByLength: 20000 has 5 digits, so first = 5 % 3 = 2, giving "20.000" followed
        // by the currency.
        final PaymentItem item = getItem(position);
        ((TextView) row.findViewById(R_2.id.tv_Name)).setText(item.getName());
        ((TextView) row.findViewById(R_2.id.tv_Description)).setText(item.getDescription());
        ((TextView) row.findViewById(R_2.id.tv_Price)).setText(
                Common.splitByLength(String.valueOf(item.getPriceVnd()), 3) + " " + item.getCurrency());
        row.findViewById(R_2.id.btn_Buy).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // With no listener set, a press does nothing.
                if (clickItemBuy != null) {
                    clickItemBuy.onClickBuy(item);
                }
            }
        });
        return row;
    }
}
