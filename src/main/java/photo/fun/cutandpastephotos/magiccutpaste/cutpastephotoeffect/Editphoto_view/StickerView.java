/*
 * Positions one bitmap with a Matrix that maps bitmap pixels to view pixels. placeIfNeeded sets
 * the matrix once the view has a size, drags post-translate it, and the bottom-right handle scales
 * and rotates it about the mapped centre. corners and center are recomputed from the matrix before
 * drawing and hit tests. A down that hits neither handle nor bitmap returns false, so touches
 * reach views beneath this overlay.
 */
package photo.fun.cutandpastephotos.magiccutpaste.cutpastephotoeffect.Editphoto_view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.view.MotionEvent;
import android.view.View;

/**
 * A full-size overlay that draws one bitmap through a matrix. While in edit it shows a frame, a
 * delete handle (top-left) and a scale/rotate handle (bottom-right).
 */
public class StickerView extends View {

    /**
     * onRemove follows a down on the delete handle. onBringToFront and then onSelect follow a down
     * on the bitmap. This view does not remove itself.
     */
    public interface StickerOperationListener {
        void onRemove();

        void onBringToFront(StickerView stickerView);

        void onSelect(StickerView stickerView);
    }

    /**
     * Used both to draw the handles and as their hit distance.
     */
    private static final float HANDLE_RADIUS = 20f;
    private static final int MODE_NONE = 0;
    private static final int MODE_DRAG = 1;
    private static final int MODE_SCALE = 2;

    private Bitmap bitmap;
    private final Matrix matrix = new Matrix();
    private final Matrix inverse = new Matrix();
    /**
     * Placement happens once per bitmap, so gesture changes to the matrix survive later resizes.
     */
    private boolean placed;
    private boolean inEdit;
    private StickerOperationListener listener;

