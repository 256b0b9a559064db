/*
 * Stores ads, their report URLs, validity intervals, material download tasks and report serial
 * markers in SQLite, and moves report URLs through their lifecycle. An ad row links to its URLs
 * through a comma-separated list of URL row ids in reprot_ids. That list is written after the URLs
 * are inserted and parsed back when ads are loaded or their URLs abandoned. Each URL row has a
 * report_flag: 0 while it is pending, 1 once markReportSent marks it sent, and 2 once it is
 * abandoned by retry count, by age or through its ad. getUnSuccReportRequests reads pending rows
 * back for another attempt, and getNeedClearReportUrlIds collects rows with a nonzero flag for
 * deletion. Most methods fetch the database from ContextManager, call closeDatabase in finally,
 * and catch and log exceptions, so failures show up as -1, null, false or empty lists.
 */
package com.vivo.adsdk.common.util;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;

import com.vivo.adsdk.common.model.ADIntervalModel;
import com.vivo.adsdk.common.model.ADReportUrl;
import com.vivo.adsdk.common.model.AdModel;
import com.vivo.adsdk.common.model.ReportRequest;

import java.util.ArrayList;
import java.util.List;

/**
 * Holds no fields; every method works directly on the database handle from ContextManager, so any
 * instance behaves the same.
 */
public class AdDataManager {

	/**
	 * Runs in a fixed order: live copies of the same ad are abandoned, the ad row is inserted, its
	 * report URLs are inserted and their ids written back onto the row, and finally the intervals
	 * are saved. Returns the new row id, or -1 when the insert fails or an exception is caught.
	 */
	public long addAd(AdModel ad) {
		VADLog.d("AdDataManager", "addADToDB");
		long rowId = -1;
		try {
            // Runs before the insert so that the new row, which matches on position, type and
            // uuid, is not abandoned along with the older copies.
            markAdAbandon(ad);
            SQLiteDatabase db = ContextManager.getInstance().getDatabase();
			rowId = db.insert("vivo_ad", null, adToValues(ad));
			if (-1 != rowId) {
				VADLog.d("AdDataManager", "add ad succ, ad row id = " + rowId);
				
				// URL row ids only exist after saveReportUrls inserts them, which is why the ad
				// row is updated afterwards instead of being inserted with them. For example, URLs
				// stored as rows 7, 8 and 9 give "7,8,9".
				String reportIDs = getReportUrlIds(ad.getReportUrls());
				VADLog.d("AdDataManager", "add reportUrls succ, ids = " + reportIDs);
				
				String where = "id" + " = " + rowId;
				ContentValues values = new ContentValues();
				values.put("reprot_ids", reportIDs);
				
				// A count of 0 only logs an error, and the ad row keeps no reprot_ids; cursorToAd
				// later returns null for such a row.
				int count = db.update("vivo_ad", values, where, null);
				if (count > 0) {
					VADLog.d("AdDataManager", "update reportIds succ, ad row id = " + rowId);
				} else {
					VADLog.e("AdDataManager", "update reportIds fail, affect row num = " + count);
				}
				
			} else {
				VADLog.e("AdDataManager", "add ad fail ");
			}
			
			// Runs even when the insert returned -1, so the model carries the insert result; an
			// exception earlier in the try skips this step.
			ad.setRowId(rowId);
			// Each interval row stores the ad id held by the interval model, not the row id just
			// assigned.
			addAdIntervals(ad);
		} catch (Exception e) {
			VADLog.e("AdDataManager", "add ad exception happens", e);
		} finally {
			ContextManager.getInstance().closeDatabase();
		}
		
		return rowId;
	}
    
    /**
     * Records a material URL with the current time as create_time; getExpiredMaterialTasks later
     * purges rows by that time. Returns the row id, or -1 on failure.
     */
    public long addMaterialTask(String materialUrl){
		VADLog.d("AdDataManager", "addMaterialTask");
		long rowId = -1;
		try {
            SQLiteDatabase db = ContextManager.getInstance().getDatabase();
            
            ContentValues values = new ContentValues();
			values.put("material_url", materialUrl);
			values.put("create_time", System.currentTimeMillis());
            
			rowId = db.insert("vivo_material_task", null, values);
			if (-1 != rowId) {
				VADLog.d("AdDataManager", "add ad succ, ad row id = " + rowId);				
			} else {
				VADLog.e("AdDataManager", "add ad fail ");
			}
			
		} catch (Exception e) {
			VADLog.e("AdDataManager", "add ad exception happens", e);
		} finally {
			ContextManager.getInstance().closeDatabase();
		}
		
		return rowId;
	}

	/**
	 * Inserts one vivo_ad_interval row per entry. An exception stops the loop at that entry and is
	 * only logged, so rows inserted earlier stay. A null list throws on iteration and is caught
	 * the same way.
	 */
	private void addAdIntervals(AdModel ad) {
		try {
			VADLog.d("AdDataManager", "addAdIntervals start");
			
			SQLiteDatabase db = ContextManager.getInstance().getDatabase();
			
			ArrayList<ADIntervalModel> adIntervals = ad.getAdIntervals();
			for (ADIntervalModel m : adIntervals) {
				// The logged row id is -1 when that particular insert fails; the loop still
				// continues.
				long rowId = db.insert("vivo_ad_interval", null, intervalToValues(m));
				VADLog.d("AdDataManager", "the new ad interval insert ok, row ID: " + rowId);
			}
		} catch (Exception e) {
			VADLog.e("AdDataManager", "addAdIntervals exception happens", e);
		} finally {
			ContextManager.getInstance().closeDatabase();
		}
	}
	
	/**
	 * ad_create_time is the insertion time, not any time taken from the model.
	 */
	private ContentValues intervalToValues(ADIntervalModel model) {
		ContentValues values = new ContentValues();
		values.put("ad_validate_from", model.getADValidateFrom());
		values.put("ad_validate_end", model.getADValidateEnd());
		values.put("ad_id", model.getADID());
		values.put("ad_create_time", System.currentTimeMillis());
		return values;
	}

	/**
	 * Saves the URLs first so that each object carries its new row id, then joins the ids with
	 * commas and strips the trailing comma. An empty list yields an empty string, which cursorToAd
	 * treats as a row it cannot load.
	 */
	private String getReportUrlIds(ArrayList<ADReportUrl> reportUrls) {
		VADLog.d("AdDataManager", "getReportUrlIds");
		
		StringBuffer td = new StringBuffer();
		saveReportUrls(reportUrls);
		for (ADReportUrl report : reportUrls) {
			td.append(report.getReportUrlRowID()).append(",");
		}
        
		String s = td.toString();
		if (s.endsWith(",")) {
			int lastIndex = s.length() - 1;
			s = s.substring(0, lastIndex);
		}
		
		return s;
	}
	
