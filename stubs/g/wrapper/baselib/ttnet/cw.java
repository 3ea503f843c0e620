// Stand-in for ttnet's obfuscated call type that the APIs return (the SDK maker's network library, not available).
package g.wrapper.baselib.ttnet;

public interface cw<T> extends NetworkCall<T> {
}
