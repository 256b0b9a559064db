/*
 * Parses the dialogue events of an SSA-style subtitle file into a static list of timed entries,
 * then shows the entry that covers a playback position in a TextView. The state is static and
 * shared: parseSubTitleFile replaces the list and the last end time, and showSubTitleText only
 * reads them. A parse must therefore run before any show call, or the view is hidden. Times are
 * kept in milliseconds, which parseMs builds from each line's start and end fields.
 */
package com.vivo.video.local.localplayer.subtitle;

import android.view.View;
import android.widget.TextView;

import com.vivo.video.baselibrary.log.BBKLog;

import java.io.BufferedReader;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;

public class SsaParser {
    private static final boolean DEBUG = false;
    private static final String TAG = "SsaParser";

    /**
     * End time of the last entry in file order, not the largest end time. showSubTitleText uses it
     * as a cutoff. It stays 0 when nothing was parsed, so every position above 0 then hides the
     * view.
     */
    private static long sLastEndTime;
    private static ArrayList<SubTitles> sSrtList;

    /**
     * Reads the file as GB2312 text in three stages: skip to "[Events]", find the first
     * "Dialogue:" line, then turn that line and every later line into entries. Errors are logged
     * and swallowed, and sLastEndTime stays 0 if reading fails partway.
     */
    public static void parseSubTitleFile(String fileName) {
        // Reset before opening the file, so an unreadable file leaves an empty list instead of the
        // previous file's subtitles.
        sSrtList = new ArrayList<>();
        sLastEndTime = 0;
        InputStream inputStream = null;
        BufferedReader br;
        try {
            inputStream = new FileInputStream(fileName);
            br = new BufferedReader(new InputStreamReader(inputStream, "GB2312"));
            String tempString = "";
            boolean dialogueFound = false;
            // Only an exact "[Events]" line matches. Without one, the reader ends at end of stream
            // and the next loop finds nothing.
            while (null != (tempString = br.readLine())) {
                if (tempString.equals("[Events]")) {
                    break;
                }
            }
            tempString = "";
            int bufferMaxCount = 5;
            int bufferCount = 0;
            // Non-null lines are consumed until one starts with "Dialogue:". Only null reads count
            // toward the limit, so at end of stream the loop breaks on the sixth null read
            // (bufferCount 6 > 5).
            while (!dialogueFound) {
                tempString = br.readLine();
                if (null != tempString) {
                    if (tempString.startsWith("Dialogue:")) {
                        dialogueFound = true;
                    }
                    continue;
                }
                bufferCount++;
                if (bufferCount > bufferMaxCount) {
                    break;
                }
            }
            if (dialogueFound) {
                // The first pass reuses the "Dialogue:" line found above. Later lines other than
                // "Dialogue:" lines, lines with fewer than 10 comma fields and lines with a
                // malformed time are dropped.
                do {
                    SubTitles srt = new SubTitles();
                    String content = tempString;
                    // Dialogue 行按逗号分隔：[1] 开始时间，[2] 结束时间，[9] 字幕文本
                    String[] diaContent = content.split(",", 10);
                    if (content.startsWith("Dialogue:") && diaContent.length >= 10) {
                        try {
                            srt.setBeginTime(parseMs(diaContent[1]));
                            srt.setEndTime(parseMs(diaContent[2]));
                            srt.setTextBody(diaContent[9]);
                            // The entry is added only after all three fields parse, so a bad end
                            // time leaves no half-filled entry.
                            sSrtList.add(srt);
                        } catch (NumberFormatException | IndexOutOfBoundsException e) {
                            BBKLog.w(TAG, "bad dialogue line: " + content);
                        }
                    }
                    tempString = br.readLine();
                } while (tempString != null);
                if (!sSrtList.isEmpty()) {
                    sLastEndTime = sSrtList.get(sSrtList.size() - 1).getEndTime();
                }
                br.close();
            }
        } catch (UnsupportedEncodingException e) {
            BBKLog.w(TAG, "subtitle data is not UTF-8 encoded: " + e);
        } catch (IOException e) {
            BBKLog.e(TAG, e.getMessage(), e);
        } finally {
            if (inputStream != null) {
                try {
                    inputStream.close();
                } catch (IOException e) {
                    BBKLog.e(TAG, "inputStream.close, e = " + e);
                }
            }
        }
    }

    /**
     * Shows the first entry whose range strictly contains the position; the ends themselves do not
     * match. When no entry matches, the text is cleared. When no list has been parsed, the view is
     * hidden.
     */
    public static void showSubTitleText(int currentPosition, TextView tvSrt) {
        String result = null;
        int textlines = 0;
        String tempString = null;
        if (sSrtList != null && currentPosition <= sLastEndTime) {
            for (int i = 0; i < sSrtList.size(); i++) {
                SubTitles srtbean = sSrtList.get(i);
                // Scans in list order. With overlapping entries, the one earlier in the file is
                // shown.
                if ((currentPosition > srtbean.getBeginTime()) && (currentPosition < srtbean.getEndTime())) {
                    result = srtbean.getTextBody();
                    tempString = result;
                    // 去掉末尾的空白行
                    while (tempString != null && tempString.length() > 0 && tempString.lastIndexOf('\n') != -1
                            && tempString.substring(tempString.lastIndexOf('\n') + 1, tempString.length()).trim().equals("")) {
                        tempString = tempString.substring(0, tempString.lastIndexOf('\n'));
                    }
                    // Counts line breaks to size the view. "A\nB\n " is trimmed to "A\nB", and the
                    // appended break makes two breaks, so textlines is 2 and setLines gets 3.
                    result = tempString + "\n";
                    textlines = 0;
                    while (result.contains("\n")) {
                        result = result.replaceFirst("\n", "");
                        textlines++;
                    }
                    tvSrt.setLines(textlines + 1);
                    // The untrimmed body is displayed; the trimming above only affects the line
                    // count.
                    tvSrt.setText(srtbean.getTextBody());
                    tvSrt.setVisibility(View.VISIBLE);
                    return;
                }
            }
            // Between entries but within the cutoff, the text is cleared and visibility is left as
            // it was.
            tvSrt.setText("");
        } else {
            tvSrt.setVisibility(View.GONE);
        }
    }

    /**
     * Reads "H:MM:SS.ff", for example "0:01:02.50" → 0 + 60000 + 2000 + 500 = 62500. Malformed
     * input throws a runtime exception, and parseSubTitleFile drops that line.
     */
    private static long parseMs(String in) {
        long hour = Long.parseLong(in.split(":")[0].trim());
        long minute = Long.parseLong(in.split(":")[1].trim());
        long second = Long.parseLong(in.split(":")[2].split("\\.")[0].trim());
        // The fraction is padded with "00" and cut to three digits. "5" and "50" both give 500 ms,
        // "123" gives 123, and extra digits are dropped.
        long millisecond = Long.parseLong((in.split(":")[2].split("\\.")[1].trim() + "00").substring(0, 3));
        return hour * 60 * 60 * 1000 + minute * 60 * 1000 + second * 1000 + millisecond;
    }
}
