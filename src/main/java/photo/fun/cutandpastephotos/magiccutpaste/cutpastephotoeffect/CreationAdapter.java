/*
 * Binds a list of image file paths to rows. Each row shows a thumbnail, the file name and a
 * readable size. Taps on the thumbnail, share and delete controls go to a listener along with the
 * row position. The adapter keeps the caller's list by reference, so the owner can remove entries
 * and then notify the adapter. Each tap first closes the row's floating menu and then calls back.
 */
package photo.fun.cutandpastephotos.magiccutpaste.cutpastephotoeffect;

import android.content.Context;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.github.clans.fab.FloatingActionMenu;

import java.io.File;
import java.text.DecimalFormat;
import java.util.ArrayList;

public class CreationAdapter extends RecyclerView.Adapter<CreationAdapter.ViewHolder> {
    /**
     * Row callbacks; each receives the position that was current when the row was last bound.
     */
    public interface OnItemActionListener {
        void onShare(int position);

        void onZoom(int position);

        void onDelete(int position);
    }

    /**
     * Shared with the owner by reference; its size is the item count, and each entry is used both
     * as an image URI and as a file path.
     */
    ArrayList<String> paths;
    Context context;
    OnItemActionListener listener;
    ArrayList<String> selectedPaths = new ArrayList<>();
    /**
     * Binary units: a kilobyte here is 1024 bytes and a megabyte is 1024 * 1024 bytes.
     */
    private static long megabyteSize = 1024 * 1024, kilobyteSize = 1024;
    /**
     * Prints at most two decimals and drops trailing zeros, so 1.5 prints as "1.5" rather than
     * "1.50".
     */
    private static DecimalFormat sizeFormat = new DecimalFormat("#.##");

    public CreationAdapter(Context context, OnItemActionListener listener, ArrayList<String> arrayList) {
        this.context = context;
        this.listener = listener;
        this.paths = arrayList;
    }

    @Override
    public int getItemCount() {
        return paths.size();
    }
    public class ViewHolder extends RecyclerView.ViewHolder {
        ImageView thumbnail, shareButton, deleteButton;
        TextView nameText, sizeText;
        FloatingActionMenu menu;

        public ViewHolder(View view) {
            super(view);
            thumbnail = view.findViewById(R.id.iv_creationimage);
            shareButton = view.findViewById(R.id.imgShare);
            deleteButton = view.findViewById(R.id.imgDelete);
             sizeText= view.findViewById(R.id.img_size);
             nameText = view.findViewById(R.id.txtTitle);
            menu = view.findViewById(R.id.menu);
        }
    }
    /**
     * Picks the largest unit the size strictly exceeds. For example, 1536 bytes gives "1.5 KiB",
     * while exactly 1048576 bytes is not above a megabyte and so shows "1024 KiB". A path that is
     * not an existing regular file throws IllegalArgumentException.
     */
    public String formatFileSize(File file) {
        if (!file.isFile()) {
            throw new IllegalArgumentException("Expected a file");
        }
        double size = file.length();
        String text;
        if (size > megabyteSize) {
            text = sizeFormat.format(size / megabyteSize) + " MiB";
        } else if (size > kilobyteSize) {
            text = sizeFormat.format(size / kilobyteSize) + " KiB";
        } else {
            text = sizeFormat.format(size) + " B";
        }
        return text;
    }
    @Override
    public void onBindViewHolder(final ViewHolder viewHolder, final int i) {
        // Each listener captures i, the position at bind time, so rows must be rebound after the
        // list changes for callbacks to point at the right entry.
        viewHolder.thumbnail.setImageURI(Uri.parse(paths.get(i)));
        viewHolder.thumbnail.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                viewHolder.menu.close(true);
                listener.onZoom(i);
            }
        });
        viewHolder.shareButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                viewHolder.menu.close(true);
                listener.onShare(i);
            }
        });
        viewHolder.deleteButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                viewHolder.menu.close(true);
                listener.onDelete(i);
            }
        });
        viewHolder.nameText.setText("Name  :  " + new File(paths.get(i)).getName());
        viewHolder.sizeText.setText("Size  :  " + formatFileSize(new File(paths.get(i))));
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.editphoto_item_mycreation, parent, false);
        return new ViewHolder(view);
    }
}
