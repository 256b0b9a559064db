/*
 * Guesses an image format by reading the first ten bytes of a file and matching ASCII letters at
 * fixed offsets: "PNG" at 1–3, "GIF" at 0–2 and "JFIF" at 6–9. It returns "" when nothing matches
 * or the file cannot be read.
 */
package com.vivo.video.share.utils;

import com.vivo.video.baselibrary.log.BBKLog;

import java.io.FileInputStream;
import java.io.IOException;

public class FileType {
	private static final String TAG = "FileType";
	
    /**
     * The private constructor leaves only the static methods as usable entry points.
     */
    private FileType() {
    }

    public static String getFileType(String path) {
		String type = "";
		try {
			FileInputStream inputStream = new FileInputStream(path);
			int bufferNum = 10;
			byte[] buffer = new byte[bufferNum];
			// Up to ten bytes are read; in a shorter file the unread positions keep their initial
			// zeros, which match no letter.
			inputStream.read(buffer);
			type = getType(buffer);
			inputStream.close();
			BBKLog.i(TAG, "FILE TYPE:" + type);
		} catch (IOException e) {
			e.printStackTrace();
		}

		return type;
	}

	private static String getType(byte[] bytes) {

		String type = "";

		// Checks run in the order PNG, GIF, JPG, and the first match wins.
		if (bytes[1] == 'P' && bytes[2] == 'N' && bytes[3] == 'G') {
			type = "PNG";
		} else if (bytes[0] == 'G' && bytes[1] == 'I' && bytes[2] == 'F') {
			type = "GIF";
		} else if (bytes[6] == 'J' && bytes[7] == 'F' && bytes[8] == 'I'
				&& bytes[9] == 'F') {
			type = "JPG";
		}

		return type;
	}
}
