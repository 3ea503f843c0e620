/*
 * Callback that delivers a single Scene object to its caller.
 */
package sdk.optional.rn;

import com.bytedance.ttgame.rn.model.Scene;

public interface SceneCallback {
    void onScene(Scene scene);
}
