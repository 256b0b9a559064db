package com.vivo.video.app.network;

import android.content.Context;
import android.view.View;

 public class HostNetworkSwitchHelper {
	 private static long[] mHits = new long[3];

	 /**
	  * Sets a click listener on the view, replacing any set before.
	  */
	 public static void switchNetwork(Context context, View view) {
		 view.setOnClickListener(v -> {
		 });
	 }
 }
