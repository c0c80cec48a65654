/*
 * A plain, mutable holder for one market app; the adapter shows its name and icon, and its
 * download url feeds the confirm prompt.
 */
package com.bj.soft.hreader.market;

/**
 * A market (ad) app offered on the welfare list and the shelf's welfare row.
 */
public class QReaderMarketItem
{
  public String remoteAppId;
  public String appShortCutName;
  public String iconUrl;
  public String coverUrl;
  public String appDownloadUrl;
  public String pkgName;
  // 1 means the app may be promoted on the shelf
  public int promoteType;
}
