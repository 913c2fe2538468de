/*
 * Builds the pages of a ViewPager, one per UpdateHintItem in the inherited items list, and gives
 * each page the same title and icon for the pager indicator. Each page inflates update_hint_info.
 * An item with a non-empty src shows an image loaded by SyncLoadImageUtil; otherwise its desc is
 * parsed into coloured, spaced text built with appendStyledText and MySpan. Returning
 * POSITION_NONE makes the pager rebuild every page after a data change.
 */
package com.nd.heslg.adapter;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.support.v4.view.PagerAdapter;
import android.text.Editable;
import android.text.Spannable;
import android.text.method.ScrollingMovementMethod;
import android.text.style.ForegroundColorSpan;
import android.text.style.LineHeightSpan;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.nd.heslg.R;
import com.nd.heslg.tools.SyncLoadImageUtil;
import com.nd.heslg.tools.Typefaces;
import com.nd.heslg.tools.Utils;
import com.nd.heslg.update.UpdateHintItem;
import com.viewpagerindicator.IconPagerAdapter;

public class VersionUpdateAdapter extends BasePagerAdapter<UpdateHintItem> implements IconPagerAdapter {
    private static final String TAG = VersionUpdateAdapter.class.getSimpleName();
    private Context context;
    public VersionUpdateAdapter(Context context) {
        this.context = context;
    }

    /**
     * Colours its text and, as a LineHeightSpan, adds extraHeight pixels below every line it
     * covers by growing the font metrics' descent and bottom.
     */
    private static class MySpan extends ForegroundColorSpan implements LineHeightSpan {

        private int extraHeight = 0;

        public MySpan(int color, int extraHeight){
            super(color);
            this.extraHeight = extraHeight;
        }

        @Override
        public void chooseHeight(CharSequence text, int start, int end, int spanstartv, int v, Paint.FontMetricsInt fm) {

            fm.bottom += extraHeight;
            fm.descent += extraHeight;
        }
    }

    private void appendStyledText(Editable content, String text, int lineHeight, int color) {
        // Start is read before the append and end after it, so the span covers only the new text:
        // appending "abc" to 10 chars spans 10 to 13. EXCLUSIVE_EXCLUSIVE keeps later appends
        // outside it.
        int startIndex = content.length();
        content.append(text);
        int endIndex = content.length();
        MySpan mySpan = new MySpan(color, lineHeight);
        content.setSpan(mySpan, startIndex, endIndex, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
    }

    public final void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }

    public final Object instantiateItem(ViewGroup container, int position) {
        // view starts null, so the inflate branch below always runs, viewHolder is never null
        // afterwards, and no earlier view is reused.
        View view = null;
        ViewHolder viewHolder = null;
        if (null == view) {
            view = LayoutInflater.from(context).inflate(R.layout.update_hint_info, null);
            viewHolder = new ViewHolder();
            viewHolder.imageView = (ImageView) view.findViewById(R.id.iv_activity);
            viewHolder.descView = (TextView) view.findViewById(R.id.iv_desc);
            Typeface typeface = Typefaces.get(context ,  "fonts/msyh.ttc");
            viewHolder.descView.setTypeface(typeface);
            viewHolder.progressBar = (ProgressBar) view.findViewById(R.id.pb);
            viewHolder.descView.setMovementMethod(ScrollingMovementMethod.getInstance());
            view.setTag(viewHolder);
            view.setTag(R.id.tag_second, position);
        }

        if (null != viewHolder) {
            viewHolder.progressBar.setVisibility(View.GONE);
            UpdateHintItem item = getItem(position);
            // A null or empty src selects the text path, which then needs a non-null desc or
            // getDesc().split throws.
            if (item.getSrc() != null && !item.getSrc().equals("")) {
                viewHolder.descView.setVisibility(View.GONE);
                SyncLoadImageUtil.loadImage(item.getSrc(), viewHolder.imageView,  R.drawable.ic_update_default_backgroud, viewHolder.progressBar);
            }
            else {
                viewHolder.imageView.setVisibility(View.GONE);
                viewHolder.descView.setText("", TextView.BufferType.EDITABLE);
                // split takes a regex, hence the escaped bar: "1###Title|2###Note" gives the lines
                // "1###Title" and "2###Note".
                String[] lines = item.getDesc().split("\\|");
                // These are the extra line heights for styles 1, 2 and 3, converted through
                // Utils.px2dip.
                int lineHeight1 = Utils.px2dip(context,15);
                int lineHeight2 = Utils.px2dip(context,10);
                int lineHeight3 = Utils.px2dip(context,3);

                for(int i=0;i<lines.length;i++){
                    Log.d(TAG , " aa["+i+"]: " + lines[i]);
                    // Lines without ### are dropped, and nothing inserts a newline between parts,
                    // so breaks must come from the text itself.
                    if(lines[i].contains("###")) {
                        // Limit -1 keeps trailing empty parts, so "1###" still yields parts[1]
                        // instead of an out-of-range index.
                        String[] parts= lines[i].split("###", -1);
                        int style;
                        try {
                            // A non-numeric prefix skips the line; a number other than 1, 2 or 3
                            // also adds nothing.
                            style = Integer.parseInt(parts[0]);
                        } catch (NumberFormatException e) {
                            Log.w(TAG, "unknown style: " + parts[0]);
                            continue;
                        }
                        if(style == 1){
                            Log.d(TAG , "style 1");
                            appendStyledText(viewHolder.descView.getEditableText(),parts[1],lineHeight1, Color.parseColor("#FFFFFF"));
                        }
                        else if(style == 2){
                            Log.d(TAG , "style 2");
                            appendStyledText(viewHolder.descView.getEditableText(),parts[1],lineHeight2, Color.parseColor("#F49E01"));
                        }
                        else if(style == 3){
                            Log.d(TAG , "style 3");
                            appendStyledText(viewHolder.descView.getEditableText(),parts[1],lineHeight3, Color.parseColor("#B5B6C8"));
                        }
                    }
                }
            }
        }

        try {
            // A failed addView is only logged; the view is still returned as the page object.
            container.addView(view, 0);
        }catch (Exception e){
            Log.e(TAG , e.getMessage());
        }
        return view;
    }

    @Override
    public int getItemPosition(Object object) {
        // Reporting every page as gone forces the pager to destroy and re-create all pages on
        // notifyDataSetChanged.
        return PagerAdapter.POSITION_NONE;
    }

    @Override
    public CharSequence getPageTitle(int i) {
        return "更新";
    }

    @Override
    public int getIconResId(int i) {
        return R.drawable.ic_group_activity;
    }

    private static class ViewHolder {
        private ImageView imageView;
        private TextView descView;
        private ProgressBar progressBar;
    }
}
