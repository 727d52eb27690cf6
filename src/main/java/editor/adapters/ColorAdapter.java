/*
 * Shows color swatches from an array of color strings and reports taps to one registered listener,
 * passing the tapped color string. Binding parses each string into a ColorDrawable for the swatch
 * background and stores the raw string as the row's tag. The adapter is the click listener of
 * every row it creates, and onClick reads that tag back, so a row carries its color only once it
 * has been bound.
 */
package editor.adapters;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import photo.fun.cutandpastephotos.magiccutpaste.cutpastephotoeffect.R;

public class ColorAdapter extends RecyclerView.Adapter<ColorAdapter.ColorViewHolder>
        implements View.OnClickListener {
    public interface OnColorClickListener {
        void onItemClick(View view, String path);
    }

    /**
     * Each entry must be in a format Color.parseColor accepts, such as "#RRGGBB"; any other string
     * makes parseColor throw while the row is bound.
     */
    private String[] colors;
    /**
     * Stays null until set, and taps are ignored while it is null.
     */
    private OnColorClickListener listener = null;

    @Override
    public int getItemCount() {
        return colors.length;
    }

    public void setOnColorClickListener(OnColorClickListener listener) {
        this.listener = listener;
    }

    @Override
    public void onBindViewHolder(ColorViewHolder colorViewHolder, int position) {
        // setBackground only exists from API 16, so older devices fall back to
        // setBackgroundDrawable with the same drawable.
        if (Build.VERSION.SDK_INT < 16) {
            colorViewHolder.imageView.setBackgroundDrawable(new ColorDrawable(Color.parseColor(colors[position])));
        } else {
            colorViewHolder.imageView.setBackground(new ColorDrawable(Color.parseColor(colors[position])));
        }
        // The tag is what onClick hands to the listener, so it must hold the same string that was
        // used for the swatch.
        colorViewHolder.itemView.setTag(colors[position]);
    }

    @Override
    public ColorViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        View view = LayoutInflater.from(viewGroup.getContext())
                .inflate(R.layout.editphoto_item_color, viewGroup, false);
        ColorViewHolder viewHolder = new ColorViewHolder(view);
        view.setOnClickListener(this);
        return viewHolder;
    }

    public ColorAdapter(String[] s, Context context) {
        this.colors = s;
    }

    @Override
    public void onClick(View view) {
        if (this.listener != null) {
            listener.onItemClick(view, (String) view.getTag());
        }
    }

    public static class ColorViewHolder extends RecyclerView.ViewHolder {
        public ImageView imageView;

        public ColorViewHolder(View itemView) {
            super(itemView);
            imageView = itemView.findViewById(R.id.image);
        }
    }
}
