// Stand-in for the billing SDK's exit confirmation: a dialog whose buttons call the callback.
package cn.cmgame.billing.api;

import android.app.Activity;
import android.app.AlertDialog;

public class GameInterface {

	public interface GameExitCallback {
		void onConfirmExit();
		void onCancelExit();
	}

	public static void exit(Activity activity, final GameExitCallback callback) {
		new AlertDialog.Builder(activity)
			.setMessage("Exit the game?")
			.setPositiveButton("Exit", (dialog, which) -> callback.onConfirmExit())
			.setNegativeButton("Cancel", (dialog, which) -> callback.onCancelExit())
			.show();
	}
}
