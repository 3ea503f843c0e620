/*
 * Lazily created singleton around one GeckoClient. The client is built on the first updatePackages
 * call from the host context, the bundle root and the SDK server URL. Each call registers a
 * GeckoPackage for each channel given and then calls checkUpdate.
 */
package sdk.optional.rn;

import com.bytedance.ies.geckoclient.GeckoClient;
import com.bytedance.ies.geckoclient.model.GeckoPackage;
import com.bytedance.ttgame.sdk.module.core.internal.ChannelConstants;

import java.util.List;

public class GeckoManager {
    private static GeckoManager instance;
    private GeckoClient updater;

    private GeckoManager() {
    }

    public static GeckoManager getInstance() {
        // The null check is not synchronized.
        if (instance == null) {
            instance = new GeckoManager();
        }
        return instance;
    }

    /**
     * Returns null until updatePackages has run once.
     */
    public GeckoClient getUpdater() {
        return updater;
    }

    public boolean updatePackages(List<String> channels) {
        if (updater == null) {
            updater = new GeckoClient(RnEnvironment.getInstance().getContext(), RnConfig.getBundlePath(), ChannelConstants.GSDK_SERVER_URL);
        }
        for (String channel : channels) {
            updater.addGeckoPackage(new GeckoPackage(channel));
        }
        updater.checkUpdate();
        // Returns true whatever checkUpdate does.
        return true;
    }
}
