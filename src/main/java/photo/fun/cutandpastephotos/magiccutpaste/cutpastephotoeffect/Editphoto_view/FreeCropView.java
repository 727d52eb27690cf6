package photo.fun.cutandpastephotos.magiccutpaste.cutpastephotoeffect.Editphoto_view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Point;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

/**
 * Shows the photo at its own origin and the outline the finger traces over it. The traced points
 * are kept in the static list that the free crop screen reads; a new view starts an empty list.
 */
public class FreeCropView extends View {
    /**
     * Each new view replaces this list, so a reference taken earlier keeps the old points.
     */
    public static List<Point> points = new ArrayList<>();
    /** Distance in pixels from the first point within which the outline closes. */
    private static final int CLOSE_DISTANCE = 20;
    /**
     * This flag is static, shared by all instances, and reset only by the constructor.
     */
    private static boolean closed;
    private Bitmap bitmap;
    private Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public FreeCropView(Context context, Bitmap bitmap) {
        super(context);
        this.bitmap = bitmap;
        points = new ArrayList<>();
        closed = false;
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(5);
        paint.setColor(Color.WHITE);
        paint.setShadowLayer(2, 1, 1, Color.BLACK);
    }

    /** Whether the outline closed on its first point, so that its inside is kept. */
    public static boolean isInside() {
        return closed;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // The bitmap is drawn unscaled at the origin, so the touch points are also bitmap pixel
        // coordinates.
        canvas.drawBitmap(bitmap, 0, 0, null);
        Path path = new Path();
        for (int i = 0; i < points.size(); i++) {
            if (i == 0) {
                path.moveTo(points.get(i).x, points.get(i).y);
            } else {
                path.lineTo(points.get(i).x, points.get(i).y);
            }
        }
        canvas.drawPath(path, paint);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Once the outline is closed, touches are no longer consumed.
        if (closed) {
            return false;
        }
        int action = event.getActionMasked();
        if (action == MotionEvent.ACTION_DOWN || action == MotionEvent.ACTION_MOVE) {
            // Coordinates are truncated to whole pixels.
            Point point = new Point((int) event.getX(), (int) event.getY());
            // The outline closes when the finger comes back near the first point, once it has
            // gone further than that from it.
            if (points.size() > 2 && isNear(point, points.get(0)) && hasLeftStart()) {
                // The first point object itself is appended, so the path ends exactly where it
                // began.
                points.add(points.get(0));
                closed = true;
            } else {
                points.add(point);
            }
            invalidate();
        }
        return true;
    }

    /**
     * True once any point lies CLOSE_DISTANCE or more from the first point.
     */
    private boolean hasLeftStart() {
        for (Point point : points) {
            if (!isNear(point, points.get(0))) {
                return true;
            }
        }
        return false;
    }

    private static boolean isNear(Point a, Point b) {
        // The comparison is strict: a point at (12, 16) from the first is exactly 20 away and does
        // not count as near.
        return Math.hypot(a.x - b.x, a.y - b.y) < CLOSE_DISTANCE;
    }
}
