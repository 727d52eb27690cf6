/*
 * Supplies thumbnail rows for a list of effects, where the row position decides which
 * EffectFilters method is applied to a common effect thumbnail image. The effects list is only
 * used for the row count, so its contents don't change what is drawn. A selected position, set
 * from outside, chooses the highlighted background. Views are reused through a holder stored in
 * each view's tag.
 */
package editor.adapters;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;

import java.util.ArrayList;

import photo.fun.cutandpastephotos.magiccutpaste.cutpastephotoeffect.R;
import photo.fun.cutandpastephotos.magiccutpaste.cutpastephotoeffect.Editphoto_view.EffectFilters;

public class EffectAdapter extends BaseAdapter {
    ArrayList<Integer> effects;
    private Activity activity;
    /**
     * Defaults to 0, so the first row is highlighted until setSelectedPosition is called.
     */
    int selectedPosition;

    public EffectAdapter(Activity activity, ArrayList<Integer> effects) {
        this.activity = activity;
        // The caller's list is kept by reference.
        this.effects = effects;
    }

    /**
     * Only stores the value and returns it; the list isn't refreshed here, so the new highlight
     * appears when rows are next drawn, for example after notifyDataSetChanged.
     */
    public int setSelectedPosition(int i) {
        this.selectedPosition = i;
        return i;
    }

    public int getCount() {
        return this.effects.size();
    }

    /**
     * Returns the position itself rather than an element of the effects list.
     */
    public Object getItem(int i) {
        return i;
    }

    public long getItemId(int i) {
        return i;
    }

    public View getView(int i, View view, ViewGroup viewGroup) {
        EffectViewHolder effectViewHolder;
        // A new row inflates the layout once and caches its two child views in a holder on the
        // tag; a recycled row reads the holder back and skips the lookups.
        if (view == null) {
            view = LayoutInflater.from(this.activity).inflate(R.layout.editphoto_item_effect1, viewGroup, false);
            EffectViewHolder newHolder = new EffectViewHolder();
            newHolder.thumb = view.findViewById(R.id.effect_thumb);
            newHolder.layout = view.findViewById(R.id.ll_effect);
            view.setTag(newHolder);
            effectViewHolder = newHolder;
        } else {
            effectViewHolder = (EffectViewHolder) view.getTag();
        }
        // Every bind resets the thumbnail first, because the row may be recycled, and then applies
        // the filter for this position.
        effectViewHolder.thumb.setImageResource(R.drawable.effect_thumb);
        if (this.selectedPosition == i) {
            effectViewHolder.layout.setBackgroundResource(R.drawable.bg_1);
        } else {
            effectViewHolder.layout.setBackgroundResource(R.drawable.bg_2);
        }
        // Positions 0 to 18 each map to the filter with the same number; a higher position gets no
        // filter and shows the plain thumbnail.
        if (i == 0) {
            EffectFilters.applyFilter0(effectViewHolder.thumb);
        } else if (i == 1) {
            EffectFilters.applyFilter1(effectViewHolder.thumb);
        } else if (i == 2) {
            EffectFilters.applyFilter2(effectViewHolder.thumb);
        } else if (i == 3) {
            EffectFilters.applyFilter3(effectViewHolder.thumb);
        } else if (i == 4) {
            EffectFilters.applyFilter4(effectViewHolder.thumb);
        } else if (i == 5) {
            EffectFilters.applyFilter5(effectViewHolder.thumb);
        } else if (i == 6) {
            EffectFilters.applyFilter6(effectViewHolder.thumb);
        } else if (i == 7) {
            EffectFilters.applyFilter7(effectViewHolder.thumb);
        } else if (i == 8) {
            EffectFilters.applyFilter8(effectViewHolder.thumb);
        } else if (i == 9) {
            EffectFilters.applyFilter9(effectViewHolder.thumb);
        } else if (i == 10) {
            EffectFilters.applyFilter10(effectViewHolder.thumb);
        } else if (i == 11) {
            EffectFilters.applyFilter11(effectViewHolder.thumb);
        } else if (i == 12) {
            EffectFilters.applyFilter12(effectViewHolder.thumb);
        } else if (i == 13) {
            EffectFilters.applyFilter13(effectViewHolder.thumb);
        } else if (i == 14) {
            EffectFilters.applyFilter14(effectViewHolder.thumb);
        } else if (i == 15) {
            EffectFilters.applyFilter15(effectViewHolder.thumb);
        } else if (i == 16) {
            EffectFilters.applyFilter16(effectViewHolder.thumb);
        } else if (i == 17) {
            EffectFilters.applyFilter17(effectViewHolder.thumb);
        } else if (i == 18) {
            EffectFilters.applyFilter18(effectViewHolder.thumb);
        }
        // Asks the runtime for a garbage collection after every row bind.
        System.gc();
        return view;
    }

    static class EffectViewHolder {
        LinearLayout layout;
        ImageView thumb;

        EffectViewHolder() {
        }
    }
}
