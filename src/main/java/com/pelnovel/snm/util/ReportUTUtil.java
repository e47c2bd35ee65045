/*
 * Builds user-behaviour reports for page browsing, live, time-shift and on-demand playback. Each
 * report method fills a HashMap in the same order: the action type, shared device and user fields
 * from addBaseReportInfo, its own page and media fields, then referrer fields from
 * addReferReportInfo. The map is turned into JSON, URL-encoded and passed to
 * ServerProxy.reportUTInfo.
 */
package com.pelnovel.snm.util;

import com.pelnovel.common.utils.Log;
import com.pelnovel.snm.BaseApplication;
import com.pelnovel.snm.http.ServerProxy;

import java.util.HashMap;

public class ReportUTUtil {

	/**
	 * 页面浏览日志上报
	 * 
	 * @param pageId
	 * @param pageName
	 */
	public static void reportBrowsingPage(String pageId, String pageName) {
		HashMap<String, String> parm = new HashMap<String, String>();
		parm.put("action_type", "browsing");
		// Returns the same map it was given, so the reassignment keeps working on one object.
		parm = addBaseReportInfo(parm);
		parm.put("page_id", pageId);
		parm.put("page_name", pageName);
		// Empty strings still send these keys, so browsing reports have the same fields as the
		// playback reports, just blank.
		parm.put("mediacode", "");
		parm.put("epg_url", "");
		parm.put("seriesflag", "");
		String reportInfo = Tools.hashMapToJson(addReferReportInfo(parm));
		String encodeReportInfo = Tools.encodeToURL(reportInfo);
		Log.i("reportBrowsingPage", reportInfo);
		ServerProxy.reportUTInfo(encodeReportInfo);
	}

	/**
	 * 直播播放日志上报
	 * 
	 * @param pageId
	 * @param pageName
	 * @param mediaCode
	 *            用来传递播控平台的iptvcode
	 * @param startTime
	 */
	public static void reportTvPlayinggPage(String pageId, String pageName,
			String mediaCode, String startTime) {
		HashMap<String, String> parm = new HashMap<String, String>();
		parm.put("action_type", "tv_playing");
		parm = addBaseReportInfo(parm);
		parm.put("page_id", pageId);
		parm.put("page_name", pageName);
		parm.put("mediacode", mediaCode);
		parm.put("definition", "");
		parm.put("bitrate", "");
		parm.put("start_time", startTime);
		parm.put("currentplaytime", "");
		String reportInfo = Tools.hashMapToJson(addReferReportInfo(parm));
		String encodeReportInfo = Tools.encodeToURL(reportInfo);
		Log.i("reportTvPlayinggPage", reportInfo);
		ServerProxy.reportUTInfo(encodeReportInfo);
	}

	/**
	 * 时移播放日志上报
	 * 
	 * @param pageId
	 * @param pageName
	 * @param mediaCode
	 *            用来传递播控平台的iptvcode
	 * @param startTime
	 * @param schedule_code
	 * @param currentplaytime
	 */
	public static void reportTvodPlayinggPage(String pageId, String pageName,
			String mediaCode, String startTime, String schedule_code,
			String currentplaytime) {
		HashMap<String, String> parm = new HashMap<String, String>();
		parm.put("action_type", "tvod_playing");
		parm = ReportUTUtil.addBaseReportInfo(parm);
		parm.put("page_id", pageId);
		parm.put("page_name", pageName);
		parm.put("mediacode", mediaCode);
		parm.put("schedule_code", schedule_code);
		parm.put("definition", "");
		parm.put("bitrate", "");
		parm.put("start_time", startTime);
		parm.put("currentplaytime", currentplaytime);
		String reportInfo = Tools.hashMapToJson(addReferReportInfo(parm));
		Log.i("reportTvodPlayinggPage", reportInfo);
		String encodeReportInfo = Tools.encodeToURL(reportInfo);
		ServerProxy.reportUTInfo(encodeReportInfo);
	}

	/**
	 * 点播播放日志上报
	 * 
	 * @param pageId
	 * @param pageName
	 * @param mediaCode
	 * @param startTime
	 * @param seriescode
	 * @param currentplaytime
	 */
	public static void reportVodPlayinggPage(String pageId, String pageName,
			String mediaCode, String startTime, String seriescode,
			String currentplaytime) {
		HashMap<String, String> parm = new HashMap<String, String>();
		parm.put("action_type", "vod_playing");
		parm = addBaseReportInfo(parm);
		// Unlike the other reports, the page id here is passed through Tools.MD5 before being
		// sent.
		parm.put("page_id", Tools.MD5(pageId));
		parm.put("page_name", pageName);
		parm.put("mediacode", mediaCode);
		parm.put("seriescode", seriescode);
		parm.put("definition", "");
		parm.put("bitrate", "");
		parm.put("start_time", startTime);
		parm.put("currentplaytime", currentplaytime);
		String reportInfo = Tools.hashMapToJson(addReferReportInfo(parm));
		Log.i("reportVodPlayinggPage", reportInfo);
		String encodeReportInfo = Tools.encodeToURL(reportInfo);
		ServerProxy.reportUTInfo(encodeReportInfo);
	}

	private static HashMap<String, String> addBaseReportInfo(
			HashMap<String, String> parm) {
		BaseApplication application = BaseApplication.getInstance();
		// The same tid value fills both user_id and stb_id.
		parm.put("user_id", application.tid);
		parm.put("user_group_id", application.getUserGroup());
		parm.put("epg_group_id", "Mobile");
		parm.put("stb_ip", application.netIpAddress);
		parm.put("stb_id", application.tid);
		parm.put("stb_type", application.model);
		parm.put("stb_mac", application.macAddress);
		parm.put("terminal_type", "Android");
		// Seconds rather than milliseconds: 12345678 ms gives 12345678 / 1000 = 12345, sent as
		// "12345".
		parm.put("log_time", (System.currentTimeMillis() / 1000) + "");
		return parm;
	}

	private static HashMap<String, String> addReferReportInfo(
			HashMap<String, String> parm) {
		BaseApplication application = BaseApplication.getInstance();
		// Referrer page id and name come from fields on the application object, so they show
		// whatever was stored there last, which may be null.
		parm.put("refer_type", "0");
		parm.put("refer_page_id", application.refer_page_id);
		parm.put("refer_page_name", application.refer_page_name);
		parm.put("refer_pos_id", "");
		parm.put("refer_pos_name", "");
		parm.put("refer_mediacode", "");
		parm.put("refer_parent_id", "");
		return parm;
	}
}
