/*
 * A ListView adapter that lists login platforms for binding, one row per LoginParams entry. Each
 * row shows the name and icon and then either the bound account's nickname or a bind button. Which
 * of the two shows depends on whether the current user's third-party account map has an entry for
 * that row's Platform. The map is read once from SdkCore when the adapter is built; with no user
 * logged in it stays null and every row shows the bind button.
 */
package com.nd.overseas.mvp.view.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.nd.overseas.core.SdkCore;
import com.nd.overseas.r.Res;
import com.nd.overseas.sdk.NdUserInfo;
import com.nd.overseas.third.login.entity.LoginParams;
import com.nd.overseas.third.login.entity.Platform;

import java.util.HashMap;
import java.util.List;

/**
 * 第三方登录平台绑定列表
 */

public class ThirdPlatformAdapter extends BaseAdapter {

    private LayoutInflater inflater;
    private List<LoginParams> platforms;
    /**
     * Maps a platform to the account name bound to it; null when SdkCore had no user info at
     * construction time.
     */
    private HashMap<Platform, String> accountNames;

    public ThirdPlatformAdapter(Context context, List<LoginParams> platforms) {
        inflater = LayoutInflater.from(context);
        this.platforms = platforms;
        // The user info's own map: a bind made later shows at the next notifyDataSetChanged.
        NdUserInfo userInfo = SdkCore.getInstance().getUserInfo();
        if (userInfo != null) {
            // If the user info shows up only after construction, this stays null until a new
            // adapter is made.
            accountNames = userInfo.getThirdAccountList();
        }
    }

    @Override
    public int getCount() {
        return platforms == null ? 0 : platforms.size();
    }

    @Override
    public Object getItem(int position) {
        return platforms == null ? null : platforms.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = inflater.inflate(Res.layout.nd_item_third_platform, parent, false);
            holder.icon = (ImageView) convertView.findViewById(Res.id.nd_iv_third_platform_icon);
            holder.name = (TextView) convertView.findViewById(Res.id.nd_tv_third_platform_name);
            // The nick and bind views share one spot in the row, and only one of them is made
            // visible at a time.
            holder.nick = (TextView) convertView.findViewById(Res.id.nd_tv_third_platform_nick);
            holder.bindButton = (TextView) convertView.findViewById(Res.id.nd_tv_bind_platform);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        LoginParams loginParams = platforms.get(position);
        holder.name.setText(loginParams.getName());
        int iconResId = loginParams.getRequestCode();
        // Only positive request codes are used as icon resources; otherwise a recycled row keeps
        // its earlier icon.
        if (iconResId > 0) {
            holder.icon.setImageResource(iconResId);
        }
        // Both branches set visibility on both views, because a recycled row can carry the other
        // state. For example, a bound row reused for an unbound platform must hide its nickname
        // again.
        if (accountNames != null && accountNames.containsKey(loginParams.getPlatform())) {
            holder.nick.setText(accountNames.get(loginParams.getPlatform()));
            holder.nick.setVisibility(View.VISIBLE);
            holder.bindButton.setVisibility(View.GONE);
        } else {
            holder.nick.setVisibility(View.GONE);
            holder.bindButton.setVisibility(View.VISIBLE);
        }

        return convertView;
    }

    private class ViewHolder {
        ImageView icon;
        TextView name;
        TextView nick;
        TextView bindButton;
    }
}
