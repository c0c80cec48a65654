/*
 * Runs one ad APK download on its own thread and reports the outcome to an optional callback.
 */
package com.bj.soft.hreader.market;

import android.content.Context;

final class AdvDownloadTask implements Runnable
{
    private final String url;
    private final Context context;
    private final AdDownloadCallback callback;

    AdvDownloadTask(String url, Context context, AdDownloadCallback callback)
    {
    	this.url = url;
    	this.context = context;
    	this.callback = callback;
    }

    /**
     * Any exception counts as a failed download. The URL is always removed from
     * MarketAdUtils.pendingUrls in finally, so it can be requested again, and only after that
     * removal is the callback given the result.
     */
    @Override
    public final void run()
    {
        boolean downOk = false;
        try
        {
        	downOk = MarketAdUtils.downloadApk(url);
        }
        catch(Exception e)
        {
        	e.printStackTrace();
        	downOk = false;
        }
        finally
        {
            try
            {
            	MarketAdUtils.pendingUrls.remove(url);
            }
            catch(Exception e)
            {
            	e.printStackTrace();
            }
        }
        if(callback != null)
        {
        	callback.onResult(downOk);
        }
    }
}
