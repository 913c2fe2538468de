/*
 * Encodes bytes to standard Base64 text with '=' padding and decodes such text back, using two
 * lookup tables filled in static blocks. Encoding takes the input in 3-byte groups and writes 4
 * characters per group, padding a trailing 1 or 2 bytes. Decoding first squeezes out whitespace
 * and requires a multiple of 4 characters. It decodes all but the last block directly, then treats
 * the last block separately so it may carry padding. Malformed input makes decode return null
 * rather than throw.
 */
package com.nd.paysdk.utils;

/**
 * base64编解码类
 */
public final class Base64 {
    // 基础常量
    private static final int ASCII_LIMIT = 128;
    private static final int ENCODED_GROUP_SIZE = 64;
    private static final int BITS_PER_GROUP = 24;
    private static final int BITS_PER_BYTE = 8;
    private static final int SHIFT_HALF_BYTE = 16;
    private static final int BITS_PER_HALF_BYTE = 4;
    private static final int HIGH_BIT_MASK = -128;

    // 填充字符
    private static char PAD_CHAR ='=';

    // base64解码表
    private static byte[] DECODE_TABLE = new byte[ASCII_LIMIT];

    // base64编码表
    private static char[] ENCODE_TABLE = new char[ENCODED_GROUP_SIZE];

    // 初始化解码表
    static {
        // Every entry starts at -1, so characters outside the alphabet, '=' included, fail
        // isValidBase64Char.
        for (int i = 0; i < ASCII_LIMIT; i++) {
            DECODE_TABLE[i] = -1;
        }
        for (int i = 'Z'; i >= 'A'; i--) {
            DECODE_TABLE[i] = (byte) (i - 'A');
        }
        for (int i = 'z'; i >= 'a'; i--) {
            DECODE_TABLE[i] = (byte) (i - 'a' + 26);
        }
        for (int i = '9'; i >= '0'; i--) {
            DECODE_TABLE[i] = (byte) (i - '0' + 52);
        }
        DECODE_TABLE['+'] = 62;
        DECODE_TABLE['/'] = 63;
    }

    // 初始化编码表
    static {
        for (int i = 0; i <= 25; i++){
            ENCODE_TABLE[i] = (char) ('A' + i);
        }

        for (int i = 26, j = 0; i <= 51; i++, j++){
            ENCODE_TABLE[i] = (char) ('a' + j);
        }

        for (int i = 52, j = 0; i <= 61; i++, j++){
            ENCODE_TABLE[i] = (char) ('0' + j);
        }
        ENCODE_TABLE[62] = '+';
        ENCODE_TABLE[63] = '/';
    }
    
    private static boolean isWhitespace(final char c) {
        return c == 0x20 || c == 0xD || c == 0xA || c == 0x9;
    }

    private static boolean isPadding(final char c) {
        return c == PAD_CHAR;
    }

    private static boolean isValidBase64Char(final char c) {
        // The c < 128 test keeps wider characters from indexing past the end of the table.
        return c < ASCII_LIMIT && DECODE_TABLE[c] != -1;
    }

