/*
 * Forwards every scroll-position change of a ScrollView to one optional listener. The listener
 * receives the view itself plus the new and old horizontal and vertical scroll offsets. Setting no
 * listener, or null, just leaves normal scrolling in place.
 */
package dev.torleno.com;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ScrollView;

/**
 * A ScrollView that reports its scrolling to a listener.
 */
public class ChatWindowScrollView extends ScrollView {

    private OnScrollViewListener onScrollViewListener;

    public ChatWindowScrollView(Context context) {
        super(context);
    }

    public ChatWindowScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Holds one listener only; a later call replaces the earlier one.
     */
    public void setOnScrollViewListener(OnScrollViewListener listener) {
        this.onScrollViewListener = listener;
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        // ScrollView's own handling runs first, so the listener sees a position already applied.
        super.onScrollChanged(l, t, oldl, oldt);
        if (onScrollViewListener != null) {
            onScrollViewListener.onScrollChanged(this, l, t, oldl, oldt);
        }
    }

    public interface OnScrollViewListener {
        void onScrollChanged(ChatWindowScrollView v, int l, int t, int oldl, int oldt);
    }
}
