/*
 * Binds each HistoryItem to a row, reusing recycled rows, and wires the status button to the retry
 * listener. The listener is held in shared adapter state. Because the enabled state is decided on
 * every bind, it takes effect as rows are redrawn after setOnRetryClickedListener.
 */
package com.dorbetor.intecom.vtc.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.TextView;

import com.dorbetor.intecom.vtc.model.HistoryItem;
import com.dorbetor.intecom.vtc.vtclogin.R_2;

import java.util.List;

/**
 * The purchase history rows: date, time, detail and status. With a retry listener set, the status
 * button retries the row.
 */
public class AdtHistory extends ArrayAdapter<HistoryItem> {

    public interface OnRetryClickedListener {
        void ShareClicked(int position);
    }

    private final int layoutRes;
    private OnRetryClickedListener retryListener;

    public AdtHistory(Context context, int layoutRes, List<HistoryItem> items) {
        super(context, layoutRes, items);
        this.layoutRes = layoutRes;
    }

    public void setOnRetryClickedListener(OnRetryClickedListener listener) {
        this.retryListener = listener;
    }

    /**
     * Looks up the item at the position and removes it by value. ArrayAdapter by default then
     * notifies the list to redraw.
     */
    public void initRemoveItem(int position) {
        remove(getItem(position));
    }

    /**
     * Appends to the end of the current list, so earlier rows keep their positions.
     */
    public void initLoadMoreData(List<HistoryItem> items) {
        addAll(items);
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        // A recycled row is reused as is; every field below is rewritten so no old values show.
        View row = convertView != null ? convertView
                : LayoutInflater.from(getContext()).inflate(layoutRes, parent, false);
        HistoryItem item = getItem(position);
        ((TextView) row.findViewById(R_2.id.tv_Date)).setText(item.getDate());
        ((TextView) row.findViewById(R_2.id.tv_Time)).setText(item.getTime());
        ((TextView) row.findViewById(R_2.id.tv_Detail)).setText(item.getDetail());
        Button status = (Button) row.findViewById(R_2.id.btn_Status);
        status.setText(item.getStatus());
        // Without a listener the button only shows the status and cannot be pressed.
        status.setEnabled(retryListener != null);
        // The click handler is reattached on every bind so a recycled row reports its current
        // position, not the one it was first built for.
        status.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (retryListener != null) {
                    retryListener.ShareClicked(position);
                }
            }
        });
        return row;
    }
}
