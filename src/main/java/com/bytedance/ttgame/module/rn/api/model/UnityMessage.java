/*
 * Plain mutable holder with an action, a raw untyped params Map and a message string. Each field
 * is null until its setter runs, and no setter validates its input.
 */
package com.bytedance.ttgame.module.rn.api.model;

import java.util.Map;

/**
 * 发给 Unity 的消息
 */
public class UnityMessage {
    private String action;
    private Map params;
    private String message;

    public String getAction() {
        return action;
    }

    public void setAction(String action) {
        this.action = action;
    }

    public Map getParams() {
        return params;
    }

    public void setParams(Map params) {
        this.params = params;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }
}
