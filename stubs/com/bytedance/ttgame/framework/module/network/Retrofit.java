// Stand-in for the ttnet Retrofit built by the SDK framework (the SDK maker's network library, not available):
// a dynamic proxy that makes the HTTP request each API method's annotations describe.
package com.bytedance.ttgame.framework.module.network;

import com.google.gson.Gson;

import g.wrapper.baselib.ttnet.Body;
import g.wrapper.baselib.ttnet.FieldMap;
import g.wrapper.baselib.ttnet.FormUrlEncoded;
import g.wrapper.baselib.ttnet.GET;
import g.wrapper.baselib.ttnet.HeaderList;
import g.wrapper.baselib.ttnet.NetworkCall;
import g.wrapper.baselib.ttnet.NetworkCallback;
import g.wrapper.baselib.ttnet.NetworkHeader;
import g.wrapper.baselib.ttnet.NetworkResponse;
import g.wrapper.baselib.ttnet.POST;
import g.wrapper.baselib.ttnet.Path;
import g.wrapper.baselib.ttnet.QueryMap;
import g.wrapper.baselib.ttnet.Url;
import g.wrapper.tt_okhttp.RequestBody;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.annotation.Annotation;
import java.lang.reflect.Method;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Proxy;
import java.lang.reflect.Type;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class Retrofit {
    private static final ExecutorService EXECUTOR = Executors.newFixedThreadPool(4, r -> {
        Thread thread = new Thread(r, "ttnet-stub");
        thread.setDaemon(true);
        return thread;
    });

    private final String baseUrl;

    public Retrofit(String baseUrl) {
        this.baseUrl = baseUrl;
    }

    public <T> T create(Class<T> api) {
        return api.cast(Proxy.newProxyInstance(api.getClassLoader(), new Class<?>[]{api}, (proxy, method, args) ->
                method.getDeclaringClass() == Object.class ? method.invoke(this, args) : new HttpCall<>(method, args)));
    }

    private class HttpCall<T> implements NetworkCall<T> {
        private final Method method;
        private final Object[] args;

        HttpCall(Method method, Object[] args) {
            this.method = method;
            this.args = args;
        }

        @Override
        public void enqueue(NetworkCallback<T> callback) {
            EXECUTOR.execute(() -> {
                T body;
                try {
                    body = execute();
                } catch (Exception e) {
                    callback.onFailure(this, e);
                    return;
                }
                callback.onResponse(this, new NetworkResponse<>(body));
            });
        }

        @SuppressWarnings("unchecked")
        private T execute() throws IOException {
            POST post = method.getAnnotation(POST.class);
            String path = post != null ? post.value() : method.getAnnotation(GET.class).value();
            StringBuilder query = new StringBuilder();
            StringBuilder form = null;
            RequestBody body = null;
            List<NetworkHeader> headers = null;
            Annotation[][] annotations = method.getParameterAnnotations();
            for (int i = 0; i < annotations.length; i++) {
                for (Annotation annotation : annotations[i]) {
                    if (annotation instanceof Url) {
                        path = (String) args[i];
                    } else if (annotation instanceof Path) {
                        path = path.replace("{" + ((Path) annotation).value() + "}", String.valueOf(args[i]));
                    } else if (annotation instanceof QueryMap) {
                        appendPairs(query, (Map<String, ?>) args[i]);
                    } else if (annotation instanceof FieldMap) {
                        form = appendPairs(form == null ? new StringBuilder() : form, (Map<String, ?>) args[i]);
                    } else if (annotation instanceof Body) {
                        body = (RequestBody) args[i];
                    } else if (annotation instanceof HeaderList) {
                        headers = (List<NetworkHeader>) args[i];
                    }
                }
            }

            String url = new URL(new URL(baseUrl), path).toString();
            if (query.length() > 0) {
                if (url.indexOf('?') < 0) {
                    url += "?";
                } else if (!url.endsWith("?") && !url.endsWith("&")) {
                    url += "&";
                }
                url += query;
            }

            HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
            connection.setConnectTimeout(15000);
            connection.setReadTimeout(15000);
            connection.setRequestMethod(post != null ? "POST" : "GET");
            if (headers != null) {
                for (NetworkHeader header : headers) {
                    connection.addRequestProperty(header.getName(), header.getValue());
                }
            }
            byte[] content = null;
            if (method.isAnnotationPresent(FormUrlEncoded.class)) {
                connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
                content = (form == null ? "" : form.toString()).getBytes(StandardCharsets.UTF_8);
            } else if (body != null) {
                if (body.contentType() != null) {
                    connection.setRequestProperty("Content-Type", body.contentType().toString());
                }
                content = body.content();
            }
            if (content != null) {
                connection.setDoOutput(true);
                try (OutputStream out = connection.getOutputStream()) {
                    out.write(content);
                }
            }

            int code = connection.getResponseCode();
            if (code < 200 || code > 299) {
                connection.disconnect();
                throw new IOException("HTTP " + code + " for " + url);
            }
            String text;
            try (InputStream in = connection.getInputStream()) {
                text = new String(in.readAllBytes(), StandardCharsets.UTF_8);
            }
            Type type = ((ParameterizedType) method.getGenericReturnType()).getActualTypeArguments()[0];
            return type == String.class ? (T) text : new Gson().fromJson(text, type);
        }
    }

    private static StringBuilder appendPairs(StringBuilder sb, Map<String, ?> pairs) throws IOException {
        if (pairs == null) {
            return sb;
        }
        for (Map.Entry<String, ?> entry : pairs.entrySet()) {
            if (sb.length() > 0) {
                sb.append('&');
            }
            sb.append(URLEncoder.encode(entry.getKey(), "UTF-8")).append('=')
                    .append(URLEncoder.encode(String.valueOf(entry.getValue()), "UTF-8"));
        }
        return sb;
    }
}
