/*
 * Keeps one child per adapter item, laid out side by side, and scrolls them with a
 * GestureDetector. Measuring rebuilds the children through populate when the adapter reported a
 * change or the count differs, reusing old children by position. Layout sums their widths, clamps
 * the scroll offset and places them. Scrolling then only shifts the laid-out children. A tap is
 * hit-tested against their bounds and reported through performItemClick. mOffset and mTotalWidth
 * are shared by layout, clamp and scrolling, so clamp is accurate only once a layout has set the
 * total width.
 */
package photo.fun.cutandpastephotos.magiccutpaste.cutpastephotoeffect.Editphoto_view;

import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListAdapter;

/**
 * Minimal horizontal list: every adapter item is a real child (getChildAt(i) is item i),
 * laid out left to right and shifted by a horizontal scroll offset.
 */
public class Editphoto_HorizontalListView extends AdapterView<ListAdapter> {

    private ListAdapter mAdapter;
    /**
     * Set by the observer and by setAdapter, it makes the next measure rebind all items; populate
     * clears it.
     */
    private boolean mDataChanged;
    private int mOffset;      // current horizontal scroll, in pixels
    private int mTotalWidth;  // sum of child widths from the last layout
    private GestureDetector mDetector;

    /**
     * Adapter notify calls land here and force a full rebind on the next measure pass.
     */
    private final DataSetObserver mObserver = new DataSetObserver() {
        @Override
        public void onChanged() {
            mDataChanged = true;
            requestLayout();
            invalidate();
        }

        @Override
        public void onInvalidated() {
            onChanged();
        }
    };

    public Editphoto_HorizontalListView(Context context) {
        this(context, null);
    }

    public Editphoto_HorizontalListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onDown(MotionEvent e) {
                // Returning true on down lets the detector keep tracking the gesture and report
                // scrolls and taps.
                return true;
            }

            @Override
            public boolean onScroll(MotionEvent e1, MotionEvent e2, float dx, float dy) {
                // dx is the previous x minus the current x, so dragging the finger left gives a
                // positive dx and raises the offset.
                scrollByPixels((int) dx);
                return true;
            }

