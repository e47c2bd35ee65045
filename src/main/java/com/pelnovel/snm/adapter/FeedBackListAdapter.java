package com.pelnovel.snm.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.pelnovel.common.utils.ViewHolder;
import com.pelnovel.snm.R;
import com.pelnovel.snm.model.IdeaTick;

import java.util.ArrayList;

/**
 * The user's feedback list: each row shows one entry's title and, below it, the start of its
 * content on one line. A tap opens the whole entry; the screen reads it from its own list.
 */
public class FeedBackListAdapter extends BaseAdapter {

	private LayoutInflater inflater;
	private ArrayList<IdeaTick> ideaTicks;

	public FeedBackListAdapter(Context context) {
		inflater = LayoutInflater.from(context);
	}

	/**
	 * Keeps the caller's list itself; the rows change on the next notifyDataSetChanged.
	 */
	public void setIdeaTicks(ArrayList<IdeaTick> ideaTicks) {
		this.ideaTicks = ideaTicks;
	}

	@Override
	public int getCount() {
		// Empty until the first page has arrived.
		return ideaTicks == null ? 0 : ideaTicks.size();
	}

	@Override
	public Object getItem(int position) {
		return ideaTicks.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.item_feedback_list, parent, false);
		}
		TextView feedback_item_title = ViewHolder.get(convertView, R.id.feedback_item_title);
		TextView feedback_item_content = ViewHolder.get(convertView, R.id.feedback_item_content);
		IdeaTick ideaTick = ideaTicks.get(position);
		// A null title or content shows as empty text, so a recycled row keeps nothing old.
		feedback_item_title.setText(ideaTick.getTitle() == null ? "" : ideaTick.getTitle());
		feedback_item_content.setText(ideaTick.getContent() == null ? "" : ideaTick.getContent());
		return convertView;
	}

}
