package com.vivo.security.protocol;

import com.vivo.security.protocol.exception.CryptoEntryParseException;
import com.vivo.security.protocol.utils.NumericUtils;

import java.nio.charset.Charset;
import java.util.Arrays;
import java.util.zip.CRC32;

/**
 * Fields and parsing shared by the protocol versions. Entry bytes are the header, whose length
 * is in its first two bytes, then the body. The header keeps a CRC32 of its bytes from offset 10
 * at offset 2, and the protocol version at offset 10.
 */
public abstract class AbstractCryptoEntry implements CryptoEntry, CryptoHeader {
    protected static final Charset STRING_CHARSET = Charset.forName("UTF-8");
    private static final int CRC_START = 10;

    private final boolean mVerify;
    private byte[] mEntryBytes;
    private byte[] mHeaderBytes;
    private byte[] mBody;
    private String mKeyToken;
    private int mKeyVersion;
    private int mEncryptType;

    public AbstractCryptoEntry() {
        this(false);
    }

    public AbstractCryptoEntry(boolean verify) {
        mVerify = verify;
    }

    public AbstractCryptoEntry(byte[] entryBytes) {
        this(entryBytes, false);
    }

    /**
     * Parses the bytes; with verify the header CRC must match. Throws CryptoEntryParseException
     * when they hold no entry of this version.
     */
    public AbstractCryptoEntry(byte[] entryBytes, boolean verify) {
        this(verify);
        if (entryBytes == null || entryBytes.length < CRC_START + 2) {
            throw new CryptoEntryParseException("entry too short");
        }
        int headerLen = NumericUtils.bytesToInt(Arrays.copyOfRange(entryBytes, 0, 2));
        if (headerLen < CRC_START + 2 || headerLen > entryBytes.length) {
            throw new CryptoEntryParseException("bad header length " + headerLen);
        }
        byte[] header = Arrays.copyOfRange(entryBytes, 0, headerLen);
        if (mVerify) {
            CRC32 crc32 = new CRC32();
            crc32.update(header, CRC_START, headerLen - CRC_START);
            if (!Arrays.equals(NumericUtils.longToBytes(crc32.getValue()),
                    Arrays.copyOfRange(header, 2, CRC_START))) {
                throw new CryptoEntryParseException("header crc mismatch");
            }
        }
        mHeaderBytes = header;
        try {
            doParse();
        } catch (IndexOutOfBoundsException e) {
            throw new CryptoEntryParseException("header too short for its fields");
        }
        mEntryBytes = entryBytes;
        mBody = headerLen < entryBytes.length
                ? Arrays.copyOfRange(entryBytes, headerLen, entryBytes.length) : null;
    }

    /** Writes the header and body into the entry bytes and returns them. */
    public abstract byte[] render();

    /** Reads the header fields from the header bytes. */
    protected abstract void doParse();

    public abstract int getSupportedProtocolVersion();

    public int parseProtocolVersion() {
        return NumericUtils.bytesToInt(Arrays.copyOfRange(mHeaderBytes, CRC_START, CRC_START + 2));
    }

    @Override
    public CryptoHeader getHeader() {
        return mHeaderBytes == null ? null : this;
    }

    @Override
    public byte[] getEntryBytes() {
        return mEntryBytes;
    }

    public void setEntryBytes(byte[] entryBytes) {
        mEntryBytes = entryBytes;
    }

    public byte[] getHeaderBytes() {
        return mHeaderBytes;
    }

    public void setHeaderBytes(byte[] headerBytes) {
        mHeaderBytes = headerBytes;
    }

    @Override
    public byte[] getBody() {
        return mBody;
    }

    @Override
    public void setBody(byte[] body) {
        mBody = body;
    }

    @Override
    public String getKeyToken() {
        return mKeyToken;
    }

    @Override
    public void setKeyToken(String keyToken) {
        mKeyToken = keyToken;
    }

    @Override
    public int getKeyVersion() {
        return mKeyVersion;
    }

    @Override
    public void setKeyVersion(int keyVersion) {
        mKeyVersion = keyVersion;
    }

    @Override
    public int getEncryptType() {
        return mEncryptType;
    }

    @Override
    public void setEncryptType(int encryptType) {
        mEncryptType = encryptType;
    }
}
