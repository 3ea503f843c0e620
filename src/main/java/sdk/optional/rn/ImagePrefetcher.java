/*
 * Warms Fresco's caches for an image URI, either the disk cache or the decoded bitmap cache, and
 * reports the outcome through PrefetchCallback. Both methods build an ImageRequest from the URI
 * string and pass the app context from IMainInternalService as caller context. They subscribe on
 * UiThreadImmediateExecutorService, so results are delivered on the UI thread.
 */
package sdk.optional.rn;

import com.bytedance.ttgame.framework.module.spi.ModuleManager;
import com.bytedance.ttgame.main.internal.IMainInternalService;
import com.facebook.common.executors.UiThreadImmediateExecutorService;
import com.facebook.datasource.DataSource;
import com.facebook.datasource.DataSubscriber;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.imagepipeline.request.ImageRequest;

public class ImagePrefetcher {
    /**
     * Outcome of one prefetch. Cancellation and progress updates produce no call here.
     */
    public interface PrefetchCallback {
        void onSuccess();

        void onFailure();
    }

    /**
     * 把图片预加载到磁盘中
     */
    public static void prefetchToDisk(String uriString, PrefetchCallback callback) {
        DataSource<Void> dataSource = Fresco.getImagePipeline().prefetchToDiskCache(ImageRequest.fromUri(uriString),
                ModuleManager.INSTANCE.getService(IMainInternalService.class).getAppContext());
        // A null callback is allowed: the prefetch still runs, but no result is reported.
        dataSource.subscribe(new DataSubscriber<Void>() {
            @Override
            public void onNewResult(DataSource<Void> dataSource) {
                if (callback != null) {
                    callback.onSuccess();
                }
            }

            @Override
            public void onFailure(DataSource<Void> dataSource) {
                if (callback != null) {
                    callback.onFailure();
                }
            }

            // Cancellation is ignored, so a cancelled prefetch never reaches the callback.
            @Override
            public void onCancellation(DataSource<Void> dataSource) {
            }

            @Override
            public void onProgressUpdate(DataSource<Void> dataSource) {
            }
        }, UiThreadImmediateExecutorService.getInstance());
    }

    /**
     * 把图片预加载到内存中
     */
    public static void prefetchToBitmap(String uriString, PrefetchCallback callback) {
        DataSource<Void> dataSource = Fresco.getImagePipeline().prefetchToBitmapCache(ImageRequest.fromUri(uriString),
                ModuleManager.INSTANCE.getService(IMainInternalService.class).getAppContext());
        // The subscription matches prefetchToDisk; only the target cache differs.
        dataSource.subscribe(new DataSubscriber<Void>() {
            @Override
            public void onNewResult(DataSource<Void> dataSource) {
                if (callback != null) {
                    callback.onSuccess();
                }
            }

            @Override
            public void onFailure(DataSource<Void> dataSource) {
                if (callback != null) {
                    callback.onFailure();
                }
            }

            @Override
            public void onCancellation(DataSource<Void> dataSource) {
            }

            @Override
            public void onProgressUpdate(DataSource<Void> dataSource) {
            }
        }, UiThreadImmediateExecutorService.getInstance());
    }
}