    public static String encode(final byte[] in) {
        if (in == null) {
            return null;
        }

        final int len = in.length * BITS_PER_BYTE;
        if (len == 0) {
            return "";
        }

        // 每组3个byte，这里3个byte是字节，而不是DECODE_TABLE里面的base64字符
        // 每组base64字符最终编码为4个字符，len / BITS_PER_GROUP的结果决定了包含多少组3字节
        // len % BITS_PER_GROUP的结果决定了最后一组有几个3字节块需要编码，若余数为0则所有分组都为3字节块
        final int remainingBits = len % BITS_PER_GROUP;
        final int dataBitlen = len;

        // Four characters per group, a partial group counted as whole; 5 bytes are 40 bits, one
        // full group plus 16 bits, so 8 characters.
        final char[] out = new char[((dataBitlen / BITS_PER_GROUP) + (remainingBits != 0 ? 1 : 0)) * 4];

        int inCursor = 0;
        int outCursor = 0;

        byte b0;
        byte b1;
        byte b2;
        byte l0;
        byte l1;
        byte l2;
        int chunk;
        for (chunk = 0; chunk < dataBitlen / BITS_PER_GROUP; chunk++) {
            b0 = in[inCursor++];
            b1 = in[inCursor++];
            b2 = in[inCursor++];

            l0 = (byte) (b0 & 0x3);
            l1 = (byte) (b1 & 0xF);
            l2 = (byte) (b2 & 0x3F);
            // Java's >> sign-extends, so a byte with its top bit set would keep 1s in the high
            // bits; the XOR clears them, e.g. the byte -1 shifted by 2 is -1, and XOR 0xC0 then
            // the byte cast gives 63, the wanted 6-bit index.
            b0 = (b0 & HIGH_BIT_MASK) == 0 ? (byte) (b0 >> 2) : (byte) ((b0) >> 2 ^ 0xC0);
            b1 = (b1 & HIGH_BIT_MASK) == 0 ? (byte) (b1 >> 4) : (byte) ((b1) >> 4 ^ 0xF0);
            b2 = (b2 & HIGH_BIT_MASK) == 0 ? (byte) (b2 >> 6) : (byte) ((b2) >> 6 ^ 0xFC);

            out[outCursor++] = ENCODE_TABLE[b0];
            // The two low bits of the first byte, saved in l0, move up to bits 4 and 5 and join
            // the top four bits of the second byte.
            out[outCursor++] = ENCODE_TABLE[b1 | (l0 << BITS_PER_HALF_BYTE)];
            out[outCursor++] = ENCODE_TABLE[b2 | (l1 << 2)];
            out[outCursor++] = ENCODE_TABLE[l2];
        }

        //若仅有2个字节（16个bit）或者1个字节（8个bit）
        if (remainingBits == BITS_PER_BYTE) {
            // One leftover byte gives two characters, the second built from its two low bits
            // shifted up, followed by two '=' pads.
            b0 = in[inCursor];
            l0 = (byte) (b0 & 0x3);
            b0 = (b0 & HIGH_BIT_MASK) == 0 ? (byte) (b0 >> 2) : (byte) ((b0) >> 2 ^ 0xC0);
            out[outCursor++] = ENCODE_TABLE[b0];
            out[outCursor++] = ENCODE_TABLE[l0 << BITS_PER_HALF_BYTE];
            out[outCursor++] = PAD_CHAR;
            out[outCursor++] = PAD_CHAR;
        } else if (remainingBits == SHIFT_HALF_BYTE) {
            b0 = in[inCursor++];
            b1 = in[inCursor];

            l0 = (byte) (b0 & 0x3);
            l1 = (byte) (b1 & 0xF);
            b0 = (b0 & HIGH_BIT_MASK) == 0 ? (byte) (b0 >> 2) : (byte) ((b0) >> 2 ^ 0xC0);
            b1 = (b1 & HIGH_BIT_MASK) == 0 ? (byte) (b1 >> 4) : (byte) ((b1) >> 4 ^ 0xF0);
            out[outCursor++] = ENCODE_TABLE[b0];
            out[outCursor++] = ENCODE_TABLE[b1 | (l0 << BITS_PER_HALF_BYTE)];
            out[outCursor++] = ENCODE_TABLE[l1 << 2];
            out[outCursor++] = PAD_CHAR;
        }

        return new String(out);
    }

