/*
 * Keeps one process-wide map from bridge name to bridge object. register files a bridge under its
 * own getName() value, and getBridges hands out that same live map, so a later registration under
 * an existing name replaces the earlier bridge.
 */
package sdk.optional.rn;

import android.text.TextUtils;

import com.bytedance.ttgame.sdk.module.bridge.ICommonBridgeInterface;

import java.util.HashMap;

public class RnBridgeRegistry {
    private static RnBridgeRegistry instance;

    private HashMap<String, ICommonBridgeInterface> bridgeMap = new HashMap<>();

    private RnBridgeRegistry() {
    }

    public static RnBridgeRegistry getInstance() {
        if (instance == null) {
            instance = new RnBridgeRegistry();
        }
        return instance;
    }


    /**
     * Null bridges and bridges whose name is null or empty are ignored silently. A duplicate name
     * overwrites the previous entry.
     */
    public void register(ICommonBridgeInterface bridgeInterface) {
        if (bridgeInterface == null || TextUtils.isEmpty(bridgeInterface.getName())) {
            return;
        }
        bridgeMap.put(bridgeInterface.getName(), bridgeInterface);
    }

    /**
     * Returns the registry's own map rather than a copy, so changes made by a caller are visible
     * to every other user.
     */
    public HashMap<String, ICommonBridgeInterface> getBridges() {
        return bridgeMap;
    }
}
