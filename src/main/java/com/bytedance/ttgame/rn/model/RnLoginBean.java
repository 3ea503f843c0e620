/*
 * Holder with a single boolean field, is_login, and nothing else.
 */
package com.bytedance.ttgame.rn.model;

public class RnLoginBean {
    public boolean is_login;
}
