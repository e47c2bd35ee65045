/*
 * Shows a media item's description in a scrolling TextView, with empty text when no media or
 * description is present. The media is passed only through the constructor, so the no-argument
 * constructor always yields the empty view.
 */
package com.pelnovel.snm.fragment;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.text.method.ScrollingMovementMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.pelnovel.snm.model.Media;
import com.pelnovel.snm.R;

@SuppressLint("ValidFragment")
public class MovieDescriptionFragment extends Fragment {

	private Media media;
	private View view;
	private TextView descriptionView;

	public MovieDescriptionFragment(){
		
	}
	public MovieDescriptionFragment(Media media){
        this.media = media;
    }
	
	 @Override
	    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
	    {
	        view = inflater.inflate(R.layout.movie_recommand, container, false);
	        descriptionView = (TextView)view.findViewById(R.id.media_description);
	        // Lets the TextView scroll its own text when the description is taller than the view.
	        descriptionView.setMovementMethod(ScrollingMovementMethod.getInstance());
	        if (media != null && !TextUtils.isEmpty(media.getDescription())){
	        	// Two ideographic spaces (U+3000) indent the first line, the usual paragraph
	        	// indent in Chinese text.
	        	descriptionView.setText("\u3000\u3000" + media.getDescription());
	        }else{
	        	descriptionView.setText("");
	        }
	        return view;
	    }
}
