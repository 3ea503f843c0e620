// Stand-in for tt_okhttp's obfuscated request body type (the SDK maker's OkHttp fork, not available).
package g.wrapper.tt_okhttp;

public abstract class ad {
    public abstract MediaType contentType();

    public abstract byte[] content();
}
