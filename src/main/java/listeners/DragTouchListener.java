/*
 * Drags the view it is attached to, so the finger stays on the same spot of the view for the whole
 * gesture.
 */
package listeners;

import android.view.MotionEvent;
import android.view.View;

/** Moves the view it is set on with the finger. */
public class DragTouchListener implements View.OnTouchListener {
    private float startX, startY;

    @Override
    public boolean onTouch(View view, MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                // Raw coordinates are relative to the screen, so they do not change when the view
                // itself moves. view.getX() minus the raw point gives the offset that each move
                // adds back.
                startX = view.getX() - event.getRawX();
                startY = view.getY() - event.getRawY();
                break;
            case MotionEvent.ACTION_MOVE:
                view.setX(event.getRawX() + startX);
                view.setY(event.getRawY() + startY);
                break;
        }
        // Consuming every event, including the down, keeps the move events coming to this
        // listener.
        return true;
    }
}
