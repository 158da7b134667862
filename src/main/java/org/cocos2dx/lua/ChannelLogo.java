/*
 * Splash activity that shows the channellogo layout, loads the native library "megjb" 300 ms
 * later, then after another 2 ms opens the billing SDK's GameOpenActivity and finishes itself, so
 * Back does not return here.
 */
package org.cocos2dx.lua;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;

import cn.cmgame.billing.api.GameOpenActivity;

import com.mars.dmxddx.R;

public class ChannelLogo extends Activity {

	@Override
	public void onCreate(Bundle savedInstanceState) {		
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.channellogo);
		
		// 显示Logo 300毫秒后加载本地库
		new Handler().postDelayed(new Runnable() {
			public void run() {
				System.loadLibrary("megjb");		
				new Handler().postDelayed(new Runnable() {
					public void run() {
						// 跳转到GameOpenActivity界面
						Intent intent = new Intent(ChannelLogo.this, GameOpenActivity.class);
						startActivity(intent);
						finish();
					}

				}, 2);
			}
		}, 300);
	}
	
}
