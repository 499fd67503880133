/*
 * Turns touches on a layout into four direction events and delivers them to an OnGestureListener.
 * The touch listener keeps one anchor point per touch. A down event sets it and enables tracking.
 * Each move compares the finger with the anchor against a sensitivity read from PrefUtils, fires
 * at most one gesture and moves the anchor to the finger. An up event clears the anchor. A fling
 * handler built on GestureDetector instead classifies a swipe by a fixed 150 px displacement.
 */
package com.garmerex.maze.game.object.board;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.Log;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.garmerex.maze.utils.PrefUtils;

public class GestureListener {

    /**
     * Distance in pixels that a move must cover to count. It is reread from preferences on every
     * move event, so a change takes effect during a swipe.
     */
    int sensivity;

    public enum Gesture {
        toLeft,// влево
        toRight,// вправо
        toTop,// вверх
        toBottom,// вниз
    }

    GestureDetector gestureDetector;
    private ConstraintLayout touchLayout;
    private OnGestureListener gestureListener;

    /**
     * Anchor of the current touch; -1 marks that no touch is in progress.
     */
    private int lastX = -1, lastY = -1;

    public OnGestureListener getGestureListener() {
        return gestureListener;
    }

    GestureDetector.SimpleOnGestureListener simpleOnGestureListener
            = new GestureDetector.SimpleOnGestureListener() {

        @Override
        public boolean onFling(MotionEvent event1, MotionEvent event2, float velocityX, float velocityY) {
            // toBottom is the default, so a fling under 150 px on both axes is reported as
            // toBottom. The horizontal checks come first.
            Gesture gesture = Gesture.toBottom;

            if (event1.getX() - event2.getX() > 150)
                gesture = Gesture.toLeft;

            else if (event2.getX() - event1.getX() > 150)
                gesture = Gesture.toRight;

            else if (event1.getY() - event2.getY() > 150)
                gesture = Gesture.toTop;

            else if (event2.getY() - event1.getY() > 150)
                gesture = Gesture.toBottom;

            if (gestureListener != null)
                gestureListener.onGesture(gesture);

            return true;
        }
    };

    public void setOnGestureListener(OnGestureListener onGestureListener) {
        this.gestureListener = onGestureListener;
    }

    /**
     * Move events are ignored until a down event has been seen, and again after an up event.
     */
    private boolean enabled = false;

    @SuppressLint("ClickableViewAccessibility")
    public GestureListener(Context context, ConstraintLayout touchLayout) {
        this.touchLayout = touchLayout;
        gestureDetector = new GestureDetector(context, simpleOnGestureListener);

        touchLayout.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                Log.v("lol", "onTouch");
                if (motionEvent.getAction() == MotionEvent.ACTION_DOWN) {
                    lastX = (int) motionEvent.getX();
                    lastY = (int) motionEvent.getY();

                    enabled = true;
                } else if (motionEvent.getAction() == MotionEvent.ACTION_MOVE) {
                    if (!enabled) {
                        return true;
                    }

                    int xCur = (int) motionEvent.getX();
                    int yCur = (int) motionEvent.getY();

                    sensivity = PrefUtils.getSensivity(context);
                    Gesture gesture = null;

                    // Compared with the touch start, or with the point where the last gesture of
                    // this touch fired, so a slow swipe fires as soon as it has gone far enough.
                    // Horizontal movement wins when both axes pass the threshold.
                    if (lastX - xCur >= sensivity)
                        gesture = Gesture.toLeft;
                    else if (xCur - lastX >= sensivity)
                        gesture = Gesture.toRight;
                    else if (lastY - yCur >= sensivity)
                        gesture = Gesture.toTop;
                    else if (yCur - lastY >= sensivity)
                        gesture = Gesture.toBottom;

                    if (gestureListener != null && gesture != null) {
                        gestureListener.onGesture(gesture);
                    }

                    // With a sensitivity of 100 and a down at x = 500, a move to 390 fires toLeft
                    // and moves the anchor to 390, so reaching 290 fires toLeft again.
                    if (gesture != null) {
                        lastX = (int) motionEvent.getX();
                        lastY = (int) motionEvent.getY();
                    }
                } else if (motionEvent.getAction() == MotionEvent.ACTION_UP) {
                    lastX = -1;
                    lastY = -1;

                    enabled = false;
                }

                // Returning true for the down event is what keeps the later move and up events of
                // the touch coming to this listener.
                return true;
            }
        });
    }

    public interface OnGestureListener {
        void onGesture(Gesture gesture);
    }


}