    public static byte [] decode(final String s) {
        if (s == null) {
            return null;
        }

        final char[] in = s.toCharArray();
        // removeWhitespace compacts the array in place and returns how many characters it kept, so
        // only that many entries are read below.
        int length = removeWhitespace(in);

        // A count not divisible by 4 cannot form whole blocks; e.g. 6 characters left after
        // whitespace removal returns null.
        if (length % 4 != 0) {
            return null; //length is not a multiple of 4
        }

        length /= 4;

        if (length == 0) {
            // 字符串长度为0的特殊情况
            return new byte[0];
        }

        // Sized for 3 bytes per block; padding in the last block later trims 1 or 2 bytes by
        // copying into a shorter array.
        final byte[] out = new byte[length * 3];
        int ipos = 0;// c0 - c1指向的快表示4个base64字符储存3个字节
        int opos = 0;// b0 - b1 - b2 被编码为这3个字节
        char c0;
        char c1;
        char c2 = '=';
        char c3 = '=';
        byte b0;
        byte b1;
        byte b2;
        byte b3;

        // Every block but the last must hold four alphabet characters; '=' is not in the table, so
        // padding before the final block yields null.
        for (int i = 0; i < length - 1; i++) {
            c0 = in[ipos++];
            c1 = in[ipos++];
            c2 = in[ipos++];
            c3 = in[ipos++];

            if (!isValidBase64Char(c0) || !isValidBase64Char(c1) || !isValidBase64Char(c2) || !isValidBase64Char(c3)) {
                return null;
            }

            b0 = DECODE_TABLE[c0];
            b1 = DECODE_TABLE[c1];
            b2 = DECODE_TABLE[c2];
            b3 = DECODE_TABLE[c3];

            out[opos++] = (byte) ((b0 << 2) | (b1 >> 4));
            out[opos++] = (byte) (((b1 & 0xF) << 4) | ((b2 >> 2) & 0xF));
            out[opos++] = (byte) ((b2 << 6) | b3);
        }

        // 最后一个4字节块进行特殊处理
        c0 = in[ipos++];
        c1 = in[ipos++];

        // The final block needs two real characters first; only its third and fourth may be '='.
        if (isValidBase64Char(c0) && isValidBase64Char(c1)) {
            b0 = DECODE_TABLE[c0];
            b1 = DECODE_TABLE[c1];

            c2 = in[ipos++];
            c3 = in[ipos++];

            if (isValidBase64Char(c2) && isValidBase64Char(c3)) {
                b2 = DECODE_TABLE[c2];
                b3 = DECODE_TABLE[c3];
                out[opos++] = (byte) ((b0 << 2) | (b1 >> 4));
                out[opos++] = (byte) (((b1 & 0xF) << 4) | ((b2 >> 2) & 0xF));
                out[opos++] = (byte) ((b2 << 6) | b3);
            } else if (isPadding(c2) && isPadding(c3)) {
                // With "==" only the first output byte remains, so the low four bits of the second
                // character must be zero or the text is rejected.
                if ((b1 & 0xF) != 0) {
                    return null;
                }

                // Copies the bytes already decoded plus one spare slot, then fills that slot; e.g.
                // 2 blocks ending in "==" give an array of 4 bytes.
                final byte[] tmp = new byte[length * 3 - 2];
                System.arraycopy(out, 0, tmp, 0, length * 3 - 2);
                tmp[opos++] = (byte) ((b0 << 2) | (b1 >> 4));
                return tmp;
            } else if (isValidBase64Char(c2) && isPadding(c3)) {
                b2 = DECODE_TABLE[c2];
                // With a single '=' two bytes remain, so the low two bits of the third character
                // must be zero.
                if ((b2 & 0x3) != 0) {
                    return null;
                }

                final byte[] tmp = new byte[length * 3 - 1];
                System.arraycopy(out, 0, tmp, 0, length * 3 - 1);
                tmp[opos++] = (byte) ((b0 << 2) | (b1 >> 4));
                tmp[opos++] = (byte) ((((b1 & 0xF) << 4) | ((b2 >> 2) & 0xF)));
                return tmp;
            } else {
                return null;
            }
        } else {
            return null;
        }

        return out;
    }

    private static int removeWhitespace(final char[] data) {
        if (data == null) {
            return 0;
        }

        int newSize = 0;
        final int len = data.length;
        for (int i = 0; i < len; i++) {
            if (!isWhitespace(data[i])) {
                data[newSize++] = data[i];
            }
        }
        return newSize;
    }
}
