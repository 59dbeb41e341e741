package dev.torleno.com.interfaces;

/**
 * Placeholder singleton showing the pattern the other classes follow: one stored listener and a
 * trigger method that calls it only when it is not null.
 */
public class ITemplete {

    private static ITemplete iTemplete;

    private OnXXXChangeListener onXXXChangeListener;

    public void setOnXXXChangeListener(OnXXXChangeListener onXXX) {
        this.onXXXChangeListener = onXXX;
    }

    public void XXX() {
        if (onXXXChangeListener != null) onXXXChangeListener.OnXXX();
    }

    public static ITemplete getInstance() {
        if (iTemplete == null) {
            iTemplete = new ITemplete();
        }
        return iTemplete;
    }

    public interface OnXXXChangeListener {
        void OnXXX();
    }
}
