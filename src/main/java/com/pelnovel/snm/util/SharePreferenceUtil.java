/*
 * Keeps settings, user profile fields, search keywords and cached lists in one private
 * SharedPreferences file named by the caller, with a getter and setter per key. The instance opens
 * the file once and reuses one Editor for every write, so each commit also writes any other edit
 * pending on it. Lists are stored as Gson JSON strings and read back through a TypeToken. Absent
 * keys read as "" for strings, 0 for numbers and a per-key default for flags.
 */
package com.pelnovel.snm.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.pelnovel.snm.model.Category;

import java.util.ArrayList;
import java.util.List;

public class SharePreferenceUtil {

	/**
	 * One shared Editor: a put from any method stays pending until the next commit on this
	 * instance.
	 */
	private SharedPreferences.Editor editor;
	private SharedPreferences sp ;
	private Gson gson = new Gson();

	public static final String HOOPHONE = "hoophone";

	/**
	 * Keys are stored exactly as spelled, so changing a value here makes data saved under the old
	 * key unreadable.
	 */
	private static final String VOICE = "voice";
	private static final String SHAKE = "shake";
	private static final String DEVICETOKEN = "deviceToken";
														
	private static final String OPERATORCODE = "operatorCode";
	private static final String FIRST_PLAY = "FistPlay";
	private static final String NOTIFICATION = "notification";
																
	private static final String IPTVACCT = "iptvacct";
	private static final String STBTYPE = "STBType";

	private static final String VERSION_CODE = "versionCode";
	private static final String VERSION = "version";
	private static final String UPDATETIME = "updateTime";
	private static final String LENGTH = "length";
	private static final String UPGRADEVERSIONNO = "upgradeVersionNo";
																		
	private static final String KEYWORDLIST = "keyWordList";
	private static final String KEYWORDHISTORY = "keyWordHistory";
	private static final String GETKEYWORDDATE = "getKeyWordDate";

	private static final String USERID = "userId";
	private static final String SUBSCRIBERID = "subscriberId";
	private static final String MOBILE = "mobile";
	private static final String PASSWORD = "password";
	private static final String CNNAME = "cnname";
	private static final String INTEGRAL = "integral";
	private static final String PORTRAITPIC = "portraitPic";
	private static final String ERRORTIME = "errorTime";
	private static final String PWDFLAG = "pwdFlag";
	private static final String CATEGORYS = "categorys";

	public SharePreferenceUtil(Context context, String name) {
		sp = context.getSharedPreferences(name, Context.MODE_PRIVATE);
		editor = sp.edit();
		// Applying the fresh editor writes nothing, since it holds no edits yet.
		editor.apply();
	}


	public String getDeviceToken() {
		return sp.getString(DEVICETOKEN, "");
	}

	public void setDeviceToken(String deviceToken) {
		editor.putString(DEVICETOKEN, deviceToken);
		editor.commit();
	}

	public void setOperatorCode(String operatorCode) {
		editor.putString(OPERATORCODE, operatorCode);
		editor.commit();
	}

	public String getOperatorCode() {

		return sp.getString(OPERATORCODE, "");
	}

	public void setPwdFlag(String pwdFlag) {
		editor.putString(PWDFLAG, pwdFlag);
		editor.commit();
	}

	public String getPwdFlag() {

		return sp.getString(PWDFLAG, "");
	}

	public void setUserId(String userId) {
		editor.putString(USERID, userId);
		editor.commit();
	}

	public String getUserId() {

		return sp.getString(USERID, "");
	}

	public void setSubscriberId(String subscriberId) {
		editor.putString(SUBSCRIBERID, subscriberId);
		editor.commit();
	}

	public String getSubscriberId() {

		return sp.getString(SUBSCRIBERID, "");
	}

	public void setMobile(String mobile) {
		editor.putString(MOBILE, mobile);
		editor.commit();
	}

	public String getMobile() {

		return sp.getString(MOBILE, "");
	}

	public void setPassword(String password) {
		editor.putString(PASSWORD, password);
		editor.commit();
	}

	public String getPassword() {
		return sp.getString(PASSWORD, "");
	}

	public void setCnname(String cnname) {
		editor.putString(CNNAME, cnname);
		editor.commit();
	}

	public String getCnname() {
		return sp.getString(CNNAME, "");
	}

	public void setIntegral(String integral) {
		editor.putString(INTEGRAL, integral);
		editor.commit();
	}

	public String getIntegral() {
		return sp.getString(INTEGRAL, "");
	}

	public void setPortraitPic(String portraitPic) {
		editor.putString(PORTRAITPIC, portraitPic);
		editor.commit();
	}

