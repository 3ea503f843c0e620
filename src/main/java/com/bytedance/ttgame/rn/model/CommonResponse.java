/*
 * Response with a status code and data naming the common channel.
 */
package com.bytedance.ttgame.rn.model;

public class CommonResponse {
    public int code;
    public CommonData data;

    public static class CommonData {
        public String geckoCommonChannelName;
    }
}
