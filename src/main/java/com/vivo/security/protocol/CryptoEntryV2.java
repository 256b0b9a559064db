/*
 * Builds and reads a version-2 binary header. render lays out a length, a CRC32, the version, a
 * fixed marker value, a length-prefixed key token, the key version and the encryption type, then
 * appends the body. doParse reads the token, key version and type back from the stored header
 * bytes. Both methods rely on the same fixed offsets, so a change on one side needs the same
 * change on the other. Rendered bytes are cached through the base class and reused on later calls.
 */
package com.vivo.security.protocol;

import com.vivo.security.protocol.exception.CryptoEntryParseException;
import com.vivo.security.protocol.utils.NumericUtils;
import com.vivo.security.protocol.utils.StringUtils;

import java.util.zip.CRC32;

public class CryptoEntryV2 extends AbstractCryptoEntry {
    public static final int SUPPORTED_PROTOCOL_VERSION = 2;

    /**
     * Written into header bytes 12–13 as the first two bytes of its int encoding.
     */
    private int magic = 0xCA;

    public CryptoEntryV2() {
        super();
    }

    public CryptoEntryV2(boolean verifyHeader) {
        super(verifyHeader);
    }

    public CryptoEntryV2(byte[] headerBuff) {
        super(headerBuff);
    }

    public CryptoEntryV2(byte[] headerBuff, boolean verifyData) {
        super(headerBuff, verifyData);
    }

    @Override
    public int getSupportedProtocolVersion() {
        return SUPPORTED_PROTOCOL_VERSION;
    }

    @Override
    public byte[] render() {
        // Once rendered, the cached bytes are returned unchanged, so setters called afterwards do
        // not alter the output.
        if (this.getEntryBytes() != null) {
            return this.getEntryBytes();
        }
        if (!StringUtils.hasText(this.getKeyToken())) {
            throw new IllegalArgumentException("keyToken must have value");
        }
        byte[] headerByteBuffer = null;
        //版本
        byte[] protoVersionByte = null;
        //填充的魔数
        byte[] magicByte = NumericUtils.intToBytes(magic);
        //校验和
        byte[] crcByte = null;
        //kt长度
        byte[] keytTokenLenByte = null;
        //kt
        byte[] keytTokenByte = null;
        //kv
        byte[] keyVersionByte = null;
        //加密类型
        byte[] encryptTypeByte = null;
        int headerLen = 0;
        protoVersionByte = NumericUtils.shortToBytes((short) this.
                getSupportedProtocolVersion());
        //字符数与字节数的转换
        String keytToken = this.getKeyToken();
        keytTokenByte = keytToken.getBytes(STRING_CHARSET);
        // Only the low eight bits of the token's byte length are kept, and doParse reads the token
        // back using exactly this value.
        keytTokenLenByte = new byte[]{(byte) keytTokenByte.length};
        keyVersionByte = NumericUtils.shortToBytes((short) this.getKeyVersion());
        encryptTypeByte = new byte[]{(byte) this.getEncryptType()};
        // The layout is: bytes 0–1 length, 2–9 CRC, 10–11 version, 12–13 marker, 14 token length,
        // then the token, a 2-byte key version and a 1-byte type. The constant 12 covers the
        // length, CRC and marker bytes. For example, a 4-byte token gives 2+12+1+4+2+1 = 22.
        headerLen = protoVersionByte.length + 12 + keytTokenLenByte.
                length + keytTokenByte.length + keyVersionByte.length
                + encryptTypeByte.length;
        headerByteBuffer = new byte[headerLen];
        byte[] headerLenByte = NumericUtils.shortToBytes((short) headerLen);
        System.arraycopy(headerLenByte, 0, headerByteBuffer, 0, 2);
        System.arraycopy(protoVersionByte, 0, headerByteBuffer, 10, 2);
        System.arraycopy(magicByte, 0, headerByteBuffer, 12, 2);
        System.arraycopy(keytTokenLenByte, 0, headerByteBuffer, 14, 1);
        System.arraycopy(keytTokenByte, 0, headerByteBuffer, 15, keytTokenByte.length);
        System.arraycopy(keyVersionByte, 0, headerByteBuffer, 15 + keytTokenByte.length, 2);
        System.arraycopy(encryptTypeByte, 0, headerByteBuffer, 17 + keytTokenByte.length, 1);
        //计算CRC32
        byte[] crcDatas = new byte[headerByteBuffer.length - 10];
        System.arraycopy(headerByteBuffer, 10, crcDatas, 0, headerByteBuffer.length - 10);
        CRC32 crc32 = new CRC32();
        crc32.update(crcDatas);
        long crcValue = crc32.getValue();
        crcByte = NumericUtils.longToBytes(crcValue);
        System.arraycopy(crcByte, 0, headerByteBuffer, 2, 8);
        // The header alone is stored before the body is appended.
        this.setHeaderBytes(headerByteBuffer);
        byte[] bodyDatas = this.getBody();
        byte[] arrayOfByte2;
        // With no body, the header array itself becomes the entry bytes.
        if (bodyDatas != null) {
            arrayOfByte2 = new byte[headerByteBuffer.length + bodyDatas.length];
            System.arraycopy(headerByteBuffer, 0, arrayOfByte2, 0, headerByteBuffer.length);
            System.arraycopy(bodyDatas, 0, arrayOfByte2, headerByteBuffer.length, bodyDatas.length);
        } else {
            arrayOfByte2 = headerByteBuffer;
        }
        this.setEntryBytes(arrayOfByte2);
        return arrayOfByte2;

    }

    @Override
    protected void doParse() {
        // parse Protocol version
        int version = this.parseProtocolVersion();
        // Only the version is checked here; this method reads neither the CRC nor the marker.
        if (version != this.getSupportedProtocolVersion()) {
            throw new CryptoEntryParseException(
                    "Unsupported version of:" + version + " for this Header + " + this.getClass());
        }
        //headbuf
        byte[] headBuf = this.getHeaderBytes();
        //获取真正的ktlen
        byte[] byteTLenBuf = new byte[1];
        byteTLenBuf[0] = headBuf[14];
        // This length positions every later field: the key version is at 15+len and the type at
        // 17+len.
        Integer ktlen = NumericUtils.bytesToInt(byteTLenBuf);
        //获取kt
        byte[] kvBuf = new byte[ktlen];
        System.arraycopy(headBuf, 15, kvBuf, 0, ktlen);
        String keyToken = new String(kvBuf, STRING_CHARSET);
        this.setKeyToken(keyToken);
        //获取key 的版本值
        byte[] fakedKvBuf = new byte[2];
        System.arraycopy(headBuf, ktlen + 15, fakedKvBuf, 0, 2);
        int keyVersion = NumericUtils.bytesToInt(fakedKvBuf);
        this.setKeyVersion(keyVersion);
        //获取加密类型
        //字符串长度不固定
        byte[] encTypeBuf = new byte[1];
        System.arraycopy(headBuf, 17 + ktlen, encTypeBuf, 0, 1);
        int encType = NumericUtils.bytesToInt(encTypeBuf);
        this.setEncryptType(encType);
    }

    public int getMagic() {
        return magic;
    }
}