    private final Paint bitmapPaint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);
    private final Paint framePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint deletePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint scalePaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    // Transformed corners: top-left, top-right, bottom-right, bottom-left (x, y pairs).
    private final float[] corners = new float[8];
    private final float[] center = new float[2];

    private int mode = MODE_NONE;
    private float lastX, lastY, lastDist, lastAngle;

    public StickerView(Context context) {
        super(context);
        framePaint.setStyle(Paint.Style.STROKE);
        framePaint.setStrokeWidth(3f);
        framePaint.setColor(Color.WHITE);
        deletePaint.setColor(Color.RED);
        scalePaint.setColor(Color.BLUE);
    }

    public void setImageResource(int resId) {
        setBitmap(BitmapFactory.decodeResource(getResources(), resId));
    }

    public void setBitmap(Bitmap bitmap) {
        this.bitmap = bitmap;
        // Resetting placed re-centres the new bitmap and discards the previous matrix.
        placed = false;
        placeIfNeeded();
        invalidate();
    }

    public void setInEdit(boolean inEdit) {
        this.inEdit = inEdit;
        invalidate();
    }

    public void setOperationListener(StickerOperationListener listener) {
        this.listener = listener;
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // The first call with a real size places a bitmap that was set before layout.
        placeIfNeeded();
    }

    /** Centres the bitmap once the view has a size, shrinking it (keeping aspect) to fit. */
    private void placeIfNeeded() {
        int vw = getWidth(), vh = getHeight();
        if (placed || bitmap == null || vw <= 0 || vh <= 0) {
            return;
        }
        int bw = bitmap.getWidth(), bh = bitmap.getHeight();
        // Capped at 1, so a small bitmap is never enlarged. A 2000x1000 bitmap in a 1000x1500 view
        // gets scale 0.5 and translate (0, 500).
        float scale = Math.min(1f, Math.min((float) vw / bw, (float) vh / bh));
        matrix.reset();
        matrix.postScale(scale, scale);
        matrix.postTranslate((vw - bw * scale) / 2f, (vh - bh * scale) / 2f);
        placed = true;
    }

    private void updatePoints() {
        float w = bitmap.getWidth(), h = bitmap.getHeight();
        float[] src = {0, 0, w, 0, w, h, 0, h};
        matrix.mapPoints(corners, src);
        // The centre is set in bitmap space and then mapped, giving the on-screen pivot for scale
        // and rotate.
        center[0] = w / 2f;
        center[1] = h / 2f;
        matrix.mapPoints(center);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (bitmap == null) {
            return;
        }
        placeIfNeeded();
        canvas.drawBitmap(bitmap, matrix, bitmapPaint);
        if (inEdit) {
            updatePoints();
            for (int i = 0; i < 4; i++) {
                // j wraps 3 back to 0, so the fourth line closes the frame.
                int j = (i + 1) % 4;
                canvas.drawLine(corners[i * 2], corners[i * 2 + 1], corners[j * 2], corners[j * 2 + 1], framePaint);
            }
            // The handles sit on mapped corners 0 and 2, so they follow rotation.
            canvas.drawCircle(corners[0], corners[1], HANDLE_RADIUS, deletePaint);
            canvas.drawCircle(corners[4], corners[5], HANDLE_RADIUS, scalePaint);
        }
    }

    private static boolean near(float x, float y, float px, float py) {
        return Math.hypot(x - px, y - py) <= HANDLE_RADIUS;
    }

    private boolean insideBitmap(float x, float y) {
        // A matrix scaled to zero cannot be inverted, and such a bitmap counts as not hit.
        if (!matrix.invert(inverse)) {
            return false;
        }
        float[] p = {x, y};
        inverse.mapPoints(p);
        return p[0] >= 0 && p[1] >= 0 && p[0] <= bitmap.getWidth() && p[1] <= bitmap.getHeight();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (bitmap == null) {
            return false;
        }
        placeIfNeeded();
        float x = event.getX(), y = event.getY();
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                updatePoints();
                // Delete is tested before scale, so when the two handles overlap on a tiny
                // sticker, delete wins.
                if (inEdit && near(x, y, corners[0], corners[1])) {
                    mode = MODE_NONE;
                    if (listener != null) {
                        listener.onRemove();
                    }
                    return true;
                }
                if (inEdit && near(x, y, corners[4], corners[5])) {
                    mode = MODE_SCALE;
                    // Distance and angle from the centre form the baseline for the first move.
                    lastDist = (float) Math.hypot(x - center[0], y - center[1]);
                    lastAngle = (float) Math.toDegrees(Math.atan2(y - center[1], x - center[0]));
                    return true;
                }
                if (insideBitmap(x, y)) {
                    mode = MODE_DRAG;
                    lastX = x;
                    lastY = y;
                    // Raises this view to the top of its parent's child order.
                    bringToFront();
                    if (listener != null) {
                        listener.onBringToFront(this);
                        listener.onSelect(this);
                    }
                    return true;
                }
                mode = MODE_NONE;
                return false;
            case MotionEvent.ACTION_MOVE:
                if (mode == MODE_DRAG) {
                    // The delta is taken from the previous event, so successive moves add up.
                    matrix.postTranslate(x - lastX, y - lastY);
                    lastX = x;
                    lastY = y;
                } else if (mode == MODE_SCALE) {
                    updatePoints();
                    float dist = (float) Math.hypot(x - center[0], y - center[1]);
                    float angle = (float) Math.toDegrees(Math.atan2(y - center[1], x - center[0]));
                    // Skip scaling when the finger is too close to the centre to give a stable ratio.
                    if (lastDist > 1f && dist > 1f) {
                        float ratio = dist / lastDist;
                        // A finger moving from 100 to 120 px from the centre scales by 1.2 about
                        // the centre.
                        matrix.postScale(ratio, ratio, center[0], center[1]);
                    }
                    // atan2 jumps at ±180: going from 179 to -179 gives -358, which rotates the
                    // same as +2.
                    matrix.postRotate(angle - lastAngle, center[0], center[1]);
                    lastDist = dist;
                    lastAngle = angle;
                } else {
                    return false;
                }
                invalidate();
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // Up reports handled only if a gesture started in this view.
                boolean handled = mode != MODE_NONE;
                mode = MODE_NONE;
                return handled;
            default:
                // Other actions, such as extra pointers, are consumed only while a gesture is
                // active.
                return mode != MODE_NONE;
        }
    }
}
