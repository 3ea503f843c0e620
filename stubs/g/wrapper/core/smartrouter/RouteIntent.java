// Stand-in for the smart router's route object (host code, not available): l() gives the route's intent.
package g.wrapper.core.smartrouter;

import android.content.Intent;

public class RouteIntent {
    private final Intent intent;

    public RouteIntent(Intent intent) {
        this.intent = intent;
    }

    public Intent l() {
        return intent;
    }
}
