/*
 * Shows a full-width bottom dialog whose grid offers up to four share targets, and forwards the
 * chosen one to a share plugin. Which targets appear, and every shared value, are read from the
 * static WebShareParams.shareParams. share() records the activity and shows the fragment.
 * onCreateView builds the grid and calls chooseItems, which fills two parallel lists from the
 * params' flag bits. A click maps the item back to a platform code and calls the static
 * webViewShare, which prepares the local image, logs an event and dispatches on the main thread.
 */
package com.u8.sdk;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentActivity;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.TextView;
import android.widget.Toast;

import com.mirorex.sdk.utils.ImageUtil;
import com.u8.sdk.plugin.U8NDOverseasShare;
import com.u8.sdk.plugin.U8User;
import com.u8.sdk.utils.ResourceHelper;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

@SuppressLint("ValidFragment")
public class ShareDialogFragment extends DialogFragment implements AdapterView.OnItemClickListener {
    private int platformStype;
    /**
     * This field is static so the static webViewShare can reach it. It is assigned only in
     * share(), so the fallback share path uses the activity from the latest share() call.
     */
    private static Activity act;
    /**
     * mImgList and mName are parallel: index i in each describes the same grid item. mName holds
     * the string resource IDs that onItemClick compares to identify the target.
     */
    public ArrayList<Integer> mImgList = new ArrayList<>();// 每个item中ImageView表示的图片
    public ArrayList<Integer> mName = new ArrayList<>();// 每个item的名字
    private TextView tvCancel;//取消按钮
    private String titleName;
    private String url;
    private long refid;
    private String mContent;
    private String imageUrl;
    byte[] mShareImage;


    public ShareDialogFragment() {
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Dialog dialog = new Dialog(getActivity(), ResourceHelper.getResource(getContext(), "R.style.webview_dialog_style"));
        dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        dialog.getWindow().setGravity(Gravity.BOTTOM);
        // The back key cancels the dialog but outside touches do not; a tap on the inflated root
        // view still dismisses it through the listener in onCreateView.
        dialog.setCancelable(true);
        dialog.setCanceledOnTouchOutside(false);
        return dialog;
    }

    public interface MediaListener {
        void onChoose(int choice);
    }

