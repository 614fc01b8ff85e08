/*
 * Declares the paged user endpoints, each taking a page number and a page size. One runs a keyword
 * search and returns a plain list; the other two return the following and fans lists of the user
 * given by suid, wrapped in BaseApiListData.
 */
package com.yixia.videoeditor.user.search;

import com.yixia.annotation.method.Marker;
import com.yixia.annotation.method.ParamName;
import com.yixia.annotation.method.Path;
import com.yixia.base.net.request.ApiCall;
import com.yixia.bean.search.user.BaseApiListData;
import com.yixia.bean.search.user.UserSearchItemBean;
import com.yixia.bean.user.UserSearchResult;

import java.util.List;

public interface UserSearchApi {

    /**
     * Search items use a different bean type from the relation lists; UserSearchConverter maps
     * them to UserSearchResult.
     */
    @Marker
    @Path(path = "1/search/user.json")
    ApiCall<List<UserSearchItemBean>> searchUsers(
            @ParamName(name = "key") String keyWord, @ParamName(name = "page") int page, @ParamName(name = "count") int count
    );
    @Marker
    @Path(path = "1/relation/following.json")
    ApiCall<BaseApiListData<UserSearchResult>> getFollowing(
            @ParamName(name = "page") int page, @ParamName(name = "count") int count,@ParamName(name = "suid") String suid
    );

    /**
     * Paged fans list of suid, in the same form as the following list.
     */
    @Marker
    @Path(path = "1/relation/fans.json")
    ApiCall<BaseApiListData<UserSearchResult>> getFans(
            @ParamName(name = "page") int page, @ParamName(name = "count") int count, @ParamName(name = "suid") String suid
    );
}