	/**
	 * Inserts each URL and copies the new row id onto the object so callers can reference it. The
	 * long id is narrowed to int. A failed insert is only logged and leaves the object's id
	 * unchanged.
	 */
	private void saveReportUrls(ArrayList<ADReportUrl> reportUrls) {
		VADLog.d("AdDataManager", "addReportUrlsToDB");
		try {
			SQLiteDatabase db = ContextManager.getInstance().getDatabase();
				
			for (ADReportUrl reportUrl : reportUrls) {
				int rowId = (int) db.insert("vivo_report_url", null, 
						reportUrlToValues(reportUrl));
				if (-1 != rowId) {
					VADLog.d("AdDataManager", "add ReportUrl succ, ReportUrl row id = " + rowId);
					reportUrl.setReportUrlRowID(rowId);
				} else {
					VADLog.e("AdDataManager", "add ReportUrl fail");
				}
			}
		} catch (Exception e) {
			VADLog.e("AdDataManager", "add ReportUrl exception happens", e);
		} finally {
			ContextManager.getInstance().closeDatabase();
		}
	}

	/**
	 * New ads always start with abandon and deleted at 0, the values that markAdAbandon,
	 * abandonAllAd and queryShownAds filter on. reprot_ids is not set here; addAd fills it in
	 * after the URLs are saved.
	 */
	private ContentValues adToValues(AdModel ad) {
		ContentValues values = new ContentValues();
		values.put("position_id", ad.getPositionId());
		values.put("ad_uuid", ad.getAdUuid());
		values.put("ad_type", ad.getAdType());
		values.put("ad_style", ad.getAdStyle());
		values.put("file_tag", ad.getFileTag());
		values.put("token", ad.getToken());
		values.put("materials", String.valueOf(ad.getMaterials()));
		values.put("app_info", ad.getAppInfo());
		values.put("ad_tag", ad.getAdTag());
		values.put("link_url", ad.getLinkUrl());
		values.put("webview_type", ad.getWebviewType());
		values.put("deep_link", ad.getDeepLink());
		values.put("show_time_delay", ad.getShowTimeDelay());
		values.put("skip_countdown_delay", ad.getSkipCountdownDelay());
		values.put("jump_button", ad.getJumpButton());
		values.put("click_redirect", ad.getClickRedirect());
		values.put("validate_min_from", ad.getValidateMinFrom());
		values.put("validate_max_end", ad.getValidateMaxEnd());
		values.put("abandon", 0);
		values.put("deleted", 0);
		values.put("load_timestamp", ad.getLoadTimestamp());
		values.put("show_timestamp", ad.getShowTimestamp());
		values.put("click_timestamp", ad.getClickTimestamp());
		values.put("priority", ad.getPriority());
		return values;
	}

	/**
	 * Touch coordinates are written only when both are positive; otherwise the columns are left
	 * out and take the table default. create_time is the insertion time that
	 * abandonReportUrlByCreateTime later measures age against.
	 */
	private ContentValues reportUrlToValues(ADReportUrl reportUrl) {
		ContentValues values = new ContentValues();
		values.put("level", reportUrl.getLevel());
		values.put("type", reportUrl.getType());
		values.put("url", reportUrl.getUrl());
		values.put("report_flag", reportUrl.getReportFlag());
		values.put("timestamp", reportUrl.getTimestamp());
		values.put("retry_time", reportUrl.getRetryTime());
		if (reportUrl.getTouchX() > 0 && reportUrl.getTouchY() > 0){
			values.put("touch_x", reportUrl.getTouchX());
			values.put("touch_y", reportUrl.getTouchY());
		}
		values.put("create_time", System.currentTimeMillis());
		
		return values;
	}
	
	/**
	 * Sets abandon to 1 on rows that are still live (deleted 0, abandon 0) and share the given
	 * ad's position id, ad type and uuid. When nothing matches, nothing changes and nothing is
	 * logged.
	 */
	public void markAdAbandon(AdModel ad) {
		try {
			VADLog.d("AdDataManager", "markAdAbandon: " + ad.getAdUuid());
			SQLiteDatabase db = ContextManager.getInstance().getDatabase();
			
			ContentValues values = new ContentValues();
			values.put("abandon", 1);
			
			StringBuffer sb = new StringBuffer();
			
			sb.append("position_id").append(" =?")
			.append(" AND ").append("deleted").append(" =").append(0)
			.append(" AND ").append("abandon").append(" =").append(0)
			.append(" AND ").append("ad_type").append(" =").append(ad.getAdType())
			.append(" AND ").append("ad_uuid").append(" =?");
			
			// Position id and uuid are bound as arguments; ad_type is an int and is inlined as a
			// number in the clause.
			int affectedRows = db.update("vivo_ad", values, sb.toString(),
					new String[] { String.valueOf(ad.getPositionId()), String.valueOf(ad.getAdUuid()) });
			
			if (affectedRows > 0) {
				VADLog.w("AdDataManager", "markAdAbandon succ, count = " + affectedRows);
			}
		} catch (Exception e) {
			VADLog.e("AdDataManager", "markAdAbandon fail, exception happens ", e);
		} finally {
			ContextManager.getInstance().closeDatabase();
		}
	}

	/**
	 * Stamps show_timestamp with the current time. A nonzero stamp is what queryShownAds uses to
	 * pick ads for getNeedClearAdRowIds.
	 */
	private void markAdShown(long adRowID) {
		try {
			VADLog.d("AdDataManager", "markAdShowSucc, rowID: " + adRowID);
			
			SQLiteDatabase db = ContextManager.getInstance().getDatabase();
			
			ContentValues values = new ContentValues();
			values.put("show_timestamp", System.currentTimeMillis());
			String where = "id" + " = " + adRowID;
			int count = db.update("vivo_ad", values, where, null);
			if (count > 0) {
				VADLog.d("AdDataManager", "mark ad show succ, ad row id = " + adRowID);
			} else {
				VADLog.e("AdDataManager", "mark ad show fail, affect row num = " + count);
			}
		} catch (Exception e) {
			VADLog.e("AdDataManager", "mark ad show fail, exception happens ", e);
		} finally {
			ContextManager.getInstance().closeDatabase();
		}
	}
	