            @Override
            public boolean onSingleTapUp(MotionEvent e) {
                return clickChildAt((int) e.getX(), (int) e.getY());
            }
        });
    }

    @Override
    public ListAdapter getAdapter() {
        return mAdapter;
    }

    @Override
    public void setAdapter(ListAdapter adapter) {
        if (mAdapter != null) {
            // Unregistering keeps a replaced adapter from still triggering relayouts here.
            mAdapter.unregisterDataSetObserver(mObserver);
        }
        mAdapter = adapter;
        if (mAdapter != null) {
            mAdapter.registerDataSetObserver(mObserver);
        }
        // A new adapter starts scrolled to the beginning. Its children are rebuilt from scratch,
        // with no views kept for reuse.
        mOffset = 0;
        removeAllViewsInLayout();
        mDataChanged = true;
        requestLayout();
    }

    @Override
    public View getSelectedView() {
        return null;
    }

    @Override
    public void setSelection(int position) {
        if (position >= 0 && position < getChildCount()) {
            // Scrolls so the item's left edge meets the left padding, subject to clamp. For
            // example, padding 10 and item left 310 scroll by 300.
            scrollByPixels(getChildAt(position).getLeft() - getPaddingLeft());
        }
    }

    @Override
    protected ViewGroup.LayoutParams generateDefaultLayoutParams() {
        return new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT);
    }

    /** Re-binds every item, reusing the old child at the same position as convertView. */
    private void populate() {
        int count = mAdapter == null ? 0 : mAdapter.getCount();
        View[] old = new View[getChildCount()];
        for (int i = 0; i < old.length; i++) {
            old[i] = getChildAt(i);
        }
        removeAllViewsInLayout();
        for (int i = 0; i < count; i++) {
            // The old child at the same index is passed as convertView, so an adapter that reuses
            // it avoids creating a new view.
            View child = mAdapter.getView(i, i < old.length ? old[i] : null, this);
            ViewGroup.LayoutParams lp = child.getLayoutParams();
            // preventRequestLayout is true because this runs inside onMeasure, where adding
            // children must not request another layout.
            addViewInLayout(child, -1, lp != null ? lp : generateDefaultLayoutParams(), true);
        }
        mDataChanged = false;
    }

    private void measureItem(View child, int heightSpec) {
        ViewGroup.LayoutParams lp = child.getLayoutParams();
        // A fixed lp.width is measured exactly. WRAP_CONTENT and MATCH_PARENT are negative and get
        // UNSPECIFIED, so those items take their natural width.
        int widthSpec = lp.width >= 0
                ? MeasureSpec.makeMeasureSpec(lp.width, MeasureSpec.EXACTLY)
                : MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
        child.measure(widthSpec, getChildMeasureSpec(heightSpec,
                getPaddingTop() + getPaddingBottom(), lp.height));
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int count = mAdapter == null ? 0 : mAdapter.getCount();
        // A count mismatch also rebuilds, which covers adapter count changes made without a
        // notify.
        if (mDataChanged || getChildCount() != count) {
            populate();
        }
        int maxHeight = 0;
        for (int i = 0; i < getChildCount(); i++) {
            measureItem(getChildAt(i), heightMeasureSpec);
            maxHeight = Math.max(maxHeight, getChildAt(i).getMeasuredHeight());
        }
        // Width takes the size the parent offers, not the content width, so content wider than the
        // view scrolls.
        int width = getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec);
        int height = resolveSize(maxHeight + getPaddingTop() + getPaddingBottom(), heightMeasureSpec);
        setMeasuredDimension(width, height);
        if (MeasureSpec.getMode(heightMeasureSpec) != MeasureSpec.EXACTLY) {
            // Second pass so match_parent children fill the final height.
            int exact = MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY);
            for (int i = 0; i < getChildCount(); i++) {
                measureItem(getChildAt(i), exact);
            }
        }
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        mTotalWidth = 0;
        for (int i = 0; i < getChildCount(); i++) {
            mTotalWidth += getChildAt(i).getMeasuredWidth();
        }
        // Re-clamping keeps the offset valid after the content or the view changes width.
        mOffset = clamp(mOffset);
        // Children start left of the padding by the offset, so the scroll position survives a
        // relayout.
        int x = getPaddingLeft() - mOffset;
        int y = getPaddingTop();
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            int w = child.getMeasuredWidth();
            child.layout(x, y, x + w, y + child.getMeasuredHeight());
            x += w;
        }
    }

    private int clamp(int offset) {
        // This is the largest offset that still fills the view. For example, content 1000 wide, no
        // padding and view 400 give 600. Content narrower than the view makes max negative, and
        // the offset is pinned to 0.
        int max = mTotalWidth + getPaddingLeft() + getPaddingRight() - getWidth();
        return Math.max(0, Math.min(offset, Math.max(0, max)));
    }

    /** Scrolls by shifting the already laid out children; no re-binding needed. */
    private void scrollByPixels(int dx) {
        int next = clamp(mOffset + dx);
        // For example, offset 100, dx 80 and max 150 give next 150 and shift -50, so the children
        // move 50 px left.
        int shift = mOffset - next;
        mOffset = next;
        if (shift != 0) {
            for (int i = 0; i < getChildCount(); i++) {
                getChildAt(i).offsetLeftAndRight(shift);
            }
            // Only a redraw is needed, because the child bounds already moved.
            invalidate();
        }
    }

    private boolean clickChildAt(int x, int y) {
        if (mAdapter == null) {
            return false;
        }
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            // Child bounds already include the scroll shift, so the tap point needs no correction.
            if (x >= child.getLeft() && x < child.getRight()
                    && y >= child.getTop() && y < child.getBottom()) {
                // Index i is the adapter position because populate adds one child per item, in
                // order.
                return performItemClick(child, i, mAdapter.getItemId(i));
            }
        }
        return false;
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // Children are not clickable, so the list handles every touch itself.
        mDetector.onTouchEvent(ev);
        // Returning true consumes the stream even for events the detector ignores.
        return true;
    }
}
