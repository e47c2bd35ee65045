/*
 * Runs a search screen: a two-column grid of saved history, a hot-keyword list, a suggestion list
 * filtered from saved keywords while typing, and a tabbed result pager. Every search path
 * (suggestion tap, hot-list tap, history tap, the keyboard's Enter key and the search button) goes
 * through getHotSearch. getHotSearch sends a tag request through ServerProxy and allows only one
 * request at a time; a single pending slot holds the latest call made while one is running. On a
 * result response it builds one SearchFragment per returned tag, plus a leading "全部" tab. Whether
 * fragmentsList is non-empty decides whether the search button searches or closes the screen.
 */
package com.pelnovel.snm.activity;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.GridLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.pelnovel.common.utils.DeviceUtil;
import com.pelnovel.common.utils.Log;
import com.pelnovel.network.HooHttpResponse;
import com.pelnovel.network.OnHttpResponseListener;
import com.pelnovel.network.ResponseHeader;
import com.pelnovel.snm.BaseApplication;
import com.pelnovel.snm.R;
import com.pelnovel.snm.adapter.MyFragmentAdapter;
import com.pelnovel.snm.adapter.SearchAutoAdapter;
import com.pelnovel.snm.adapter.SearchHotAdapter;
import com.pelnovel.snm.fragment.SearchFragment;
import com.pelnovel.snm.http.ServerProxy;
import com.pelnovel.snm.model.Tag;
import com.pelnovel.snm.model.TagList;
import com.pelnovel.snm.util.SharePreferenceUtil;
import com.pelnovel.snm.util.T;
import com.pelnovel.snm.view.BaseFragmentActivity;
import com.pelnovel.snm.view.MyKeybordLayout;
import com.pelnovel.snm.view.PagerSlidingTabStrip;

import java.util.ArrayList;
import java.util.List;

/**
 * Serves as the click listener for the search button, input field, clear icon, mask and
 * clear-history icon, all handled in onClick.
 */
public class SearchActivity extends BaseFragmentActivity implements View.OnClickListener{

	private String TAG = "SearchActivity";
	private EditText search_auto_text;//搜索
	private ImageView search_Iv_delete;//取消搜索框
	private TextView search_tv_search;//搜索
	private LinearLayout search_ly_history;//搜索历史记录
	private ImageView search_iv_del_history;//清除历史记录
	private GridLayout search_gl_history;//搜索历史记录列表
	private ListView search_lv_hot;//热门列表
	private LinearLayout search_ly_Mask;//提示层
	private LinearLayout search_ly_keyword;//自动补全框
	private ListView search_lv_keyWord;//自动补全列表
	private LinearLayout search_ly_result;//搜索结果
	private PagerSlidingTabStrip search_Tab_strip;//标题等
	private ViewPager search_pager;//标题对应的内容
	private RelativeLayout progressBar;
	private RelativeLayout progressbarFailed;
	/**
	 * Persistent store for the saved keyword list and the search history; every history read and
	 * write in this class goes through it.
	 */
	private SharePreferenceUtil share;
	
	private TextView search_item_tv_name;

	private SearchHotAdapter hotAdapter;//热门列表适配
	private List<String> historyList;//搜索历史记录

	private SearchAutoAdapter keywordAdapter;//自动补全适配
	/**
	 * Full saved keyword list, loaded once in intiView; typing filters it into showKeyWords.
	 */
	private List<String> keywords;//自动补全框中的列表
	/**
	 * The same list instance is handed to keywordAdapter, so it is cleared and refilled in place
	 * rather than replaced.
	 */
	private ArrayList<String> showKeyWords;//自动补全框中的列表
	private ArrayList<Fragment> fragmentsList;//搜索结果中的fragments
	private MyKeybordLayout search_ly;
	
