/*
 * Declares the endpoint for sending a user's feedback text with optional contact details; the call
 * returns the raw response as a String.
 */
package com.yixia.videoeditor.user.setting.ui.feedback;

import com.yixia.annotation.method.ParamName;
import com.yixia.annotation.method.Path;
import com.yixia.annotation.method.Skip;
import com.yixia.base.net.request.ApiCall;

public interface FeedbackApi {

    @Skip
    @Path(path = "1/feedback/suggest")
    public ApiCall<String> submitSuggestion(@ParamName(name = "content") String content,
                                            @ParamName(name = "contact") String contact);
}