	/**
	 * Follows the same pattern as markAdShown, but for click_timestamp. A row id that matches
	 * nothing logs a failure with a count of 0.
	 */
	private void markAdClicked(long adRowID) {
		try {
			VADLog.d("AdDataManager", "markAdClickSucc, rowID: " + adRowID);
			SQLiteDatabase db = ContextManager.getInstance().getDatabase();
			
			ContentValues values = new ContentValues();
			values.put("click_timestamp", System.currentTimeMillis());
			String where = "id" + " = " + adRowID;
			int count = db.update("vivo_ad", values, where, null);
			if (count > 0) {
				VADLog.d("AdDataManager", "mark ad click succ, ad row id = " + adRowID);
			} else {
				VADLog.e("AdDataManager", "mark ad click fail, affect row num = " + count);
			}
		} catch (Exception e) {
			VADLog.e("AdDataManager", "mark ad click fail, exception happens ", e);
		} finally {
			ContextManager.getInstance().closeDatabase();
		}
	}

	/**
	 * Only event types 2 and 3 update the ad row; any other value is ignored without logging.
	 */
	public void dispatchAdMark(int eventType, long adRowID) {
        switch(eventType) {
            case 2: {  // 广告曝光
                 markAdShown(adRowID);
                 break;
            }
            case 3: {  // 广告点击
                 markAdClicked(adRowID);
                 break;
            }
        }
	}

	/**
	 * Sets report_flag to 1 and stores the report time. This takes the URL out of loadReportUrl
	 * and getUnSuccReportRequests and makes it eligible for getNeedClearReportUrlIds.
	 */
	public void markReportSent(int reportUrlRowID, int eventCategory, int eventType,
			long reportTimestamp) {
		VADLog.d("AdDataManager", "mark report event, reportUrl rowID = "
				+ reportUrlRowID + " , level = " + eventCategory + " , type = "
				+ eventType + " , reportTimestamp = " + reportTimestamp);
		// Invalid combinations return before the database is fetched, so closeDatabase is not
		// called on this path.
		if (!isValidReportEvent(eventCategory, eventType)) {
			VADLog.d("AdDataManager", "invalid report event!");
			
			return;
		}
		
		try {
			SQLiteDatabase db = ContextManager.getInstance().getDatabase();
			
			ContentValues values = new ContentValues();
			values.put("report_flag", 1);
			values.put("timestamp", reportTimestamp);

			StringBuffer sb = new StringBuffer();
			sb.append("id").append(" = ").append(reportUrlRowID)
				.append(" AND ").append("type").append(" = ").append(eventType)
				.append(" AND ").append("level").append(" = ").append(eventCategory);
			// The row must match id, type and level together. A row id paired with the wrong
			// category or type updates nothing and logs a count of 0.
			int count = db.update("vivo_report_url", values, sb.toString(), null);
			if (count > 0) {
				VADLog.d("AdDataManager", "mark ad report succ, ad row id = " + reportUrlRowID + "type: " + eventType);
			} else {
				VADLog.e("AdDataManager", "mark ad report fail, affect row num = " + count);
			}
		} catch (Exception e) {
			VADLog.e("AdDataManager", "mark ad report fail, exception happens ", e);
		} finally {
			ContextManager.getInstance().closeDatabase();
		}
	}

	/**
	 * Accepts category 1 or 2 together with type 1, 2 or 3. For example, (1, 3) passes, while (3,
	 * 1) and (2, 4) fail.
	 */
	private boolean isValidReportEvent(int reportCategory, int eventType) {
		
		if (reportCategory == 1 || reportCategory == 2) {
			if (eventType == 1 || eventType == 2 || eventType == 3) {
				return true;
			}
		}

		return false;
	}

	/**
	 * Stores the latest retry count, attempt time, playback fields and, when both are positive,
	 * the touch point. playDuration goes to play_progress and playTime goes to play_duration.
	 * getUnSuccReportRequests reads those columns back into setPlayProgress and setPlayDuration.
	 */
	public void recordReportRetry(int reportUrlRowID, int category, int eventType,
			int failRetryTimes, long reportTime, float touchX, float touchY, int playMode, int playDuration, int playTime) {
		VADLog.d("AdDataManager", "record Report FailRetryTime, reportUrlRowID: "
				+ reportUrlRowID + " level: " + category
				+" type: " + eventType
				+" retryTime: " + failRetryTimes
				+" reportTime: " + reportTime
				+" touchX: " + touchX
				+"  touchY: " + touchY);
		ContentValues values = new ContentValues();
		values.put("retry_time", failRetryTimes);
		values.put("timestamp", reportTime);
		values.put("play_mode", playMode);
		values.put("play_progress", playDuration);
		values.put("play_duration", playTime);
		if (touchX > 0 && touchY > 0) {
			values.put("touch_x", touchX);
			values.put("touch_y", touchY);
		}
		
		// From the fifth failed attempt on, the URL is abandoned with flag 2 and
		// getUnSuccReportRequests stops returning it. For example, failRetryTimes 4 leaves the
		// flag unchanged and 5 sets it to 2.
		if (failRetryTimes >= 5) {
			values.put("report_flag", 2);
		}

		try {
			SQLiteDatabase db = ContextManager.getInstance().getDatabase();
			
			// Retry data is stored only when id, level and type all match one row.
			int count = db.update("vivo_report_url", values, 
					"id" + " = " + reportUrlRowID
					+ " AND " + "level" + " = " + category
					+ " AND " + "type" + " = " + eventType, null);
			if (count > 0) {
				VADLog.d("AdDataManager", "record Report Fail Retry Time, level = "
						+ category + " , type = " + eventType + " , update succ, url row id = "
						+ reportUrlRowID + ", retry time =" + failRetryTimes);
			} else {
				VADLog.e("AdDataManager", "record Report Fail Retry Time, level = "
						+ category + " , type = " + eventType + " , update fail, affect row num = " + count);
			}
		} catch (Exception e) {
			VADLog.e("AdDataManager", "record Report Fail " + category + " " + eventType + " Retry Time fail, exception happens ", e);
		} finally {
			ContextManager.getInstance().closeDatabase();
		}
	}
	
	/**
	 * Works on the caller's open database and does not close it, which lets loadReportUrl call it
	 * while its own handle and cursor are in use.
	 */
	public void abandonReportUrl(SQLiteDatabase db ,int reportUrlRowID) {
		try {
			ContentValues values = new ContentValues();
			values.put("report_flag", 2);
			int rowCount = db.update("vivo_report_url", values, "id" + " = " + reportUrlRowID, null);
			if (rowCount > 0) {
				VADLog.d("AdDataManager", "abandonReportUrl succ, ReportUrl row id = " + reportUrlRowID + " affect rowCount: " + rowCount);
			} else {
				VADLog.e("AdDataManager", "abandonReportUrl fail, affect row num = " + rowCount);
			}
		} catch (Exception e) {
			VADLog.e("AdDataManager", "abandonReportUrl fail, exception happens ", e);
		}
	}
	
