/*
 * Applies the RC4 stream cipher to bytes with a string key. initKeyState builds the 256-entry
 * permutation from the key, and rc4Process XORs the keystream over the data. Applying the same key
 * twice restores the input bytes.
 */
package tv.yixia.base.util;

public final class Rc4Cipher {
    public static String crypt(byte[] data, String key) {
        if ((data == null) || (key == null)) {
            return null;
        }
        return bytesToString(rc4Process(data, key));
    }

    private static String bytesToString(byte[] data) {
        StringBuffer buffer = new StringBuffer(data.length);
        for (int i = 0; i < data.length; i++) {
            // No charset decoding: each byte is sign-extended, so (byte) 0x80 becomes char 0xFF80.
            char ch = (char) data[i];
            buffer.append(ch);
        }
        return buffer.toString();
    }

    private static byte[] initKeyState(String sKey) {
        byte[] key = sKey.getBytes();

        byte[] s = new byte[256];
        for (int i = 0; i < 256; i++) {
            s[i] = (byte) i;
        }
        if ((key == null) || (key.length == 0)) {
            return null;
        }
        int j = 0;
        for (int i = 0; i < 256; i++) {
            // The & 0xFF masks keep every index in 0..255 despite Java's signed bytes.
            j = (j + (key[(i % key.length)] & 0xFF) + (s[i] & 0xFF)) & 0xFF;

            byte temp = s[i];
            s[i] = s[j];
            s[j] = temp;
        }
        return s;
    }

    private static byte[] rc4Process(byte[] data, String key) {
        byte[] s = initKeyState(key);

        byte[] des = new byte[data.length];
        int temp1 = 0;
        int temp2 = 0;
        int toXorIndex = 0;
        for (int l = 0; l < data.length; l++) {
            // Precedence makes this (temp1 + 1) & 0xFF, so the index wraps from 255 to 0.
            temp1 = temp1 + 1 & 0xFF;
            temp2 = (temp2 + (s[temp1] & 0xFF)) & 0xFF;

            byte temp = s[temp1];
            s[temp1] = s[temp2];
            s[temp2] = temp;

            toXorIndex = ((s[temp1] & 0xFF) + (s[temp2] & 0xFF)) & 0xFF;

            byte toXor = s[toXorIndex];
            des[l] = (byte) (toXor ^ data[l]);
        }
        return des;
    }
}
