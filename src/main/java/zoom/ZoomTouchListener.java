package zoom;

import android.view.MotionEvent;
import android.view.View;

/**
 * On the view it is set on, two fingers scale it and one finger pans it. A gesture that has
 * scaled does not pan until the next first finger comes down.
 */
public class ZoomTouchListener implements View.OnTouchListener {
    private float lastX, lastY;
    private float startSpacing, startScale;
    private boolean scaling;

    @Override
    public boolean onTouch(View view, MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                // Raw screen coordinates, because coordinates relative to the view shift as the
                // view itself is moved.
                lastX = event.getRawX();
                lastY = event.getRawY();
                scaling = false;
                break;
            case MotionEvent.ACTION_POINTER_DOWN:
                startSpacing = spacing(event);
                startScale = view.getScaleX();
                // Fingers at one point give spacing 0, so scaling stays off rather than dividing
                // by zero below.
                scaling = startSpacing > 0;
                break;
            case MotionEvent.ACTION_MOVE:
                if (scaling && event.getPointerCount() > 1) {
                    // Fingers 50 px apart at scale 1, now 100 px apart: scale 2.
                    float scale = startScale * spacing(event) / startSpacing;
                    view.setScaleX(scale);
                    view.setScaleY(scale);
                } else if (!scaling) {
                    view.setTranslationX(view.getTranslationX() + event.getRawX() - lastX);
                    view.setTranslationY(view.getTranslationY() + event.getRawY() - lastY);
                }
                lastX = event.getRawX();
                lastY = event.getRawY();
                break;
        }
        // Every event is consumed, so views underneath never see touches that land on this one.
        return true;
    }

    private float spacing(MotionEvent event) {
        return (float) Math.hypot(event.getX(0) - event.getX(1), event.getY(0) - event.getY(1));
    }
}
