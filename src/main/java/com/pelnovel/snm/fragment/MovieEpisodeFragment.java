/*
 * Lists a media item's episodes and reports picks to a Handler owned by the caller. The media,
 * current episode index and handler come only through the constructor; if media or handler is null
 * the layout inflates but both views stay empty. Media whose series field is "SERIES" get a
 * ListView whose adapter marks the selection by episode id, and all other media get a GridView
 * whose adapter is given the index and the handler. setEpisod_index lets the owner push a new
 * current episode into whichever adapter was built.
 */
package com.pelnovel.snm.fragment;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ListView;

import com.pelnovel.snm.model.Media;
import com.pelnovel.snm.R;
import com.pelnovel.snm.adapter.MovieEpisodeAdapter;
import com.pelnovel.snm.adapter.MovieEpisodeListAdapter;

public class MovieEpisodeFragment extends Fragment {

	private Media media;
	private View view;
	private GridView gridView;
	/**
	 * Zero-based index into media.getEpisodList(); it must be in range whenever the series list is
	 * built or updated, because it is passed straight to get().
	 */
	private int episod_index;
	private Handler handler;
	private MovieEpisodeAdapter episodeAdapter;
	private ListView movie_episode_list;
	private MovieEpisodeListAdapter mEpisodeListAdapter;

	 public MovieEpisodeFragment(Media media,int episod_index,Handler handler){
		 this.media=media;
		 this.episod_index = episod_index;
		 this.handler = handler;
	 }
	 public MovieEpisodeFragment(){
		 
	 }

	 @Override
	    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
	    {
	        view = inflater.inflate(R.layout.movie_episode, container, false);
	        initView();
	        return view;
	    }
	
	private void initView() {

		gridView = (GridView) view.findViewById(R.id.movie_episode_gridView);
		movie_episode_list = (ListView) view.findViewById(R.id.movie_episode_list);
	if(media == null || handler == null){
		return;
	}
	if(("SERIES").equals(media.series)){
		movie_episode_list.setVisibility(View.VISIBLE);
		gridView.setVisibility(View.GONE);
		// The selection is passed as an episode id rather than an index; episod_index 2 selects
		// the third episode's id.
		mEpisodeListAdapter = new MovieEpisodeListAdapter(getActivity(), media.getEpisodList(), media.getEpisodList().get(episod_index).getEpisodId());
		movie_episode_list.setAdapter(mEpisodeListAdapter);
		movie_episode_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				//媒资集数点击事件，通过handler交给实现类处理
				Message message = handler.obtainMessage();
				// Message 207 (the grid's episode pick) carries the zero-based episode position in
				// obj. The handler's owner acts on it, and the local selection is updated right after
				// sending.
				message.what = 207;
				message.obj = position;//集数 从0位开始
				handler.sendMessage(message);//发送消息
				// The local selection is updated right after sending, so the tapped row is
				// highlighted without waiting for the owner to call setEpisod_index.
				episod_index = position;
				mEpisodeListAdapter.setSelect(media.getEpisodList().get(episod_index).getEpisodId());
				mEpisodeListAdapter.notifyDataSetChanged();
			}
		});
		}else{
			movie_episode_list.setVisibility(View.GONE);
			gridView.setVisibility(View.VISIBLE);
			// The handler goes to the grid adapter, and no item click listener is set on the grid
			// here.
			episodeAdapter = new MovieEpisodeAdapter(getActivity(),media.getEpisodList(),episod_index,0,handler);
			gridView.setAdapter(episodeAdapter);
		}
	}
	/**
	 * 	外部更新当前集数，用于界面更新
	 * @param episod_index
	 */
	public void setEpisod_index(int episod_index){
		// Both adapters are null-checked because at most one of them is ever created, and neither
		// exists before onCreateView or when media or handler was null.
		this.episod_index = episod_index;
		if(null!=episodeAdapter){
			episodeAdapter.setEpisod_index(episod_index);
			episodeAdapter.notifyDataSetChanged();
		}
		if(mEpisodeListAdapter!=null){
			mEpisodeListAdapter.setSelect(media.getEpisodList().get(episod_index).getEpisodId());
			mEpisodeListAdapter.notifyDataSetChanged();
		}
	}
}
