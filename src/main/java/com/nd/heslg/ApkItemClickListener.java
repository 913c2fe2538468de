/*
 * Handles a tap in the package list that MainHandler shows. It looks up the tapped entry's value
 * in AsyncDownload.apkList and puts the activity's root layout back on screen. It then extends the
 * shared download URL and work directory with that entry and creates the folder. Last, it queues
 * request 103, so TaskThread runs AsyncDownload.start off the UI thread.
 */
package com.nd.heslg;

import android.view.View;
import android.widget.AdapterView;

import com.nd.heslg.tools.AsyncDownload;
import com.nd.heslg.tools.Constant;
import com.mirorex.sdk.utils.ConstUtil;

import java.io.File;

class ApkItemClickListener implements AdapterView.OnItemClickListener {
    final MainHandler handler;

    ApkItemClickListener(MainHandler handler) {
        this.handler = handler;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View v, int position, long id)//点击列表
    {
        String apkName = AsyncDownload.apkList.get(
                parent.getItemAtPosition(position).toString()).toString();//取得选中的文件名
        handler.activity.setContentView(handler.activity.rootLayout);
        Constant.ASYN_DOWNLOAD_URL += apkName + "/";
        ConstUtil.mStrWorkDir += File.separator + apkName;
        File file = new File(ConstUtil.mStrWorkDir);
        if (!file.exists()) {
            file.mkdirs();
        }

        // Only queues the work, so the click returns at once while the download runs on the worker
        // thread.
        TaskRequest request = new TaskRequest(103);
        TaskThread.getInstance().addRequest(request);
    }
}
