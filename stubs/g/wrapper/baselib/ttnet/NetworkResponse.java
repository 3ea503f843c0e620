// Stand-in for ttnet's response (the SDK maker's network library, not available).
package g.wrapper.baselib.ttnet;

public class NetworkResponse<T> {
    private final T body;

    public NetworkResponse(T body) {
        this.body = body;
    }

    public T body() {
        return body;
    }
}