	/**
	 * Abandons every live ad for one position and type; ad types other than 1, 2 and 3 are
	 * rejected before the database is fetched.
	 */
	public void abandonAllAd(int adType, String positionID, int validatePeriod) {
		
		if (adType != 1 && adType != 2 && adType != 3) {
			VADLog.e("AdDataManager", "abandonAllAd error, dont support ad type : " + adType);
			return;
		}
		
		try {
			SQLiteDatabase db = ContextManager.getInstance().getDatabase();
	
			ContentValues values = new ContentValues();
			values.put("abandon", 1);
			// positionID is bound through String.valueOf, so a null id is bound as the text
			// "null".
			int rowCount = db.update(
					"vivo_ad",
					values,
					"position_id" + " =?" + " AND "
							+ "ad_type" + " = " + adType + " AND "
							+ "abandon" + " =" + 0 + " AND "
							+ "deleted" + " =" + 0,
					new String[] { String.valueOf(positionID) });
	
			if (rowCount > 0) {
				VADLog.d("AdDataManager", "abandonAllAd ad succ, abandon ad count = " + rowCount);
			}
		} catch (Exception e) {
			VADLog.e("AdDataManager", "abandonAllAd ad fail, exception happens ", e);
		} finally {
			ContextManager.getInstance().closeDatabase();
		}
	}

	/**
	 * Sorts matching rows by id in descending order and reads the first one, so the result is the
	 * highest id for the position and type. Abandoned and deleted rows are included because those
	 * flags are not filtered. Returns -1 when nothing matches or an error is caught.
	 */
	public int getMaxAdRowId(int adType, String positionId) {
		int maxRowID = -1;
		Cursor cursor = null;
		try {
			SQLiteDatabase db = ContextManager.getInstance().getDatabase();
	
			String[] colmuns = new String[] { "id" };
			StringBuffer sb = new StringBuffer();
			sb.append("position_id").append(" =?").append(" AND ")
					.append("ad_type").append(" =")
					.append(adType);
	
			cursor = db.query("vivo_ad", colmuns,
					sb.toString(), new String[] { String.valueOf(positionId) }, null, null, "id"
							+ " DESC");
			if (null != cursor) {
				if (cursor.moveToFirst()) {
					int rowID = cursor.getInt(cursor.getColumnIndexOrThrow("id"));
					maxRowID = rowID;
				}
			}
		} catch (Exception e) {
			VADLog.e("AdDataManager", "get max ad rowID exception happens,", e);
		} finally {
			if (cursor != null)
				cursor.close();
			
			ContextManager.getInstance().closeDatabase();
		}

		VADLog.d("AdDataManager", "get max ad rowID = " + maxRowID);
		
		return maxRowID;
	}

	/**
	 * Builds the model from the current cursor row, then loads each URL listed in reprot_ids
	 * through loadReportUrl. A row with an empty id list yields null instead of a model. A
	 * non-numeric entry makes Integer.valueOf throw, and this method does not catch it.
	 */
	private AdModel cursorToAd(Cursor cursor) {
		AdModel ad = null;
		int adType = cursor.getInt(cursor.getColumnIndexOrThrow("ad_type"));
		ad = new AdModel(adType);

		final int rowID = cursor.getInt(cursor.getColumnIndexOrThrow("id"));
		VADLog.d("AdDataManager", "loadAdModelFromCursor row id = " + rowID);
		ad.setRowId((long) rowID);
		ad.setPositionId(cursor.getString(cursor.getColumnIndexOrThrow("position_id")));
		ad.setAdUuid(cursor.getString(cursor.getColumnIndexOrThrow("ad_uuid")));
		ad.setAdStyle(cursor.getInt(cursor.getColumnIndexOrThrow("ad_style")));
		ad.setFileTag(cursor.getInt(cursor.getColumnIndexOrThrow("file_tag")));
		ad.setToken(cursor.getString(cursor.getColumnIndexOrThrow("token")));
		ad.setAppInfo(cursor.getString(cursor.getColumnIndexOrThrow("app_info")));
		ad.setAdTag(cursor.getString(cursor.getColumnIndexOrThrow("ad_tag")));
		ad.setLinkUrl(cursor.getString(cursor.getColumnIndexOrThrow("link_url")));
		ad.setWebviewType(cursor.getInt(cursor.getColumnIndexOrThrow("webview_type")));
		ad.setDeepLink(cursor.getString(cursor.getColumnIndexOrThrow("deep_link")));
		ad.setShowTimeDelay(cursor.getInt(cursor.getColumnIndexOrThrow("show_time_delay")));
		ad.setSkipCountdownDelay(cursor.getInt(cursor.getColumnIndexOrThrow("skip_countdown_delay")));
		ad.setPriority(cursor.getInt(cursor.getColumnIndexOrThrow("priority")));
		ad.setJumpButton(cursor.getInt(cursor.getColumnIndexOrThrow("jump_button")));
		ad.setClickRedirect(cursor.getInt(cursor.getColumnIndexOrThrow("click_redirect")));
		ad.setValidateMinFrom(cursor.getLong(cursor.getColumnIndexOrThrow("validate_min_from")));
		ad.setValidateMaxEnd(cursor.getLong(cursor.getColumnIndexOrThrow("validate_max_end")));
		ad.setLoadTimestamp(cursor.getLong(cursor.getColumnIndexOrThrow("load_timestamp")));
		ad.setShowTimestamp(cursor.getLong(cursor.getColumnIndexOrThrow("show_timestamp")));
		ad.setClickTimestamp(cursor.getLong(cursor.getColumnIndexOrThrow("click_timestamp")));

		final String reportIds = cursor.getString(cursor.getColumnIndexOrThrow("reprot_ids"));
		if (!TextUtils.isEmpty(reportIds)) {
			String[] all = reportIds.split(",");
			ArrayList<ADReportUrl> reportUrls = new ArrayList<ADReportUrl>();
			ADReportUrl reportUrl = null;
			for (int i = 0; i < all.length; i++) {
				final int urlRowID = Integer.valueOf(all[i]);
				// Each lookup runs its own query. URLs that are already sent, already abandoned,
				// or at 5 retries come back null and are skipped.
				reportUrl = loadReportUrl(urlRowID);
				if (reportUrl != null) {
					reportUrls.add(reportUrl); // 返回给上层的report url，是状态还需要上传的
				}
			}
			ad.setReportUrls(reportUrls);
		} else {
			VADLog.e("AdDataManager", "load splash ad, reportUrl can not be empty!");
			ad = null;
		}

		return ad;
	}
	
