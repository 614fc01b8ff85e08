package tv.yixia.base.util;

import java.nio.charset.Charset;
import java.security.MessageDigest;

/**
 * 摘要工具
 */
public class HashUtil {

    /**
     * 字符串 UTF-8 字节的 MD5，32 位十六进制（小写）；出错时返回空串
     */
    public static String hash(String s) {
        if (s == null) {
            return "";
        }
        try {
            MessageDigest md = MessageDigest.getInstance("MD5");
            byte[] digest = md.digest(s.getBytes(Charset.forName("UTF-8")));
            StringBuilder sb = new StringBuilder(digest.length * 2);
            for (byte b : digest) {
                sb.append(String.format("%02x", b & 0xff));
            }
            return sb.toString();
        } catch (Exception e) {
            return "";
        }
    }
}
