package com.bj.soft.hreader.app;

import android.view.View;
import android.widget.Toast;

import com.bj.soft.hreader.market.AdDownloadCallback;
import com.bj.soft.hreader.market.MarketAdUtils;

/**
 * Confirm of the welfare row's prompt: downloads the app's apk and installs it when saved.
 */
final class WelfareDownloadListener implements View.OnClickListener, AdDownloadCallback {
    private final QReaderHomeActivity activity;
    private final String url;

    WelfareDownloadListener(QReaderHomeActivity activity, String url) {
        this.activity = activity;
        this.url = url;
    }

    @Override
    public void onClick(View v) {
        MarketAdUtils.downloadAdApk(activity, url, this);
    }

    @Override
    public void onStart() {
        Toast.makeText(activity, "开始下载", Toast.LENGTH_SHORT).show();
    }

    @Override
    public void onResult(boolean success) {
        if (success)
            MarketAdUtils.installApk(activity, MarketAdUtils.buildApkPath(url));
    }

    @Override
    public void onError() {
    }
}