	/**
	 * Finds the URL row only while report_flag is 0. A row that has reached 5 retries is flagged 2
	 * here through abandonReportUrl and null is returned, the same cutoff recordReportRetry uses.
	 */
	private ADReportUrl loadReportUrl(int reportUrlRowID) {
		ADReportUrl reportUrl = null;
		Cursor cursor = null;
		try {
			SQLiteDatabase db = ContextManager.getInstance().getDatabase();
			
			StringBuffer sb = new StringBuffer();
			sb.append("id").append(" = ").append(reportUrlRowID)
			.append(" AND ").append("report_flag").append(" =").append(0);
			// A null column list returns every column, which cursorToReportUrl then reads by name.
			cursor = db.query("vivo_report_url", null, sb.toString(), null, null, null, null);	
			if (cursor != null && cursor.moveToFirst()) {
				reportUrl = cursorToReportUrl(cursor);
				if (reportUrl.getRetryTime() >= 5) {
					abandonReportUrl(db ,reportUrl.getReportUrlRowID());
					reportUrl = null;
				}
			} else {
				VADLog.w("AdDataManager", "load reporturl from db fail because cursor is null or[ This url has been reported, may be type == 1], reporturl row id = " + reportUrlRowID);
			}
		} catch (Exception e) {
			VADLog.e("AdDataManager", "load reporturl from db fail, exception happens ", e);
		} finally {
			if (cursor != null)
				cursor.close();
			ContextManager.getInstance().closeDatabase();
		}

		return reportUrl;
	}
	
	/**
	 * Touch and playback columns are not copied. Models built here carry only level, type, url,
	 * id, timestamp, flag and retry count.
	 */
	private ADReportUrl cursorToReportUrl(Cursor cursor) {
		ADReportUrl reportUrl = new ADReportUrl();
		
		reportUrl.setLevel(cursor.getInt(cursor.getColumnIndexOrThrow("level")));
		reportUrl.setType(cursor.getInt(cursor.getColumnIndexOrThrow("type")));
		reportUrl.setUrl(cursor.getString(cursor.getColumnIndexOrThrow("url")));
		reportUrl.setReportUrlRowID(cursor.getInt(cursor.getColumnIndexOrThrow("id")));
		reportUrl.setTimestamp(cursor.getLong(cursor.getColumnIndexOrThrow("timestamp")));
		reportUrl.setReportFlag(cursor.getInt(cursor.getColumnIndexOrThrow("report_flag")));
		reportUrl.setRetryTime(cursor.getInt(cursor.getColumnIndexOrThrow("retry_time")));
		
		return reportUrl;
	}
	
	/**
	 * Collects the ids of all ads with abandon set to 1, whatever their deleted value. On an error
	 * it returns the ids read before the failure.
	 */
	public ArrayList<Integer> getAbandonAdRowIds() {
		ArrayList<Integer> allRowIds = new ArrayList<Integer>();
		Cursor cursor = null;
		try {
			SQLiteDatabase db = ContextManager.getInstance().getDatabase();

			StringBuffer sb = new StringBuffer();
			sb.append("abandon").append(" =").append(1);
			cursor = db.query("vivo_ad", new String[] { "id" }, sb.toString(), null, null, null, null);
			if (null != cursor) {
				while (cursor.moveToNext()) {
					allRowIds.add(cursor.getInt(cursor.getColumnIndexOrThrow("id")));
				}
			}
		} catch (Exception e) {
			VADLog.e("AdDataManager", "getAbandonAdRowIDs fail, exception happens ", e);
		} finally {
			if (cursor != null)
				cursor.close();
			
			ContextManager.getInstance().closeDatabase();
		}
		
		VADLog.d("AdDataManager", "get need cleaer ad row ids done, size = " + allRowIds.size());
		return allRowIds;
	}

	/**
	 * Builds an "id in (...)" clause and drops the trailing comma before closing it; for example,
	 * [3, 5] gives "id in (3,5)". Null or empty input returns after a warning, so an empty "in ()"
	 * clause is never built.
	 */
	public void delAdByRowIds(ArrayList<Integer> rowIds) {
		if (rowIds != null && rowIds.size() > 0) {
			try {
				SQLiteDatabase db = ContextManager.getInstance().getDatabase();
				
                StringBuffer sb = new StringBuffer();
                
				sb.append("id").append(" in (");
				
			    for (Integer adRowID : rowIds) 
			    {
				   sb.append(adRowID).append(",");
			    }
			    
			    String adRowIds = sb.toString();
			    adRowIds = adRowIds.substring(0, adRowIds.length()-1);
			    adRowIds += ")";
			    
            	// 更新数据库前要加上下面这句才能使外键上的级联操作起作用 
    			db.execSQL("PRAGMA foreign_keys=ON");
    			
	            int rowCount = db.delete("vivo_ad", adRowIds, null);
	
				if (rowCount > 0) {
					VADLog.d("AdDataManager", "delADByRowIDs succ, count = " + rowCount);
				}
			} catch (Exception e) {
				VADLog.e("AdDataManager", "delADByRowIDs fail, exception happens ", e);
			} finally {
				ContextManager.getInstance().closeDatabase();
			}
		} else {
			VADLog.w("AdDataManager", "delADByRowIDs--rowIDs.size = 0, return");
		}
	}
    
    /**
     * Deletes every task row with exactly this URL, so duplicates added by addMaterialTask are all
     * removed at once.
     */
    public void delMaterialTaskByUrl(String materialUrl) {
			try {
				SQLiteDatabase db = ContextManager.getInstance().getDatabase();
				
                StringBuffer sb = new StringBuffer();
                
				sb.append("material_url").append("=").append("?");
    			
	            int rowCount = db.delete("vivo_material_task", sb.toString(), new String[] { String.valueOf(materialUrl) });
	
				if (rowCount > 0) {
					VADLog.d("AdDataManager", "delMaterialTaskByUrl succ, count = " + rowCount);
				}
			} catch (Exception e) {
				VADLog.e("AdDataManager", "delMaterialTaskByUrl fail, exception happens ", e);
			} finally {
				ContextManager.getInstance().closeDatabase();
			}
	}
    
