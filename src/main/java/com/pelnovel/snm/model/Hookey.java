/*
 * Holds one device's remote-control description: four identifying strings plus one char array per
 * remote key, each key array holding that key's code. The key fields are protected, so a subclass
 * can fill them directly in its own constructor, as HookeyForNC does, while other code reads and
 * writes them through the getter and setter pairs. The long constructor sets every field at once.
 * The no-argument one leaves every field null. Being Serializable, a filled instance can be
 * written and read back whole with Java object streams.
 */
package com.pelnovel.snm.model;

import java.io.Serializable;

public class Hookey  implements Serializable{
	/**
	 * Fixed at 1L, so the stream version stays the same when members are added. Changing this
	 * value makes instances serialized earlier fail to deserialize.
	 */
	private static final long serialVersionUID = 1L;
	
	/**
	 * The identity strings are stored exactly as given by the constructor or the setters; nothing
	 * here checks, trims or parses them.
	 */
	private String devId;
	private String operateCode;
	private String deviceTypeCode;
	private String devName;
	/**
	 * Each key array is null until a constructor or setter supplies it. It is stored by reference,
	 * so later writes into the caller's array show through in this object.
	 */
	protected char[] key_up;
	protected char[] key_down;
	protected char[] key_left;
	protected char[] key_right;
	protected char[] key_ok;
	protected char[] key_esc;
	protected char[] key_power;
	protected char[] key_back;
	protected char[] key_home;
	protected char[] key_menu;
	protected char[] key_num_0;
	protected char[] key_num_1;
	protected char[] key_num_2;
	protected char[] key_num_3;
	protected char[] key_num_4;
	protected char[] key_num_5;
	protected char[] key_num_6;
	protected char[] key_num_7;
	protected char[] key_num_8;
	protected char[] key_num_9;
	protected char[] key_num_confirm;
	protected char[] key_mute;
	protected char[] key_delete;
	
