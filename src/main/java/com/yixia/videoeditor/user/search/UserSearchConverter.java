/*
 * Maps search API items to the UserSearchResult type the search list displays, copying nick,
 * avatar, desc, suid and v field by field into a new object.
 */
package com.yixia.videoeditor.user.search;

import com.yixia.base.utils.CollectionUtils;
import com.yixia.bean.search.user.UserSearchItemBean;
import com.yixia.bean.user.UserSearchResult;

import java.util.ArrayList;
import java.util.List;

public class UserSearchConverter {


    public static List<UserSearchResult> convertList(List<UserSearchItemBean> sourceList){
        List<UserSearchResult> userList = new ArrayList<>();
        // When CollectionUtils.isNotEmpty rejects the source, a new empty list is returned, so the
        // caller always gets a fresh list.
        if(CollectionUtils.isNotEmpty(sourceList)){
            for(int i=0;i<sourceList.size();i++){
                userList.add(convertItem(sourceList.get(i)));
            }

        }
        return userList;
    }


    /**
     * source must be non-null, because its getters are called without a check.
     */
    public static UserSearchResult convertItem(UserSearchItemBean source){
        UserSearchResult result = new UserSearchResult();
        String nick = source.getNick();
        String avatar = source.getAvatar();
        String desc = source.getDesc();
        String suid = source.getSuid();
        int v = source.getV();

        result.setNick(nick);
        result.setAvatar(avatar);
        result.setDesc(desc);
        result.setSuid(suid);
        result.setV(v);
        return result;
    }
}
