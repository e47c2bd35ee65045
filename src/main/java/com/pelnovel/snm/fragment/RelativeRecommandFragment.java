/*
 * Builds one titled grid section for each related-media column of a Media and appends it to
 * content_la. The media arrives only through the constructor. onCreateView inflates the layout,
 * finds the container, then calls initData, which skips columns that have no items. Tapping a grid
 * item opens MovieDetailActivity for that item's mediaId and then finishes the host activity.
 */
package com.pelnovel.snm.fragment;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.pelnovel.snm.model.Media;
import com.pelnovel.snm.model.RelevantMedia;
import com.pelnovel.snm.R;
import com.pelnovel.snm.activity.MovieDetailActivity;
import com.pelnovel.snm.adapter.RelativeRecommandAdapter;
import com.pelnovel.snm.adapter.VerticalRelativeRecommandAdapter;
import com.pelnovel.snm.view.MyGridView;

import java.util.ArrayList;

@SuppressLint("ValidFragment")
public class RelativeRecommandFragment extends Fragment {

	private Media media;
	private View view;
	private LinearLayout content_la;
	private LayoutInflater mInflater;
	
	public RelativeRecommandFragment() {

	}
	
	public RelativeRecommandFragment(Media media) {
		this.media = media;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		view = inflater.inflate(R.layout.movie_relative, container, false);
		initView();
		initData(media);
		return view;
	}

	private void initView() {
		content_la = (LinearLayout) view.findViewById(R.id.content_la);
	}
	
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		
	}
	private void initData(Media media) {

		if (media == null)
			return;
		// A null or empty related list leaves content_la with no sections.
		if (media.getRelevantMediaList() == null || media.getRelevantMediaList().size() == 0)
			return;
		ArrayList<RelevantMedia> relevantMedias = media.getRelevantMediaList();
		for (RelevantMedia relevantMedia : relevantMedias) {
			// Declared final so each section's click listener indexes its own column's list.
			final ArrayList<Media> medias = relevantMedia.getMedia();
			if(medias == null || medias.size() == 0) continue;
			// The inflater is created on the first non-empty column and reused for the rest.
			if(mInflater == null) mInflater = LayoutInflater.from(getActivity());
			// Inflated without a parent; the layout params are supplied below when the section is
			// added to content_la.
			View view = mInflater.inflate(R.layout.movie_relative_item_la, null);
			TextView first_item_name = (TextView) view.findViewById(R.id.first_item_name);
			first_item_name.setText(relevantMedia.getColumnName());

			MyGridView first_item_list = (MyGridView) view
					.findViewById(R.id.first_item_list);
			// 电影、动漫、电视剧用竖版海报三列显示，其余两列
			if ("MOVIE".equals(media.assetType) ||
					"DONGMAN".equals(media.assetType) ||
					"TVDRAMA".equals(media.assetType)){
				// The check uses the page's media.assetType, not each related item's type, so
				// every section on one page gets the same column count.
				first_item_list.setNumColumns(3);
				 VerticalRelativeRecommandAdapter adapter = new VerticalRelativeRecommandAdapter(getActivity(), medias);
				 first_item_list.setAdapter(adapter);
			}	 
			else{
				first_item_list.setNumColumns(2);
				 RelativeRecommandAdapter adapter = new RelativeRecommandAdapter(getActivity(), medias);
				 first_item_list.setAdapter(adapter);
			}
			 
			 first_item_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
					public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
						// position indexes medias directly; no header offset is applied for this
						// grid.
						Media movie = medias.get(position);
						Intent intent = new Intent();
						intent.putExtra("mediaId", movie.getMediaId());
						intent.setClass(getActivity(), MovieDetailActivity.class);
						getActivity().startActivity(intent);
						// The host is finished after the new detail screen starts, so moving
						// between related items does not keep stacking detail screens.
						getActivity().finish();
					}
				});
			// Full width and content height; sections are appended in the order of the related
			// list.
			LinearLayout.LayoutParams mLayoutParams = new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
			content_la.addView(view, mLayoutParams);
		}
	}

}
