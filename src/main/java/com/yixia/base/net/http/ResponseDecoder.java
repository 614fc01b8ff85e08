package com.yixia.base.net.http;

import java.nio.charset.Charset;

/**
 * 把接口返回的内容转成 JSON 文本：服务端返回的是 UTF-8 编码的 JSON。
 */
public class ResponseDecoder {

    public static String decode(byte[] body) {
        return body == null ? "" : new String(body, Charset.forName("UTF-8"));
    }
}