	private ArrayList<Tag> tags;
	/**
	 * Set when the input field is tapped so the mask stays visible after the keyboard hides.
	 * Typing, tapping the mask and clearing shown results reset it.
	 */
	private boolean isFocusOnAuto = false;
	/**
	 * isLoadingTag guards the single running request. pendingType and pendingKeyword hold at most
	 * one waiting call, and a newer call overwrites an older one.
	 */
	private boolean isLoadingTag = false;
	private String pendingType;
	private String pendingKeyword;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mPageType = 1;
		mPageName = "搜索";
		setContentView(R.layout.act_search);
		share = BaseApplication.getInstance().getSharePreferenceUtil();
		intiView();	
		// The null keyword clears the field. This runs the watcher's empty-text branch, which sets
		// the button to "返回" and hides the keyboard.
		getHotSearch("TV_HOT_KEYWORD_CODE", null);//获取热门列表
	}

	/**
	 * 初始化界面
	 */
	private void intiView() {
		search_ly = (MyKeybordLayout) findViewById(R.id.search_ly);
		search_auto_text = (EditText) findViewById(R.id.search_auto_text);
		search_Iv_delete = (ImageView) findViewById(R.id.search_Iv_delete);
		search_tv_search = (TextView) findViewById(R.id.search_tv_search);
		search_ly_history = (LinearLayout) findViewById(R.id.search_ly_history);
		search_iv_del_history = (ImageView) findViewById(R.id.search_iv_del_history);
		search_gl_history = (GridLayout) findViewById(R.id.search_gl_history);
		search_lv_hot = (ListView) findViewById(R.id.search_lv_hot);
		search_ly_Mask = (LinearLayout) findViewById(R.id.search_ly_Mask);
		search_ly_keyword = (LinearLayout) findViewById(R.id.search_ly_keyword);
		search_lv_keyWord = (ListView) findViewById(R.id.search_lv_keyWord);
		search_ly_result = (LinearLayout) findViewById(R.id.search_ly_result);
		search_Tab_strip = (PagerSlidingTabStrip) findViewById(R.id.search_Tab_strip);
		search_pager = (ViewPager)findViewById(R.id.search_pager);
        progressBar = (RelativeLayout) findViewById(R.id.progressbar_loading);
        // The loading overlay gets a white background so it covers the page while search results
        // load.
        progressBar.setBackgroundColor(getResources().getColor(R.color.white));
        progressBar.setVisibility(View.GONE);
        
        progressbarFailed = (RelativeLayout) findViewById(R.id.progressbar_failed);
        progressbarFailed.setVisibility(View.GONE);
        
        search_ly.setOnSoftKeyboardListener(keyboardListener);
		search_auto_text.addTextChangedListener(watcher);
		search_iv_del_history.setOnClickListener(this);
		search_auto_text.setOnClickListener(this);
		search_auto_text.setOnEditorActionListener(actionListener);
		search_Iv_delete.setOnClickListener(this);
		search_tv_search.setOnClickListener(this);
		search_ly_Mask.setOnClickListener(this);
		// Starts with an empty list and adapter; both are replaced once the hot-keyword response
		// arrives.
		tags = new ArrayList<Tag>();
		hotAdapter= new SearchHotAdapter(this, tags);
		search_lv_hot.setAdapter(hotAdapter);
		showHistory();
		keywords = share.getKeyWords();
		if(keywords == null)
		{
			keywords = new ArrayList<String>();
		}
		showKeyWords =  new ArrayList<String>();
		keywordAdapter = new SearchAutoAdapter(SearchActivity.this,showKeyWords,null);
		search_lv_keyWord.setAdapter(keywordAdapter);
		search_lv_keyWord.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,long arg3) {
				// Order matters: save first, then search, then showHistory(), so the new entry
				// appears in the grid straight away.
				share.saveSearchHistory(showKeyWords.get(arg2));
				getHotSearch("MEDIA_TYPE", showKeyWords.get(arg2));
				Log.i(TAG, "search_lv_keyWord getHotSearch");
				showHistory();
				InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE); 
				imm.hideSoftInputFromWindow(search_auto_text.getWindowToken(),  0); 
			}
		});
		search_lv_hot.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,long arg3) {
				
				// The keyword is read from the tapped row's name view, not from the tags list.
				TextView textView = (TextView) arg1.findViewById(R.id.search_item_tv_name);
				share.saveSearchHistory(textView.getText().toString());
				getHotSearch("MEDIA_TYPE", textView.getText().toString());
				Log.i(TAG, "search_lv_hot getHotSearch");
				showHistory();
			}
		});
	}
	
	/**
	 * 显示历史记录
	 */
	private void showHistory() {
		
		// History is reread from preferences on each call, so the grid reflects saves made just
		// before.
		historyList = share.getSearchHistory();
		if(historyList == null)
		{
			historyList = new ArrayList<String>();
		}
		// When the history is empty nothing here changes; the clear-history click hides the
		// section itself.
		if(historyList.size()>0)
		{
			search_ly_history.setVisibility(View.VISIBLE);
			// The grid is rebuilt from scratch each call so repeated calls do not stack duplicate
			// cells.
			search_gl_history.removeAllViews();
			// Sizes are given in dp and converted to pixels, so cells look the same size across
			// screen densities.
			int length = DeviceUtil.dip2px(SearchActivity.this, 150.0F);
			int height = DeviceUtil.dip2px(SearchActivity.this, 30.0F);
			int margin = DeviceUtil.dip2px(SearchActivity.this, 4.0F);
			int margin_left = DeviceUtil.dip2px(SearchActivity.this, 10.0F);
	        int i=0;
			for (final String history : historyList) 
			{
				final TextView textView = new TextView(this);
				textView.setText(history);
				textView.setSingleLine();
				textView.setEllipsize(TextUtils.TruncateAt.END);
				textView.setTextColor(getResources().getColor(R.color.black_txt_color));
				textView.setBackgroundResource(R.color.gray_light);
				textView.setGravity(Gravity.CENTER);
				// 两列排列
				GridLayout.Spec rowSpec = GridLayout.spec(i/2);
				GridLayout.Spec columnSpec = GridLayout.spec(i%2);
				GridLayout.LayoutParams params = new GridLayout.LayoutParams(rowSpec,columnSpec);
				params.width=length;
				params.height=height;
				params.topMargin=margin;
				// Only right-column cells get the left margin, which leaves a gap between the two
				// columns.
				if(i%2>0)
				{
					params.leftMargin=margin_left;
				}
				textView.setOnClickListener(new View.OnClickListener() {
					
					public void onClick(View arg0) {
						// A history tap searches without saving again, so the entry is not
						// duplicated in the history.
						getHotSearch("MEDIA_TYPE", textView.getText().toString());
						Log.i(TAG, "showHistory getHotSearch");
					}
				});
				
				search_gl_history.addView(textView,params);
				i++;
			}
		}
	}

	/***
	 * 获取搜索结果接口
	 * @param type
	 * @param keyword
	 */
	private void getHotSearch(final String type,final String keyword) {
        
		// Setting the text fires the watcher. A non-empty keyword reopens the suggestion list and
		// hides any previous results before the new response arrives.
		search_auto_text.setText(keyword);
		// Only result searches show the progress bar; the initial hot-keyword load runs without
		// it.
		if ("MEDIA_TYPE".equals(type)){
			progressBar.setVisibility(View.VISIBLE);
		}
		// Only one tag request runs at a time. A call made while one is pending sets the text
		// and shows the progress bar, and is sent once the running request ends. The flag is
		// cleared in onEnd.
		if(!isLoadingTag)
		{
			isLoadingTag = true;
			ServerProxy.getVodTag(new OnHttpResponseListener() {
			
				public void onSuccess(HooHttpResponse hooresponse) 
				{
					TagList bodyInfo = (TagList) hooresponse.getBody();	
					ResponseHeader header = hooresponse.getHeader();
					// An rc of 0 counts as success; any other value shows the server message rm as
					// a toast.
					int rc = header.getRc();
					String rm = header.getRm();
					Log.v(TAG, rc+"--"+rm);
		
					if (rc == 0) 
					{
						// tags is replaced by the server list. The hot-keyword type only refreshes
						// the hot list, and every other type builds the result tabs.
						tags= bodyInfo.getTypeTagList();
						if ("TV_HOT_KEYWORD_CODE".equals(type))
						{
							hotAdapter = new SearchHotAdapter(SearchActivity.this, tags);
							search_lv_hot.setAdapter(hotAdapter);
						}
						else
						{
							search_ly_result.setVisibility(View.VISIBLE);
							search_pager.removeAllViews();
							fragmentsList = new ArrayList<Fragment>();
							SearchFragment.keyWord=keyword;
							// SearchFragment.typeTags holds the same list object as tags. The "全部"
							// tag inserted below therefore appears in it as well.
							SearchFragment.typeTags=tags;
							ArrayList<String> titles = new ArrayList<String>();

							// A leading tab with no tag id set. For example, 3 server tags become
							// 4 tabs titled 全部 followed by the 3 tag names.
							Tag tag = new Tag();
							tag.setTagName("全部");
							tags.add(0,tag);
							for (Tag myTag : tags) 
							{
								titles.add(myTag.getTagName());
								SearchFragment keyFragment = new SearchFragment();
								SearchFragment.keyWord=keyword;
								Bundle bundle = new Bundle();
								bundle.putString("tagId", myTag.getTagId());
								bundle.putString("keyword", keyword);
								keyFragment.setArguments(bundle);
								fragmentsList.add(keyFragment);
							}
							MyFragmentAdapter f = new MyFragmentAdapter(getSupportFragmentManager(), fragmentsList);
							f.setTitles(titles);
							search_pager.setAdapter(f);
							// The offscreen limit equals the tab count (4 in the example), so
							// every result page stays alive while swiping.
							search_pager.setOffscreenPageLimit(fragmentsList.size());
							search_Tab_strip.setViewPager(search_pager);
							//设置标题栏相关属性
							search_Tab_strip.setDividerColorResource(R.color.transparent);
							search_Tab_strip.setIndicatorColorResource(R.color.dynamic_blue);
							search_Tab_strip.setIndicatorHeight(3);
							search_Tab_strip.setOnPageChangeListener(changeListener);
							// The first tab starts highlighted; changeListener recolors the tabs
							// on each page change after this.
							search_Tab_strip.setTagTextColor(0,getResources().getColor(R.color.dynamic_blue));
							search_Tab_strip.setTextSize(16);
							search_Tab_strip.setCurrentItem(0);
							search_Tab_strip.setTagTextColor(0,getResources().getColor(R.color.dynamic_blue));
							
							// With fragmentsList now filled, onClick treats the next button tap as
							// "close the screen".
							search_tv_search.setText("返回");
						}
						Log.v(TAG, "请求VOD的Tag成功！");
					}
					 else 
					 {
						Log.e(TAG, "VOD请求失败");
						T.showShort(SearchActivity.this, rm);
					 }
					// The progress bar is hidden for both success and failure codes.
					progressBar.setVisibility(View.GONE);
				}

				public void onStart() 
				{
					
				}
				
				public void onProgress(int bytesWritten, int totalSize) 
				{
					
				}
				
				public void onError(int statusCode, Throwable error,String content) 
				{
					// Only the progress bar is hidden here; isLoadingTag is reset in onEnd.
					progressBar.setVisibility(View.GONE);
				}
				
				public void onEnd() 
				{
					// The flag is cleared before the replay so the pending call can start a new
					// request. The slot is emptied first so that call is not replayed again at the
					// next onEnd.
					isLoadingTag = false;
					if (pendingType != null)
					{
						String nextType = pendingType;
						String nextKeyword = pendingKeyword;
						pendingType = null;
						pendingKeyword = null;
						getHotSearch(nextType, nextKeyword);
					}
				}
			}, type);
		}
		else
		{
			// A later call replaces any call already waiting, so only the most recent one is sent.
			pendingType = type;
			pendingKeyword = keyword;
		}
	}
	
	/**
	 * 键盘状态
	 */
	MyKeybordLayout.OnSoftKeyboardListener keyboardListener = new MyKeybordLayout.OnSoftKeyboardListener() {

		public void onShown() {
			
			search_ly_Mask.setVisibility(View.VISIBLE);
		}

		public void onHidden() {
			
			// The mask hides along with the keyboard unless the field was tapped, in which case it
			// stays visible.
			search_ly_Mask.setVisibility(View.GONE);
			if(isFocusOnAuto)
			{
				search_ly_Mask.setVisibility(View.VISIBLE);
			}
		}
	
	};
	
	/*
	 * 文本事件
	 */
	TextWatcher watcher = new TextWatcher() {

		public void afterTextChanged(Editable arg0) {
			

		}

		public void beforeTextChanged(CharSequence arg0, int arg1, int arg2,
				int arg3) {

		}

		public void onTextChanged(CharSequence arg0, int arg1, int arg2,
				int arg3) {
			
			// Suggestions are saved keywords containing the input as a case-sensitive substring.
			// For example, with "abc", "xab" and "cd" saved, the input "ab" shows "abc" and "xab".
			String input = search_auto_text.getText().toString();
			if (!TextUtils.isEmpty(input)) 
			{
				showKeyWords.clear();
				search_ly_Mask.setVisibility(View.VISIBLE);
				isFocusOnAuto = false;
				search_ly_keyword.setVisibility(View.VISIBLE);
				for (String keyword : keywords) 
				{
					if (keyword.contains(input)) {
						showKeyWords.add(keyword);
					}
				}
				if (showKeyWords.size() > 0) {
					keywordAdapter.setWords(showKeyWords);
					keywordAdapter.setmKeyWord(input);
				} 
				// The adapter holds showKeyWords itself, so it is told of every change, an
				// emptied list included.
				keywordAdapter.notifyDataSetChanged();
				search_Iv_delete.setVisibility(View.VISIBLE);
				search_tv_search.setText("搜索");
				
				// Typing while results are shown hides them and empties fragmentsList, so the
				// button goes back to searching.
				if(fragmentsList!=null&&fragmentsList.size()>0)
				{
					search_ly_result.setVisibility(View.GONE);
					fragmentsList.clear();
				}
			} 
			else 
			{
				// With an empty field the button reads "返回", and onClick closes the screen on that
				// empty text.
				showKeyWords.clear();
				search_ly_keyword.setVisibility(View.GONE);
				search_Iv_delete.setVisibility(View.GONE);
				search_tv_search.setText("返回");
				
				InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE); 
				imm.hideSoftInputFromWindow(search_auto_text.getWindowToken(),  0); 
			}
		}

	};
	
	/**
	 * 监听键盘点击事件
	 */
	TextView.OnEditorActionListener actionListener = new TextView.OnEditorActionListener() {
		
		public boolean onEditorAction(TextView v, int actionId, KeyEvent scanEvent) {
			boolean handled = false;
			
			// IME_NULL is the Enter key. The search runs only while the input method is active
			// and the field is not empty, but the event is reported as handled either way.
			if (actionId == EditorInfo.IME_NULL) {
				InputMethodManager imm = (InputMethodManager) v.getContext().getSystemService(Context.INPUT_METHOD_SERVICE); 
				if (imm.isActive()) {
					imm.hideSoftInputFromWindow(v.getApplicationWindowToken(), 0);
					if (!TextUtils.isEmpty(search_auto_text.getText().toString()))
					{
						// Same steps as the search button: save, search, then redraw the history
						// grid.
						share.saveSearchHistory(search_auto_text.getText().toString());
						getHotSearch("MEDIA_TYPE", search_auto_text.getText().toString());
						Log.i(TAG, "actionListener getHotSearch");
						showHistory();
					}
				}
				handled = true;
			}
			return handled;
		}
	};
	
	/**
	 * 处理输入框的各种状态
	 */
	
	public void onClick(View v) {
		
		// Fetched once here because several branches hide the keyboard.
		InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE); 
		switch (v.getId())
		{
		case R.id.search_tv_search:
			imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
			// Results are showing, so the button acts as back and closes the screen without
			// searching.
			if (fragmentsList!=null&&fragmentsList.size()>0)
			{
				finish();
				break;
			}
			if (!TextUtils.isEmpty(search_auto_text.getText().toString())) 
			{
				share.saveSearchHistory(search_auto_text.getText().toString());
		
				getHotSearch("MEDIA_TYPE", search_auto_text.getText().toString());
				Log.i(TAG, "search_tv_search getHotSearch");
				showHistory();
			}
			else
			{
				finish();
			}
			break;
		case R.id.search_auto_text:
			isFocusOnAuto = true;
			// The hint is cleared on tap and is not restored anywhere in this class.
			search_auto_text.setHint("");
			break;
		case R.id.search_Iv_delete:
			// Clearing the text runs the watcher's empty branch. fragmentsList is kept, so the
			// button still closes the screen afterwards.
			search_auto_text.setText("");
			search_Iv_delete.setVisibility(View.GONE);
			imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
			if(fragmentsList != null && fragmentsList.size()>0 )
			{
				search_ly_result.setVisibility(View.GONE);
				isFocusOnAuto = false;
			}
			break;
		case R.id.search_ly_Mask:	
			imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
			isFocusOnAuto = false;
			break;
		case R.id.search_iv_del_history:
			// The preferences are cleared and the section hidden; the grid's cells remain until
			// showHistory() rebuilds them.
			share.clearSearchHistory();
			search_ly_history.setVisibility(View.GONE);
			break;
		default:
			break;
		}
	}
	
	
	/**
	 *  界面切换事件
	 */
	 ViewPager.OnPageChangeListener  changeListener = new ViewPager.OnPageChangeListener() {
			
			
			public void onPageSelected(int arg0) 
			{
				
				// Every tab is recolored on each page change. For example, with 4 tabs and page 2
				// selected, tab 2 turns blue and tabs 0, 1 and 3 turn black.
				for (int i = 0; i < fragmentsList.size(); i++) 
				{
					if(i==arg0)
					{
						search_Tab_strip.setTagTextColor(i, getResources().getColor(R.color.dynamic_blue));
					}
					else
					{
						search_Tab_strip.setTagTextColor(i, getResources().getColor(R.color.black_txt_color));
					}
				}
			}
			
			public void onPageScrolled(int arg0, float arg1, int arg2) 
			{
				
				
			}
			
			public void onPageScrollStateChanged(int arg0)
			{
			
			}
		};

}
