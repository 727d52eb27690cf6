/*
 * Keeps the bitmap as given and a mutable ARGB_8888 copy that receives all edits; both are drawn
 * centred. Touch points are mapped into bitmap coordinates, shifted up by offset so the brush
 * works above the finger. A drag paints capsule-shaped segments between successive points, and a
 * tap in mode 2 flood-fills. Each stroke or fill first pushes a full copy onto the undo list.
 * getFinalBitmap returns the edited copy itself.
 */
package photo.fun.cutandpastephotos.magiccutpaste.cutpastephotoeffect.Editphoto_view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;

/**
 * Shows a bitmap centred in the view and edits a copy of it: manual erase (mode 1), auto erase of
 * a similar coloured area (mode 2) and restore of the original pixels (mode 4). A view in mode 5
 * only draws the last original given to any EraseView, faded, as a guide for restoring.
 */
public class EraseView extends View {
    /** The last original given to setImageBitmap, drawn by mask views (mode 5). */
    private static Bitmap sOriginal;

    private Bitmap original;
    /**
     * Mutable so setPixels can write into it. The original stays untouched and is the source for
     * restore.
     */
    private Bitmap edited;
    /**
     * Each entry is a whole bitmap copy, so memory grows with every stroke or fill.
     */
    private final ArrayList<Bitmap> undoSteps = new ArrayList<Bitmap>();
    private final ArrayList<Bitmap> redoSteps = new ArrayList<Bitmap>();
    private final Paint bitmapPaint = new Paint(Paint.FILTER_BITMAP_FLAG);
    private final Paint maskPaint = new Paint(Paint.FILTER_BITMAP_FLAG);
    private final Paint brushPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private boolean editingEnabled;
    private int mode;
    /**
     * Pixels between the touch point and the brush centre. With 200, a touch at view y 500 works
     * on view y 300.
     */
    private int offset = 200;
    private int radius = 28;
    /**
     * Largest per-channel difference, 0 to 255, that auto erase still treats as the same colour.
     */
    private int threshold = 30;
    private boolean touching;
    private float lastX, lastY;

    public EraseView(Context context) {
        super(context);
        maskPaint.setAlpha(80);
        brushPaint.setStyle(Paint.Style.STROKE);
        brushPaint.setStrokeWidth(2);
        brushPaint.setColor(Color.RED);
    }

    public void setImageBitmap(Bitmap bitmap) {
        original = bitmap;
        sOriginal = bitmap;
        // The copy must be mutable for setPixels. A null bitmap clears both bitmaps, and onDraw
        // then draws nothing in modes other than 5.
        edited = bitmap == null ? null : bitmap.copy(Bitmap.Config.ARGB_8888, true);
        undoSteps.clear();
        redoSteps.clear();
        invalidate();
    }

    public void setEditingEnabled(boolean enabled) { editingEnabled = enabled; }

    public void setMODE(int mode) { this.mode = mode; }

    public void setOffset(int offset) { this.offset = offset; }

    public int getOffset() { return offset; }

    public void setRadius(int radius) { this.radius = radius; }

    public void setThreshold(int threshold) { this.threshold = threshold; }

    public Bitmap getFinalBitmap() { return edited; }

    public void undo() { swapStep(undoSteps, redoSteps); }

    public void redo() { swapStep(redoSteps, undoSteps); }

    /** Makes the newest state of from current, keeping the current one in to. */
    private void swapStep(ArrayList<Bitmap> from, ArrayList<Bitmap> to) {
        if (from.isEmpty() || edited == null) return;
        to.add(edited);
        // After strokes A then B, undo moves the current state to redoSteps and brings back the
        // copy taken before B; redo reverses this.
        edited = from.remove(from.size() - 1);
        invalidate();
    }

    /** Keeps a copy of the edited bitmap before a stroke or tap changes it. */
    private void saveStep() {
        // Runs once at the start of a stroke or fill, before any pixel changes, so one undo
        // reverts the whole stroke. A new edit empties redoSteps because those states no longer
        // follow the current one.
        undoSteps.add(edited.copy(Bitmap.Config.ARGB_8888, true));
        redoSteps.clear();
    }

    /**
     * Integer halving centres the bitmap: a 300-wide bitmap in a 1000-wide view starts at x 350. A
     * bitmap wider than the view gets a negative start.
     */
    private int left(Bitmap b) { return (getWidth() - b.getWidth()) / 2; }

    private int top(Bitmap b) { return (getHeight() - b.getHeight()) / 2; }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (mode == 5) {
            if (sOriginal != null && !sOriginal.isRecycled()) {
                canvas.drawBitmap(sOriginal, left(sOriginal), top(sOriginal), maskPaint);
            }
            return;
        }
        if (edited == null) return;
        canvas.drawBitmap(edited, left(edited), top(edited), bitmapPaint);
        if (touching && (mode == 1 || mode == 4)) {
            // lastX and lastY already include the offset shift, so the circle marks the painted
            // spot above the finger, not the finger itself.
            canvas.drawCircle(lastX + left(edited), lastY + top(edited), radius, brushPaint);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Returning false when disabled, empty or in another mode leaves the touch to views behind
        // this one.
        if (!editingEnabled || edited == null || (mode != 1 && mode != 2 && mode != 4)) return false;
        // brush centre in bitmap coordinates
        float x = event.getX() - left(edited);
        float y = event.getY() - offset - top(edited);
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                if (mode == 2) {
                    // floor, not a cast, so x -0.5 becomes -1 and is rejected instead of
                    // truncating to column 0.
                    autoErase((int) Math.floor(x), (int) Math.floor(y));
                    break;
                }
                saveStep();
                touching = true;
                // A zero-length segment paints a single disc at the touch point.
                paintSegment(x, y, x, y);
                lastX = x;
                lastY = y;
                break;
            case MotionEvent.ACTION_MOVE:
                // A mode 2 tap never sets touching, so its moves paint nothing.
                if (!touching) break;
                // the points Android batched since the last event, then the current one
                int history = event.getHistorySize();
                // Painting through each batched sample keeps fast strokes continuous instead of
                // leaving gaps between events.
                for (int i = 0; i <= history; i++) {
                    float hx = i < history ? event.getHistoricalX(i) - left(edited) : x;
                    float hy = i < history ? event.getHistoricalY(i) - offset - top(edited) : y;
                    paintSegment(lastX, lastY, hx, hy);
                    lastX = hx;
                    lastY = hy;
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // Clearing touching hides the brush circle on the next draw.
                touching = false;
                break;
        }
        invalidate();
        return true;
    }

