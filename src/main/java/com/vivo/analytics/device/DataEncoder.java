/*
 * Converts between bytes and text in the standard 64-character alphabet with '=' padding, using an
 * encode table and a decode table filled in once by the static block. Encoding takes three input
 * bytes at a time, splits their 24 bits into four 6-bit indexes, and pads the final group.
 * Decoding reverses this and rejects input whose length is not a multiple of four, characters
 * above ASCII 127, and any character outside the alphabet.
 */
package com.vivo.analytics.device;

/**
 * Standard Base64 encoder and decoder.
 */
public final class DataEncoder {
    /**
     * DECODE_TABLE is indexed directly by char, so it covers exactly the ASCII range 0..127.
     */
    private static final int BYTE_RANGE = 128;
    private static final int BYTE_MASK = 0xFF;
    private static final int ZERO = 0;
    private static final int TWO = 2;
    private static final int THREE = 3;
    private static final int FOUR = 4;
    private static final int SIX = 6;
    private static final int FIFTEEN = 15;
    private static final int SIXTY_THREE = 63;
    private static final int ASCII_MAX = 127;
    private static final int ENCODE_LIMIT = 64;
    private static final char[] ENCODE_TABLE;
    private static final byte[] DECODE_TABLE;

    private DataEncoder() {
    }

    /**
     * The string is converted with the platform default charset. Example: "Man" is 77, 97, 110,
     * which splits into the indexes 19, 22, 5 and 46 and gives "TWFu".
     */
    public static String encode(String str) {
        byte[] data = str.getBytes();
        return new String(encodeBytesWithLength(data, data.length));
    }

    private static char[] encodeBytes(byte[] input) {
        int length = input.length;
        // number of output characters before '=' padding
        int dataLength = (length * FOUR + TWO) / THREE;
        char[] output = new char[(length + TWO) / THREE * FOUR];
        int inputIndex = ZERO;
        int outputIndex = ZERO;
        while (inputIndex < length) {
            int byte1 = input[inputIndex++] & BYTE_MASK;
            // Missing trailing bytes are read as zero so all four indexes can still be computed;
            // the positions they affect are replaced by '=' below.
            int byte2 = inputIndex < length ? input[inputIndex++] & BYTE_MASK : ZERO;
            int byte3 = inputIndex < length ? input[inputIndex++] & BYTE_MASK : ZERO;
            int sextet1 = byte1 >>> TWO;
            int sextet2 = ((byte1 & THREE) << FOUR) | (byte2 >>> FOUR);
            int sextet3 = ((byte2 & FIFTEEN) << TWO) | (byte3 >>> SIX);
            int sextet4 = byte3 & SIXTY_THREE;
            output[outputIndex++] = ENCODE_TABLE[sextet1];
            output[outputIndex++] = ENCODE_TABLE[sextet2];
            // Positions at or beyond dataLength occur only in the final group, so padding never
            // appears mid-output.
            output[outputIndex] = outputIndex < dataLength ? ENCODE_TABLE[sextet3] : '=';
            outputIndex++;
            output[outputIndex] = outputIndex < dataLength ? ENCODE_TABLE[sextet4] : '=';
            outputIndex++;
        }
        return output;
    }

    /**
     * Behaves the same as encodeBytes, but only the first length bytes are encoded; length must
     * not exceed input.length, or the array read fails.
     */
    private static char[] encodeBytesWithLength(byte[] input, int length) {
        // number of output characters before '=' padding
        int dataLength = (length * FOUR + TWO) / THREE;
        char[] output = new char[(length + TWO) / THREE * FOUR];
        int inputIndex = ZERO;
        int outputIndex = ZERO;
        while (inputIndex < length) {
            int byte1 = input[inputIndex++] & BYTE_MASK;
            int byte2 = inputIndex < length ? input[inputIndex++] & BYTE_MASK : ZERO;
            int byte3 = inputIndex < length ? input[inputIndex++] & BYTE_MASK : ZERO;
            int sextet1 = byte1 >>> TWO;
            int sextet2 = ((byte1 & THREE) << FOUR) | (byte2 >>> FOUR);
            int sextet3 = ((byte2 & FIFTEEN) << TWO) | (byte3 >>> SIX);
            int sextet4 = byte3 & SIXTY_THREE;
            output[outputIndex++] = ENCODE_TABLE[sextet1];
            output[outputIndex++] = ENCODE_TABLE[sextet2];
            output[outputIndex] = outputIndex < dataLength ? ENCODE_TABLE[sextet3] : '=';
            outputIndex++;
            output[outputIndex] = outputIndex < dataLength ? ENCODE_TABLE[sextet4] : '=';
            outputIndex++;
        }
        return output;
    }

