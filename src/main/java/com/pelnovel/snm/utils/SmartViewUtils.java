/*
 * Singleton helpers that write and read the text of text-capable views, switch visibility, bind
 * one click listener to many views and show a long toast. Bad input goes through judgeView,
 * warnNilView or warnIllageParam, which throw while isDeBug is true and otherwise return, so the
 * caller carries on. isDeBug starts true and nothing here changes it. The instance is built in the
 * static initializer, so getInstance never returns null.
 */
package com.pelnovel.snm.utils;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

/**
 * View 相关的统一操作工具（单例）。
 * 调试模式下遇到空 View 或不支持的 View 会直接抛出异常。
 */
public class SmartViewUtils {

	static SmartViewUtils inst;// 单例

	private SmartViewUtils() {
	}

	static {// 静态初始化
		inst = new SmartViewUtils();
	}

	public static SmartViewUtils getInstance() {
		return inst;
	}

	// 调试模式
	boolean isDeBug = true;

	// 点击监听
	SmartClick smartClick = null;

	public SmartClick getSmartClick() {
		return smartClick;
	}

	/**
	 * 以下是和View匹配的操作
	 */

	// 设置描述 自动检查是否为空
	public void setValueToView(View v, String str) {
		// A null text becomes a default description. With debugging off, a null view ends as a
		// no-op: it falls past every instanceof test to warnIllageParam, which then just returns.
		if (str == null)
			str = "暂无描述";

		if (v == null)
			warnNilView();
		else
			view_Show(v);

		// Button and EditText both extend TextView, so all three branches make the same setText
		// call; any other view type is reported as an illegal parameter.
		if (v instanceof Button)
			((Button) v).setText(str);
		else if (v instanceof EditText)
			((EditText) v).setText(str);
		else if (v instanceof TextView)
			((TextView) v).setText(str);
		else
			warnIllageParam();

	}

	// 获取VIEW的描述 自动检查是否为空 自动检查是否合法
	public String getValueView(View v) {

		// Starts empty so that a null or unsupported view yields "" when debugging is off.
		String str = "";
		if (v == null)
			warnNilView();
		else {
			if (v instanceof Button)
				str = ((Button) v).getText().toString();
			else if (v instanceof EditText)
				str = ((EditText) v).getText().toString();
			else if (v instanceof TextView)
				str = ((TextView) v).getText().toString();
			else
				warnIllageParam();
		}

		// 防止返回空
		if (str == null)
			str = "";

		return str;
	}

	// 统一点击监听
		public void bindClickEvent(View.OnClickListener clt, View... vs) {
			for (View v : vs) {
				if (v != null) {
					// A null listener throws in debug mode and otherwise leaves the view's
					// existing listener in place.
					if (clt != null) {
						v.setOnClickListener(clt);
					} else{
						if (isDeBug)
							throw new IllegalStateException("bindClickEvent--尚未绑定监听！－－devuser");		
					}
				} else {
					warnNilView();
				}
			}
		}
	
		// 统一进行VIEW 的显示
		public void view_Show(View... vs) {
			for (View v : vs) {
				if (!judgeView(v))
					v.setVisibility(View.VISIBLE);
			}
		}
		
		// 统一进行VIEW 的隐藏（保留占位）
		public void view_Hide(View... vs) {
			for (View v : vs) {
				if (!judgeView(v))
					v.setVisibility(View.INVISIBLE);
			}
		}
		
		// 统一进行VIEW 的隐藏（不保留占位）
		public void view_Gone(View... vs) {
			for (View v : vs) {
				if (!judgeView(v))
					v.setVisibility(View.GONE);
			}
		}
	// 统一绑定监听
	public void setSmartClick(SmartClick smartClick) {
		this.smartClick = smartClick;
	}

	/**
	 * Returns true only when the view is null; in debug mode that case throws instead.
	 */
	public boolean judgeView(View v) {
		boolean tag = false;
		if (v == null) {
			tag = true;
			if (isDeBug)
				throw new IllegalStateException(
						"VIEW--devuser-judgeView-传入空对象" );

		}
		return tag;
	}
	

	// 警告非法参数
	public void warnIllageParam() {
		if (isDeBug)
			throw new IllegalArgumentException("--devuser--unilleagal--param" 
					+ this.getClass().getSimpleName());
	}

	

	// 警告空参数
	public void warnNilView() {
		if (isDeBug)
			throw new IllegalStateException("--devuser--nil--view" 
					+ this.getClass().getSimpleName());
	}

	// 点击事件
	public interface SmartClick {
		public void smartClick(View v);
	}

	// 显示信息
	public  void showMsg(String msg,Context ctx){
		if(ctx == null || TextUtils.isEmpty(msg)) 
			return;		
		Toast.makeText(ctx, msg, Toast.LENGTH_LONG).show();
	}
	
}
