/*
 * Source of channel lists for common and activity bundles. Each fetch reports back through the
 * nested callback, either with channels or with an error message.
 */
package sdk.optional.rn;

import java.util.List;

/**
 * 从服务端拉取需要更新的 bundle（gecko channel）列表
 */
public interface BundleFetcher {
    void fetchCommonBundle(BundleCallback callback);

    void fetchActivityBundle(BundleCallback callback);

    void fetchActivityBundleV2(BundleCallback callback);

    interface BundleCallback {
        void onBundles(List<String> channels);

        void onError(String msg);
    }
}
