/*
 * Backs a frame picker list with FrameItem entries, decoding each item's thumbnail drawable into
 * its row image and marking the selected row with a different background. The selection is an
 * index set from outside, and getItem returns the FrameItem itself.
 */
package editor.adapters;

import android.content.Context;
import android.graphics.BitmapFactory;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;

import java.util.ArrayList;

import model.FrameItem;
import photo.fun.cutandpastephotos.magiccutpaste.cutpastephotoeffect.R;

public class FrameAdapter extends BaseAdapter{

	Context context;
	ArrayList<FrameItem> frames;
	private LayoutInflater inflater;
		
	
	/**
	 * Starts at 0, so the first frame is highlighted until set; setting it doesn't redraw the
	 * list.
	 */
	private int selectedPosition;

	
	public FrameAdapter(Context context, ArrayList<FrameItem> frames) {
		this.context = context; 
		this.frames = frames;
		//Get LayoutInflater instance
		inflater = (LayoutInflater) context.
	            getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}
	
	public void setSelectedPosition(int position) {
        selectedPosition = position;
	}
	
	@Override
	public int getCount() {
		return frames.size();
	}

	@Override
	public Object getItem(int position) {
		return frames.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// Only a null convertView is inflated; the child views are looked up again on every call
		// because no holder is cached.
		if (convertView == null) {
	            convertView = inflater.
	                    inflate(R.layout.editphoto_item_frame, null);
	      }
	     ImageView imageView = convertView.findViewById(R.id.img_theme);
	     LinearLayout ll_frame = convertView.findViewById(R.id.fram_layout);
	     
	     int imageId  = frames.get(position).getThumbResId();
		 // The bitmap is decoded anew from the resource on each bind.
		 imageView.setImageBitmap(BitmapFactory.decodeResource(context.getResources(),imageId));
		 if (selectedPosition == position) {
	            ll_frame.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.bg_1));
	        }else{
	        	ll_frame.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.bg_2));
	        }
		 	
		return convertView;
	}

}
