// Stand-in for the smart router's route handler base class (host code, obfuscated name as the host's).
package g.wrapper.core.smartrouter;

import android.content.Context;
import android.content.Intent;

public abstract class ab {
    private String bindClass;
    private RouteIntent route;

    // The router sets the class bound to the route and the route's intent before calling a(context).
    public void setRoute(String bindClass, Intent intent) {
        this.bindClass = bindClass;
        this.route = new RouteIntent(intent);
    }

    public abstract void a(Context context);

    public RouteIntent a() {
        return route;
    }

    public String b() {
        return bindClass;
    }
}