    /**
     * Deletes tasks whose create_time is more than 432000000 ms old, then returns the material_url
     * of every task left in the table. For example, with now at 500000000 the cutoff is 68000000:
     * a task created at 60000000 is deleted, and one created at 70000000 is returned.
     */
    public List<String> getExpiredMaterialTasks(){
			List<String> expiredMaterialTaskList = new ArrayList<String>();
			Cursor cursor = null;
			try {
				SQLiteDatabase db = ContextManager.getInstance().getDatabase();
                
                long expiredTime = System.currentTimeMillis() - 432000000l;//432000000毫秒=5天 3600000毫秒=1小时
                VADLog.d("AdDataManager", "getExpiredMaterialTaskIDs the expiredTime:" + expiredTime);
                
				StringBuffer sb = new StringBuffer();
                
				sb.append("create_time").append(" < ").append(expiredTime);
				
				// Deleting before the query means the returned list never contains a task this
				// call has purged.
				int rowcount = db.delete("vivo_material_task", sb.toString(), null);
				
				VADLog.d("AdDataManager", "clear MaterialTask:" + rowcount);
				
				cursor = db.query("vivo_material_task", null, null, null, null, null, null);
				if (null != cursor) {
					while (cursor.moveToNext()) {
						expiredMaterialTaskList.add(cursor.getString(cursor.getColumnIndex("material_url")));
					}
				}
			} catch (Exception e) {
				VADLog.e("AdDataManager", "getUnFinishMaterialTask fail, exception happens ", e);
			} finally {
				if (cursor != null) {
					cursor.close();
				}
				ContextManager.getInstance().closeDatabase();
			}
			
			return expiredMaterialTaskList;
		}

	public void delReportUrlByRowIds(ArrayList<Integer> rowIds) {
		if (rowIds != null && rowIds.size() > 0) {
			for (Integer rowId : rowIds) {
				VADLog.d("AdDataManager", "delReportUrlByRowIDs-----, rowid = " + rowId);
			}
			
			try {
				SQLiteDatabase db = ContextManager.getInstance().getDatabase();
				
				StringBuffer sb = new StringBuffer();
				
				sb.append("id").append(" in (");
				
			    for (Integer adRowID : rowIds) 
			    {
				   sb.append(adRowID).append(",");
			    }
			    
			    String adRowIds = sb.toString();
			    adRowIds = adRowIds.substring(0, adRowIds.length()-1);
			    adRowIds += ")";
			    
	            int rowCount = db.delete("vivo_report_url", adRowIds, null);
	
				if (rowCount > 0) {
					VADLog.d("AdDataManager", "delReportUrlByRowIDs succ, count = " + rowCount);
				}
			} catch (Exception e) {
				VADLog.e("AdDataManager", "delReportUrlByRowIDs fail, exception happens ", e);
			} finally {
				ContextManager.getInstance().closeDatabase();
			}
		} else {
			VADLog.w("AdDataManager", "delReportUrlByRowIDs--rowIDs.size = 0 Or null, return");
		}
	}

	/**
	 * Returns the ids of live ads that have been shown at least once, as selected by
	 * queryShownAds.
	 */
	public ArrayList<Integer> getNeedClearAdRowIds() {
		ArrayList<Integer> liveADs = new ArrayList<Integer>();
	
		Cursor cursor = null;
		try {
			int rowID = -1;
			
			SQLiteDatabase db = ContextManager.getInstance().getDatabase();
			cursor = queryShownAds(db);
			if (null != cursor) {
				while (cursor.moveToNext()) {
					rowID = cursor.getInt(cursor.getColumnIndexOrThrow("id"));
					liveADs.add(rowID);
				}
			}
		} catch (Exception e) {
			VADLog.e("AdDataManager", "getNeedClearADRowIDs fail, exception happens ", e);
		} finally {
			if (cursor != null)
				cursor.close();
				
			ContextManager.getInstance().closeDatabase();
		}
		
		VADLog.d("AdDataManager", "get need cleaer ad row ids done, size = " + liveADs.size());
		return liveADs;
	}
    
    /**
     * Returns the ids of ads whose load_timestamp is older than 432000000 ms, whatever their
     * abandon or deleted values. An ad with load_timestamp 0 always qualifies.
     */
    public ArrayList<Integer> getExpiredAdRowIds(){
		    ArrayList<Integer> expiredADs = new ArrayList<Integer>();
		    Cursor cursor = null;
		    try {
				    int rowID = -1;
				
				    SQLiteDatabase db = ContextManager.getInstance().getDatabase();
				    cursor = queryExpiredAds(db);
				    if (null != cursor) {
						    while (cursor.moveToNext()) {
								    rowID = cursor.getInt(cursor.getColumnIndexOrThrow("id"));
								    expiredADs.add(rowID);
						    }
				    }
		    } catch (Exception e) {
				    VADLog.e("AdDataManager", "getExpiredADRowIDs fail, exception happens ", e);
		    } finally {
				if (cursor != null) {
					cursor.close();
				}
				ContextManager.getInstance().closeDatabase();
		    }
		
		    VADLog.d("AdDataManager", "get need cleaer expired ad row ids done, size = " + expiredADs.size());
		    return expiredADs;
	  }

	/**
	 * report_flag above 0 covers URLs marked sent (1) and URLs abandoned (2); pending rows with
	 * flag 0 are left out.
	 */
	public ArrayList<Integer> getNeedClearReportUrlIds() {
			Cursor cursor = null;
			ArrayList<Integer> idList = new ArrayList<>();
			try {
				SQLiteDatabase db = ContextManager.getInstance().getDatabase();
				
				StringBuffer sb = new StringBuffer();
				
				sb.append("report_flag").append(" >").append(0);
	
				cursor = db.query("vivo_report_url", null, sb.toString(), null, null, null, null);
				if (null != cursor) {
					while (cursor.moveToNext()) {
						int id = cursor.getInt(cursor.getColumnIndexOrThrow("id"));
						idList.add(id);
					}
				}
			} catch (Exception e) {
				VADLog.e("AdDataManager", "getNeedClearReportUrlIDs error", e);
			} finally {
				if(cursor != null) {
					cursor.close();
				}
				
				ContextManager.getInstance().closeDatabase();
			}
			
			VADLog.d("AdDataManager", "getNeedClearReportUrlIDs, ids size = " + idList.size());
			
			return idList;
	}
	