	public String getDevId() {
		return devId;
	}
	public void setDevId(String devId) {
		this.devId = devId;
	}
	public String getOperateCode() {
		return operateCode;
	}
	public void setOperateCode(String operateCode) {
		this.operateCode = operateCode;
	}
	public String getDeviceTypeCode() {
		return deviceTypeCode;
	}
	public void setDeviceTypeCode(String deviceTypeCode) {
		this.deviceTypeCode = deviceTypeCode;
	}
	public String getDevName() {
		return devName;
	}
	public void setDevName(String devName) {
		this.devName = devName;
	}
	/**
	 * Every key getter returns the stored array itself, not a copy, so writing into the result
	 * changes this object's key code.
	 */
	public char[] getKey_up() {
		return key_up;
	}
	/**
	 * Key setters accept an array of any length, or null. Nothing here requires the four-char form
	 * that HookeyForNC builds.
	 */
	public void setKey_up(char[] key_up) {
		this.key_up = key_up;
	}
	public char[] getKey_down() {
		return key_down;
	}
	public void setKey_down(char[] key_down) {
		this.key_down = key_down;
	}
	public char[] getKey_left() {
		return key_left;
	}
	public void setKey_left(char[] key_left) {
		this.key_left = key_left;
	}
	public char[] getKey_right() {
		return key_right;
	}
	public void setKey_right(char[] key_right) {
		this.key_right = key_right;
	}
	public char[] getKey_ok() {
		return key_ok;
	}
	public void setKey_ok(char[] key_ok) {
		this.key_ok = key_ok;
	}
	public char[] getKey_power() {
		return key_power;
	}
	public void setKey_power(char[] key_power) {
		this.key_power = key_power;
	}
	public char[] getKey_back() {
		return key_back;
	}
	public void setKey_back(char[] key_back) {
		this.key_back = key_back;
	}
	public char[] getKey_home() {
		return key_home;
	}
	public void setKey_home(char[] key_home) {
		this.key_home = key_home;
	}
	public char[] getKey_menu() {
		return key_menu;
	}
	public void setKey_menu(char[] key_menu) {
		this.key_menu = key_menu;
	}
	public char[] getKey_num_0() {
		return key_num_0;
	}
	public void setKey_num_0(char[] key_num_0) {
		this.key_num_0 = key_num_0;
	}
	public char[] getKey_num_1() {
		return key_num_1;
	}
	public void setKey_num_1(char[] key_num_1) {
		this.key_num_1 = key_num_1;
	}
	public char[] getKey_num_2() {
		return key_num_2;
	}
	public void setKey_num_2(char[] key_num_2) {
		this.key_num_2 = key_num_2;
	}
	public char[] getKey_num_3() {
		return key_num_3;
	}
	public void setKey_num_3(char[] key_num_3) {
		this.key_num_3 = key_num_3;
	}
	public char[] getKey_num_4() {
		return key_num_4;
	}
	public void setKey_num_4(char[] key_num_4) {
		this.key_num_4 = key_num_4;
	}
	public char[] getKey_num_5() {
		return key_num_5;
	}
	public void setKey_num_5(char[] key_num_5) {
		this.key_num_5 = key_num_5;
	}
	public char[] getKey_num_6() {
		return key_num_6;
	}
	public void setKey_num_6(char[] key_num_6) {
		this.key_num_6 = key_num_6;
	}
	public char[] getKey_num_7() {
		return key_num_7;
	}
	public void setKey_num_7(char[] key_num_7) {
		this.key_num_7 = key_num_7;
	}
	public char[] getKey_num_8() {
		return key_num_8;
	}
	public void setKey_num_8(char[] key_num_8) {
		this.key_num_8 = key_num_8;
	}
	public char[] getKey_num_9() {
		return key_num_9;
	}
	public void setKey_num_9(char[] key_num_9) {
		this.key_num_9 = key_num_9;
	}
	public char[] getKey_num_confirm() {
		return key_num_confirm;
	}
	public void setKey_num_confirm(char[] key_num_confirm) {
		this.key_num_confirm = key_num_confirm;
	}
	public char[] getKey_esc() {
		return key_esc;
	}
	public void setKey_esc(char[] key_esc) {
		this.key_esc = key_esc;
	}
	public char[] getKey_mute() {
		return key_mute;
	}
	public void setKey_mute(char[] key_mute) {
		this.key_mute = key_mute;
	}
	public char[] getKey_delete() {
		return key_delete;
	}
	public void setKey_delete(char[] key_delete) {
		this.key_delete = key_delete;
	}
	/**
	 * The key parameters follow field order, where esc comes right after ok and before power, not
	 * the order of the getters. All key parameters share the type char[], so two swapped arguments
	 * still compile; callers must match positions by hand.
	 */
	public Hookey(String devId, String operateCode, String deviceTypeCode,
			String devName, char[] key_up, char[] key_down, char[] key_left,
			char[] key_right, char[] key_ok, char[] key_esc, char[] key_power,
			char[] key_back, char[] key_home, char[] key_menu,
			char[] key_num_0, char[] key_num_1, char[] key_num_2,
			char[] key_num_3, char[] key_num_4, char[] key_num_5,
			char[] key_num_6, char[] key_num_7, char[] key_num_8,
			char[] key_num_9, char[] key_num_confirm, char[] key_mute,
			char[] key_delete) {
		super();
		this.devId = devId;
		this.operateCode = operateCode;
		this.deviceTypeCode = deviceTypeCode;
		this.devName = devName;
		this.key_up = key_up;
		this.key_down = key_down;
		this.key_left = key_left;
		this.key_right = key_right;
		this.key_ok = key_ok;
		this.key_esc = key_esc;
		this.key_power = key_power;
		this.key_back = key_back;
		this.key_home = key_home;
		this.key_menu = key_menu;
		this.key_num_0 = key_num_0;
		this.key_num_1 = key_num_1;
		this.key_num_2 = key_num_2;
		this.key_num_3 = key_num_3;
		this.key_num_4 = key_num_4;
		this.key_num_5 = key_num_5;
		this.key_num_6 = key_num_6;
		this.key_num_7 = key_num_7;
		this.key_num_8 = key_num_8;
		this.key_num_9 = key_num_9;
		this.key_num_confirm = key_num_confirm;
		this.key_mute = key_mute;
		this.key_delete = key_delete;
	}
	/**
	 * Leaves all four strings and every key array null. Subclass constructors such as
	 * HookeyForNC's run this implicitly before assigning their own key codes.
	 */
	public Hookey() {
		super();
	}

	
}
