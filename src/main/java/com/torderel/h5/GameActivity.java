/*
 * Hosts a full-screen H5 game. onCreate sets up the window, reports device data, then checks the
 * network before anything else. While offline it shows a retry dialog that cannot be cancelled;
 * once online it creates the web view container and loads the game URL built by GameConfig. The
 * web view is obtained from and driven through the GameWebViewManager singleton, and the static
 * instance field lets other code reach the current activity for pay screens and reloads. Back and
 * Home presses open an exit dialog, and onDestroy tears the web view down before ending the whole
 * process.
 */
package com.torderel.h5;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.AlertDialog;
import android.app.PendingIntent;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Process;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.torderel.h5.manager.ActivityResultManager;
import com.torderel.h5.manager.DataReportManager;
import com.torderel.sdk.net.NetUtil;
import com.torderel.sdk.utils.CommonUtils;
import com.torderel.sdk.utils.Logger;
import com.torderel.sdk.utils.UserInformation;

public class GameActivity extends Activity {
	public ViewGroup mWebView = null;
	/**
	 * Set in onCreate and never cleared, so getInstance returns the last created activity, even
	 * after it has been destroyed.
	 */
	private static GameActivity instance = null;
	/**
	 * Non-null only while the offline dialog exists; CheckNet uses it to avoid building a second
	 * dialog and clears it once the network returns.
	 */
	private AlertDialog normalDialog = null;
	/**
	 * Set to false whenever a load starts and to true by updateAlpha.
	 */
	private boolean bLoadFinish;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		instance = this;
		// requestFeature has to run before setContentView, otherwise the framework throws.
		getWindow().requestFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON,
				WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		// The layout is looked up by name at runtime rather than through R, so a missing
		// "activity_game" yields id 0.
		int resId = getResources().getIdentifier("activity_game", "layout",
				getPackageName());
		setContentView(resId);
		DataReportManager.getInstance(this).reportDeviceInfo();
		DataReportManager.getInstance(this).reportTuiaInfo("2");
		UserInformation.getInstance().initCellPhoneInfo(instance);
		initGame();
	}
	
	public static GameActivity getInstance() {
		return instance;
	}

	private void initGame() {
		CheckNet();
	}

	/**
	 * The manager's dialog is created first, then the view is added to the content, and only then
	 * is the URL loaded into it.
	 */
	void initWebView() {
		GameWebViewManager.getInstance().createDialog(this);
		addWebView();
		loadUrl();
	}

	private void addWebView() {
		FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
				FrameLayout.LayoutParams.MATCH_PARENT,
				FrameLayout.LayoutParams.MATCH_PARENT);
		params.gravity = Gravity.CENTER;
		
		// The explicit pixel size replaces MATCH_PARENT, so the view takes the full display
		// metrics.
		DisplayMetrics dm = getResources().getDisplayMetrics();
		params.height = dm.heightPixels;
		params.width = dm.widthPixels;

		long time1 = System.currentTimeMillis();
		Logger.i("===1");
		if (mWebView == null) {
			mWebView = GameWebViewManager.getInstance().getWebView(this, true);
		}
		long time2 = System.currentTimeMillis();

		Logger.w("初始化webview时间：" + (time2 - time1) + " ms");

		// The TRANSPARENT setting must be exactly "1"; any other value or null keeps the default
		// background.
		if ("1".equals(CommonUtils.GetValue("TRANSPARENT"))) {
			mWebView.setBackgroundColor(Color.TRANSPARENT);
		}

		mWebView.setLayoutParams(params);
		Logger.i("mWebView added");

		addContentView(mWebView, params);
	}
	private void loadUrl() {
		bLoadFinish = false;
		GameWebViewManager.getInstance()
				.loadUrl(
						GameConfig
								.getGameInURL(getApplicationContext()));
	}
	public void reLoadUrl() {
		bLoadFinish = false;
		GameWebViewManager.getInstance()
				.loadUrl(
						GameConfig
								.getGameInURL(getApplicationContext()));
	}
	/**
	 * Each press of the retry button calls this again. While still offline the existing dialog
	 * stays up and nothing is rebuilt; once online the dialog is dismissed and initWebView runs.
	 */
	private void CheckNet() {
		// 先查看网络是否联通网络，错误提示
		if (!NetUtil.hasNetwork(this)) {
			if (normalDialog == null) {
				TextView title = new TextView(this);
				title.setText("温馨提示");
				title.setPadding(10, 35, 10, 10);
				title.setGravity(Gravity.CENTER);
				title.setTextColor(Color.DKGRAY);
				title.setTextSize(18);
				TextView msg = new TextView(this);
				msg.setText("网络异常，请确认网络正常后重试");
				msg.setPadding(10, 35, 10, 10);
				msg.setGravity(Gravity.CENTER);
				msg.setTextColor(Color.DKGRAY);
				msg.setTextSize(16);
				normalDialog = new AlertDialog.Builder(this,
						AlertDialog.THEME_HOLO_LIGHT)
						.setView(msg)
						.setCustomTitle(title)
						.setPositiveButton(
								"重试",
								null)
								.setCancelable(false)
								.create();
				
				// Styling happens after show because the divider and button views only exist once
				// the dialog has been displayed.
				normalDialog.show();
				try {
					int dividerID = normalDialog.getContext().getResources()
							.getIdentifier("android:id/titleDivider", null, null);
					Log.i("DEMOReload", String.valueOf(dividerID));
					View divider = normalDialog.findViewById(dividerID);
					divider.setBackgroundColor(Color.TRANSPARENT);
					divider.setVisibility(View.VISIBLE);
					Button positiveButton = normalDialog
							.getButton(DialogInterface.BUTTON_POSITIVE);
					positiveButton.setTextColor(Color.rgb(40, 141, 254));
					positiveButton.setTextSize(16);
					// Replacing the button's own click listener keeps the dialog open on press,
					// since the builder's default positive-button handling would dismiss it.
					positiveButton.setOnClickListener(new OnClickListener() {

						@Override
						public void onClick(View v) {
							CheckNet();
						}
					});
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		} else {
			if (normalDialog != null) {
				normalDialog.dismiss();
				normalDialog = null;
			}
			initWebView();
		}
	}

	public void restartApp() {
		Intent intent = getPackageManager()
				.getLaunchIntentForPackage(getBaseContext().getPackageName());
		// Request code 0 with FLAG_ONE_SHOT; the RTC alarm fires 50 ms of wall-clock time later to
		// relaunch the app after killProcess ends the current process. If AlarmManager is null,
		// nothing happens and the process keeps running.
		PendingIntent restartIntent = PendingIntent.getActivity(
				getApplicationContext(), 0, intent,
				PendingIntent.FLAG_ONE_SHOT);
		AlarmManager mgr = (AlarmManager) getSystemService(Context.ALARM_SERVICE);
		if (mgr != null) {
			mgr.set(AlarmManager.RTC, System.currentTimeMillis() + 50,
					restartIntent);
			Process.killProcess(Process.myPid());
		}
	}

	/**
	 * Alpha is 0.7 when bTransparent is true, otherwise 1.0; the background becomes 0x70000000
	 * (black at alpha 0x70, about 44%) in both cases.
	 */
	public void updateAlpha(boolean bTransparent) {
		if (mWebView != null) {
			if (!bTransparent) {
				mWebView.setAlpha(1.0f);
			} else {
				mWebView.setAlpha(0.7f);
			}
			mWebView.setBackgroundColor(0x70000000);
			bLoadFinish = true;
		}
	}

	
	public void startPayActivity(String data, boolean isHidden) {
		try {
			Bundle bundle = new Bundle();
			bundle.putString("data", data);
			bundle.putBoolean("isHidden", isHidden);
			Intent intent = new Intent();
			intent.putExtras(bundle);
			// Uses getInstance rather than this, so the pay screen starts from the most recently
			// created activity; any exception is only printed.
			intent.setClass(getInstance(), PayActivity.class);
			getInstance().startActivity(intent);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Only the first press counts (repeat count 0); returning false after showing ExitDialog
		// keeps the default back handling from running.
		if ((keyCode == KeyEvent.KEYCODE_BACK || keyCode == KeyEvent.KEYCODE_HOME)
				&& event.getRepeatCount() == 0) {
			ExitDialog exitDialog = new ExitDialog(this);
			exitDialog.show();
			return false;
		} else {
			return super.onKeyDown(keyCode, event);
		}
	}


	@Override
	protected void onDestroy() {
		// A blank page is loaded and the history cleared before the manager destroys the view.
		if (mWebView != null) {
			GameWebViewManager.getInstance().loadDataWithBaseURL(null, "", "text/html", "utf-8",null);
			GameWebViewManager.getInstance().clearHistory();
			GameWebViewManager.getInstance().destroy();
			mWebView = null;
		}
		// Ends the whole process rather than just finishing the activity.
		System.exit(0);
		Process.killProcess(Process.myPid());
		super.onDestroy();
	}
	
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Every result goes to ActivityResultManager, which does any routing by request code;
		// super is not called.
		ActivityResultManager.getInstance().process(requestCode, resultCode, data);
	}
	
	/**
	 * 开启webview activity
	 * @param bundle {"key:value"}
	 */
	public void sqLoadUrl(Activity activity,String url,String title, Bundle bundle){
		// Does nothing on a null activity or a null or empty url. The bundle's extras are added
		// after url and title, so its own "url" or "title" keys replace them.
		if(activity != null && !TextUtils.isEmpty(url)){
			Intent intent = new Intent(activity, WebViewActivity.class);
			intent.putExtra("url", url);
			intent.putExtra("title", title);
			if(bundle != null){
				intent.putExtras(bundle);
			}
			activity.startActivity(intent);
		}
	}		
}
