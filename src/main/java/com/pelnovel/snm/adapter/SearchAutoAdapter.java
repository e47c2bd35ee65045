package com.pelnovel.snm.adapter;

import android.content.Context;
import android.graphics.Typeface;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.StyleSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.pelnovel.common.utils.ViewHolder;
import com.pelnovel.snm.R;

import java.util.ArrayList;

/**
 * Search suggestions: one row per saved keyword that contains what the user has typed, with the
 * typed text shown in bold wherever it occurs in the keyword.
 */
public class SearchAutoAdapter extends BaseAdapter {

	private LayoutInflater inflater;
	private ArrayList<String> words;
	private String mKeyWord;

	/**
	 * Keeps the caller's list itself. mKeyWord is the typed text to mark; null marks nothing.
	 */
	public SearchAutoAdapter(Context context, ArrayList<String> words, String mKeyWord) {
		inflater = LayoutInflater.from(context);
		this.words = words;
		this.mKeyWord = mKeyWord;
	}

	/**
	 * Keeps the caller's list itself; the rows change on the next notifyDataSetChanged.
	 */
	public void setWords(ArrayList<String> words) {
		this.words = words;
	}

	/** The typed text to mark in the rows, from the next notifyDataSetChanged. */
	public void setmKeyWord(String mKeyWord) {
		this.mKeyWord = mKeyWord;
	}

	@Override
	public int getCount() {
		return words == null ? 0 : words.size();
	}

	@Override
	public Object getItem(int position) {
		return words.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.item_search_auto, parent, false);
		}
		TextView search_auto_tv_word = ViewHolder.get(convertView, R.id.search_auto_tv_word);
		String word = words.get(position);
		if (word == null) {
			word = "";
		}
		SpannableString text = new SpannableString(word);
		// The match is case-sensitive, as the screen's filter is: "ab" marks both in "abcab".
		if (!TextUtils.isEmpty(mKeyWord)) {
			int start = word.indexOf(mKeyWord);
			while (start >= 0) {
				text.setSpan(new StyleSpan(Typeface.BOLD), start, start + mKeyWord.length(),
						Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
				start = word.indexOf(mKeyWord, start + mKeyWord.length());
			}
		}
		search_auto_tv_word.setText(text);
		return convertView;
	}

}