    ShareAdapter adapter;


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(ResourceHelper.getIdentifier(getContext(), "R.layout.popup_share_grid"), container);

        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismiss();
            }
        });

        GridView gridView = (GridView) view.findViewById(ResourceHelper.getIdentifier(getContext(), "R.id.webview_dlg_gridview"));
        tvCancel = (TextView) view.findViewById(ResourceHelper.getIdentifier(getContext(), "R.id.webview_dlg_btn_cancel"));
        // The adapter receives these same list instances, and chooseItems refills them in place
        // and then notifies it. For that reason chooseItems must run after this assignment.
        adapter = new ShareAdapter(getActivity(), mImgList, mName);
        gridView.setAdapter(adapter);
        gridView.setOnItemClickListener(this);

        tvCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        chooseItems();
        return view;
    }

    @Override
    public void onStart() {
        super.onStart();
        DisplayMetrics dm = getActivity().getResources().getDisplayMetrics();
        int widthPixels = dm.widthPixels;
        WindowManager.LayoutParams lp = new WindowManager.LayoutParams();
        // Copies the current window attributes so that only the width changes, then sets the width
        // to the full screen width in pixels.
        lp.copyFrom(this.getDialog().getWindow().getAttributes());
        lp.width = widthPixels;
        getDialog().getWindow().setAttributes(lp);
    }

    boolean isSelect(int choose, int position) {
        // True only when every bit of position is set in choose. For example, choose 5 (binary
        // 101) passes 1 and 4 but fails 2 and 8.
        return (choose & position) == position;
    }

    //根据分享参数的flag选择显示哪些按钮
    public void chooseItems() {
        // Cleared first, so repeated calls do not duplicate grid items.
        mImgList.clear();
        mName.clear();
        // 255 sets all the low bits, so without share params all four targets are listed; a flag
        // of 0 lists none.
        int choose = 255;
        if (WebShareParams.shareParams != null) {
            choose = WebShareParams.shareParams.getFlag();
        }
        if (isSelect(choose, 1)) {
            mImgList.add(ResourceHelper.getResource(getContext(), "R.drawable.webview_share_weixin"));
            mName.add(ResourceHelper.getResource(getContext(), "R.string.share_wxchat"));
        }
        if (isSelect(choose, 2)) {
            mImgList.add(ResourceHelper.getResource(getContext(), "R.drawable.webview_share_friend"));
            mName.add(ResourceHelper.getResource(getContext(), "R.string.share_wxcircle"));
        }
        if (isSelect(choose, 4)) {
            mImgList.add(ResourceHelper.getResource(getContext(), "R.drawable.webview_share_qq"));
            mName.add(ResourceHelper.getResource(getContext(), "R.string.share_qq"));
        }
        if (isSelect(choose, 8)) {
            mImgList.add(ResourceHelper.getResource(getContext(), "R.drawable.webview_share_qzone"));
            mName.add(ResourceHelper.getResource(getContext(), "R.string.share_qzone"));
        }

        adapter.notifyDataSetChanged();
    }


    public void share(final FragmentActivity activity, String title, String url) {
        this.url = url;
        titleName = title;
        act = activity;
        // The isAdded check stops a second call from showing the fragment again while it is
        // attached, but the fields above are still overwritten.
        if (!isAdded()) {
            show(activity.getSupportFragmentManager(), "share");
        }
    }

    // 根据点击的名字分享到对应平台
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

        int nameResId = mName.get(position);//获取到名字
        // Without params the grid still lists all four items, so a click in that state only shows
        // a toast and closes the dialog.
        if (WebShareParams.shareParams == null) {
            Toast.makeText(getContext(), "缺失分享参数", Toast.LENGTH_LONG).show();
            dismiss();
            return;
        }
        // Platform codes differ from the flag bits. The wxchat, wxcircle, qq and qzone items send
        // 1, 2, 3 and 4, although their flag bits are 1, 2, 4 and 8.
        if (nameResId == ResourceHelper.getResource(getContext(), "R.string.share_wxchat")) {
            webViewShare(1, WebShareParams.shareParams.getTitlename(), WebShareParams.shareParams.getTitlePath(), WebShareParams.shareParams.getContent(), WebShareParams.shareParams.getPath(), WebShareParams.shareParams.getImgPath(),WebShareParams.shareParams.getImgurl());
        } else if (nameResId == ResourceHelper.getResource(getContext(), "R.string.share_wxcircle")) {
            webViewShare(2, WebShareParams.shareParams.getTitlename(), WebShareParams.shareParams.getTitlePath(), WebShareParams.shareParams.getContent(), WebShareParams.shareParams.getPath(), WebShareParams.shareParams.getImgPath(),WebShareParams.shareParams.getImgurl());
        } else if (nameResId == ResourceHelper.getResource(getContext(), "R.string.share_qq")) {
            webViewShare(3, WebShareParams.shareParams.getTitlename(), WebShareParams.shareParams.getTitlePath(), WebShareParams.shareParams.getContent(), WebShareParams.shareParams.getPath(), WebShareParams.shareParams.getImgPath(),WebShareParams.shareParams.getImgurl());
        } else if (nameResId == ResourceHelper.getResource(getContext(), "R.string.share_qzone")) {
            webViewShare(4, WebShareParams.shareParams.getTitlename(), WebShareParams.shareParams.getTitlePath(), WebShareParams.shareParams.getContent(), WebShareParams.shareParams.getPath(), WebShareParams.shareParams.getImgPath(),WebShareParams.shareParams.getImgurl());
        }

        // Reached after every branch, including a name that matches none of the four, so each
        // click closes the dialog.
        dismiss();
    }


    @Override
    public void dismiss() {
        super.dismiss();
    }

    public static void webViewShare(final int platType, final String title, final String titleUrl, final String content, final String url, final String imgPath, final String imgUrl) {
        // imgPath must not be null, because new File(null) throws. A path that does not exist
        // skips the image step, and the share still proceeds.
        File fImage = new File(imgPath);
        if (fImage.exists()) {
            Bitmap map = ImageUtil.getBitmapThumb(imgPath, 1024);
            // If decoding yields null, the file is left as it is. Otherwise the bitmap goes to
            // compressImage with the same file and is then recycled.
            if (map == null) {
            } else {
                ImageUtil.compressImage(map, fImage);
                ImageUtil.recyleBitmap(map);
            }
        }

        Map extrasMap = new HashMap();
        // The share event, keyed by platform code, is logged on the calling thread before the
        // posted dispatch runs.
        extrasMap.put("share", platType);
        U8Reyun.getInstance().setEvent("share", extrasMap);

        U8SDK.getInstance().runOnMainThread(new Runnable() {
            @Override
            public void run() {
                ShareParams shareParams = new ShareParams();
                shareParams.setTitle(title);
                shareParams.setTitleUrl(titleUrl);
                shareParams.setSourceName("");
                shareParams.setSourceUrl("");
                shareParams.setContent(content);
                shareParams.setUrl(url);
                shareParams.setImgPath(imgPath);//图片的本地路径
                shareParams.setImgUrl(imgUrl);//图片的URL路径
                shareParams.setPlatform(platType);
                // An initialised overseas share plugin receives the whole ShareParams. Otherwise
                // the user plugin receives the static act and the separate fields, without url.
                if (U8NDOverseasShare.getInstance().isPluginInited()) {
                    U8NDOverseasShare.getInstance().share(shareParams);
                } else {
                    U8User.getInstance().share(act, platType, title, titleUrl, content, imgUrl, imgPath);
                }
            }
        });
    }



}
