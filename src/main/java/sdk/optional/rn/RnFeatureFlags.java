/*
 * Converts JSON text from the JS side into Bundles and maps, and builds the {code, message} JSON
 * answers that are sent back. It also reads a few host values: the RN enabled switch, an installed
 * module's version file, and the client key from SDK config. Every Bundle and string-map parser
 * goes through parseObject, so empty or malformed input gives null instead of throwing. parseMap
 * instead passes any non-empty text to JsonMapConverter. All members are static, and the only
 * shared state is one Gson instance used for all output.
 */
package sdk.optional.rn;

import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;

import com.bytedance.ttgame.framework.module.spi.ModuleManager;
import com.bytedance.ttgame.main.internal.IMainInternalService;
import com.bytedance.ttgame.main.internal.SdkConfig;
import com.google.gson.Gson;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * RN 开关与 JS 交互用的 JSON 工具
 */
public class RnFeatureFlags {
    /**
     * A single Gson instance serves every toJson call, so each JS response is serialised the same
     * way.
     */
    private static final Gson gson = new Gson();

    public static boolean isRnEnabled() {
        return RnConfig.enabled;
    }

    /**
     * JSON 转 Bundle，数字与布尔值保留类型；不是 JSON 时返回 null
     */
    public static Bundle parseBundle(String json) {
        return toBundle(json, false);
    }

    /**
     * 页面参数（rctModuleParams）转 Bundle，布尔值（如 ShowClose）保留，其余存为字符串；不是 JSON 时返回 null
     */
    public static Bundle parseParams(String json) {
        return toBundle(json, true);
    }

    /**
     * asString decides whether numbers keep their type. For {"a":1,"b":true} with asString false,
     * a is stored as the int 1; with asString true, a is the string "1". In both cases b stays the
     * boolean true.
     */
    private static Bundle toBundle(String json, boolean asString) {
        JSONObject object = parseObject(json);
        if (object == null) {
            return null;
        }
        Bundle bundle = new Bundle();
        Iterator<String> keys = object.keys();
        while (keys.hasNext()) {
            String key = keys.next();
            Object value = object.opt(key);
            // Explicit JSON nulls are skipped, so the key is absent from the Bundle rather than
            // holding the text "null".
            if (value == JSONObject.NULL) {
                continue;
            }
            // Number types follow whatever the JSON parser produced (Integer, Long or Double);
            // each one is only kept when asString is false.
            if (!asString && value instanceof Integer) {
                bundle.putInt(key, (Integer) value);
            } else if (!asString && value instanceof Long) {
                bundle.putLong(key, (Long) value);
            } else if (!asString && value instanceof Double) {
                bundle.putDouble(key, (Double) value);
            } else if (value instanceof Boolean) {
                bundle.putBoolean(key, (Boolean) value);
            } else {
                // Nested objects and arrays land here and are stored as their JSON text.
                bundle.putString(key, String.valueOf(value));
            }
        }
        return bundle;
    }

    /**
     * JSON 对象转 Map<String, String>（嵌套的对象/数组为其 JSON 文本）；不是 JSON 时返回 null
     */
    public static Map<String, String> parseStringMap(String json) {
        JSONObject object = parseObject(json);
        if (object == null) {
            return null;
        }
        Map<String, String> map = new HashMap<>();
        Iterator<String> keys = object.keys();
        while (keys.hasNext()) {
            String key = keys.next();
            // Unlike toBundle, an explicit JSON null keeps its key with a null value instead of
            // being dropped.
            map.put(key, object.isNull(key) ? null : String.valueOf(object.opt(key)));
        }
        return map;
    }

    /**
     * JSON 对象转 Map（嵌套对象为 Map）；空串时返回 null
     */
    public static Map<String, Object> parseMap(String json) {
        if (TextUtils.isEmpty(json)) {
            return null;
        }
        return JsonMapConverter.parseJsonToHashMap(json);
    }

    /**
     * Shared guard for the parsers: an empty string and text that is not a JSON object both return
     * null, so callers test for null instead of catching.
     */
    private static JSONObject parseObject(String json) {
        if (TextUtils.isEmpty(json)) {
            return null;
        }
        try {
            return new JSONObject(json);
        } catch (JSONException e) {
            return null;
        }
    }

    public static String toJson(Object object) {
        return gson.toJson(object);
    }

    /**
     * 回给 JS 的结果：{"code": 0 成功 / -1 失败, "message": ...}
     */
    private static String response(int code, String message) {
        // LinkedHashMap keeps "code" before "message" in the output, for example
        // {"code":-1,"message":"fail"}.
        Map<String, Object> map = new LinkedHashMap<>();
        map.put("code", code);
        map.put("message", message);
        return toJson(map);
    }

    public static String getSuccessResponse() {
        return response(0, "success");
    }

    public static String getSuccessResponse(String message) {
        return response(0, message);
    }

    public static String getErrorResponse(String message) {
        return response(-1, message);
    }

    public static String getFailResponse() {
        return response(-1, "fail");
    }

    /**
     * Each value is stored as a string and overwrites any existing key of the same name; a null
     * value becomes the text "null".
     */
    public static void mergeParams(Bundle bundle, Map<String, ?> params) {
        for (Map.Entry<String, ?> entry : params.entrySet()) {
            bundle.putString(entry.getKey(), String.valueOf(entry.getValue()));
        }
    }

    /**
     * 已安装的模块版本：<bundle 根目录>/<module>/version 的内容，没有时为 "0.0"
     */
    public static String getModuleVersion(Activity activity, String module) {
        if (TextUtils.isEmpty(module)) {
            return "0.0";
        }
        // The path is <bundle root>/<module>/version, built from RnConfig.getBundlePath().
        File file = new File(new File(RnConfig.getBundlePath(), module), "version");
        try (BufferedReader reader = new BufferedReader(new FileReader(file))) {
            String version = reader.readLine();
            // Only the first line counts, and it is trimmed. A missing file, a read error or a
            // blank first line all fall through to "0.0".
            if (version != null && !version.trim().isEmpty()) {
                return version.trim();
            }
        } catch (IOException ignore) {
        }
        return "0.0";
    }

    /**
     * 应用的抖音 client key：SDK 配置的 rawConfig.douyin.client_key
     */
    public static String getClientKey(Activity activity) {
        SdkConfig config = ModuleManager.INSTANCE.getService(IMainInternalService.class).getSdkConfig();
        // A null config, a missing rawConfig or a missing "douyin" object all give ""; optString
        // also returns "" when client_key is absent.
        JSONObject douyin = config == null || config.rawConfig == null ? null : config.rawConfig.optJSONObject("douyin");
        return douyin == null ? "" : douyin.optString("client_key");
    }
}
