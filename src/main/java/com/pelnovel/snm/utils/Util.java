/*
 * Thin wrappers over the system vibrator and the default notification ringtone; each method looks
 * up its service or sound afresh on every call.
 */
package com.pelnovel.snm.utils;

import android.content.Context;
import android.media.Ringtone;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Vibrator;

public class Util {
	
	public static void Vibrate(final Context context, long milliseconds) { 
        Vibrator vib = (Vibrator) context.getSystemService(Context.VIBRATOR_SERVICE); 
        vib.vibrate(milliseconds); 
    } 
	 public static void Vibrate(final Context context, long[] pattern,boolean isRepeat) { 
	        Vibrator vib = (Vibrator) context.getSystemService(Context.VIBRATOR_SERVICE); 
	        // When repeating, the pattern loops from index 1 after its first pass; -1 plays it
	        // once.
	        vib.vibrate(pattern, isRepeat ? 1 : -1); 
	    } 
	 
	 public static void playVoice(Context context){
		 
		 Uri notification = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);    
		 Ringtone r = RingtoneManager.getRingtone(context.getApplicationContext(), notification);    
		 r.play();
	 }

}
