/*
 * Reads an ASS/SSA subtitle file into a static list of timed cues and shows the cue matching a
 * playback position in a TextView. parseSubTitleFile must run first. It resets the shared list and
 * last end time, skips to the [Events] section and finds the first Dialogue line. It then parses
 * that line and every later one, using parseMs for the times. showSubTitleText scans that list on
 * each call and hides the view once the position passes the last cue's end. Because the state is
 * static, each new parse replaces the cues for every caller.
 */
package com.vivo.video.local.localplayer.subtitle;

import android.view.View;
import android.widget.TextView;

import com.vivo.video.baselibrary.log.BBKLog;

import java.io.BufferedReader;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;

public class AssParser{
    private static final String TAG = "SsaParser";
    private static final boolean DEBUG = false;

    /**
     * Assigned only by parseSubTitleFile; showSubTitleText needs it to be non-null.
     */
    private static ArrayList<SubTitles> sSrtList;
    /**
     * End time of the last cue in file order, used as the cutoff for hiding the view; 0 until a
     * parse adds a cue.
     */
    private static long sLastEndTime = 0;

    public static void parseSubTitleFile(String fileName) {
        sSrtList = new ArrayList<SubTitles>();
        sLastEndTime = 0;
        InputStream inputStream = null;
        BufferedReader br = null;
        try{
            inputStream = new FileInputStream(fileName);
            String content = "";
            boolean gotMatchLine = false;
            // A missing file already throws at FileInputStream above and lands in the IOException
            // handler, so br is not null here.
            br = getReader(fileName);
            while ((content = br.readLine()) != null) {
                // Everything before the [Events] header is skipped; without that header the reader
                // hits end of stream and the next loop stops after six null reads, leaving no
                // cues.
                if (content.equals("[" + "Events" + "]")) {
                    break;
                }
            }
            // Look for the first dialogue line; give up after repeated end of stream
            int limi = 0;
            while (true) {
                if (gotMatchLine) {
                    break;
                }
                content = br.readLine();
                if (content != null) {
                    if (content.startsWith("Dialogue:")) {
                        gotMatchLine = true;
                        break;
                    } else {
                        continue;
                    }
                } else {
                    ++limi;
                }
                if (limi > 5) {
                    break;
                }
            }
            sSrtList = new ArrayList<SubTitles>();
            if (gotMatchLine) {
                do {
                    SubTitles srt = new SubTitles();
                    // Split on the first nine commas. Field 1 is the start time, 2 the end time and 9
                    // the text, which keeps any commas it contains.
                    String[] diaContent = content.split(",", 10);
                    // A continue inside do-while jumps to the loop condition, so the next line is
                    // still read. Example: "Dialogue: 0,0:00:01.00,0:00:02.50,Default,,0,0,0,,Hi"
                    // gives begin 1000, end 2500 and text Hi.
                    if (content.startsWith("Dialogue:") && diaContent.length >= 10) {
                        try {
                            srt.setBeginTime(parseMs(diaContent[1]));
                            srt.setEndTime(parseMs(diaContent[2]));
                        } catch (NumberFormatException | IndexOutOfBoundsException e) {
                            continue;
                        }
                        String test = diaContent[9];
                        // With no '}' start is -1, so the whole field is kept.
                        int start = test.lastIndexOf('}');
                        // Keeps the text after the last '}' of any override tags.
                        String text = test.substring(start + 1);
                        // Turns \N line-break markers into line breaks.
                        text = text.replace("\\N", "\n");
                        srt.setTextBody(text);
                        sSrtList.add(srt);

                    } else {
                        continue;
                    }
                } while ((content = br.readLine()) != null);
                if (!sSrtList.isEmpty()) {
                    // Takes the end of the last parsed cue in file order.
                    sLastEndTime = sSrtList.get(sSrtList.size() - 1).getEndTime();
                }
                br.close();
            }
        } catch (java.io.UnsupportedEncodingException e) {
            BBKLog.w(TAG, "subtitle data is not UTF-8 encoded: " + e);
        } catch (IOException e) {
            BBKLog.e(TAG, e.getMessage(), e);
        } finally {
            if (br != null) {
                try {
                    br.close();
                } catch (IOException e) {
                    BBKLog.e(TAG, "br.close, e = " + e);
                }
            }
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
     * Shows the cue whose begin and end times, both exclusive, surround currentPosition in ms.
     * Past the last end time the view is hidden. With no matching cue, the text is cleared.
     */
    public static void showSubTitleText(int currentPosition, TextView tvSrt) {
        if(currentPosition > sLastEndTime){
            tvSrt.setVisibility(View.GONE);
            return;
        }
        // Linear scan where the first match wins if cues overlap; a position exactly on a boundary
        // matches neither neighbouring cue.
        for (int i = 0; i < sSrtList.size(); i++) {
            SubTitles srtbean = sSrtList.get(i);
            if (currentPosition > srtbean.getBeginTime()
                    && currentPosition < srtbean.getEndTime()) {
                // Strip trailing blank lines before counting lines
                String tempString = srtbean.getTextBody();
                while (tempString != null && tempString.length() > 0
                        && tempString.lastIndexOf('\n') != -1) {
                    String str = tempString.substring(
                            tempString.lastIndexOf('\n') + 1, tempString.length())
                            .trim();
                    if (!str.equals("")) {
                        break;
                    }
                    tempString = tempString.substring(0, tempString
                            .lastIndexOf('\n'));
                }

                // Example: "a\nb\n\n" drops its two empty tail lines to "a\nb"; the appended "\n"
                // gives two breaks, so setLines(3).
                tempString = tempString + "\n";
                int textlines = 0;
                String tempstr = tempString;
                while (tempstr.contains("\n")) {
                    tempstr = tempstr.replaceFirst("\n", "");
                    textlines++;
                }
                tvSrt.setLines(textlines + 1);
                // Sets the original body, trailing blank lines included; only the line count used
                // the trimmed copy.
                tvSrt.setText(srtbean.getTextBody());
                tvSrt.setVisibility(View.VISIBLE);
                return;
            }
        }
        // Between cues the view stays visible with empty text.
        tvSrt.setText("");
    }

    /**
     * Converts "H:MM:SS.ff" to ms, the fraction digits read as a decimal fraction of a second.
     * "1:02:03.45" gives 3600000 + 120000 + 3000 + 450 = 3723450. Other formats throw
     * NumberFormatException or an IndexOutOfBoundsException, and parseSubTitleFile skips
     * that line.
     */
    private static long parseMs(String in) {
        long hour = Long.parseLong(in.split(":")[0].trim());
        long minute = Long.parseLong(in.split(":")[1].trim());
        long second = Long.parseLong(in.split(":")[2].split("\\.")[0].trim());
        // The fraction padded with two zeros keeps its first three digits: "5" gives 500 and "123"
        // gives 123.
        long millies = Long.parseLong((in.split(":")[2].split("\\.")[1]
                .trim() + "00").substring(0, 3));
        return hour * 60 * 60 * 1000 + minute * 60 * 1000 + second * 1000 + millies;
    }

    /**
     * Returns null after printing the stack trace if FileReader can't open the file.
     */
    private static BufferedReader getReader(String fileName) {
        BufferedReader reader = null;
        try {
            reader = new BufferedReader(new FileReader(fileName));
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        }
        return reader;
    }
}
