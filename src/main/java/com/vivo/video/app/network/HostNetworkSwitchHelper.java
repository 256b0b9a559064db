package com.vivo.video.app.network;

import android.content.Context;
import android.content.Intent;
import android.os.SystemClock;
import android.view.View;

import java.util.Arrays;

 public class HostNetworkSwitchHelper {
	 private static long[] mHits = new long[3];

	 /**
	  * Sets a click listener on the view, replacing any set before: three taps within a second open
	  * the server picker.
	  */
	 public static void switchNetwork(Context context, View view) {
		 view.setOnClickListener(v -> {
			 System.arraycopy(mHits, 1, mHits, 0, mHits.length - 1);
			 mHits[mHits.length - 1] = SystemClock.uptimeMillis();
			 if (mHits[0] >= SystemClock.uptimeMillis() - 1000) {
				 Arrays.fill(mHits, 0);
				 context.startActivity(new Intent(context, HostServerTestActivity.class));
			 }
		 });
	 }
 }
