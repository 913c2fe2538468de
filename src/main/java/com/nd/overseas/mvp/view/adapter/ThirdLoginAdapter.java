/*
 * A ListView adapter that shows one row per LoginParams entry, with its name and, when one is set,
 * an icon. Rows are recycled through the usual convertView and view-holder pattern, so each row's
 * layout is inflated and its views looked up only once.
 */
package com.nd.overseas.mvp.view.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.nd.overseas.r.Res;
import com.nd.overseas.third.login.entity.LoginParams;

import java.util.List;

/**
 * 第三方登录列表
 */

public class ThirdLoginAdapter extends BaseAdapter {

    /**
     * Kept as the caller's list, so changes to it show after notifyDataSetChanged; null is treated
     * as an empty list by getCount.
     */
    private List<LoginParams> loginTypes;
    private LayoutInflater inflater;

    public ThirdLoginAdapter(Context context, List<LoginParams> loginTypes) {
        inflater = LayoutInflater.from(context);
        this.loginTypes =  loginTypes;
    }

    @Override
    public int getCount() {
        return loginTypes == null ? 0 : loginTypes.size();
    }

    @Override
    public Object getItem(int position) {
        // Passes the position to the list as given; an index outside the list's size makes
        // List.get throw.
        return loginTypes == null ? null : loginTypes.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ThirdLoginViewHolder holder;
        if (convertView == null) {
            holder = new ThirdLoginViewHolder();
            // Passing parent with attachToRoot false lets the row's layout params come from the
            // list without adding the row to it twice.
            convertView = inflater.inflate(Res.layout.nd_item_third_login, parent, false);
            holder.icon = (ImageView) convertView.findViewById(Res.id.nd_iv_third_login_icon);
            holder.name = (TextView) convertView.findViewById(Res.id.nd_tv_third_login_name);
            // The holder goes into the view's tag so a recycled row can reach its children without
            // calling findViewById again.
            convertView.setTag(holder);
        } else {
            holder = (ThirdLoginViewHolder) convertView.getTag();
        }

        LoginParams loginParams = loginTypes.get(position);
        holder.name.setText(loginParams.getName());
        // The request code is read as a drawable resource id; with zero or below, setImageResource
        // is skipped, so a recycled row keeps the icon it showed before.
        int iconResId = loginParams.getRequestCode();
        if (iconResId > 0) {
            holder.icon.setImageResource(iconResId);
        }
        return convertView;
    }

    private class ThirdLoginViewHolder {
        ImageView icon;
        TextView name;
    }

}
