/*
 * Binds two parallel lists of resource ids to grid cells: position i shows image imgResIds[i] and
 * text nameResIds[i], inflating the cell layout only when no recycled view is offered.
 */
package com.u8.sdk;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.u8.sdk.utils.ResourceHelper;

import java.util.ArrayList;

/**
 * The share dialog's grid: one icon and one name per share target (parallel resource id lists,
 * filled by ShareDialogFragment).
 */
public class ShareAdapter extends BaseAdapter {

    private final Context context;

    private final ArrayList<Integer> imgResIds;

    private final ArrayList<Integer> nameResIds;

    public ShareAdapter(Context context, ArrayList<Integer> imgResIds, ArrayList<Integer> nameResIds) {
        this.context = context;
        this.imgResIds = imgResIds;
        this.nameResIds = nameResIds;
    }

    @Override
    public int getCount() {
        // The count comes from the names list, so imgResIds must be at least as long or getView
        // throws IndexOutOfBoundsException.
        return nameResIds.size();
    }

    @Override
    public Object getItem(int position) {
        // The item is the name's string resource id, not its text.
        return nameResIds.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view = convertView;
        if (view == null) {
            // Inflated against parent with attachToRoot false, so layout params come from the
            // parent while the grid adds the view itself.
            view = LayoutInflater.from(context).inflate(
                    ResourceHelper.getIdentifier(context, "R.layout.share_grid_item"), parent, false);
        }
        // Both child views are looked up again on every call, as no holder is kept on recycled
        // views.
        ImageView icon = (ImageView) view.findViewById(ResourceHelper.getIdentifier(context, "R.id.share_item_img"));
        TextView name = (TextView) view.findViewById(ResourceHelper.getIdentifier(context, "R.id.share_item_name"));
        icon.setImageResource(imgResIds.get(position));
        name.setText(nameResIds.get(position));
        return view;
    }
}
