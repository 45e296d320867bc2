/*
 * Adapts the app's own logged-in user to the recording SDK's Authorizer. getUser copies fields
 * from GameShowApp's user into an SDK User, and login returns that same user. The update, password
 * and sync calls all return false.
 */
package com.normeren.androidapp;

import android.content.Context;

import com.ZaldaTo.common.RecException;
import com.ZaldaTo.common.User;
import com.ZaldaTo.core.Authorizer;

/**
 * 程序对接SDK的授权接口
 * 作用：使用应用当前登录的账户信息
 */
public class AppAuth extends Authorizer{

    private Context mContext;

    public AppAuth(Context context) {
        super(context);
        this.mContext = context;
    }

    @Override
    public void release() {

    }

    @Override
    public void initAuthorizer() throws RecException {

    }

    @Override
    public User getUser() {

        // The application context must be a GameShowApp; signature maps to desc, and head image
        // URL maps to avatars.
        GameShowApp app = (GameShowApp) mContext.getApplicationContext();
        com.normeren.androidapp.model.User _user  = app.getUser_2();
        User user = new User();
        user.setUid(_user.getUid());
        user.setDesc(_user.getSignature());
        user.setNick(_user.getNick());
        user.setAvatars(_user.getHead_image_url());
        return user;
    }

    @Override
    public User login(User user) throws RecException {

        // The passed user is ignored; login just reflects whoever the app already has logged in.
        return getUser();
    }

    @Override
    public boolean updateUserInfo(User user, String path) throws RecException {
        return false;
    }

    @Override
    public boolean changePassword(String account, String oldPwd, String newPwd) throws RecException {
        return false;
    }

    @Override
    public boolean sync(Context context, User user) {
        return false;
    }
}
