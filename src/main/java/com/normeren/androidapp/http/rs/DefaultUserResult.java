/*
 * getDefaultUser returns the DefaultUser payload of the initial-user response on success, and null
 * on failure or when no payload came back.
 */
package com.normeren.androidapp.http.rs;

import com.normeren.androidapp.model.DefaultUser;

/**
 * 初始化用户数据返回结果
 *
 */
public class DefaultUserResult extends Result<DefaultUser> {
    
    public DefaultUser getDefaultUser() {
        DefaultUser list=null;
        if(isSuccess()){
            list = getResult_data();
            if(list==null)
                list = null;
        }
        return list;
    }

}
