package com.pelnovel.snm.activity;

import android.os.Bundle;

import com.pelnovel.snm.model.StarPhoto;

/**
 * An actor's page, opened by an actor recommendation with "mediaId" (the actor's id) and
 * "titleName" (the name): the actor's photo albums, as AlbumListActivity shows a star's.
 */
public class ActorActivity extends AlbumListActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		StarPhoto actor = new StarPhoto();
		actor.setStarId(getIntent().getStringExtra("mediaId"));
		actor.setStarName(getIntent().getStringExtra("titleName"));
		getIntent().putExtra("starPhoto", actor);
		super.onCreate(savedInstanceState);
	}
}
