/*
 * Callback that receives a list of notify entries, or else an error message.
 */
package sdk.optional.rn;

import com.bytedance.ttgame.rn.model.NofitfyResponse;

import java.util.List;

public interface NotifyCallback {
    void onNotifyData(List<NofitfyResponse.NotifyData> notifyList);

    void onError(String msg);
}
