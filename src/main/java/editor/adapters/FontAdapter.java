/*
 * Lists font files from the app's assets and draws each row's text in its own typeface, then
 * passes the tapped font's asset path to one registered listener. Binding stores the path as the
 * row's tag. The adapter, as click listener on every row it creates, reads that tag back in
 * onClick.
 */
package editor.adapters;

import android.content.Context;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import photo.fun.cutandpastephotos.magiccutpaste.cutpastephotoeffect.R;

public class FontAdapter extends RecyclerView.Adapter<FontAdapter.FontViewHolder>
        implements View.OnClickListener {
    public interface OnFontClickListener {
        void onItemClick(View view, String path);
    }
    private Context context;
    /**
     * Paths relative to the assets folder, as given to Typeface.createFromAsset.
     */
    private String[] fonts;
    private OnFontClickListener listener = null;

    @Override
    public int getItemCount() {
        return fonts.length;
    }

    public void setOnFontClickListener(OnFontClickListener listener) {
        this.listener = listener;
    }

    @Override
    public void onBindViewHolder(FontViewHolder fontViewHolder, int position) {
        // A new Typeface is loaded from assets on each bind, including rebinds of recycled rows; a
        // path that names no font asset makes createFromAsset throw.
        fontViewHolder.textView.setTypeface(Typeface.createFromAsset(this.context.getAssets(), fonts[position]));
        // onClick reads this tag back, so it must be the same path that was used for the typeface.
        fontViewHolder.itemView.setTag(this.fonts[position]);
    }

    @Override
    public FontViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        View view = LayoutInflater.from(viewGroup.getContext())
                .inflate(R.layout.editphoto_item_font, viewGroup, false);
        FontViewHolder viewHolder = new FontViewHolder(view);
        view.setOnClickListener(this);
        return viewHolder;
    }

    public FontAdapter(String[] s, Context context) {
        this.fonts = s;
        this.context = context;
    }

    @Override
    public void onClick(View view) {
        if (this.listener != null) {
            listener.onItemClick(view, (String) view.getTag());
        }
    }

    public static class FontViewHolder extends RecyclerView.ViewHolder {
        public TextView textView;

        public FontViewHolder(View itemView) {
            super(itemView);
            textView = itemView.findViewById(R.id.text);
        }
    }
}
