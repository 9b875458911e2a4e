/*
 * Sends toast text to the Handler last registered, as a Message with what 0 and the text in obj;
 * with no handler set, the text is only logged.
 */
package com.talletia.iptvclient.android.androidsdk.player.download;

import android.os.Handler;
import android.os.Message;
import android.util.Log;

public class WorldToast {
	private Handler handler;
	private static WorldToast instance = new WorldToast();
	
	public static WorldToast getInstance() {
		return instance;
	}
	
	private WorldToast(){
		
	}
	
	public void setHandler(Handler handler) {
		this.handler = handler;
	}
	
	public void showToast(String msg) {
		Message m = new Message();
		m.what = 0;
		m.obj = msg;
		Log.d("worldtoast", "shwomsg:" + msg);
		if (null != handler)
			handler.sendMessage(m);		
	}

}
