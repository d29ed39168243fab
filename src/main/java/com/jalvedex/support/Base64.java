/*
 * Standard Base64 encoding and decoding with the A–Z, a–z, 0–9, '+', '/' alphabet and '=' padding,
 * using lookup tables built by the static initialiser.
 */
package com.jalvedex.support;

public final class Base64 {
    private static byte[] decodeMap;
    private static char[] encodeMap;

    private Base64() {
    }
    
    public static String encode(byte[] in) {
        return new String(encodeChars(in, 0, in.length));
    }

    private static char[] encodeChars(byte[] in, int iOff, int iLen) {
        // Count of output characters that carry data, rounded up; positions at or past it become
        // '='. For 1 input byte it is 2 with an output length of 4, giving two data characters and
        // "=="; for 2 bytes it is 3, giving one '='.
        int oDataLen = (iLen * 4 + 2) / 3;
        int oLen = ((iLen + 2) / 3) * 4;
        char out[] = new char[oLen];
        int ip = iOff;
        int iEnd = iOff + iLen;
        int op = 0;
        while (ip < iEnd) {
            int i0 = in[ip++] & 0xff;
            // Missing trailing bytes read as 0 so the last group still splits into four 6-bit
            // values.
            int i1 = ip < iEnd ? in[ip++] & 0xff : 0;
            int i2 = ip < iEnd ? in[ip++] & 0xff : 0;
            int o0 = i0 >>> 2;
            int o1 = ((i0 & 3) << 4) | (i1 >>> 4);
            int o2 = ((i1 & 0xf) << 2) | (i2 >>> 6);
            int o3 = i2 & 0x3f;
            out[op++] = encodeMap[o0];
            out[op++] = encodeMap[o1];
            out[op] = op < oDataLen ? encodeMap[o2] : '=';
            op++;
            out[op] = op < oDataLen ? encodeMap[o3] : '=';
            op++;
        }
        return out;
    }

    public static byte[] decode(String in) {
        int oLen;
        char ip[] = in.toCharArray();
        int iOff = 0;
        int iLen = in.length();
        if (iLen % 4 != 0) {
            throw new IllegalArgumentException("Length of Base64 encoded input string is not a multiple of 4.");
        }
        // Trailing padding is dropped before sizing the output: "QQ==" leaves 2 characters, so
        // oLen is 2*3/4 = 1 byte.
        while (iLen > 0 && ip[(iOff + iLen) - 1] == '=') {
            iLen--;
        }
        oLen = (iLen * 3) / 4;
        byte out[] = new byte[oLen];
        int ip2 = iOff;
        int iEnd = iOff + iLen;
        int op = 0;
        while (ip2 < iEnd) {
            int i = ip[ip2++];
            int i1 = ip[ip2++];
            // Positions past the unpadded data read as 'A' (value 0); the bytes they produce are
            // not written, because op stops at oLen.
            int i2 = ip2 < iEnd ? ip[ip2] : 65;
            ip2++;
            int i3 = ip2 < iEnd ? ip[ip2] : 65;
            ip2++;
            // Values above 127 are rejected here because decodeMap only covers ASCII.
            if( i > 127 || i1 > 127 || i2 > 127 || i3 > 127)
                throw new IllegalArgumentException("Illegal character in Base64 encoded data.");

            byte b0 = decodeMap[i];
            byte b1 = decodeMap[i1];
            byte b2 = decodeMap[i2];
            byte b3 = decodeMap[i3];
            if (b0 < 0 || b1 < 0 || b2 < 0 || b3 < 0) {
                throw new IllegalArgumentException("Illegal character in Base64 encoded data.");
            }
            int o0 = (b0 << 2) | (b1 >>> 4);
            int o1 = ((b1 & 0xf) << 4) | (b2 >>> 2);
            int o2 = ((b2 & 3) << 6) | b3;
            out[op++] = (byte) o0;

            if (op < oLen) {
                out[op++] = (byte) o1;
            }
           
            if (op < oLen) {
                out[op++] = (byte) o2;
            }
        }
        return out;
    }

    static {
        encodeMap = new char[64];
        int i = 0;
        char c = 'A';
        while (c <= 'Z') {
            encodeMap[i++] = c;
            c = (char)(c + '\001');
        }
        for(c = 'a'; c <= 'z'; c = (char)(c + '\001'))
        {
            encodeMap[i++] = c;
        }

        for(c = '0'; c <= '9'; c = (char)(c + '\001'))
        {
            encodeMap[i++] = c;
        }
        encodeMap[i++] = 43;
        encodeMap[i] = 47;
        decodeMap = new byte[128];
        for(int k = 0; k < decodeMap.length; k++)
        {
            // Every character outside the alphabet, '=' included, maps to -1 so decode can reject
            // it.
            decodeMap[k] = -1;
        }

        for(int j = 0; j < 64; j++)
        {
            decodeMap[encodeMap[j]] = (byte)j;
        }

    }


}
