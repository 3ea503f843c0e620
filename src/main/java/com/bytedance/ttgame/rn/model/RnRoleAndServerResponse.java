/*
 * Holder of five strings: server and role ids, role name, friend ids.
 */
package com.bytedance.ttgame.rn.model;

public class RnRoleAndServerResponse {
    public String server_id;
    public String role_id;
    public String role_name;
    public String friend_role_id;
    public String friend_uid;
}
