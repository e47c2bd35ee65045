package com.pelnovel.snm.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.pelnovel.common.utils.ViewHolder;
import com.pelnovel.snm.R;

/**
 * Sticker grid of the chat screen: one cell per sticker, gif0001 to gif0011. Cell i is the
 * sticker that ChatAdapter draws for the message "\" plus the four digits of i + 1.
 */
public class FaceAdapter extends BaseAdapter {

	/** Same order as ChatAdapter's ids, so a cell's position is the sticker's index there. */
	private static final int[] ids = {R.drawable.gif0001, R.drawable.gif0002, R.drawable.gif0003,
			R.drawable.gif0004, R.drawable.gif0005, R.drawable.gif0006, R.drawable.gif0007,
			R.drawable.gif0008, R.drawable.gif0009, R.drawable.gif0010, R.drawable.gif0011};

	private LayoutInflater inflater;

	public FaceAdapter(Context context) {
		inflater = LayoutInflater.from(context);
	}

	@Override
	public int getCount() {
		return ids.length;
	}

	/** The sticker's drawable id. */
	@Override
	public Object getItem(int position) {
		return ids[position];
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.item_face, parent, false);
		}
		ImageView face_img = ViewHolder.get(convertView, R.id.face_img);
		face_img.setImageResource(ids[position]);
		return convertView;
	}

}
