package com.obvator.W1;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.view.KeyEvent;

import com.yc.MainDisp;
import com.yc.Pk;
import com.yc.UI_SMS;

import signin.SignIn;

/**
 * The game's activity and the program's start: it shows layout/main, whose GameView runs the
 * game. It keeps the purchase flags and UI_SMS's paid progress in private preferences (all
 * start unpaid; only the game's own purchase code sets them), passes pause and resume to the
 * GameThread and the back key to the game as its right soft key.
 */
public class GameActivity extends Activity {
	public static final boolean DEBUG = BuildConfig.DEBUG;
	private static final String PREFS = "pay";

	/**
	 * Null until onCreate runs; prefs(), and so every load and save below, reads it and must not
	 * run before then.
	 */
	private static GameActivity instance = null;

	/** The sign-in state; the sign-in stand-in fills it, Pk reads it. */
	public boolean isLogin = false;
	public String UserName = "";
	public String UserId = "";

	/** Set once rateGame has opened the store page: the rate button then gives way. */
	public static boolean hasRated = false;

	public static boolean isPayForGame = false;
	public static boolean isPayForLevel = false;
	public static boolean isPayForGold = false;
	public static boolean isPayForBox = false;
	public static boolean isPayForWeapon = false;
	public static boolean isPayForHalfPrice = false;

	public static GameActivity getInstance() {
		return instance;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Set before loadPay, whose prefs() reads it.
		instance = this;
		// The sign-in stand-in signs the local player in under the nickname the game has.
		UserId = SignIn.signIn(Pk.PvpPlayerName);
		UserName = Pk.PvpPlayerName;
		isLogin = true;
		setContentView(R.layout.main);
		loadPay();
	}

	/** The game's thread, once the view's surface has started it. */
	private GameThread gameThread() {
		// Valid only after setContentView. Null until the view's surface has been created, so
		// every caller tests it.
		return ((GameView) findViewById(R.id.gameview)).thread;
	}

	@Override
	protected void onPause() {
		super.onPause();
		GameThread thread = gameThread();
		// A finishing activity leaves the game's loop running to its end (see exit).
		if (thread != null && !isFinishing()) {
			thread.pause();
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		GameThread thread = gameThread();
		if (thread != null) {
			thread.unpause();
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		GameThread thread = gameThread();
		// Down and up are both taken while the game runs, so the default back action, which
		// finishes the activity, never happens then. Before the thread exists back falls through
		// to it.
		if (keyCode == KeyEvent.KEYCODE_BACK && thread != null) {
			thread.mc.keyPressed(MainDisp.KEY_SOFTKEY2);
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	public boolean onKeyUp(int keyCode, KeyEvent event) {
		GameThread thread = gameThread();
		if (keyCode == KeyEvent.KEYCODE_BACK && thread != null) {
			thread.mc.keyReleased(MainDisp.KEY_SOFTKEY2);
			return true;
		}
		return super.onKeyUp(keyCode, event);
	}

	/**
	 * Ends the game: the music stops, MainDisp's loop ends at its next pass (paused or not), and
	 * the activity finishes.
	 */
	public void exit() {
		GameThread thread = gameThread();
		if (thread != null) {
			thread.mc.playSound(-1, 0);
			thread.mc.bStopThread = true;
		}
		// Runs after bStopThread is set, so the loop ends on its own pass rather than being paused
		// by onPause.
		finish();
	}

	/** Opens the url with whatever app views it, as J2ME's platformRequest. */
	public void platformRequest(String url) {
		// Throws ActivityNotFoundException when no app handles the url; callers catch it.
		startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
	}

	/** Opens this game's page in the app store; without a store app nothing changes. */
	public void rateGame() {
		try {
			platformRequest("market://details?id=" + getPackageName());
			// Reached only when startActivity did not throw. The flag is static and not saved, so
			// it is false again in a new process.
			hasRated = true;
		} catch (ActivityNotFoundException e) {
		}
	}

	private static SharedPreferences prefs() {
		// One private file holds both the purchase flags and UI_SMS's progress.
		return instance.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
	}

	public static void loadPay() {
		SharedPreferences p = prefs();
		isPayForGame = p.getBoolean("isPayForGame", false);
		isPayForLevel = p.getBoolean("isPayForLevel", false);
		isPayForGold = p.getBoolean("isPayForGold", false);
		isPayForBox = p.getBoolean("isPayForBox", false);
		isPayForWeapon = p.getBoolean("isPayForWeapon", false);
		isPayForHalfPrice = p.getBoolean("isPayForHalfPrice", false);
	}

	/**
	 * commit() writes before returning, so this blocks the calling thread until the flags are on
	 * disk; its result is ignored.
	 */
	public static void savePay() {
		prefs().edit().putBoolean("isPayForGame", isPayForGame).putBoolean("isPayForLevel", isPayForLevel)
				.putBoolean("isPayForGold", isPayForGold).putBoolean("isPayForBox", isPayForBox)
				.putBoolean("isPayForWeapon", isPayForWeapon).putBoolean("isPayForHalfPrice", isPayForHalfPrice)
				.commit();
	}

	/** UI_SMS's paid total and the reward tiers already claimed. */
	public static void loadFeeHasPaid() {
		SharedPreferences p = prefs();
		// Missing keys read as 0 and false, so a fresh install starts with nothing paid and no
		// tier claimed.
		UI_SMS.feesHasPaid = p.getInt("feesHasPaid", 0);
		UI_SMS.rewardsMileStone = p.getInt("rewardsMileStone", 0);
		UI_SMS.isRewardFullComplete = p.getBoolean("isRewardFullComplete", false);
	}

	public static void saveFeeHasPaid() {
		prefs().edit().putInt("feesHasPaid", UI_SMS.feesHasPaid).putInt("rewardsMileStone", UI_SMS.rewardsMileStone)
				.putBoolean("isRewardFullComplete", UI_SMS.isRewardFullComplete).commit();
	}
}