	public String getPortraitPic() {
		return sp.getString(PORTRAITPIC, "");
	}

	public void setVersion(String version) {
		editor.putString(VERSION, version);
		editor.commit();
	}

	public String getVersion() {
		return sp.getString(VERSION, "");
	}

	public void setUpdateTime(String updateTime) {
		editor.putString(UPDATETIME, updateTime);
		editor.commit();
	}

	public String getUpdateTime() {
		return sp.getString(UPDATETIME, "");
	}

	public void setLength(int length) {
		editor.putInt(LENGTH, length);
		editor.commit();
	}

	public int getLength() {
		return sp.getInt(LENGTH, 0);
	}

	public void setUpgradeVersionNo(String upgradeVersionNo) {
		editor.putString(UPGRADEVERSIONNO, upgradeVersionNo);
		editor.commit();
	}

	public String getUpgradeVersionNo() {
		return sp.getString(UPGRADEVERSIONNO, "");
	}

	public void setNotification(boolean isNotification) {
		editor.putBoolean(NOTIFICATION, isNotification);
		editor.commit();
	}

	public boolean getNotification() {
		// Notifications and voice read as on and shake as off until a value is saved.
		return sp.getBoolean(NOTIFICATION, true);
	}

	/**
	 * The Boolean is unboxed for putBoolean, so passing null throws NullPointerException.
	 */
	public void setVoice(Boolean voice) {
		editor.putBoolean(VOICE, voice);
		editor.commit();
	}

	public boolean getVoice() {
		return sp.getBoolean(VOICE, true);
	}

	public void setShake(Boolean shake) {
		editor.putBoolean(SHAKE, shake);
		editor.commit();
	}

	public boolean getShake() {
		return sp.getBoolean(SHAKE, false);
	}

	public void setErrorTime(long errorTime) {
		editor.putLong(ERRORTIME, errorTime);
		editor.commit();
	}

	public long getErrorTime() {
		return sp.getLong(ERRORTIME, 0);
	}

	/**
	 * Only non-empty arguments overwrite stored values; null or "" keeps the old value, so this
	 * cannot clear a field. All changes go out in one commit, and topnum uses the same literal key
	 * as setTopnum.
	 */
	public void saveUserInfo(String userId, String subscriberId,
			String mobile, String password, String cnname, String integral,
			String portraitPic,String topnum,String pwdFlag) {
		if (!TextUtils.isEmpty(userId))
			editor.putString(USERID, userId);
		if (!TextUtils.isEmpty(subscriberId))
			editor.putString(SUBSCRIBERID, subscriberId);
		if (!TextUtils.isEmpty(mobile))
			editor.putString(MOBILE, mobile);
		if (!TextUtils.isEmpty(password))
			editor.putString(PASSWORD, password);
		if (!TextUtils.isEmpty(cnname))
			editor.putString(CNNAME, cnname);
		if (!TextUtils.isEmpty(integral))
			editor.putString(INTEGRAL, integral);
		if (!TextUtils.isEmpty(portraitPic))
			editor.putString(PORTRAITPIC, portraitPic);
		if (!TextUtils.isEmpty(topnum))
			editor.putString("topnum", topnum);
		if (!TextUtils.isEmpty(pwdFlag))
			editor.putString(PWDFLAG, pwdFlag);
		editor.commit();
	}

	/**
	 * Removes the login fields in one commit but keeps SUBSCRIBERID and topnum.
	 */
	public void clearUserInfo() {

		editor.remove(USERID);
		editor.remove(MOBILE);
		editor.remove(PASSWORD);
		editor.remove(CNNAME);
		editor.remove(INTEGRAL);
		editor.remove(PORTRAITPIC);
		editor.remove(PWDFLAG);
		editor.commit();
	}

	public boolean isFirstPlay() {
		return sp.getBoolean(FIRST_PLAY, true);
	}

	public void saveNoFirstPlay() {
		// putBoolean returns the editor, so commit is chained; isFirstPlay stays true until this
		// has run once.
		editor.putBoolean(FIRST_PLAY, false).commit();
	}

	public int getVersionCode() {
		return sp.getInt(VERSION_CODE, 0);
	}

	public void saveVersionCode(int versionCode) {
		editor.putInt(VERSION_CODE, versionCode).commit();
	}

	public void saveGetKeyDate(String time) {
		editor.putString(GETKEYWORDDATE, time);
		editor.commit();
	}

	public String getKeyDate() {
		return sp.getString(GETKEYWORDDATE, "");
	}

	public void saveKeyWords(List<String> keyWordList) {
		editor.putString(KEYWORDLIST, gson.toJson(keyWordList));
		editor.commit();
	}

