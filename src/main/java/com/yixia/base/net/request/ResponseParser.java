/*
 * Turns a response string into the typed result emitted to subscribers.
 */
package com.yixia.base.net.request;

import java.io.IOException;

public interface ResponseParser<Res> {

    Res parse(String json) throws IOException;

}
