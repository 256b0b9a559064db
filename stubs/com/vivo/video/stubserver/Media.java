/*
 * Stand-in for the media the app's servers host (covers, avatars, video files): small files the
 * stand-in server makes itself and serves from its own routes.
 */
package com.vivo.video.stubserver;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;
import java.util.zip.CRC32;
import java.util.zip.DeflaterOutputStream;

public final class Media {

    private Media() {
    }

    /** A PNG of one solid colour (0xRRGGBB). */
    public static byte[] png(int width, int height, int rgb) {
        ByteArrayOutputStream pixels = new ByteArrayOutputStream();
        try (DeflaterOutputStream out = new DeflaterOutputStream(pixels)) {
            byte[] row = new byte[1 + width * 3];
            for (int x = 0; x < width; x++) {
                row[1 + x * 3] = (byte) (rgb >> 16);
                row[2 + x * 3] = (byte) (rgb >> 8);
                row[3 + x * 3] = (byte) rgb;
            }
            for (int y = 0; y < height; y++) {
                out.write(row);
            }
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        png.write(new byte[] {(byte) 0x89, 'P', 'N', 'G', '\r', '\n', 0x1a, '\n'}, 0, 8);
        // 8 bits per channel, RGB, no interlace
        chunk(png, "IHDR", ByteBuffer.allocate(13).putInt(width).putInt(height)
                .put(new byte[] {8, 2, 0, 0, 0}).array());
        chunk(png, "IDAT", pixels.toByteArray());
        chunk(png, "IEND", new byte[0]);
        return png.toByteArray();
    }

    /** A colour of its own for each name, so covers and avatars tell apart. */
    public static int colorOf(String name) {
        return (name.hashCode() * 0x9E3779B9 >>> 8) & 0x7F7F7F | 0x404040;
    }

    /** An MP4 file head (ftyp box) and an empty media box of the given size. */
    public static byte[] mp4(int size) {
        ByteBuffer mp4 = ByteBuffer.allocate(24 + 8 + size);
        mp4.putInt(24).put(ascii("ftypisom")).putInt(0x200).put(ascii("isomiso2"));
        mp4.putInt(8 + size).put(ascii("mdat"));
        return mp4.array();
    }

    private static void chunk(ByteArrayOutputStream out, String type, byte[] data) {
        CRC32 crc = new CRC32();
        crc.update(ascii(type));
        crc.update(data);
        byte[] chunk = ByteBuffer.allocate(12 + data.length).putInt(data.length).put(ascii(type))
                .put(data).putInt((int) crc.getValue()).array();
        out.write(chunk, 0, chunk.length);
    }

    private static byte[] ascii(String text) {
        return text.getBytes(StandardCharsets.US_ASCII);
    }
}
