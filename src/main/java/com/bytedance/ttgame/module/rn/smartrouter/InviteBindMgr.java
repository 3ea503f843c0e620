/*
 * Copies invitation data from a route intent into the shared static fields of RnGlobals. It
 * implements InviteRouter.IInvite, so InviteRouter can build it by reflection through its public
 * no-arg constructor and then call open; @Keep keeps the class name available for that lookup.
 */
package com.bytedance.ttgame.module.rn.smartrouter;

import android.content.Context;
import android.content.Intent;

import androidx.annotation.Keep;

import com.bytedance.ttgame.sdk.module.utils.AesCbcUtils;

import sdk.optional.rn.RnGlobals;

@Keep
public class InviteBindMgr implements InviteRouter.IInvite {

    @Override
    public void open(Context context, Intent intent) {
        // Only the host open id is decrypted; the other extras are stored as given, and a missing
        // extra is stored as null.
        RnGlobals.hostOpenId = AesCbcUtils.decrypt(intent.getStringExtra("host_gsdk_open_id"));
        RnGlobals.hostServerId = intent.getStringExtra("host_server_id");
        RnGlobals.hostRoleId = intent.getStringExtra("host_role_id");
        RnGlobals.activityId = intent.getStringExtra("activity_id");
        RnGlobals.pageId = intent.getStringExtra("page_id");
        RnGlobals.setInvitationCode(intent.getStringExtra("invitation_code"));
    }
}
