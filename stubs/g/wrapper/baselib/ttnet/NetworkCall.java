// Stand-in for ttnet's call (the SDK maker's network library, not available).
package g.wrapper.baselib.ttnet;

public interface NetworkCall<T> {
    void enqueue(NetworkCallback<T> callback);
}
