/*
 * Presets a Hookey with a fixed set of key codes written as text literals of four \xHH groups. The
 * constructor passes each literal through transferStringToKey, which strips it to bare hex digits.
 * HexString2Chars then turns each pair of digits into one char via byteToChar, giving four chars
 * per key. Parse errors are caught at every level and never rethrown, so construction does not
 * fail on a bad literal.
 */
package com.pelnovel.snm.model;

import android.text.TextUtils;

import com.pelnovel.common.utils.Log;

public class HookeyForNC extends Hookey {

	private static final long serialVersionUID = -5603880910814462486L;
	
	/**
	 * key_ok and key_num_confirm receive the same literal, as do key_back and key_delete, so each
	 * pair ends up with equal but separate arrays.
	 */
	public HookeyForNC() {
		key_up = transferStringToKey("\\xb3\\x4c\\xca\\x35") ;
		key_down = transferStringToKey("\\xb3\\x4c\\xd2\\x2d");
		key_left = transferStringToKey("\\xb3\\x4c\\x99\\x66");
		key_right = transferStringToKey("\\xb3\\x4c\\xc1\\x3e");
		key_ok = transferStringToKey("\\xb3\\x4c\\xce\\x31");
		key_power = transferStringToKey("\\xb3\\x4c\\xdc\\x23");
		key_back = transferStringToKey("\\xb3\\x4c\\xc5\\x3a");
		key_home = transferStringToKey("\\xb3\\x4c\\x88\\x77");
		key_num_0 = transferStringToKey("\\xb3\\x4c\\x87\\x78");
		key_num_1 = transferStringToKey("\\xb3\\x4c\\x92\\x6d");
		key_num_2 = transferStringToKey("\\xb3\\x4c\\x93\\x6c");
		key_num_3 = transferStringToKey("\\xb3\\x4c\\xcc\\x33");
		key_num_4 = transferStringToKey("\\xb3\\x4c\\x8e\\x71");
		key_num_5 = transferStringToKey("\\xb3\\x4c\\x8f\\x70");
		key_num_6 = transferStringToKey("\\xb3\\x4c\\xc8\\x37");
		key_num_7 = transferStringToKey("\\xb3\\x4c\\x8a\\x75");
		key_num_8 = transferStringToKey("\\xb3\\x4c\\x8b\\x74");
		key_num_9 = transferStringToKey("\\xb3\\x4c\\xc4\\x3b");
		key_num_confirm = transferStringToKey("\\xb3\\x4c\\xce\\x31");
		key_mute = transferStringToKey("\\xb3\\x4c\\x9c\\x63");
		key_delete = transferStringToKey("\\xb3\\x4c\\xc5\\x3a");
	}
	
	/**
	 * Removes the literal backslash-x markers and all whitespace so that only hex digits reach
	 * HexString2Chars; for example "\x1a \x2b" becomes "1a2b". Null or empty input is swapped for
	 * a fixed string of eight '0' digits. If anything throws, the catch keeps the zero-filled
	 * four-char array created first.
	 */
	private char[] transferStringToKey(String keyString) {
		char[] key = new char[4];
		if(TextUtils.isEmpty(keyString)){
			keyString = "00000000";
			key = HexString2Chars(keyString);
		}else{
			try{
				keyString = keyString.replace("\\x","");
				keyString = keyString.replaceAll(" ","");
				keyString = keyString.replaceAll("\\s*","");
				key = HexString2Chars(keyString);
			}catch (Exception e) {
			}
		}
		// Logs the stripped digit string, not the resulting chars.
		Log.i("hookey", "RemotePairTestActivity.transferStringToKey()" + keyString);
		return key;
	}
	/**
	 * For i from 0 to 3, combines bytes 2i and 2i+1 of src into ret[i]. If src has fewer than
	 * eight bytes, the index error is caught and the remaining slots stay char 0. Bytes past the
	 * eighth are ignored.
	 */
	private char[] HexString2Chars(String src) {
		char[] ret = new char[4];
		try {
			byte[] tmp = src.getBytes();
			for(int i=0;i<4;i++){
				ret[i] = byteToChar(tmp[i*2], tmp[i*2+1]);
			}
			
		} catch (Exception e) {
		}
		return ret;
	}

	/**
	 * Combines two hex digit characters into one char.
	 * 
	 * @param src0
	 *            char 的高位byte
	 * @param src1
	 *            char 的低位byte
	 * @return
	 */
	private char byteToChar(byte src0, byte src1) {
		// Returned as is, the character '0' (code 48), when either byte is not a single hex digit,
		// because Byte.decode then throws.
		char c = '0';
		byte _b0;
		try {
			_b0 = java.lang.Byte.decode("0x" + new String(new byte[] { src0 }))
					.byteValue();
			// Moves the high digit into the upper nibble. For digits 8 to f the byte goes
			// negative: 'f' gives 15 << 4 = 240, which is stored as -16.
			_b0 = (byte) (_b0 << 4);
			byte _b1 = java.lang.Byte
					.decode("0x" + new String(new byte[] { src1 })).byteValue();
			byte ret = (byte) (_b0 ^ _b1);
			// The two nibbles do not overlap, so XOR acts as OR. Masking with 0xFF removes the
			// sign, giving 0 to 255: with a low digit of '0', -16 ^ 0 = -16, and -16 & 0xFF = 240.
			c = (char) (ret & 0xFF);
		} catch (Exception e) {
		}
		return c;
	}
}
