/*
 * Touch handler contract that consumes motion events, reports scaling or dragging state, and
 * notifies a gesture listener.
 */
package dev.torleno.com.uk.co.senab.photoview.gestures;

import android.view.MotionEvent;

public interface GestureDetector {

	boolean isScaling();

	boolean isDragging();

	void setOnGestureListener(OnGestureListener listener);

	boolean onTouchEvent(MotionEvent ev);
}
