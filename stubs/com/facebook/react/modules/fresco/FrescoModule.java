// Stand-in for React Native's FrescoModule (host/renderer, not available): starts the real Fresco, JVM-only config.
package com.facebook.react.modules.fresco;

import android.content.Context;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.imagepipeline.core.ImagePipelineConfig;
import com.facebook.imagepipeline.core.ImageTranscoderType;
import com.facebook.imagepipeline.core.MemoryChunkType;
import com.facebook.imagepipeline.memory.BitmapPoolType;
import com.facebook.imagepipeline.memory.PoolConfig;
import com.facebook.imagepipeline.memory.PoolFactory;
import com.facebook.imagepipeline.platform.PlatformDecoderOptions;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;

public class FrescoModule extends ReactContextBaseJavaModule {
    public FrescoModule(ReactApplicationContext reactContext) {
        super(reactContext);
    }

    @Override
    public String getName() {
        return "FrescoModule";
    }

    @Override
    public void initialize() {
        // Unlike React Native's module, this one registers no lifecycle listener, so its caches
        // are cleared only through clearMemoryCache.
        if (!Fresco.hasBeenInitialized()) {
            Context context = getReactApplicationContext().getApplicationContext();
            ImagePipelineConfig.Builder builder = ImagePipelineConfig.newBuilder(context)
                    .setMemoryChunkType(MemoryChunkType.BUFFER_MEMORY)
                    .setImageTranscoderType(ImageTranscoderType.JAVA_TRANSCODER);
            builder.experiment().setNativeCodeDisabled(true);
            // Robolectric's BitmapFactory ignores inBitmap: decode into new bitmaps, not pooled ones
            builder.setPoolFactory(new PoolFactory(PoolConfig.newBuilder().setBitmapPoolType(BitmapPoolType.DUMMY).build()));
            builder.experiment().setPlatformDecoderOptions(new PlatformDecoderOptions(true, false));
            Fresco.initialize(context, builder.build(), null, false);
        }
    }

    public static void clearMemoryCache() {
        Fresco.getImagePipeline().clearMemoryCaches();
    }
}
