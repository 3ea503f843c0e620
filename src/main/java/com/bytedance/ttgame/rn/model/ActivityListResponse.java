/*
 * Response with a status code and a list of items, each naming a channel.
 */
package com.bytedance.ttgame.rn.model;

import java.util.List;

public class ActivityListResponse {
    public int code;
    public List<ActivityItem> data;

    public static class ActivityItem {
        public String gecko_channel_name;
    }
}