    /**
     * Clears (mode 1) or restores (mode 4) every pixel whose centre lies within radius of the
     * segment from (x0, y0) to (x1, y1), in bitmap coordinates.
     */
    private void paintSegment(float x0, float y0, float x1, float y1) {
        // The box is the segment's bounds grown by radius and clipped to the bitmap. Only these
        // pixels are read and written.
        int l = Math.max(0, (int) Math.floor(Math.min(x0, x1) - radius));
        int t = Math.max(0, (int) Math.floor(Math.min(y0, y1) - radius));
        // +1 after ceil keeps the edge exclusive while still covering pixel centres exactly radius
        // away.
        int r = Math.min(edited.getWidth(), (int) Math.ceil(Math.max(x0, x1) + radius) + 1);
        int b = Math.min(edited.getHeight(), (int) Math.ceil(Math.max(y0, y1) + radius) + 1);
        // A segment entirely off the bitmap gives an empty box and changes nothing.
        if (l >= r || t >= b) return;
        int w = r - l, h = b - t;
        int[] px = new int[w * h];
        edited.getPixels(px, 0, w, l, t, w, h);
        int[] src = null;
        if (mode == 4) {
            src = new int[w * h];
            // Restore reads the same box from original, which matches edited in size because
            // edited is copied from it.
            original.getPixels(src, 0, w, l, t, w, h);
        }
        float dx = x1 - x0, dy = y1 - y0, len2 = dx * dx + dy * dy, r2 = radius * radius;
        for (int j = 0; j < h; j++) {
            for (int i = 0; i < w; i++) {
                float cx = l + i + 0.5f, cy = t + j + 0.5f;
                // u projects the pixel centre onto the segment, clamped to 0..1, so pixels beyond
                // the ends measure to an end point and the stroke is a capsule. For segment
                // (0,0)-(10,0) and centre (12.5, 3.5): u = 1.25, clamped to 1, so distance² = 6.25
                // + 12.25 = 18.5, within 784 for radius 28.
                float u = len2 == 0 ? 0 : ((cx - x0) * dx + (cy - y0) * dy) / len2;
                u = Math.max(0, Math.min(1, u));
                float ex = x0 + u * dx - cx, ey = y0 + u * dy - cy;
                // Erase writes 0 (fully transparent); restore copies the original pixel at the
                // same position.
                if (ex * ex + ey * ey <= r2) px[j * w + i] = src == null ? 0 : src[j * w + i];
            }
        }
        edited.setPixels(px, 0, w, l, t, w, h);
    }

    /** Clears the 4-connected area around (sx, sy) whose colour is within threshold of its colour. */
    private void autoErase(int sx, int sy) {
        int w = edited.getWidth(), h = edited.getHeight();
        if (sx < 0 || sy < 0 || sx >= w || sy >= h) return;
        int[] px = new int[w * h];
        edited.getPixels(px, 0, w, 0, 0, w, h);
        int seed = px[sy * w + sx];
        // Tapping a transparent pixel returns before saveStep, so no empty undo step is recorded.
        if (Color.alpha(seed) == 0) return;
        saveStep();
        int sr = Color.red(seed), sg = Color.green(seed), sb = Color.blue(seed);
        // A pixel is cleared before it is pushed, and cleared pixels never match again. Each index
        // is therefore pushed at most once, and w*h slots are enough.
        int[] stack = new int[w * h];
        int sp = 0;
        px[sy * w + sx] = 0;
        stack[sp++] = sy * w + sx;
        while (sp > 0) {
            int idx = stack[--sp];
            int x = idx % w, y = idx / w;
            for (int k = 0; k < 4; k++) {
                // Left, right, up, down. -1 marks a neighbour that would fall off the edge or wrap
                // onto the next row.
                int n = k == 0 ? (x > 0 ? idx - 1 : -1) : k == 1 ? (x < w - 1 ? idx + 1 : -1)
                        : k == 2 ? (y > 0 ? idx - w : -1) : (y < h - 1 ? idx + w : -1);
                if (n < 0) continue;
                int c = px[n];
                // Each colour is compared with the seed, not with the neighbour, so the fill
                // cannot drift along gradual shades. With threshold 30 and seed (200, 100, 50),
                // (225, 90, 75) is cleared but (235, 100, 50) is not.
                if (Color.alpha(c) != 0 && Math.abs(Color.red(c) - sr) <= threshold
                        && Math.abs(Color.green(c) - sg) <= threshold
                        && Math.abs(Color.blue(c) - sb) <= threshold) {
                    px[n] = 0;
                    stack[sp++] = n;
                }
            }
        }
        edited.setPixels(px, 0, w, 0, 0, w, h);
    }
}
