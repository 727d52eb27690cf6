package editor.adapters;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import java.util.ArrayList;

import photo.fun.cutandpastephotos.magiccutpaste.cutpastephotoeffect.R;

/**
 * Grid of sticker drawables; each list entry is a drawable resource id passed directly to
 * setImageResource.
 */
public class StickerAdapter extends BaseAdapter {
    private Activity activity;
    ArrayList<Integer> stickers;

    public StickerAdapter(Activity activity, ArrayList<Integer> stickers) {
        // Overwritten immediately by the caller's list, which is kept by reference.
        this.stickers = new ArrayList();
        this.activity = activity;
        this.stickers = stickers;
        LayoutInflater layoutInflater = (LayoutInflater) activity.getSystemService("layout_inflater");
    }

    public int getCount() {
        return this.stickers.size();
    }

    /**
     * Returns the position, not the resource id at that position.
     */
    public Object getItem(int i) {
        return Integer.valueOf(i);
    }

    public long getItemId(int i) {
        return (long) i;
    }

    public View getView(int i, View view, ViewGroup viewGroup) {
        StickerViewHolder stickerViewHolder;
        int widthPixels = this.activity.getResources().getDisplayMetrics().widthPixels;
        if (view == null) {
            view = LayoutInflater.from(this.activity).inflate(R.layout.editphoto_item_sticker, viewGroup, false);
            stickerViewHolder = new StickerViewHolder();
            stickerViewHolder.imageView = (ImageView) view.findViewById(R.id.item_sticker);
            view.setTag(stickerViewHolder);
        } else {
            stickerViewHolder = (StickerViewHolder) view.getTag();
        }
        // An id that is not a drawable resource makes setImageResource fail.
        stickerViewHolder.imageView.setImageResource(this.stickers.get(i).intValue());
        // Forces a garbage collection request on every bind, on the UI thread.
        System.gc();
        return view;
    }

    static class StickerViewHolder {
        ImageView imageView;

        StickerViewHolder() {
        }
    }
}
