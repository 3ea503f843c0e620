// Stand-in for tt_okhttp's MediaType (the SDK maker's OkHttp fork, not available).
package g.wrapper.tt_okhttp;

public class MediaType {
    private final String value;

    private MediaType(String value) {
        this.value = value;
    }

    public static MediaType parse(String value) {
        return new MediaType(value);
    }

    @Override
    public String toString() {
        return value;
    }
}
