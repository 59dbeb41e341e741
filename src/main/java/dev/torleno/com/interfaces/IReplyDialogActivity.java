package dev.torleno.com.interfaces;

/**
 * Singleton that holds status flags for the activity, service and reply dialog, plus pubnub and
 * notification outcomes, and forwards reply send results to one listener. The flag setters only
 * store values and never notify. Only setReplyMessageSuccess and setReplyMessageError reach the
 * listener. All flags start false.
 */
public class IReplyDialogActivity {

    private static IReplyDialogActivity iReplyDialogActivity;

    private OnReplyMessageChangeListener onReplyMessageChangeListener;

    private boolean isDialogShowing;
    private boolean isServiceRunning;
    /**
     * Read through isActivityRunning and written through setActivityIsRunning; the getter names
     * differ from the field name.
     */
    private boolean isRunning = false;

    private boolean pubnubIsSuccess;
    private boolean notificationIsSuccess;

    public void setOnReplyMessageChangeListener(OnReplyMessageChangeListener onReplyMessageChangeListener) {
        this.onReplyMessageChangeListener = onReplyMessageChangeListener;
    }

    /**
     * Does nothing if no listener is registered, so the success is not queued for a listener added
     * later.
     */
    public void setReplyMessageSuccess() {
        if (onReplyMessageChangeListener != null)
            onReplyMessageChangeListener.OnSendMessageSuccess();
    }

    public void setReplyMessageError() {
        if (onReplyMessageChangeListener != null)
            onReplyMessageChangeListener.OnSendMessageError();
    }

    public void setActivityIsRunning(boolean isRunning) {
        this.isRunning = isRunning;
    }

    /**
     * Its parameter shares its name with the isRunning field but sets only isServiceRunning.
     */
    public void setServiceIsRunning(boolean isRunning) {
        this.isServiceRunning = isRunning;
    }

    public void setDialogIsShowing(boolean dialogIsShowing) {
        isDialogShowing = dialogIsShowing;
    }

    public void setPubnubIsSuccess(boolean pubnubIsSuccess) {
        this.pubnubIsSuccess = pubnubIsSuccess;
    }

    public void setNotificationIsSuccess(boolean notificationIsSuccess) {
        this.notificationIsSuccess = notificationIsSuccess;
    }

    public boolean isActivityRunning() {
        return isRunning;
    }

    public boolean isDialogShowing() {
        return isDialogShowing;
    }

    public boolean isServiceRunning() {
        return isServiceRunning;
    }

    public boolean isPubnubIsSuccess() {
        return pubnubIsSuccess;
    }

    public boolean isNotificationIsSuccess() {
        return notificationIsSuccess;
    }

    private IReplyDialogActivity() {
        isRunning = false;
    }

    public static synchronized IReplyDialogActivity getInstance() {
        if (iReplyDialogActivity == null) {
            iReplyDialogActivity = new IReplyDialogActivity();
        }
        return iReplyDialogActivity;
    }

    public interface OnReplyMessageChangeListener {
        void OnSendMessageSuccess();

        void OnSendMessageError();
    }

}
