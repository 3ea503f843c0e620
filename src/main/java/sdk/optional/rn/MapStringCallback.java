/*
 * Callback reporting either a result map or an error message string.
 */
package sdk.optional.rn;

import java.util.Map;

public interface MapStringCallback {
    void onMapResult(Map map);
    void onError(String msg);
}
