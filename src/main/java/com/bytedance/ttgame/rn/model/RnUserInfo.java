/*
 * Holder of three strings: access token, sdk open id and channel.
 */
package com.bytedance.ttgame.rn.model;

public class RnUserInfo {
    public String access_token;
    public String sdk_open_id;
    public String channel;
}
