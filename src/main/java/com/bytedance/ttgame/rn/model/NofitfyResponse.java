/*
 * Response type whose only member is an empty nested NotifyData class.
 */
package com.bytedance.ttgame.rn.model;

public class NofitfyResponse {

    public static class NotifyData {
    }
}
