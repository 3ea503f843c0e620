/*
 * Compares dot-separated numeric version strings part by part, reading missing or non-numeric
 * parts as 0.
 */
package sdk.optional.rn;

public class VersionComparer {
    /**
     * 比较点分版本号（如 "1.2.10" 与 "1.3"），a < b 返回负数，相等返回 0，a > b 返回正数
     */
    public static int compare(String a, String b) {
        String[] partsA = a.split("\\.");
        String[] partsB = b.split("\\.");
        // The loop runs to the longer length. For "1.2.10" against "1.3", the first part ties at 1
        // and then 2 < 3 gives a negative result.
        for (int i = 0; i < Math.max(partsA.length, partsB.length); i++) {
            int diff = Integer.compare(part(partsA, i), part(partsB, i));
            if (diff != 0) {
                return diff;
            }
        }
        return 0;
    }

    private static int part(String[] parts, int index) {
        try {
            // Missing parts and unparsable parts both count as 0, so "1" equals "1.0" and "1.a"
            // equals "1.0".
            return index < parts.length ? Integer.parseInt(parts[index].trim()) : 0;
        } catch (NumberFormatException e) {
            return 0;
        }
    }
}
