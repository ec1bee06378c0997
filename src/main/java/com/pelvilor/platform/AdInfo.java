/*
 * Plain holder for one ad placement: a provider code, an app id and a position id.
 */
package com.pelvilor.platform;

public class AdInfo {
    public String appId;
    public String posId;
    public int adProvider;
}
