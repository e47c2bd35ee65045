package com.pelnovel.snm.adapter;

import android.view.View;

import java.util.List;

/**
 * Pager of the chat's sticker grids: each page is one of the given views.
 */
public class FacePageAdeapter extends GuideAdapter {

	public FacePageAdeapter(List<View> views) {
		super(views);
	}
}
