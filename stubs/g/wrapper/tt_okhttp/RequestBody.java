// Stand-in for tt_okhttp's RequestBody (the SDK maker's OkHttp fork, not available).
package g.wrapper.tt_okhttp;

import java.nio.charset.StandardCharsets;

public class RequestBody {
    private final MediaType contentType;
    private final byte[] content;

    private RequestBody(MediaType contentType, byte[] content) {
        this.contentType = contentType;
        this.content = content;
    }

    public static RequestBody create(MediaType contentType, String content) {
        return new RequestBody(contentType, content.getBytes(StandardCharsets.UTF_8));
    }

    public MediaType contentType() {
        return contentType;
    }

    public byte[] content() {
        return content;
    }
}
