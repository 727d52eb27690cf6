/*
 * Fills a list with sticker images given as drawable resource IDs, and reuses row views through a
 * holder cached in each view's tag.
 */
package editor.adapters;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import java.util.ArrayList;

import photo.fun.cutandpastephotos.magiccutpaste.cutpastephotoeffect.R;

public class StickerAdapter extends BaseAdapter {
    private Activity activity;
    /**
     * Each element is a drawable resource ID passed straight to setImageResource.
     */
    ArrayList<Integer> stickers;

    public StickerAdapter(Activity activity, ArrayList<Integer> stickers) {
        this.activity = activity;
        // The caller's list is kept by reference.
        this.stickers = stickers;
    }

    public int getCount() {
        return this.stickers.size();
    }

    /**
     * Returns the position, not the resource ID at that position.
     */
    public Object getItem(int i) {
        return i;
    }

    public long getItemId(int i) {
        return i;
    }

    public View getView(int i, View view, ViewGroup viewGroup) {
        StickerViewHolder stickerViewHolder;
        if (view == null) {
            view = LayoutInflater.from(this.activity).inflate(R.layout.editphoto_item_sticker, viewGroup, false);
            stickerViewHolder = new StickerViewHolder();
            stickerViewHolder.imageView = view.findViewById(R.id.item_sticker);
            view.setTag(stickerViewHolder);
        } else {
            stickerViewHolder = (StickerViewHolder) view.getTag();
        }
        // Set on every bind so that a recycled row shows this position's sticker rather than the
        // one it last held.
        stickerViewHolder.imageView.setImageResource(this.stickers.get(i));
        // Requests a garbage collection after each row bind.
        System.gc();
        return view;
    }

    static class StickerViewHolder {
        ImageView imageView;

        StickerViewHolder() {
        }
    }
}
