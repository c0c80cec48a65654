/*
 * A single shared listener asks the platform for network location fixes once the home screen calls
 * start, and only logs each fix; stop cancels them. The LocationManager field links the two calls:
 * stop does nothing useful until start has set it, and calling stop without start is harmless. A
 * second start replaces the earlier request for this same listener.
 */
package com.bj.soft.hreader.lbs;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;

import com.bj.soft.hreader.download.DownloadHelper;

/**
 * Network location updates while the home screen lives, when the app may use location.
 */
public final class LbsManager implements LocationListener
{
  private static final LbsManager INSTANCE = new LbsManager();
  private LocationManager locationManager;

  public static LbsManager getInstance()
  {
    return INSTANCE;
  }

  /** Asks for network location updates, when permitted; never throws. */
  public void start(Activity activity)
  {
    // Either coarse or fine permission is enough; start returns without registering only when both
    // are denied.
    if (ContextCompat.checkSelfPermission(activity, Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED
        && ContextCompat.checkSelfPermission(activity, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED)
      return;
    try
    {
      this.locationManager = (LocationManager) activity.getApplicationContext().getSystemService(Context.LOCATION_SERVICE);
      // Updates come at most every 60 seconds and only after a move of at least 100 metres.
      this.locationManager.requestLocationUpdates(LocationManager.NETWORK_PROVIDER, 60000L, 100F, this);
    }
    catch (Exception e)
    {
      e.printStackTrace();
    }
  }

  /** Stops the updates start asked for. */
  public void stop()
  {
    if (this.locationManager != null)
      this.locationManager.removeUpdates(this);
    this.locationManager = null;
  }

  public void onLocationChanged(Location location)
  {
    DownloadHelper.log("lbsTest", "location:" + location.getLatitude() + "," + location.getLongitude());
  }

  public void onStatusChanged(String provider, int status, Bundle extras)
  {
  }

  public void onProviderEnabled(String provider)
  {
  }

  public void onProviderDisabled(String provider)
  {
  }
}
