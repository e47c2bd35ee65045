/*
 * Hosts the four main tabs (home, live, VOD, personal) in R.id.main_content. selectItem hides
 * every existing tab fragment and shows one in a single transaction, and changeTab recolours the
 * bottom bar; in the shown code the two are always called as a pair with the same index. On
 * creation the activity starts HooMessageService and opens tab 0. It reports a push open when FLAG
 * is "PUSHRECEIVER", and passes any PushParams to goTo, which marks the message and opens a VOD,
 * live or link screen chosen by the payload's business type. onNewIntent routes later intents the
 * same way, or finishes on the extra-less CLEAR_TOP intent sent by the double-back exit.
 */
package com.pelnovel.snm.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.pelnovel.common.utils.Log;
import com.pelnovel.snm.BaseApplication;
import com.pelnovel.snm.R;
import com.pelnovel.snm.service.HooMessageService;
import com.pelnovel.snm.fragment.HomeFragment;
import com.pelnovel.snm.fragment.LiveFragment;
import com.pelnovel.snm.fragment.PersonalFragment;
import com.pelnovel.snm.fragment.VodFragment;
import com.pelnovel.snm.model.PayLoad;
import com.pelnovel.snm.model.Program;
import com.pelnovel.snm.model.Project;
import com.pelnovel.snm.model.PushParams;
import com.pelnovel.snm.model.PushProgram;
import com.pelnovel.snm.util.ReportUtil;
import com.pelnovel.snm.util.StorageUtil;
import com.pelnovel.snm.util.T;
import com.pelnovel.snm.view.BaseFragmentActivity;
import com.nostra13.universalimageloader.core.ImageLoader;

public class MainActivity extends BaseFragmentActivity implements View.OnClickListener{

	private String TAG = "MainActivity";
	/**
	 * Tags set when each fragment is added. getFragment looks fragments up by these tags, so ones
	 * the FragmentManager restored are reused instead of being added a second time.
	 */
	private String HOME_FRAGMENT = "homeFragment";
	private String LIVE_FRAGMENT = "liveFragment";
	private String VOD_FRAGENT = "vodFragment";
	private String PERSONAL_FRAGMENT = "personalFragment";
	
	private FragmentManager fragmentManager;
	
	private LiveFragment liveFragment;
	private HomeFragment homeFragment;
	private VodFragment vodFragment;
	private PersonalFragment personalFragment;
	
	private LinearLayout home;
	private LinearLayout live;
	private LinearLayout movie;
	private LinearLayout mine;
	
	private ImageView home_im;
	private ImageView live_im;
	private ImageView movie_im;
	private ImageView mine_im;
	
	private TextView home_tv;
	private TextView live_tv;
	private TextView movie_tv;
	private TextView mine_tv;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		mPageType = 1;
		mPageName = "主页";
		
		setContentView(R.layout.act_main);
		// Called on every onCreate. Starting a service that is already running only delivers
		// another start request to it.
		startService(new Intent(this, HooMessageService.class));

		fragmentManager = getSupportFragmentManager();
		
		initView();
		
		// The home tab is set up before any push routing, so it is what shows when the pushed
		// screen is closed.
		selectItem(0);
		changeTab(0);
		
