/*
 * Response with a code and data holding a mode and a list of GeckoPackage entries.
 */
package com.bytedance.ttgame.rn.model;

import java.util.List;

public class GeckoPackageResponse {
    public int code;
    public GeckoBundle data;

    public static class GeckoBundle {
        public String mode;
        public List<GeckoPackage> packages;
    }
}
