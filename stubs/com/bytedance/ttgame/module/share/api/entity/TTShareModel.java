// Stand-in for the game SDK's share content (host code, not available).
package com.bytedance.ttgame.module.share.api.entity;

import com.bytedance.ttgame.module.share.api.callback.TTShareEventCallback;

public class TTShareModel {
    public String title;
    public String linkUrl;
    public String thumbnailUrl;
    public String text;
    public boolean isOnlyShareH5;
    public TTShareEventCallback eventCallBack;

    public static class Builder {
        private final TTShareModel model = new TTShareModel();

        public Builder setTitle(String title) {
            model.title = title;
            return this;
        }

        public Builder setLinkUrl(String linkUrl) {
            model.linkUrl = linkUrl;
            return this;
        }

        public Builder setThumbnailUrl(String thumbnailUrl) {
            model.thumbnailUrl = thumbnailUrl;
            return this;
        }

        public Builder setText(String text) {
            model.text = text;
            return this;
        }

        public Builder setIsOnlyShareH5(boolean isOnlyShareH5) {
            model.isOnlyShareH5 = isOnlyShareH5;
            return this;
        }

        public Builder setEventCallBack(TTShareEventCallback eventCallBack) {
            model.eventCallBack = eventCallBack;
            return this;
        }

        public TTShareModel build() {
            return model;
        }
    }
}
