/*
 * Callback that delivers a list of Scene.SceneItem entries to its caller.
 */
package sdk.optional.rn;

import com.bytedance.ttgame.rn.model.Scene;

import java.util.List;

public interface SceneListCallback {
    void onSceneList(List<Scene.SceneItem> sceneList);
}
