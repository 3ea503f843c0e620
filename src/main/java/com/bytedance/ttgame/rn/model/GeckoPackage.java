/*
 * One package entry: channel name plus integer preload and package_type values.
 */
package com.bytedance.ttgame.rn.model;

public class GeckoPackage {
    public String gecko_channel_name;
    public int preload;
    public int package_type;
}
