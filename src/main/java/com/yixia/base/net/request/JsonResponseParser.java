package com.yixia.base.net.request;

import com.google.gson.Gson;

import java.io.IOException;
import java.lang.reflect.Type;

/**
 * 把返回的 JSON 文本解析成接口声明的类型；声明为 String 时原样返回。
 */
public class JsonResponseParser<Res> implements ResponseParser<Res> {
    private final Type type;

    public JsonResponseParser(Type type) {
        this.type = type;
    }

    @Override
    public Res parse(String json) throws IOException {
        if (type == String.class) {
            return (Res) json;
        }
        return new Gson().fromJson(json, type);
    }
}
