/*
 * React Native event carrying a pager's page position and fractional offset to the view identified
 * by viewTag, delivered as topPageScroll.
 */
package sdk.optional.rn;

import com.facebook.react.bridge.Arguments;
import com.facebook.react.bridge.WritableMap;
import com.facebook.react.uimanager.events.Event;
import com.facebook.react.uimanager.events.RCTEventEmitter;

/**
 * An event emitted when a page is scrolled.
 */
class PageScrollEvent extends Event<PageScrollEvent> {
    private final int position;
    private final float offset;

    protected PageScrollEvent(int viewTag, int position, float offset) {
        super(viewTag);
        this.position = position;
        // NaN and infinite offsets become 0, so the payload only holds finite numbers.
        offset = Float.isInfinite(offset) || Float.isNaN(offset) ? 0 : offset;
        this.offset = offset;
    }

    @Override
    public String getEventName() {
        return "topPageScroll";
    }

    @Override
    public void dispatch(RCTEventEmitter rctEventEmitter) {
        rctEventEmitter.receiveEvent(getViewTag(), getEventName(), toWritableMap());
    }

    private WritableMap toWritableMap() {
        WritableMap writableMap = Arguments.createMap();
        writableMap.putInt("position", position);
        // The float offset is widened to double, the type WritableMap accepts.
        writableMap.putDouble("offset", offset);
        return writableMap;
    }
}
