/*
 * Reports the network type to ActionScript as a string, which is also logged under the context's
 * debug tag.
 */
package com.garletia.anehelper;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.util.Log;

import com.adobe.fre.FREContext;
import com.adobe.fre.FREFunction;
import com.adobe.fre.FREObject;
import com.adobe.fre.FREWrongThreadException;

public class isWifiFunction implements FREFunction {

	@Override
	public FREObject call(FREContext context, FREObject[] args) {

		AneHelperContext extCtx = (AneHelperContext) context;

		FREObject retVal = null;

		try {
			String isWifi = isWifiConnected(extCtx);
			Log.d(extCtx.getDebugId(),isWifi);
			retVal = FREObject.newObject(isWifi);
		} catch (FREWrongThreadException e) {
			// On failure only the message is logged and null is returned.
			Log.e("isWifiFunction", e.getMessage());
		}

		return retVal;
	}

	private String isWifiConnected(AneHelperContext extCtx){
		ConnectivityManager connMgr = (ConnectivityManager) (extCtx.getActivity().getSystemService(Context.CONNECTIVITY_SERVICE));
		if(connMgr != null) {
			NetworkInfo networkInfo = connMgr.getActiveNetworkInfo();
			// No manager, no active network, or a network that is not available all give
			// CONNECTED_NON.
			if(networkInfo != null && networkInfo.isAvailable()) {
				// WI-FI接続判定
				if(networkInfo.getType() == ConnectivityManager.TYPE_WIFI) {
					// Wi-Fi counts only when connected or connecting. Wi-Fi in any other state,
					// and every non-Wi-Fi type such as mobile data, reports CONNECTED_3G.
					if(networkInfo.getState() == NetworkInfo.State.CONNECTED || networkInfo.getState() == NetworkInfo.State.CONNECTING) {
						return "CONNECTED_WIFI";
					}
					else {
						return "CONNECTED_3G";
					}
					// 3G,LTE接続判定
				} else {
					return "CONNECTED_3G";
				}
			} else {
				// オフライン
				return "CONNECTED_NON";
			}
		} else {
			// オフライン
			return "CONNECTED_NON";
		}
	}
}