    private static String decodeToString(String base64Data) {
        return new String(decodeCharsToBytes(base64Data.toCharArray()));
    }

    private static byte[] decodeToBytes(String base64Data) {
        char[] inputData = base64Data.toCharArray();
        return decodeCharsToBytes(inputData);
    }

    private static byte[] decodeCharsToBytes(char[] base64Data) {
        int inputLength = base64Data.length;
        // The check runs before '=' is stripped, so unpadded input such as "TWE" is rejected.
        if (inputLength % FOUR != 0) {
            throw new IllegalArgumentException("Length of Base64 encoded input string is not a multiple of 4.");
        }
        // Trailing '=' are dropped. For example, "TQ==" leaves inputLength 2, and byteLength
        // becomes 2*3/4 = 1.
        while (inputLength > 0 && base64Data[inputLength - 1] == '=') {
            inputLength--;
        }
        int byteLength = (inputLength * THREE) / FOUR;
        byte[] outputData = new byte[byteLength];
        int inputIndex = ZERO;
        int outputIndex = ZERO;
        while (inputIndex < inputLength) {
            char char1 = base64Data[inputIndex++];
            char char2 = base64Data[inputIndex++];
            // 'A' decodes to 0, so absent characters contribute zero bits to the final group.
            char char3 = inputIndex < inputLength ? base64Data[inputIndex++] : 'A';
            char char4 = inputIndex < inputLength ? base64Data[inputIndex++] : 'A';
            // This check must come before the table lookups, because the table has only 128
            // entries and a larger char would index past its end.
            if (char1 > '\u007f' || char2 > '\u007f' || char3 > '\u007f' || char4 > '\u007f') {
                throw new IllegalArgumentException("Illegal character in Base64 encoded data.");
            }
            byte decoded1 = DECODE_TABLE[char1];
            byte decoded2 = DECODE_TABLE[char2];
            byte decoded3 = DECODE_TABLE[char3];
            byte decoded4 = DECODE_TABLE[char4];
            // -1 marks characters outside the alphabet, including any '=' that is not at the end.
            if (decoded1 < 0 || decoded2 < 0 || decoded3 < 0 || decoded4 < 0) {
                throw new IllegalArgumentException("Illegal character in Base64 encoded data.");
            }
            int byte1 = (decoded1 << TWO) | (decoded2 >>> FOUR);
            // Masking with 0xFF discards the bits already consumed by the previous byte, so only
            // the low eight bits of the result remain.
            int byte2 = ((decoded2 << FOUR) & BYTE_MASK) | (decoded3 >>> TWO);
            int byte3 = ((decoded3 << SIX) & BYTE_MASK) | decoded4;
            outputData[outputIndex++] = (byte) byte1;
            // byteLength caps how many bytes the last group writes. Example: for "TQ==", T=19 and
            // Q=16 give (19<<2)|(16>>>4) = 77, a single byte 'M'.
            if (outputIndex < byteLength) {
                outputData[outputIndex++] = (byte) byte2;
            }
            if (outputIndex < byteLength) {
                outputData[outputIndex++] = (byte) byte3;
            }
        }
        return outputData;
    }

    static {
        int i;
        ENCODE_TABLE = new char[ENCODE_LIMIT];
        DECODE_TABLE = new byte[BYTE_RANGE];

        // 初始化编码表
        int index = 0;
        // The fill order gives A-Z the indexes 0-25, a-z 26-51, the digits 52-61, '+' 62 and '/'
        // 63.
        for (i = 'A'; i <= 'Z'; i = (char) (i + 1)) {
            ENCODE_TABLE[index++] = (char) i;
        }
        for (i = 'a'; i <= 'z'; i = (char) (i + 1)) {
            ENCODE_TABLE[index++] = (char) i;
        }
        for (i = '0'; i <= '9'; i = (char) (i + 1)) {
            ENCODE_TABLE[index++] = (char) i;
        }
        ENCODE_TABLE[index++] = '+';
        ENCODE_TABLE[index++] = '/';

        // 初始化解码表
        for (i = 0; i < DECODE_TABLE.length; i++) {
            // Every entry starts at -1, so any ASCII character that is not mapped below is
            // rejected during decoding.
            DECODE_TABLE[i] = (byte) -1;
        }
        for (i = 0; i < ENCODE_LIMIT; i++) {
            // This builds the inverse of ENCODE_TABLE, so DECODE_TABLE['T'] is 19.
            DECODE_TABLE[ENCODE_TABLE[i]] = (byte) i;
        }
    }
}
