/*
 * React Native event reporting a pager's scroll state string to the view identified by viewTag. It
 * is sent as topPageScrollStateChanged with a single pageScrollState key.
 */
package sdk.optional.rn;

import com.facebook.react.bridge.Arguments;
import com.facebook.react.bridge.WritableMap;
import com.facebook.react.uimanager.events.Event;
import com.facebook.react.uimanager.events.RCTEventEmitter;

class PageScrollStateEvent extends Event<PageScrollStateEvent> {
    private final String scrollState;

    protected PageScrollStateEvent(int viewTag, String state) {
        super(viewTag);
        scrollState = state;
    }

    @Override
    public String getEventName() {
        return "topPageScrollStateChanged";
    }

    @Override
    public void dispatch(RCTEventEmitter rctEventEmitter) {
        // The payload map is built fresh from the stored state on each dispatch.
        rctEventEmitter.receiveEvent(getViewTag(), getEventName(), toWritableMap());
    }

    private WritableMap toWritableMap() {
        WritableMap writableMap = Arguments.createMap();
        writableMap.putString("pageScrollState", scrollState);
        return writableMap;
    }
}
