/*
 * Joins key/value pairs into a URL-encoded query string with the given charset.
 */
package sdk.optional.rn;

import android.util.Pair;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.List;

public class QueryStringEncoder {
    /**
     * 编码为 a=1&b=2 形式的查询串
     */
    public static String encode(List<Pair<String, String>> params, String charset) {
        // An empty list yields "".
        StringBuilder sb = new StringBuilder();
        try {
            for (Pair<String, String> param : params) {
                // The separator is written only between pairs. [(a, "1"), (b, "x y")] gives
                // "a=1&b=x+y", because URLEncoder turns spaces into '+'.
                if (sb.length() > 0) {
                    sb.append('&');
                }
                sb.append(URLEncoder.encode(param.first, charset)).append('=')
                        .append(URLEncoder.encode(param.second, charset));
            }
        } catch (UnsupportedEncodingException e) {
            // An unsupported charset name surfaces as an unchecked IllegalArgumentException.
            throw new IllegalArgumentException(e);
        }
        return sb.toString();
    }
}