	/**
	 * Gathers the URL ids listed on the given ads and sets flag 2 only on those that are still
	 * pending with timestamp 0. URLs with a timestamp above 0, which queryUnreportedUrls picks up
	 * for retry, keep their state.
	 */
	public void abandonReportUrlByAdRowIds(ArrayList<Integer> adIds) {
		try {
			SQLiteDatabase db = ContextManager.getInstance().getDatabase();
			
			ArrayList<Integer> reportUrlIDs = getReportUrlIdsByAdRowIds(db, adIds);
			if (reportUrlIDs != null && reportUrlIDs.size() > 0) {
				StringBuffer sb = new StringBuffer();
				sb.append("report_flag").append(" =").append(0)
				.append(" AND ").append("timestamp").append(" =").append(0);
				
				sb.append(" AND ").append("id").append(" in (");
			    for (Integer id : reportUrlIDs) {
				    sb.append(id).append(",");
			    }
			    
			    // substring drops the last comma before the closing parenthesis; for example, ids
			    // 4 and 6 end the clause with "id in (4,6)".
			    String where = sb.substring(0, sb.toString().length()-1) + ")";
			    
				ContentValues values = new ContentValues();
				values.put("report_flag", 2);				
				int rowCount = db.update("vivo_report_url", values, where, null);
				
				if (rowCount > 0) {
					VADLog.d("AdDataManager", "abandon reportIds succ, count = " + rowCount);
				} else {
					VADLog.e("AdDataManager", "abandon reportIds fail, affect count = " + rowCount);
				}
			} else {
				VADLog.d("AdDataManager", "abandon reportUrl, reportUrlIDs is null");
			}
		} catch (Exception e) {
			VADLog.e("AdDataManager", "abandonReportUrlByAdRowIds happens exception, ", e);
		} finally {
			ContextManager.getInstance().closeDatabase();
		}
	}

	/**
	 * Sets flag 2 on URLs created more than 90 * 86400000 ms ago whose timestamp is still 0,
	 * without checking their current flag. The l suffix makes the product a long; 7776000000 would
	 * overflow an int.
	 */
	public void abandonReportUrlByCreateTime() {	
			try {
				SQLiteDatabase db = ContextManager.getInstance().getDatabase();
				long expiredTime = System.currentTimeMillis() - 90*86400000l;  //90天后更新上报url, 90*86400000ms = 90 days
				StringBuffer sb = new StringBuffer();
				sb.append("create_time").append(" <" + expiredTime)
				.append(" AND ").append("timestamp").append(" =").append(0);
				
				ContentValues values = new ContentValues();
				values.put("report_flag", 2);				
				int rowCount = db.update("vivo_report_url", values, sb.toString(), null);
				
				if (rowCount > 0) {
					VADLog.d("AdDataManager", "abandonReportUrlByCreateTime succ, count = " + rowCount);
				} else {
					VADLog.e("AdDataManager", "abandonReportUrlByCreateTime fail, affect count = " + rowCount);
				}
			} catch (Exception e) {
				VADLog.e("AdDataManager", "abandonReportUrlByCreateTime happens exception, ", e);
			} finally {
				ContextManager.getInstance().closeDatabase();
			}
	}
	
	// 根据库中存在的 AdRowId，找到所有 ReportUrlRowId
	private ArrayList<Integer> getReportUrlIdsByAdRowIds(SQLiteDatabase db, ArrayList<Integer> adRowIds) {
		Cursor cursor = null;
		ArrayList<Integer> reportUrlIDList = new ArrayList<>();
		// Uses the caller's database and leaves it open; only the cursor is closed here. Null or
		// empty ad ids give an empty list without a query.
		if (adRowIds != null && adRowIds.size() > 0) {
			try {
				StringBuffer sb = new StringBuffer();
				sb.append("id").append(" in (");
			    for (Integer adId : adRowIds) {
				    sb.append(adId).append(",");
			    }
			    String where = sb.substring(0, sb.toString().length() - 1) + ")";
			    
			    cursor = db.query("vivo_ad", new String[] {"reprot_ids"}, where, null, null, null, null);
			    if (cursor != null){
			    	while (cursor.moveToNext()) {
			    		String reportUrlIDs = cursor.getString(cursor.getColumnIndexOrThrow("reprot_ids"));
			    		if (!TextUtils.isEmpty(reportUrlIDs)) {
			    			String[] reportUrlIDArr = reportUrlIDs.split(",");
			    			for (String reportId : reportUrlIDArr) {
								// A non-numeric entry throws here and is caught below, leaving the
								// ids gathered up to that point in the list.
								reportUrlIDList.add(Integer.valueOf(reportId));
							}
			    		}
			    	}
			    } else {
			    	VADLog.e("AdDataManager", "getReportUrlIdsByAdRowIds is fail, cursor is null");
			    }
			} catch (Exception e) {
				VADLog.e("AdDataManager", "getReportUrlIdsByAdRowIds happens exception, ", e);
			} finally {
				if (cursor != null) {
					cursor.close();
				}
			}
			VADLog.d("AdDataManager", "getReportUrlIdsByAdRowIds done, ids size = " + reportUrlIDList.size());
		} else {
			VADLog.e("AdDataManager", "getReportUrlIdsByAdRowIds error, adIDs is null");
		}
		return reportUrlIDList;
	}

	/**
	 * Selects pending rows (flag 0) with a timestamp above 0. Rows still at timestamp 0 are never
	 * retried through this query.
	 */
	private Cursor queryUnreportedUrls(SQLiteDatabase db) {		
		StringBuffer sb = new StringBuffer();
		sb.append("report_flag").append(" =").append(0)
			.append(" AND ").append("timestamp").append(" >").append(0);
		
		return db.query("vivo_report_url", null, sb.toString(), null, null, null, null);
	}
	
