// Stand-in for the Cocos2d-x engine's activity. There is no renderer here, so work queued for the
// GL thread runs on the main thread.
package org.cocos2dx.lib;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

/**
 * In this stub, Activity's lifecycle is left as it is, unlike Cocos2d-x, whose onCreate loads the
 * native library and builds the GL view.
 */
public class Cocos2dxActivity extends Activity {

	public void runOnGLThread(Runnable runnable) {
		new Handler(Looper.getMainLooper()).post(runnable);
	}
}
