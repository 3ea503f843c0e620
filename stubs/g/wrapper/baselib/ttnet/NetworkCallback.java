// Stand-in for ttnet's callback (the SDK maker's network library, not available).
package g.wrapper.baselib.ttnet;

public interface NetworkCallback<T> {
    void onResponse(NetworkCall<T> call, NetworkResponse<T> response);

    void onFailure(NetworkCall<T> call, Throwable t);
}
