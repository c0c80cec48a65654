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
	public static final Set pendingUrls = Collections.synchronizedSet(new HashSet());

	public static QReaderBookInfo buildAdBookInfo(Context paramContext, int paramInt)
	{
		QReaderMarketItem advItem = pickAdItem(paramContext, paramInt);
		QReaderBookInfo advBookInfo = null;
		if(advItem != null)
		{
			advBookInfo = new QReaderBookInfo();

			DownloadHelper.log("xiaomingTest", "advItem.coverUrl---:"+advItem.coverUrl);
			DownloadHelper.log("xiaomingTest", "advItem.iconUrl---:"+advItem.iconUrl);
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
	public static String buildApkPath(String paramString)
    {
      String downApkPath = DownloadHelper.getApkDir() + DownloadHelper.getFileNameFromUrl(paramString) + ".apk";
      DownloadHelper.log("xiaomingTest", "downApkPath:" + downApkPath);
	  return downApkPath;
    }
	
    public static void showConfirmDialog(Activity paramQReaderBaseActivity, String paramString,
		boolean paramBoolean, View.OnClickListener paramConfirmClickListener, View.OnClickListener paramCancelClickListener)
    {
      View dialogView = View.inflate(paramQReaderBaseActivity, AppHelper.getResId(
    		  paramQReaderBaseActivity.getApplicationContext(), "layout", "hpay_dialog_wxts"), null);
      TextView messageView = (TextView)dialogView.findViewById(AppHelper.getResId(
    		  paramQReaderBaseActivity.getApplicationContext(), "id", "hpay_tv_show_msg"));
      messageView.setText(paramString);
      Button okButton = (Button)dialogView.findViewById(AppHelper.getResId(
    		  paramQReaderBaseActivity.getApplicationContext(), "id", "hpay_btn_confirm"));
      okButton.setTextColor(Color.parseColor("#ed5047"));
      Button cancelButton = (Button)dialogView.findViewById(AppHelper.getResId(
    		  paramQReaderBaseActivity.getApplicationContext(), "id", "hpay_btn_cancel"));
      cancelButton.setTextColor(Color.parseColor("#999999"));
      
      Dialog dialog = DialogUtils.createDialog(paramQReaderBaseActivity, dialogView, false, null);
      okButton.setOnClickListener(new ConfirmClickListener(paramConfirmClickListener, dialog));
      cancelButton.setOnClickListener(new ConfirmClickListener(paramCancelClickListener, dialog));
      dialog.show();
    }
    
	public static void installApk(Context paramContext, String paramString)
    {
        if(!TextUtils.isEmpty(paramString))
        {
            File localFile = new File(paramString);
            if(localFile.exists())
                try
                {
                    Intent localIntent = new Intent();
                    localIntent.setAction(Intent.ACTION_VIEW);
                    localIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    localIntent.setDataAndType(Uri.fromFile(localFile), "application/vnd.android.package-archive");
                    paramContext.startActivity(localIntent);
                }
                catch(Exception localException)
                {
                	localException.printStackTrace();
                }
        }
    }
	
    public static void downloadAdApk(Context paramContext, String paramString, AdDownloadCallback paramAppDownloadCallback)
    {
        if(!DownloadHelper.isNetworkAvailable(paramContext.getApplicationContext()))
        {
            DownloadHelper.log("xiaomingTest", "\u7F51\u7EDC\u672A\u8FDE\u63A5");
            if(paramAppDownloadCallback != null)
                paramAppDownloadCallback.onError();
        } else
        {
            if(TextUtils.isEmpty(paramString))
            {
                DownloadHelper.log("xiaomingTest", "\u4E0B\u8F7D\u5730\u5740\u4E3A\u7A7A");
                if(paramAppDownloadCallback != null)
                    paramAppDownloadCallback.onError();
            } else
            {
                if(pendingUrls.contains(paramString))
                {
                    DownloadHelper.log("xiaomingTest", "\u5DF2\u5728\u4E0B\u8F7D\u961F\u5217\u4E2D...");
                    if(paramAppDownloadCallback != null)
                        paramAppDownloadCallback.onError();
                } else
                {
                    pendingUrls.add(paramString);
                    if(paramAppDownloadCallback != null)
                    {
                        paramAppDownloadCallback.onStart();
                    }
                    Thread localThread = new Thread(new AdvDownloadTask(paramString,paramContext,paramAppDownloadCallback));
                    localThread.setName("downAdvThread");
                    localThread.start();
                }
            }
        }
    }
    
    private static QReaderMarketItem pickAdItem(Context paramContext, int paramInt)
    {
        ArrayList appItemList = null;
        List marketItems = DownloadHelper.getMarketItems(paramContext);
        try
        {
        	if(marketItems != null && marketItems != null && marketItems.size() > 0)
        	{
        		appItemList = new ArrayList();
	            for(int i = 0; i < marketItems.size(); i++)
	            {
	            	QReaderMarketItem appItem = (QReaderMarketItem)marketItems.get(i);
	                int promoteType = appItem.promoteType;
	                String pkgName = appItem.pkgName;
	                if(promoteType == 1 && !isPackageInstalled(paramContext, pkgName))
	                {
	                	DownloadHelper.log("xiaomingTest", "----------:"+pkgName);
	                	appItemList.add(appItem);
	                }
	            }
        	}

            if(appItemList != null && appItemList.size() > 0)
            {
        		QReaderMarketItem appAdvItem = (QReaderMarketItem)appItemList.get(paramInt % appItemList.size());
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

    static boolean downloadApk(String paramString)
    {
        boolean flag = false;
        if(!TextUtils.isEmpty(paramString))
        {
            String apkCacheDir = DownloadHelper.getApkCacheDir();
            if(!DownloadHelper.dirExists(apkCacheDir))
                DownloadHelper.makeDirs(apkCacheDir);
            
            String apkDir = DownloadHelper.getApkDir();
            if(!DownloadHelper.dirExists(apkDir))
                DownloadHelper.makeDirs(apkDir);
            
            try
            {
                String downApkPath = buildApkPath(paramString);
                String apkCacheFilePath = DownloadHelper.getApkCacheDir() + DownloadHelper.getFileNameFromUrl(paramString) + ".apk";
                
                DownloadHelper.log("xiaomingTest", "apkCacheFilePath:" + apkCacheFilePath);
                
          	    if(DownloadHelper.fileExists(downApkPath)) 
          	    {
          	    	DownloadHelper.deleteFile(downApkPath);
          	    }
          	  
          	    if(DownloadHelper.fileExists(apkCacheFilePath)) 
          	    {
          	    	DownloadHelper.deleteFile(apkCacheFilePath);
          	    }
                
                String saveFilePath = NetFileDownloader.download(apkCacheFilePath, paramString, null);
                DownloadHelper.log("xiaomingTest", "saveFilePath:" + saveFilePath);
                if(!TextUtils.isEmpty(saveFilePath))
                {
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

    private static boolean isPackageInstalled(Context paramContext, String paramString)
    {
        boolean flag = false;
        PackageInfo packageInfo = null;
        try
        {
            packageInfo = paramContext.getPackageManager().getPackageInfo(paramString, 0);
        }
        catch(PackageManager.NameNotFoundException e)
        {
        	flag = false;
        }
        flag = packageInfo != null;
        return flag;
    }
}
