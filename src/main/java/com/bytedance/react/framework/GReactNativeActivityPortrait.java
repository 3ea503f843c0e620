package com.bytedance.react.framework;

/**
 * 竖屏 RN 页面（方向由 manifest 决定）
 */
public class GReactNativeActivityPortrait extends GReactNativeActivity {
}
