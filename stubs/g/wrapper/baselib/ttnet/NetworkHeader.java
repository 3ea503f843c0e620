// Stand-in for ttnet's request header (the SDK maker's network library, not available).
package g.wrapper.baselib.ttnet;

public class NetworkHeader {
    private final String name;
    private final String value;

    public NetworkHeader(String name, String value) {
        this.name = name;
        this.value = value;
    }

    public String getName() {
        return name;
    }

    public String getValue() {
        return value;
    }
}