		Bundle bundle = getIntent().getExtras();
		if(bundle != null) {
			String flag = bundle.getString("FLAG");
			// Calling equals on the constant keeps a missing FLAG from throwing; it simply skips
			// the report.
			if("PUSHRECEIVER".equals(flag)) {
				ReportUtil.reportMessageOpen(bundle.getString("MSGID"));
			}
			PushParams pParams = (PushParams) bundle.getSerializable("PushParams");
			if(pParams != null){
				goTo(pParams);
			}
		}
	}

	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
		super.onWindowFocusChanged(hasFocus);
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		// The exit path in onBackPressed starts this activity with FLAG_ACTIVITY_CLEAR_TOP and no
		// extras, and then the activity finishes. A push's intent also carries CLEAR_TOP, but with
		// PushParams, and is routed.
		if((intent.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP) != 0 && intent.getSerializableExtra("PushParams") == null) {
			finish();
		}else {
			PushParams pParams = (PushParams) intent.getSerializableExtra("PushParams");
			goTo(pParams);
		}
	}

	/**
	 * 挂载资源
	 */
	private void initView() {
		home = (LinearLayout) findViewById(R.id.main_home);
		live = (LinearLayout) findViewById(R.id.main_live);
		movie = (LinearLayout) findViewById(R.id.main_movie);
		mine = (LinearLayout) findViewById(R.id.main_personal);
		
		home_im = (ImageView) findViewById(R.id.main_home_im);
		live_im = (ImageView) findViewById(R.id.main_live_im);
		movie_im = (ImageView) findViewById(R.id.main_movie_im);
		mine_im = (ImageView) findViewById(R.id.main_personal_im);
		
		home_tv = (TextView) findViewById(R.id.main_home_tv);
		live_tv = (TextView) findViewById(R.id.main_live_tv);
		movie_tv = (TextView) findViewById(R.id.main_movie_tv);
		mine_tv = (TextView) findViewById(R.id.main_personal_tv);
		
		home.setOnClickListener(this);
		movie.setOnClickListener(this);
		live.setOnClickListener(this);
		mine.setOnClickListener(this);
	}

	/**
	 * 跳转到指定位置
	 * @param pParams
	 */
	private void goTo(PushParams pParams){
		// The message is marked with status 1 before routing, so this happens even when the
		// business type matches no case below.
		if(pParams != null && pParams.getPayload() != null){
			StorageUtil.updateMessageStatus(MainActivity.this, pParams.getPayload().getMsgId(), 1);
		}
		//跳转到指定位置
		Intent intent = null;
		PayLoad payLoad = null;
		if (pParams != null) {
			payLoad = pParams.getPayload();
		}
		PushProgram pushProgram = null;
		if (payLoad != null) {
			pushProgram = payLoad.getProgram();
		}
		
		// Stays 0 when there is no payload. Like any value other than 2 to 5, it matches no case,
		// and nothing is started.
		int businessType = 0;
		if (payLoad != null) {
			businessType = payLoad.getBusinessType();
		}
		
		switch (businessType) {
		case 2: //点播：跳转到点播详情页面
			intent = new Intent(MainActivity.this, MovieDetailActivity.class);
			// With CLEAR_TOP and SINGLE_TOP, an instance of the target already in the task gets
			// this intent through onNewIntent, and the activities above it are cleared, instead of
			// a second copy opening.
			intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP|Intent.FLAG_ACTIVITY_SINGLE_TOP);
			intent.putExtra("mediaId", (payLoad != null) ? payLoad.getBusinessId() : null);
			startActivity(intent);
			break;
		case 3://直播频道：跳转到当前频道
			// A live push without program data is ignored, even though a business id may be
			// present.
			if (payLoad != null && pushProgram != null) {	
				intent = new Intent(MainActivity.this, LiveDetailActivity.class);
				intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP|Intent.FLAG_ACTIVITY_SINGLE_TOP);
				intent.putExtra("ProgramId", pushProgram.getProgramId());
				intent.putExtra("ChannelIptvCode", pushProgram.getChannelIptvCode());
				// ChannelId is added only for a non-empty business id, so the receiver must cope
				// with it being absent.
				if (!TextUtils.isEmpty(payLoad.getBusinessId())) {
					intent.putExtra("ChannelId", payLoad.getBusinessId());
				}
				startActivity(intent);
			}
			break;
		case 4://进入直播详情页
			if (payLoad != null && pushProgram != null) {	
				intent = new Intent(MainActivity.this, LiveDetailActivity.class);
				intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP|Intent.FLAG_ACTIVITY_SINGLE_TOP);
				// payLoad.getProgram() is the same object as pushProgram here. The Program below
				// copies its fields into the model the live screen reads from "programs".
				intent.putExtra("ProgramId", payLoad.getProgram().getProgramId());
				intent.putExtra("ProgramIptvCode", payLoad.getProgram().getIptvCode());
				
				Program program = new Program();
				program.setChannelId(pushProgram.getChannelId());
				program.setChannelName(pushProgram.getChannelName());
				program.setProgramId(pushProgram.getProgramId());
				program.setProgramName(pushProgram.getProgramName());
				program.setStartTime(pushProgram.getStartTime());
				program.setEndTime(pushProgram.getEndTime());
				program.setIptvCode(pushProgram.getIptvCode());
				intent.putExtra("programs", program);
				intent.putExtra("TagId", pushProgram.getProgramType());
				startActivity(intent);
			}
			break;
		case 5: //跳转到链接页面
			if (payLoad != null) {
				// No flags are set here, unlike the other cases. The link URL is passed twice: as
				// RecommendContentUrl in the bundle and inside the Project.
				intent = new Intent(MainActivity.this, ShareSdkActivity.class);
				Bundle bundle = new Bundle();
				bundle.putCharSequence("RecommendContentUrl",payLoad.getLinkUrl());
				Project project = new Project();
				project.setActLinkUrl(payLoad.getLinkUrl());
				// pParams cannot be null here, because payLoad was read from it.
				project.setActName(pParams.getTitle());
				project.setActContent(pParams.getMessage());
				intent.putExtra("project", project);
				intent.putExtras(bundle);				
				intent.putExtra("mediaId", pParams.getPayload().getBusinessId());
				startActivity(intent);
			}
			break;
		}
	}
	
	/**
	 * 设置选型卡
	 * @param position
	 */
	private void selectItem(int position) {
		Log.i(TAG, "Position:"+position);
		// After the activity is recreated these fields start null while the FragmentManager still
		// holds the old fragments. Reloading them first lets hideFragments hide those fragments
		// and stops a duplicate from being added.
		getFragment();
		FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
		hideFragments(fragmentTransaction);
		switch (position) {
		case 0:
			// Each tab fragment is created on first selection and only hidden afterwards, so its
			// state survives switching tabs.
			if(homeFragment == null){
				homeFragment = new HomeFragment();
				fragmentTransaction.add(R.id.main_content, homeFragment,HOME_FRAGMENT);
				fragmentTransaction.show(homeFragment);
			}else{
				fragmentTransaction.show(homeFragment);
			}
			break;
		case 1:
			if(liveFragment == null){
				liveFragment = new LiveFragment();
				fragmentTransaction.add(R.id.main_content, liveFragment,LIVE_FRAGMENT);
				fragmentTransaction.show(liveFragment);
			}else{
				fragmentTransaction.show(liveFragment);
			}
			break;
		case 2:
			if(vodFragment == null){
				vodFragment = new VodFragment();
				fragmentTransaction.add(R.id.main_content, vodFragment,VOD_FRAGENT);
				fragmentTransaction.show(vodFragment);
			}else{
				fragmentTransaction.show(vodFragment);
			}
			break;
		case 3:
			if(personalFragment == null){
				personalFragment = new PersonalFragment();
				fragmentTransaction.add(R.id.main_content, personalFragment,PERSONAL_FRAGMENT);
				fragmentTransaction.show(personalFragment); 
			} else {
				fragmentTransaction.show(personalFragment); 
			}
			break;
		default:
			break;
		} 
		// commit() schedules the transaction on the main thread rather than applying it at once.
		fragmentTransaction.commit();
	}
	
	private void getFragment(){
		if (fragmentManager.findFragmentByTag(LIVE_FRAGMENT) != null) {
			liveFragment = (LiveFragment) fragmentManager.findFragmentByTag(LIVE_FRAGMENT);
		}
		if (fragmentManager.findFragmentByTag(HOME_FRAGMENT) != null) {
			homeFragment = (HomeFragment) fragmentManager.findFragmentByTag(HOME_FRAGMENT);
		}
		if (fragmentManager.findFragmentByTag(VOD_FRAGENT) != null) {
			vodFragment = (VodFragment) fragmentManager.findFragmentByTag(VOD_FRAGENT);
		}
		if (fragmentManager.findFragmentByTag(PERSONAL_FRAGMENT) != null) {
			personalFragment = (PersonalFragment) fragmentManager.findFragmentByTag(PERSONAL_FRAGMENT);
		} 
	} 
	
	/** 
	 * Fragment隐藏操作
	 * @param transaction
	 */
	private void hideFragments(FragmentTransaction transaction){
		if(liveFragment != null){
			transaction.hide(liveFragment); 
		}
		if(homeFragment != null){
			transaction.hide(homeFragment);
		}
		if(vodFragment != null){
			transaction.hide(vodFragment);
		}
		if(personalFragment != null){
			transaction.hide(personalFragment);
		}
	}
	
	/**
	 * 选型卡切换
	 * @param position
	 */
	private void changeTab(int position) {
		// Each case sets all four tabs. The chosen tab gets its press icon, white text and
		// dynamic_blue background; the others get their normal icon, main_bottom text and white
		// background, so nothing from the previous tab carries over. An unknown position leaves
		// the bar unchanged.
		switch (position) {
		case 0:
			home_im.setBackgroundResource(R.drawable.main_ic_home_press);
			home_tv.setTextColor(getResources().getColor(R.color.white));
			home.setBackgroundColor(getResources().getColor(R.color.dynamic_blue));
			
			live_im.setBackgroundResource(R.drawable.main_ic_live_normal);
			live_tv.setTextColor(getResources().getColor(R.color.main_bottom));
			live.setBackgroundColor(getResources().getColor(R.color.white));
			
			movie_im.setBackgroundResource(R.drawable.main_ic_vod_normal);
			movie_tv.setTextColor(getResources().getColor(R.color.main_bottom));
			movie.setBackgroundColor(getResources().getColor(R.color.white));

			mine_im.setBackgroundResource(R.drawable.main_ic_preson_normal);
			mine_tv.setTextColor(getResources().getColor(R.color.main_bottom));
			mine.setBackgroundColor(getResources().getColor(R.color.white));
			break;
		case 1:
			home_im.setBackgroundResource(R.drawable.main_ic_home_normal);
			home_tv.setTextColor(getResources().getColor(R.color.main_bottom));
			home.setBackgroundColor(getResources().getColor(R.color.white));
			
			live_im.setBackgroundResource(R.drawable.main_ic_live_press);
			live_tv.setTextColor(getResources().getColor(R.color.white));
			live.setBackgroundColor(getResources().getColor(R.color.dynamic_blue));
			
			movie_im.setBackgroundResource(R.drawable.main_ic_vod_normal);
			movie_tv.setTextColor(getResources().getColor(R.color.main_bottom));
			movie.setBackgroundColor(getResources().getColor(R.color.white));

			mine_im.setBackgroundResource(R.drawable.main_ic_preson_normal);
			mine_tv.setTextColor(getResources().getColor(R.color.main_bottom));
			mine.setBackgroundColor(getResources().getColor(R.color.white));
			break;
		case 2:
			home_im.setBackgroundResource(R.drawable.main_ic_home_normal);
			home_tv.setTextColor(getResources().getColor(R.color.main_bottom));
			home.setBackgroundColor(getResources().getColor(R.color.white));
			
			live_im.setBackgroundResource(R.drawable.main_ic_live_normal);
			live_tv.setTextColor(getResources().getColor(R.color.main_bottom));
			live.setBackgroundColor(getResources().getColor(R.color.white));
			
			movie_im.setBackgroundResource(R.drawable.main_ic_vod_press);
			movie_tv.setTextColor(getResources().getColor(R.color.white));
			movie.setBackgroundColor(getResources().getColor(R.color.dynamic_blue));

			mine_im.setBackgroundResource(R.drawable.main_ic_preson_normal);
			mine_tv.setTextColor(getResources().getColor(R.color.main_bottom));
			mine.setBackgroundColor(getResources().getColor(R.color.white));
			break;
		case 3:
			home_im.setBackgroundResource(R.drawable.main_ic_home_normal);
			home_tv.setTextColor(getResources().getColor(R.color.main_bottom));
			home.setBackgroundColor(getResources().getColor(R.color.white));
			
			live_im.setBackgroundResource(R.drawable.main_ic_live_normal);
			live_tv.setTextColor(getResources().getColor(R.color.main_bottom));
			live.setBackgroundColor(getResources().getColor(R.color.white));
			
			movie_im.setBackgroundResource(R.drawable.main_ic_vod_normal);
			movie_tv.setTextColor(getResources().getColor(R.color.main_bottom));
			movie.setBackgroundColor(getResources().getColor(R.color.white));

			mine_im.setBackgroundResource(R.drawable.main_ic_preson_press);
			mine_tv.setTextColor(getResources().getColor(R.color.white));
			mine.setBackgroundColor(getResources().getColor(R.color.dynamic_blue));
			break;
		default:
			break;
		}
	}
	
	/**
	 * Time of the last back press that showed the exit hint. It starts at 0, so the first press
	 * always shows the hint.
	 */
	private long firstTime = 0;
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.main_home:
			// The order matters in every case: the current name and id are stored as the referrer,
			// then mPageName is replaced, then the timer restarts. Tapping the tab that is already
			// open records that tab as its own referrer. mPageId is not changed here.
			BaseApplication.getInstance().refer_page_name = mPageName;
			BaseApplication.getInstance().refer_page_id = mPageId;
			mPageName = "主页";
			restartTimerForUt();

			selectItem(0);
			changeTab(0);
			break;
		case R.id.main_live:
			BaseApplication.getInstance().refer_page_name = mPageName;
			BaseApplication.getInstance().refer_page_id = mPageId;
			mPageName = "直播页";
			
			restartTimerForUt();
			
			selectItem(1);
			changeTab(1);
			break;
		case R.id.main_movie:
			BaseApplication.getInstance().refer_page_name = mPageName;
			BaseApplication.getInstance().refer_page_id = mPageId;
			mPageName = "点播页";
			restartTimerForUt();
			
			selectItem(2);
			changeTab(2);
			break;
		case R.id.main_personal:
			BaseApplication.getInstance().refer_page_name = mPageName;
			BaseApplication.getInstance().refer_page_id = mPageId;
			mPageName = "个人中心";
			restartTimerForUt();
			selectItem(3);
			changeTab(3);
			break;
		}
	}
	
	@Override
	public void onBackPressed() {
		Log.d(TAG, "退出");
        long secondTime = System.currentTimeMillis();
        // Example: a press at 10000 ms gives 10000 − 0 > 3000, so the hint shows and firstTime
        // becomes 10000. A press at 12000 gives 2000, which is within the window, so the app
        // exits. A press at 14000 instead would give 4000 and show the hint again.
        if ((secondTime - firstTime) > 3000) {
            T.showShort(this, "再按一次退出广东IPTV");
            firstTime = secondTime;
        } else {
        	//清除缓存
            ImageLoader.getInstance().clearMemoryCache();
            //清除登陆状态
            BaseApplication.isLogin = false;
            // Starting this same class with CLEAR_TOP removes any activities stacked above it in
            // the task. finish() then ends this instance.
            Intent intent = new Intent();
            intent.setClass(MainActivity.this,MainActivity.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(intent);
            finish();
        }
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Ends the app's process every time this activity is destroyed, after the framework's own
		// teardown has run.
		System.exit(0);
	}
}
