/*
 * Process-wide singleton that forwards a show-event-calendar request to whichever single listener
 * is registered; the request carries no data.
 */
package dev.torleno.com.interfaces;

public class ICalendarFragment {

    private static ICalendarFragment iCalendarFragment;
    private OnShowEventCalendarChangeListener onShowEventCalendarChangeListener;

    public void setOnShowEventCalendarChangeListener(
            OnShowEventCalendarChangeListener listener) {
        this.onShowEventCalendarChangeListener = listener;
    }

    /**
     * If this is called before any listener is registered, the request is dropped rather than
     * queued.
     */
    public void ShowEventCalendar() {
        if (onShowEventCalendarChangeListener != null)
            onShowEventCalendarChangeListener.OnShowEventCalendar();
    }

    public interface OnShowEventCalendarChangeListener {
        public void OnShowEventCalendar();
    }

    private ICalendarFragment() {}

    public static synchronized ICalendarFragment getInstance() {
        if (iCalendarFragment == null) {
            iCalendarFragment = new ICalendarFragment();
        }

        return iCalendarFragment;
    }
}
