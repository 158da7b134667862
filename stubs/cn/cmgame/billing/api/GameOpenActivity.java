// Stand-in for the billing SDK's opening screen: it opens the game's activity, found through the
// manifest's intent filter for OPEN_GAME, and finishes.
package cn.cmgame.billing.api;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

public class GameOpenActivity extends Activity {

	public static final String OPEN_GAME = "cn.cmgame.billing.api.OPEN_GAME";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		startActivity(new Intent(OPEN_GAME).setPackage(getPackageName()));
		finish();
	}
}
