/*
 * Fetches the invitation-code regular expression from IRnApi and stores it through RnGlobals. It
 * then tries to pull an invitation code out of RnEnvironment's shared text. Extraction needs the
 * pattern, which is why extractInvitationCode runs only from the success path of the response
 * callback.
 */
package sdk.optional.rn;

import android.text.TextUtils;

import com.bytedance.ttgame.rn.api.IRnApi;
import com.bytedance.ttgame.rn.model.RegxResponse;
import g.wrapper.baselib.ttnet.NetworkCall;
import g.wrapper.baselib.ttnet.NetworkCallback;
import g.wrapper.baselib.ttnet.NetworkResponse;

import java.util.HashMap;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class RegexpConfig {
    public static void fetchRegexp() {
        Map<String, Object> params = new HashMap<>();
        // Both parameters sit in one try block. An encryption failure therefore also skips
        // gumiho_version, and the request goes out without either.
        try {
            params.put("aes_token", RnEnvironment.getInstance().encryptToken(String.valueOf(System.currentTimeMillis())));
            if (!TextUtils.isEmpty(RnEnvironment.getInstance().getGumihoVersion())) {
                params.put("gumiho_version", RnEnvironment.getInstance().getGumihoVersion());
            } else if (!TextUtils.isEmpty(VersionResolver.getVersion())) {
                params.put("gumiho_version", VersionResolver.getVersion());
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        RnEnvironment.getInstance().getApi(IRnApi.class).getRegexp(params, RnEnvironment.getInstance().getCommonParams()).enqueue(new NetworkCallback<RegxResponse>() {
            @Override
            public void onResponse(NetworkCall<RegxResponse> call, NetworkResponse<RegxResponse> response) {
                // Only a non-null data object is checked, not the response code. Any failure is
                // just printed, and the previous regexp stays in place.
                if (null != response && null != response.body() && response.body().data != null) {
                    Logger.info("getRegexp", response.body().data.regexp);
                    RnGlobals.setRegexp(response.body().data.regexp);
                    extractInvitationCode();
                }
            }

            @Override
            public void onFailure(NetworkCall<RegxResponse> call, Throwable t) {
                t.printStackTrace();
            }
        });
    }

    private static void extractInvitationCode() {
        String sharedText = RnEnvironment.getInstance().getSharedText();
        if (TextUtils.isEmpty(sharedText)) {
            return;
        }
        Pattern pattern = Pattern.compile(RnGlobals.getRegexp());
        Matcher matcher = pattern.matcher(sharedText);
        try {
            if (matcher.find()) {
                // group() returns the whole first match: pattern [A-Z0-9]{6} on "code AB12CD now"
                // gives AB12CD. No match leaves the previous code untouched.
                String invitationCode = matcher.group();
                RnGlobals.setInvitationCode(invitationCode);
                Logger.info("gsdk_invitation", "code:" + invitationCode);
            }
        } catch (Exception ignore) {
        }
    }
}