	/**
	 * Turns each pending URL row into a ReportRequest that carries the next attempt number. The
	 * incremented count is set only on the request; the row in the database is not updated here.
	 */
	public ArrayList<ReportRequest> getUnSuccReportRequests() {
		Cursor cursor = null;
		ArrayList<ReportRequest> reporterRequests = new ArrayList<ReportRequest>();
		
		try {
			SQLiteDatabase db = ContextManager.getInstance().getDatabase();
			cursor = queryUnreportedUrls(db);
			if (null != cursor) {
				int level = -1;
				int type =  -1;		
				String url = null;
				int rowID = -1;
				int retryTime = 0;
				long timestamp = 0;
				// 将缓存的所有未上报记录进行重试 (判断条件：timestamp > 0, retry_time <= 5, report_flag=0)
				while (cursor.moveToNext()) {
					retryTime = cursor.getInt(cursor.getColumnIndexOrThrow("retry_time"));
					// A negative stored count is treated as exhausted: it becomes 5, then 6 after
					// the increment, and the row is skipped. For example, a stored 4 becomes 5 and
					// is returned, while a stored 5 becomes 6 and is skipped.
					if (retryTime < 0) {
						retryTime = 5;
					}
					retryTime ++;  // 对应的数据库中retry_time加一
					if (retryTime <= 5) {
					    level = cursor.getInt(cursor.getColumnIndexOrThrow("level"));
					    type = cursor.getInt(cursor.getColumnIndexOrThrow("type"));					    
					    url = cursor.getString(cursor.getColumnIndexOrThrow("url"));
					    rowID = cursor.getInt(cursor.getColumnIndexOrThrow("id"));
					    timestamp = cursor.getLong(cursor.getColumnIndexOrThrow("timestamp"));					
						ReportRequest request = new ReportRequest(level, type, url, rowID, timestamp);
						// Touch coordinates are read only for type 3 at level 1; other requests
						// keep the touch values ReportRequest starts with.
						if (type == 3 && level == 1) {
							float touchX = cursor.getFloat(cursor.getColumnIndexOrThrow("touch_x"));
							float touchY = cursor.getFloat(cursor.getColumnIndexOrThrow("touch_y"));
							request.setTouchX(touchX);
							request.setTouchY(touchY);
						}
                        // Unlike the columns above, these use getColumnIndex, which returns -1
                        // instead of throwing when a column is absent.
                        request.setPlayMode(cursor.getInt(cursor.getColumnIndex("play_mode")));
						request.setPlayProgress(cursor.getInt(cursor.getColumnIndex("play_progress")));
						request.setPlayDuration(cursor.getInt(cursor.getColumnIndex("play_duration")));

						request.setRetryTime(retryTime);
						reporterRequests.add(request);
					}
				}
			} else {
			    VADLog.e("AdDataManager", "get unReportUrl fail, result is null");
			}
		} catch (Exception e) {
			VADLog.e("AdDataManager", "getUnSuccReporterRequests is fail, exception happens, ", e);
		} finally {
			if (cursor != null) {
				cursor.close();
			}
			
			ContextManager.getInstance().closeDatabase();
		}
		
		VADLog.d("AdDataManager", "get unsucc reporter requests done, size = " + reporterRequests.size());
		
		return reporterRequests;
	}
	/**
	 * query shown ads
	 */
	private Cursor queryShownAds(SQLiteDatabase db) {
		
		// Selects live rows with a nonzero show_timestamp, the stamp that markAdShown sets.
		StringBuffer sb = new StringBuffer();
		sb.append("deleted").append(" =").append(0)
		.append(" AND ").append("abandon").append(" =").append(0).append(" AND ")
		.append("show_timestamp").append(" >").append(0);
		
		return db.query("vivo_ad", null, sb.toString(), null, null, null, null);
	}
    /**
     * query expired ads (loaded more than 5 days ago)
     */
	private Cursor queryExpiredAds(SQLiteDatabase db) {

		long expiredTime = System.currentTimeMillis() - 432000000l; // 432000000毫秒=5天 3600000毫秒=1小时
		VADLog.d("AdDataManager", "getAllExpiredADCursor the expiredTime:" + expiredTime);
		
		StringBuffer sb = new StringBuffer();
		// The comparison is strict, so an ad loaded exactly at the cutoff is not returned.
		sb.append("load_timestamp").append(" < ").append(expiredTime);
		
		return db.query("vivo_ad", null, sb.toString(), null, null, null, null);
	}

	/**
	 * Wraps one URL in a list so it goes through saveReportUrls; the new row id ends up on the
	 * object passed in.
	 */
	public void saveReportUrl(ADReportUrl reportUrl) {
		ArrayList<ADReportUrl> reportUrls = new ArrayList<ADReportUrl>();
		reportUrls.add(reportUrl);
		
		saveReportUrls(reportUrls);
	}

	/**
	 * 根据adId查找ad
	 * 
	 * @param adId
	 * @return AdModel
	 */
	public AdModel getAdById(String adId) {
		Cursor cursor = null;
		
		AdModel data = null;
		
		// Null or empty ids skip the query and return null; the id is bound as a string argument.
		// cursorToAd can still return null when the row lists no report URL ids.
		if (!TextUtils.isEmpty(adId)) {
			try {
				SQLiteDatabase db = ContextManager.getInstance().getDatabase();

				StringBuffer sb = new StringBuffer();
				sb.append("select * from ").append("vivo_ad").append(" where ").append("id").append(" = ").append("?");

				cursor = db.rawQuery(sb.toString(), new String[] { adId });
				if (null != cursor) {
					if (cursor.moveToFirst()) { // 只取第一条
						data = cursorToAd(cursor);
					}
				}
			} catch (Exception e) {
				VADLog.e("AdDataManager", "getAdModelById error", e);
			} finally {
				if (cursor != null)
					cursor.close();
				ContextManager.getInstance().closeDatabase();
			}
		}
		return data;
	}

	/**
	 * Inserts a report type and serial pair with the current time, without checking whether the
	 * pair already exists; hasReportSerial is the matching lookup.
	 */
	public void saveReportSerial(String reportType, String serialStr) {
		try{
			SQLiteDatabase db = ContextManager.getInstance().getDatabase();

			ContentValues values = new ContentValues();
			values.put("report_type", reportType);
			values.put("serial_str", serialStr);
			values.put("create_time", System.currentTimeMillis());

			db.insert("vivo_report_ad_serial_str", null, values);
		} catch (Exception e) {
			VADLog.e("AdDataManager", "getUnFinishMaterialTask fail, exception happens ", e);
		} finally {
			ContextManager.getInstance().closeDatabase();
		}
	}


	/**
	 * Returns true when at least one row matches both values. No match and a caught error both
	 * return false.
	 */
	public boolean hasReportSerial(String reportType, String serialStr) {
		try{
			SQLiteDatabase db = ContextManager.getInstance().getDatabase();
			Cursor cursor = db.query("vivo_report_ad_serial_str",
					null,
					"report_type" + "=? And " + "serial_str" + "=?",
					new String[]{reportType, serialStr},
					null,
					null,
					null);
			// getCount only checks that a match exists; the row contents are never read.
			if (cursor != null && cursor.getCount() > 0) {
				cursor.close();
				return true;
			}
			if (cursor != null) {
				cursor.close();
			}
		} catch (Exception e) {
			VADLog.e("AdDataManager", "getUnFinishMaterialTask fail, exception happens ", e);
		} finally {
			ContextManager.getInstance().closeDatabase();
		}
		return false;
	}

}
