/*
 * Process-wide static holder for player, server, invite and friend identifiers shared across the
 * package, plus the invitation code and its regular expression.
 */
package sdk.optional.rn;

import android.text.TextUtils;

public class RnGlobals {
    public static String serverId;
    public static String roleId;
    public static String userId;
    public static String openId;
    public static String accessToken;
    public static String roleName;
    public static String serverName;
    public static String roleLevel;
    public static String friendRoleId;
    public static String friendUid;

    // 邀请信息（InviteBindMgr）
    public static String hostOpenId;
    public static String hostServerId;
    public static String hostRoleId;
    public static String activityId;
    public static String pageId;

    // 邀请码
    private static String invitationCode;

    public static String getInvitationCode() {
        return invitationCode;
    }

    public static void setInvitationCode(String code) {
        invitationCode = code;
    }

    // 邀请码正则
    private static String regexp;

    /**
     * The in-memory value wins. When it is empty, the value stored under regexp_key in
     * RnEnvironment is returned instead.
     */
    public static String getRegexp() {
        if (!TextUtils.isEmpty(regexp)) {
            return regexp;
        }
        return RnEnvironment.getInstance().getStoredValue("regexp_key");
    }

    public static void setRegexp(String regexp) {
        // Memory and the stored copy are updated together, so getRegexp sees the same pattern from
        // either source.
        RnGlobals.regexp = regexp;
        RnEnvironment.getInstance().setStoredValue("regexp_key", regexp);
    }
}
