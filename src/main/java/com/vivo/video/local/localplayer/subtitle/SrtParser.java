/*
 * Reads an SRT subtitle file into a static list of timed cues and writes the cue matching a
 * playback time into a TextView. parseSubTitleFile must run before showSubTitleText: it replaces
 * the shared list and the last end time that showSubTitleText reads. Because the state is static,
 * one parsed file is shared by every caller until the next parse.
 */
package com.vivo.video.local.localplayer.subtitle;

import android.view.View;
import android.widget.TextView;

import com.vivo.video.baselibrary.log.BBKLog;
import com.vivo.video.baselibrary.utils.NumberUtils;

import java.io.BufferedReader;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;

public class SrtParser {

    private static final String TAG = "SrtParser";

    /**
     * Cues in file order; rebuilt from scratch on each parse.
     */
    private static ArrayList<SubTitles> sSrtList;

    /**
     * End time in milliseconds of the last cue in file order, or 0 when no cue was read;
     * showSubTitleText hides the view past this time.
     */
    private static long sLastEndTime;

    /**
     * The file is read as GB2312. Each blank-line-separated block splits into an index, a timing
     * line and one or more text lines; blocks with fewer than three parts are skipped.
     */
    public static void parseSubTitleFile(String fileName) {
        InputStream instream = null;
        try {
            sSrtList = new ArrayList<>();
            sLastEndTime = 0;
            instream = new FileInputStream(fileName);
            BufferedReader br = new BufferedReader(new InputStreamReader(instream, "GB2312"));
            String line = null;
            StringBuffer sbTemp = new StringBuffer();
            // The loop keeps going after the last line is read while text is still buffered, so a
            // final cue with no trailing blank line is still added.
            while ((line = br.readLine()) != null || sbTemp.length() > 0) {
                // Lines of a cue are joined with '@' until a blank line or the end of the file
                // ends the cue.
                if (line != null && !line.equals("")) {
                    sbTemp.append(line).append("@");
                } else {
                    String strTemp = null;
                    String[] string = null;
                    strTemp = sbTemp.toString();
                    string = strTemp.split("@");
                    if (string.length < 3) {
                        sbTemp.delete(0, sbTemp.length());
                        continue;
                    }
                    SubTitles srt = new SubTitles();
                    String timeTotime = string[1];
                    sbTemp.delete(0, sbTemp.length());
                    // Only a timing line of at least 29 characters is parsed, with fixed offsets:
                    // "00:01:02,345 --> 00:01:05,678" gives begin (0*3600+1*60+2)*1000+345 = 62345
                    // and end 65678. A shorter line drops the cue.
                    if (timeTotime.length() >= 29) {
                        int stimeh = NumberUtils.getInteger(timeTotime.substring(0, 2));
                        int stimem = NumberUtils.getInteger(timeTotime.substring(3, 5));
                        int stimes = NumberUtils.getInteger(timeTotime.substring(6, 8));
                        int stimeM = NumberUtils.getInteger(timeTotime.substring(9, 12));
                        int beginTime = ((stimeh * 3600 + stimem * 60 + stimes) * 1000 + stimeM);
                        int etimeh = NumberUtils.getInteger(timeTotime.substring(17, 19));
                        int etimem = NumberUtils.getInteger(timeTotime.substring(20, 22));
                        int etimes = NumberUtils.getInteger(timeTotime.substring(23, 25));
                        int etimeM = NumberUtils.getInteger(timeTotime.substring(26, 29));
                        int endTime = ((etimeh * 3600 + etimem * 60 + etimes) * 1000 + etimeM);
                        String textBody = "";
                        for (int i = 2; i < string.length; i++) {
                            textBody = textBody + string[i] + "\n";
                        }
                        // Removes the newline appended after the last text line.
                        textBody = textBody.substring(0, textBody.length() - 1);
                        srt.setBeginTime(beginTime);
                        srt.setEndTime(endTime);
                        srt.setTextBody(new String(textBody.getBytes(), "UTF-8"));
                        sSrtList.add(srt);
                    }
                }
            }
            // The last cue in the list gives the end time, not the largest end time found.
            sLastEndTime = sSrtList.isEmpty() ? 0 : sSrtList.get(sSrtList.size() - 1).getEndTime();
            br.close();
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            if (instream != null) {
                try {
                    instream.close();
                } catch (IOException e) {
                    BBKLog.e(TAG, "inputStream.close, e = " + e);
                }
            }
        }
    }

    public static void showSubTitleText(int curTime, TextView tvSrt) {
        // Past the last cue's end the view is hidden; a cue shown later makes it visible again.
        if (curTime <= sLastEndTime) {
            for (int i = 0; i < sSrtList.size(); i++) {
                SubTitles srtbean = sSrtList.get(i);
                // Both bounds are exclusive: at exactly the begin or end time, that cue is not
                // shown. When no cue matches, the text is cleared.
                if (curTime > srtbean.getBeginTime() && curTime < srtbean.getEndTime()) {
                    String tempSubTitleText = srtbean.getTextBody();
                    // Strips trailing lines made only of whitespace, e.g. "Hi\n  " becomes "Hi".
                    while (tempSubTitleText != null && tempSubTitleText.length() > 0 && tempSubTitleText.lastIndexOf('\n') != -1
                            && tempSubTitleText.substring(tempSubTitleText.lastIndexOf('\n') + 1, tempSubTitleText.length()).trim().equals("")) {
                        tempSubTitleText = tempSubTitleText.substring(0, tempSubTitleText.lastIndexOf('\n'));
                    }
                    // Trailing blank lines are trimmed, and the lines are counted with one newline
                    // added. For example, "Hi\nYou" is displayed as is with 3 lines set.
                    String tempstr = tempSubTitleText + "\n";
                    int textlines = 0;
                    while (tempstr.contains("\n")) {
                        textlines++;
                        tempstr = tempstr.replaceFirst("\n", "");
                    }
                    // The line count set is one more than the number of newlines in the text plus
                    // one.
                    tvSrt.setLines(textlines + 1);
                    tvSrt.setText(tempSubTitleText);
                    tvSrt.setVisibility(View.VISIBLE);
                    return;
                }
            }
            tvSrt.setText("");
        } else {
            tvSrt.setVisibility(View.GONE);
        }
    }

}