	/**
	 * Gson turns the "" default into null, so this returns null rather than an empty list when
	 * nothing was saved.
	 */
	public List<String> getKeyWords() {
		String jsonStr = sp.getString(KEYWORDLIST, "");
		List<String> keyWordList = gson.fromJson(jsonStr,
				new TypeToken<List<String>>() {
				}.getType());
		return keyWordList;
	}

	/**
	 * Moves the keyword to the front and drops any exact earlier copy. The trim runs before the
	 * insert: with 6 other words the last is removed and the new one added, and with 5 others
	 * nothing is removed. Both give 6, so a history starting at six or fewer entries stays at six.
	 */
	public void saveSearchHistory(String keyWord) {
		String jsonStr = sp.getString(KEYWORDHISTORY, "");
		List<String> keyWordList = gson.fromJson(jsonStr,
				new TypeToken<List<String>>() {
				}.getType());
		List<String> keyWords = new ArrayList<String>();
		if (keyWordList == null) {
			keyWordList = new ArrayList<String>();
		}
		for (String string : keyWordList) {
			if (!string.equals(keyWord)) {
				keyWords.add(string);
			}
		}
		if (keyWords.size() > 5) {
			keyWords.remove(keyWords.size() - 1);
		}
		keyWords.add(0, keyWord);
		editor.putString(KEYWORDHISTORY, gson.toJson(keyWords));
		editor.commit();
	}

	public List<String> getSearchHistory() {
		String jsonStr = sp.getString(KEYWORDHISTORY, "");
		List<String> keyWordList = gson.fromJson(jsonStr,
				new TypeToken<List<String>>() {
				}.getType());
		return keyWordList;
	}
	
	public void clearSearchHistory() {
		// Putting null is equivalent to remove, so getSearchHistory then returns null.
		editor.putString(KEYWORDHISTORY, null);
		editor.commit();
	}

	public void saveSTBTYPE(String type) {
		editor.putString(STBTYPE, type);
		editor.commit();
	}

	public String getSTBTYPE() {
		return sp.getString(STBTYPE, "");
	}

	public void saveIPTVACCT(String iptvacct) {
		editor.putString(IPTVACCT, iptvacct);
		editor.commit();
	}

	public String getIPTVACCT() {
		return sp.getString(IPTVACCT, "");
	}
	
	public void saveCategory(ArrayList<Category> categorys) {
		editor.putString(CATEGORYS,
				gson.toJson(categorys));
		editor.commit();
	}

	public ArrayList<Category> getCategory() {
		String jsonStr = sp.getString(CATEGORYS,
				"");
		List<Category> categoryList = gson.fromJson(jsonStr,
				new TypeToken<List<Category>>() {
				}.getType());
		// Gson builds an ArrayList for a List type, which is what this cast relies on; the result
		// is null when nothing is stored.
		return (ArrayList<Category>) categoryList;
	}
	

	public void setRecommendHome(String recommendHomeBean) {
		// An Editor applies removals before puts at commit, so the put wins and the stored value
		// is simply replaced.
		editor.remove("recommendHomeBean");
		editor.putString("recommendHomeBean", recommendHomeBean);
		editor.commit();
	}

	public String getRecommendHome() {
		return sp.getString("recommendHomeBean", "");
	}

	public void setTopnum(String topnum) {
		editor.putString("topnum", topnum).commit();
	}

	public void setFirstSetOperator(boolean firstSetOperator) {
		editor.putBoolean("firstSetOperator", firstSetOperator).commit();
	}

	public void setOperatorLogoUrl(String operatorLogoUrl) {
		editor.putString("operatorLogoUrl", operatorLogoUrl).commit();
	}

	public void setOperatorName(String operatorName) {
		editor.putString("operatorName", operatorName).commit();
	}

	/**
	 * The delivery fields use inline literal keys, so each getter and setter pair must spell its
	 * key the same way.
	 */
	public String getDeliveryname() {
		return sp.getString("deliveryname", "");
	}

	public void setDeliveryname(String deliveryname) {
		editor.putString("deliveryname", deliveryname).commit();
	}

	public String getDeliveryphone() {
		return sp.getString("deliveryphone", "");
	}

	public void setDeliveryphone(String deliveryphone) {
		editor.putString("deliveryphone", deliveryphone).commit();
	}

	public String getDeliverycode() {
		return sp.getString("deliverycode", "");
	}

	public void setDeliverycode(String deliverycode) {
		editor.putString("deliverycode", deliverycode).commit();
	}

	public String getDeliveryaddress() {
		return sp.getString("deliveryaddress", "");
	}

	public void setDeliveryaddress(String deliveryaddress) {
		editor.putString("deliveryaddress", deliveryaddress).commit();
	}

}
