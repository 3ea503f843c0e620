/*
 * React Native event telling the view identified by viewTag which page index was selected, sent as
 * topPageSelected with one position field.
 */
package sdk.optional.rn;

import com.facebook.react.bridge.Arguments;
import com.facebook.react.bridge.WritableMap;
import com.facebook.react.uimanager.events.Event;
import com.facebook.react.uimanager.events.RCTEventEmitter;

/**
 * An event that is emitted when a page is selected.
 */
class PageSelectedEvent extends Event<PageSelectedEvent> {
    private final int position;

    protected PageSelectedEvent(int viewTag, int position) {
        super(viewTag);
        this.position = position;
    }

    @Override
    public String getEventName() {
        return "topPageSelected";
    }

    @Override
    public void dispatch(RCTEventEmitter rctEventEmitter) {
        // The payload map is built fresh on each dispatch.
        rctEventEmitter.receiveEvent(getViewTag(), getEventName(), toWritableMap());
    }

    private WritableMap toWritableMap() {
        WritableMap event = Arguments.createMap();
        event.putInt("position", position);
        return event;
    }
}
