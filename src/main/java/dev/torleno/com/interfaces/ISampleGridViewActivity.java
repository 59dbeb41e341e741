package dev.torleno.com.interfaces;

/**
 * Singleton that forwards photo refresh, loading state and progress updates from callers to one
 * listener. setShowLoading and setProgress1 store their value before notifying, so the listener
 * reads the new value through isShowLoading or getProgress. If no listener is registered, the
 * value is still stored for later reads.
 */
public class ISampleGridViewActivity {

    private static ISampleGridViewActivity iSampleGridViewActivity;
    private OnSampleGridViewActivityChangeListener onSampleGridViewActivityChangeListener;
    private boolean isShowLoading;
    private int progress;

    public void setOnSampleGridViewActivityChangeListener(OnSampleGridViewActivityChangeListener onSampleGridViewActivityChangeListener) {
        this.onSampleGridViewActivityChangeListener = onSampleGridViewActivityChangeListener;
    }

    public void setRefreshPhotos() {
        if (onSampleGridViewActivityChangeListener != null)
            onSampleGridViewActivityChangeListener.OnRefreshPhotos();
    }

    public void setShowLoading(boolean isShowLoading) {
        this.isShowLoading = isShowLoading;
        if (onSampleGridViewActivityChangeListener != null)
            onSampleGridViewActivityChangeListener.OnShowLoading();
    }

    /**
     * Stores the value as given, without range checks; for example, 150 is kept as 150.
     */
    public void setProgress1(int progress) {
        this.progress = progress;
        if (onSampleGridViewActivityChangeListener != null)
            onSampleGridViewActivityChangeListener.OnSetProgress();
    }

    public int getProgress() {
        return progress;
    }

    public boolean isShowLoading() {
        return isShowLoading;
    }

    private ISampleGridViewActivity() {
    }

    /**
     * Checks for null outside the lock so that calls after creation skip locking, then checks
     * again inside so that threads racing on the first call create one instance.
     */
    public static ISampleGridViewActivity getInstance() {
        if (iSampleGridViewActivity == null) {
            synchronized (ISampleGridViewActivity.class) {
                if (iSampleGridViewActivity == null) {
                    iSampleGridViewActivity = new ISampleGridViewActivity();
                }
            }
        }
        return iSampleGridViewActivity;
    }

    public interface OnSampleGridViewActivityChangeListener {
        void OnRefreshPhotos();

        void OnShowLoading();

        void OnSetProgress();
    }
}
