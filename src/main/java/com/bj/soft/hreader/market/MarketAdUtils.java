/*
 * Helpers for promoted apps shown alongside books. pickAdItem chooses a market item whose app is
 * not installed, and buildAdBookInfo wraps that item as a QReaderBookInfo. downloadAdApk registers
 * the URL in pendingUrls and starts an AdvDownloadTask, which calls downloadApk and removes the
 * URL when done, so one URL has only one download in flight. downloadApk fetches into the cache
 * directory and copies the result to the path from buildApkPath, which installApk can then hand to
 * the system installer. showConfirmDialog builds a two-button prompt from layout resources looked
 * up by name.
 */
package com.bj.soft.hreader.market;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.net.Uri;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.bj.soft.hreader.bean.QReaderBookInfo;
import com.bj.soft.hreader.download.DownloadHelper;
import com.bj.soft.hreader.net.NetFileDownloader;
import com.bj.soft.hreader.utils.DialogUtils;
import com.nostra13.universalimageloader.core.AppHelper;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public final class MarketAdUtils
{
	/**
	 * Synchronized because it is read and written both by downloadAdApk's caller and by download
	 * threads.
	 */
	public static final Set pendingUrls = Collections.synchronizedSet(new HashSet());

	/**
	 * Returns null when pickAdItem finds nothing. The ad's download URL, remote app id and package
	 * name travel in mExtR1, mExtR2 and mExtR3, and mBookType3 is set to "1" for these entries.
	 */
	public static QReaderBookInfo buildAdBookInfo(Context context, int index)
	{
		QReaderMarketItem advItem = pickAdItem(context, index);
		QReaderBookInfo advBookInfo = null;
		if(advItem != null)
		{
			advBookInfo = new QReaderBookInfo();

			DownloadHelper.log("xiaomingTest", "advItem.coverUrl---:"+advItem.coverUrl);
			DownloadHelper.log("xiaomingTest", "advItem.iconUrl---:"+advItem.iconUrl);
			// When the cover URL is empty, the icon URL is used as the cover instead.
			if(TextUtils.isEmpty(advItem.coverUrl))
			{
				advBookInfo.mCoverURL = advItem.iconUrl;
			}
			else
			{
				advBookInfo.mCoverURL = advItem.coverUrl;
			}
			advBookInfo.mBookName = advItem.appShortCutName;
			advBookInfo.mBookType3 = "1";
			advBookInfo.mExtR1 = advItem.appDownloadUrl;
			advBookInfo.mExtR2 = advItem.remoteAppId;
			advBookInfo.mExtR3 = advItem.pkgName;
		}
		return advBookInfo;
    }
	/**
	 * The final APK path is the APK directory, plus the file name derived from the URL, plus
	 * ".apk". downloadApk writes its finished file to this path.
	 */
	public static String buildApkPath(String url)
    {
      String downApkPath = DownloadHelper.getApkDir() + DownloadHelper.getFileNameFromUrl(url) + ".apk";
      DownloadHelper.log("xiaomingTest", "downApkPath:" + downApkPath);
	  return downApkPath;
    }
	
    /**
     * Views are looked up by resource name through AppHelper.getResId. Each button gets a
     * ConfirmClickListener that pairs the caller's listener with the dialog.
     */
    public static void showConfirmDialog(Activity activity, String message,
		boolean cancelable, View.OnClickListener confirmListener, View.OnClickListener cancelListener)
    {
      View dialogView = View.inflate(activity, AppHelper.getResId(
    		  activity.getApplicationContext(), "layout", "hpay_dialog_wxts"), null);
      TextView messageView = (TextView)dialogView.findViewById(AppHelper.getResId(
    		  activity.getApplicationContext(), "id", "hpay_tv_show_msg"));
      messageView.setText(message);
      Button okButton = (Button)dialogView.findViewById(AppHelper.getResId(
    		  activity.getApplicationContext(), "id", "hpay_btn_confirm"));
      okButton.setTextColor(Color.parseColor("#ed5047"));
      Button cancelButton = (Button)dialogView.findViewById(AppHelper.getResId(
    		  activity.getApplicationContext(), "id", "hpay_btn_cancel"));
      cancelButton.setTextColor(Color.parseColor("#999999"));
      
      Dialog dialog = DialogUtils.createDialog(activity, dialogView, false, null);
      okButton.setOnClickListener(new ConfirmClickListener(confirmListener, dialog));
      cancelButton.setOnClickListener(new ConfirmClickListener(cancelListener, dialog));
      dialog.show();
    }
    
	/**
	 * Does nothing when the path is empty or the file does not exist. FLAG_ACTIVITY_NEW_TASK lets
	 * a non-Activity context start the installer, and if the start fails the error is only
	 * printed.
	 */
	public static void installApk(Context context, String apkPath)
    {
        if(!TextUtils.isEmpty(apkPath))
        {
            File apkFile = new File(apkPath);
            if(apkFile.exists())
                try
                {
                    Intent intent = new Intent();
                    intent.setAction(Intent.ACTION_VIEW);
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    intent.setDataAndType(Uri.fromFile(apkFile), "application/vnd.android.package-archive");
                    context.startActivity(intent);
                }
                catch(Exception e)
                {
                	e.printStackTrace();
                }
        }
    }
	
    /**
     * Checks run in order: network, then empty URL, then already pending. Each failure calls
     * onError and starts nothing. Otherwise the URL enters pendingUrls before onStart and before
     * the thread starts, so a later call for the same URL is rejected until the task removes it.
     */
    public static void downloadAdApk(Context context, String url, AdDownloadCallback callback)
    {
        if(!DownloadHelper.isNetworkAvailable(context.getApplicationContext()))
        {
            DownloadHelper.log("xiaomingTest", "\u7F51\u7EDC\u672A\u8FDE\u63A5");
            if(callback != null)
                callback.onError();
        } else
        {
            if(TextUtils.isEmpty(url))
            {
                DownloadHelper.log("xiaomingTest", "\u4E0B\u8F7D\u5730\u5740\u4E3A\u7A7A");
                if(callback != null)
                    callback.onError();
            } else
            {
                if(pendingUrls.contains(url))
                {
                    DownloadHelper.log("xiaomingTest", "\u5DF2\u5728\u4E0B\u8F7D\u961F\u5217\u4E2D...");
                    if(callback != null)
                        callback.onError();
                } else
                {
                    pendingUrls.add(url);
                    if(callback != null)
                    {
                        callback.onStart();
                    }
                    Thread thread = new Thread(new AdvDownloadTask(url,context,callback));
                    thread.setName("downAdvThread");
                    thread.start();
                }
            }
        }
    }
    
    /**
     * Keeps only items with promoteType 1 whose package is not installed, then picks one by index
     * modulo the count so that successive indexes cycle. For example, with three eligible items,
     * index 4 gives item 1. A negative index makes get throw, which is caught, and null is
     * returned, as it also is when nothing qualifies.
     */
    private static QReaderMarketItem pickAdItem(Context context, int index)
    {
        ArrayList appItemList = null;
        List marketItems = DownloadHelper.getMarketItems(context);
        try
        {
        	if(marketItems != null && marketItems.size() > 0)
        	{
        		appItemList = new ArrayList();
	            for(int i = 0; i < marketItems.size(); i++)
	            {
	            	QReaderMarketItem appItem = (QReaderMarketItem)marketItems.get(i);
	                int promoteType = appItem.promoteType;
	                String pkgName = appItem.pkgName;
	                if(promoteType == 1 && !isPackageInstalled(context, pkgName))
	                {
	                	DownloadHelper.log("xiaomingTest", "----------:"+pkgName);
	                	appItemList.add(appItem);
	                }
	            }
        	}

            if(appItemList != null && appItemList.size() > 0)
            {
        		QReaderMarketItem appAdvItem = (QReaderMarketItem)appItemList.get(index % appItemList.size());
        		DownloadHelper.log("xiaomingTest", "appAdvItem-----:"+appAdvItem);
            	return appAdvItem;
            }
        }
        catch(Exception e)
        {
        	e.printStackTrace();
        }
        return null;
    }

    /**
     * Returns true only when NetFileDownloader reports a non-empty saved path and the copy does
     * not throw. Any earlier files at both paths are deleted first, so an old file is never
     * mistaken for the new download.
     */
    static boolean downloadApk(String url)
    {
        boolean flag = false;
        if(!TextUtils.isEmpty(url))
        {
            String apkCacheDir = DownloadHelper.getApkCacheDir();
            if(!DownloadHelper.dirExists(apkCacheDir))
                DownloadHelper.makeDirs(apkCacheDir);
            
            String apkDir = DownloadHelper.getApkDir();
            if(!DownloadHelper.dirExists(apkDir))
                DownloadHelper.makeDirs(apkDir);
            
            try
            {
                String downApkPath = buildApkPath(url);
                // Uses the same file name as buildApkPath, but places it in the cache directory.
                String apkCacheFilePath = DownloadHelper.getApkCacheDir() + DownloadHelper.getFileNameFromUrl(url) + ".apk";
                
                DownloadHelper.log("xiaomingTest", "apkCacheFilePath:" + apkCacheFilePath);
                
          	    if(DownloadHelper.fileExists(downApkPath)) 
          	    {
          	    	DownloadHelper.deleteFile(downApkPath);
          	    }
          	  
          	    if(DownloadHelper.fileExists(apkCacheFilePath)) 
          	    {
          	    	DownloadHelper.deleteFile(apkCacheFilePath);
          	    }
                
                String saveFilePath = NetFileDownloader.download(apkCacheFilePath, url, null);
                DownloadHelper.log("xiaomingTest", "saveFilePath:" + saveFilePath);
                if(!TextUtils.isEmpty(saveFilePath))
                {
                    // Copies the file to the final path only after the downloader reports a saved
                    // path, and flag becomes true only once copyFile returns.
                    DownloadHelper.copyFile(saveFilePath, downApkPath, true);
                    flag = true;
                }
            }
            catch(Exception e)
            {
                e.printStackTrace();
            }
        }
        return flag;
    }

    /**
     * A missing package throws NameNotFoundException and leaves packageInfo null, so the result is
     * simply whether getPackageInfo returned an object.
     */
    private static boolean isPackageInstalled(Context context, String pkgName)
    {
        boolean flag = false;
        PackageInfo packageInfo = null;
        try
        {
            packageInfo = context.getPackageManager().getPackageInfo(pkgName, 0);
        }
        catch(PackageManager.NameNotFoundException e)
        {
        	flag = false;
        }
        flag = packageInfo != null;
        return flag;
    }
}
