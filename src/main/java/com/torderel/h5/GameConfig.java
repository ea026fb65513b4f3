/*
 * Builds the game entry URL: it takes the configured SDKGAME_URL base and appends fixed and
 * configured query parameters, plus the account and token stored in the "63DATA" preferences. It
 * also holds the constant names for the JS bridge and the report endpoints.
 */
package com.torderel.h5;

import android.content.Context;
import android.net.Uri;

import com.torderel.sdk.utils.ApplicationPrefUtils;
import com.torderel.sdk.utils.CommonUtils;
import com.torderel.sdk.utils.Logger;
import com.torderel.sdk.utils.PhoneInfo;

public class GameConfig {

	public static final String NAME_JSBRIDGE = "JsCallNative";
	public static final String URL_DATA_REPORT_INIT ="https://collect.game-studio.example/controller/pt.php?";
	public static final String URL_TUIA_REPORT_INIT ="http://activity.tuia.cn/log/effect/v1?";
	
	public static String getGameInURL(Context context) {

		String sdkgameUrl = CommonUtils.GetValue("SDKGAME_URL");
		Uri.Builder builder = Uri.parse(sdkgameUrl).buildUpon();
		// With GAME_ID 1001, this gives game_id=1001 and later c_game_id=android.game.1001;
		// appendQueryParameter encodes each value.
		builder.appendQueryParameter("game_id", CommonUtils.GetValue("GAME_ID"));
		builder.appendQueryParameter("gamekey", CommonUtils.GetValue("GAME_KEY"));
		builder.appendQueryParameter("c_game_id", "android.game." + CommonUtils.GetValue("GAME_ID"));
		builder.appendQueryParameter("appstyle", "3");
		builder.appendQueryParameter("pagestyle", "1");
		builder.appendQueryParameter("h5version", PhoneInfo.getInstance().getVersionCode());
		// Both lookups default to an empty string, so account and passport are always present,
		// even with empty values before login.
		builder.appendQueryParameter("account",ApplicationPrefUtils.getString(context, "63DATA", "account", ""));
		builder.appendQueryParameter("passport", 
				ApplicationPrefUtils.getString(context, "63DATA", "token", ""));
		// log only the base URL; the query carries the game key and the passport token
		Logger.i("sdkgameUrl:" + sdkgameUrl);
		return builder.toString();
	}
}
