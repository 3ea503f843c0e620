/*
 * Listener interface through which registered code receives each UnityMessage.
 */
package com.bytedance.ttgame.module.rn.api;

import com.bytedance.ttgame.module.rn.api.model.UnityMessage;

/**
 * 游戏注册的 Unity 消息监听（UnityMessageBridge.setListener）
 */
public interface IUnityNotificationListener {
    void OnUnityRegisterUpdateListener(UnityMessage message);
}
