/*
 * Builds share content for QQ, QZone, WeiXin, WeiXin Circle and Sina and hands it to the Umeng
 * social controller. Each public method turns its arguments and string resources into a title, a
 * main text and a separate Sina text, and picks a fallback drawable. It then calls
 * createShareController, which chooses the image, registers the QQ and WeiXin handlers and sets
 * one content object per platform. Every method except shareUploadedVideo then opens the share
 * panel; shareUploadedVideo posts straight to one platform. shareVideo keeps its last listener in
 * a static field so the next call can detach it from the controller.
 */
package com.normeren.androidapp.tools;

import android.app.Activity;
import android.content.res.Resources;
import android.text.TextUtils;

import com.ZaldaTo.common.Constants;
import com.ZaldaTo.common.utils.AndroidUtils;
import com.normeren.androidapp.R;
import com.umeng.socialize.bean.RequestType;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.bean.SocializeEntity;
import com.umeng.socialize.controller.UMServiceFactory;
import com.umeng.socialize.controller.UMSocialService;
import com.umeng.socialize.controller.listener.SocializeListeners;
import com.umeng.socialize.media.QQShareContent;
import com.umeng.socialize.media.QZoneShareContent;
import com.umeng.socialize.media.SinaShareContent;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.sso.QZoneSsoHandler;
import com.umeng.socialize.sso.UMQQSsoHandler;
import com.umeng.socialize.weixin.controller.UMWXHandler;
import com.umeng.socialize.weixin.media.CircleShareContent;
import com.umeng.socialize.weixin.media.WeiXinShareContent;

import java.io.File;

public class ShareUtils {
    public static final String QQ_ID = "YOUR_QQ_APP_ID";
    public static final String QQ_KEY = "YOUR_QQ_APP_KEY";
    public static final String WEIBO_KEY = "YOUR_WEIBO_APP_KEY";

    public static final String WEIBO_SECRET = "YOUR_WEIBO_APP_SECRET";
    public static final String WX_APP_ID = "YOUR_WX_APP_ID";
    public static final String WX_SECRET = "YOUR_WX_APP_SECRET";

    // Listener last registered by shareVideo on the shared controller.
    private static SocializeListeners.SnsPostListener sVideoShareListener;

    /**
     * Registers two WeiXin handlers with WX_APP_ID and WX_SECRET, the second switched to Circle
     * mode before it is added, so there is a friend-chat target and a Circle target; it runs again
     * on every createShareController call.
     */
    private static void addWXAndCircle(Activity context) {
        // #微信分享begin#
        // 支持微信好友分享
        UMWXHandler wxHandler = new UMWXHandler(context, WX_APP_ID, WX_SECRET);
        wxHandler.addToSocialSDK();
        // 支持微信朋友圈
        UMWXHandler wxCircleHandler = new UMWXHandler(context, WX_APP_ID,
                WX_SECRET);
        wxCircleHandler.setToCircle(true);
        wxCircleHandler.addToSocialSDK();
        // ---------微信分享end---------
    }

    /**
     * Registers the QQ friend and QZone SSO handlers, both built from QQ_ID and QQ_KEY; like
     * addWXAndCircle it runs on every share.
     */
    private static void addQQAndQzone(Activity context) {
        // #QQ分享begin#
        // 支持QQ好友分享
        UMQQSsoHandler qqSsoHandler = new UMQQSsoHandler(context, QQ_ID, QQ_KEY);
        qqSsoHandler.addToSocialSDK();
        // 支持QQZone分享
        QZoneSsoHandler qZoneSsoHandler = new QZoneSsoHandler(context, QQ_ID,
                QQ_KEY);
        qZoneSsoHandler.addToSocialSDK();
        // ---------QQ分享end---------
    }

    // 初始化分享
    private static UMSocialService createShareController(Activity context,
                                                         String title, String shareContent, String shareImageUrl,
                                                         int defaultShareImageResID, String targetUrl,
                                                         String shareSinaStr) {
        // Circle and Sina read shareSinaStr, so a null or empty value falls back to the main text;
        // shareNormalContent relies on this by passing null.
        if (TextUtils.isEmpty(shareSinaStr)) {
            shareSinaStr = shareContent;
        }
        // Image choice: a URL or path wins unless it is empty or the literal text "null";
        // otherwise a drawable is used only when defaultShareImageResID is positive; with neither,
        // umImage stays null and the platforms get no image. Each image carries targetUrl.
        UMImage umImage = null;
        if (!TextUtils.isEmpty(shareImageUrl) && !"null".equals(shareImageUrl)) {
            umImage = new UMImage(context, shareImageUrl);
            umImage.setTargetUrl(targetUrl);
        } else {
            if (defaultShareImageResID > 0) {
                umImage = new UMImage(context, defaultShareImageResID);
                umImage.setTargetUrl(targetUrl);
            }
        }

        // Every share method asks for the controller under this one fixed descriptor, which is why
        // shareVideo has to detach the listener it left behind; the Tencent platform is removed
        // from it on each call.
        UMSocialService mController = UMServiceFactory.getUMSocialService(
                "com.umeng.shareVideo", RequestType.SOCIAL);
        // 屏蔽腾讯微博平台
        mController.getConfig().removePlatform(SHARE_MEDIA.TENCENT);
        // QQ会话和空间
        addQQAndQzone(context);
        // 微信会话和朋友圈
        addWXAndCircle(context);
        // #分享内容begin#

        // ---QQ分享内容---
        QQShareContent qqShareContent = new QQShareContent();
        // QQ, QZone and WeiXin friend chats all get the main text together with the title; the
        // Circle and Sina blocks below use shareSinaStr instead.
        qqShareContent.setShareContent(shareContent);
        qqShareContent.setTargetUrl(targetUrl);
        qqShareContent.setTitle(title);// 好友看到的分享标题
        qqShareContent.setShareImage(umImage);
        mController.setShareMedia(qqShareContent);

        // ---QZone分享内容---
        QZoneShareContent qZoneShareContent = new QZoneShareContent();
        qZoneShareContent.setShareContent(shareContent);
        qZoneShareContent.setTitle(title);
        qZoneShareContent.setTargetUrl(targetUrl);
        qZoneShareContent.setShareImage(umImage);
        mController.setShareMedia(qZoneShareContent);

        // ---微信分享内容---
        WeiXinShareContent weixinShareContent = new WeiXinShareContent();
        weixinShareContent.setShareContent(shareContent);
        weixinShareContent.setTargetUrl(targetUrl);
        weixinShareContent.setTitle(title);
        weixinShareContent.setShareImage(umImage);
        mController.setShareMedia(weixinShareContent);

        // ---朋友圈分享内容---
        CircleShareContent circleMedia = new CircleShareContent();
        // Circle takes shareSinaStr as both its text and its title, so the title argument never
        // reaches Circle.
        circleMedia.setShareContent(shareSinaStr);
        circleMedia.setTitle(shareSinaStr);
        circleMedia.setTargetUrl(targetUrl);
        circleMedia.setShareImage(umImage);
        mController.setShareMedia(circleMedia);

        // ---sina分享内容---
        SinaShareContent sinaShareContent = new SinaShareContent();
        sinaShareContent.setTitle(title);
        sinaShareContent.setShareContent(shareSinaStr);
        sinaShareContent.setTargetUrl(targetUrl);
        // Sina gets a local drawable whenever the image is an http address: the caller's default
        // if positive, else dashen_logo. E.g. shareNormalContent with an http image passes 0, so
        // QQ and WeiXin show the remote picture while Sina shows dashen_logo. Local paths, the
        // "null" text and the no-image case fall through to the shared umImage.
        if (!TextUtils.isEmpty(shareImageUrl) && shareImageUrl.startsWith("http")) { // 网络图片时新浪改用本地图片
            int resId = defaultShareImageResID > 0 ? defaultShareImageResID : R.drawable.dashen_logo;
            UMImage sinaSharedImage = new UMImage(context, resId);
            sinaSharedImage.setTargetUrl(targetUrl);
            sinaShareContent.setShareImage(sinaSharedImage);
        } else {
            sinaShareContent.setShareImage(umImage);
        }
        mController.setShareMedia(sinaShareContent);
        // #分享内容end#

        return mController;
    }

    // 分享普通文本等内容
    public static void shareNormalContent(Activity context,
                                          String title, String shareContent, String shareImageUrl,
                                          String targetUrl) {
        // Plain share: no fallback drawable (0) and no Sina text, so without an image URL nothing
        // is attached and Sina and Circle reuse shareContent.
        UMSocialService mController = createShareController(context, title,
                shareContent, shareImageUrl, 0, targetUrl, null);

        // 打开分享控制面板
        mController.openShare(context, false);
    }

    public static void inviteFriends(Activity context, String code) {
        String targetUrl = Constants.SHARE_HOST;
        // Invitation share whose target is always Constants.SHARE_HOST; with no image argument,
        // dashen_logo is the picture on every platform. A non-empty code is embedded in the title
        // and in both texts, the Sina text through its own format resource; with a null or empty
        // code generic texts are used and Sina repeats shareContent.
        String title, shareContent;
        // 邀请好友
        if (!TextUtils.isEmpty(code)) {
            title = context.getResources().getString(
                    R.string.share_invite_friend_code_title);
            shareContent = String.format(
                    context.getResources().getString(
                            R.string.share_invite_friend_content), code);
        } else {
            title = context.getResources().getString(
                    R.string.share_invite_friend_title);
            shareContent = context.getResources().getString(
                    R.string.share_invate_friend_str);
        }
        UMSocialService mController = createShareController(context, title,
                shareContent, null, R.drawable.dashen_logo, targetUrl, TextUtils.isEmpty(code) ? shareContent
                : String.format(context.getResources().getString(R.string.share_invite_friend_content_sina), code));

        // 打开分享控制面板
        mController.openShare(context, false);
    }

    /**
     * 分享视频
     */
    public static void shareVideo(Activity context, int id, String nickName,
                                  String title, String shareImageUrl, String targetUrl, String catName,
                                  boolean isMine, SocializeListeners.SnsPostListener listener) {
        // The caller's own video uses the "my video" texts, with catName in the main text and
        // targetUrl, title and catName in the Sina text; another user's video uses one text built
        // from nickName, title and targetUrl for every platform.
        String shareContent, shareSinaStr;
        if (isMine) {
            shareContent = String.format(context.getResources().getString(
                    R.string.share_my_video_content), catName);
            shareSinaStr = String.format(context.getResources().getString(
                    R.string.share_my_video_content_sina), targetUrl, title, catName);
        } else {
            shareContent = String.format(context.getResources().getString(
                    R.string.share_video_content), nickName, title, targetUrl);
            shareSinaStr = shareContent;
        }
        // dashen_logo is the picture when shareImageUrl is empty or "null", and Sina's picture
        // whenever shareImageUrl starts with http.
        int defaultShareImageResID = R.drawable.dashen_logo;
        UMSocialService mController = createShareController(context, title,
                shareContent, shareImageUrl, defaultShareImageResID,
                targetUrl, shareSinaStr);
        // listeners
        if (sVideoShareListener != null) {
            mController.unregisterListener(sVideoShareListener);
        }
        mController.unregisterListener(listener);
        // Unregistering first removes the previous video share listener and keeps a listener
        // already on the shared controller from being registered twice and fired more than once.
        mController.registerListener(listener);
        // Remembered so the next shareVideo call can detach it even when that call brings a
        // different listener.
        sVideoShareListener = listener;

        // 打开分享控制面板
        mController.openShare(context, false);
    }

    /**
     * 分享已上传的视频
     */
    public static void shareUploadedVideo(Activity context, SHARE_MEDIA platform,
                                          String title, String imgPath, String catName, String targetUrl,
                                          final SocializeListeners.SnsPostListener listener) {
        // An uploaded video is always the caller's own, so only the "my video" texts are used
        // here.
        String shareContent = String.format(context.getResources().getString(
                R.string.share_my_video_content), catName);
        String shareSinaStr = String.format(context.getResources().getString(
                R.string.share_my_video_content_sina), targetUrl, title, catName);
        // 获取图片抽帧
        final String picPath = AndroidUtils.createVideoThumbnail(imgPath, true);
        // A thumbnail path that does not start with http reaches Sina unchanged instead of being
        // swapped for a drawable; an empty or null path makes dashen_logo the picture everywhere.
        int defaultShareImageResID = R.drawable.dashen_logo;
        // After the content is set, this posts straight to the given platform without opening the
        // panel, through a wrapper listener that forwards onStart and onComplete to the caller's
        // listener only when it is non-null.
        UMSocialService mController = createShareController(context, title,
                shareContent, picPath, defaultShareImageResID,
                targetUrl, shareSinaStr);
        // Listeners
        mController.postShare(context, platform, new SocializeListeners.SnsPostListener() {

            @Override
            public void onStart() {
                if (listener != null) {
                    listener.onStart();
                }
            }

            // The thumbnail file is deleted before the caller is told of completion, and only in
            // this callback.
            @Override
            public void onComplete(SHARE_MEDIA platform, int stCode,
                                   SocializeEntity entity) {
                // 清视频快照
                if (!TextUtils.isEmpty(picPath)) {
                    new File(picPath).delete();
                }
                if (listener != null) {
                    listener.onComplete(platform, stCode, entity);
                }
            }
        });
    }

    /**
     * Homepage share: the own page uses fixed texts, another user's page formats nickName into
     * title and text; header_default_icon is the fallback picture.
     */
    public static void shareHomepage(Activity context, String nickName,
                                     String shareImageUrl, String targetUrl, boolean isMine) {
        String title, shareContent;

        if (isMine) {
            title = context.getResources().getString(R.string.share_my_page_title);
            shareContent = context.getResources().getString(R.string.share_my_page_content);
        } else {
            title = String.format(context.getResources().getString(R.string.share_page_title), nickName);
            shareContent = String.format(context.getResources().getString(R.string.share_page_content), nickName);
        }
        // #分享内容begin#
        String shareSinaStr = shareContent;
        // The Sina and Circle text is the main text plus a space and targetUrl, appended here on
        // every call, unlike shareLive and shareAnchorLive, which append only a non-empty URL.
        shareSinaStr += " " + targetUrl;

        UMSocialService mController = createShareController(context, title,
                shareContent, shareImageUrl, R.drawable.header_default_icon, targetUrl, shareSinaStr);
        // 打开分享控制面板
        mController.openShare(context, false);
    }

    // 分享直播
    public static void shareLive(Activity context, String nickName,
                                 String shareImageUrl, String targetUrl, boolean isMine, boolean isLivePage, String catName, String title
            , int anchorHouseId) {
        String shareTitle, shareContent;
        // isLivePage chooses between the live texts and the profile-page texts; isMine chooses the
        // anchor's own wording.
        boolean isLive = isLivePage;
        String liveTitle = title;
        Resources resources = context.getResources();

        String shareSinaStr;
        // In three of the four cases the title is share_my_live_title followed by anchorHouseId as
        // decimal digits; only a non-live share of another user uses share_page_title.
        if (isLive) {// 正在直播
            if (isMine) {// 主播分享
                // #分享内容begin#
                shareTitle = resources.getString(R.string.share_my_live_title) + anchorHouseId;
                // getString with format arguments fills catName into the own live text; the own
                // Sina text takes an empty string as its argument.
                shareContent = resources.getString(R.string.share_my_anchor_live_content, catName);
                shareSinaStr = resources.getString(R.string.share_my_live_content, "");
            } else {
                shareTitle = resources.getString(R.string.share_my_live_title) + anchorHouseId;
                shareContent = String.format(resources.getString(R.string.share_live_content), nickName, catName);
                // Another user's live share gives Sina nickName, catName and the live title.
                shareSinaStr = String.format(resources.getString(R.string.share_live_content_sina), nickName, catName, liveTitle);
            }
        } else {

            // 用户未直播
            if (isMine) {
                shareTitle = resources.getString(R.string.share_my_live_title) + anchorHouseId;
                shareContent = resources.getString(R.string.share_my_live_content, "");
            } else {
                shareTitle = String.format(resources.getString(R.string.share_page_title), nickName);
                shareContent = String.format(resources.getString(R.string.share_page_content), nickName);
            }
            // When not live, Sina repeats the main text.
            shareSinaStr = shareContent;
        }

        // A non-empty targetUrl is appended to the trimmed Sina text, so "text " and the URL
        // become "text" plus one space plus the URL.
        if (!TextUtils.isEmpty(targetUrl)) {
            shareSinaStr = shareSinaStr.trim() + " " + targetUrl;
        }

        // Live shares fall back to default_icon, profile shares to header_default_icon.
        int resDefaultImage = 0;
        if (isLive) {
            resDefaultImage = R.drawable.default_icon;
        } else {
            resDefaultImage = R.drawable.header_default_icon;
        }
        UMSocialService mController = createShareController(context, shareTitle,
                shareContent, shareImageUrl,
                resDefaultImage,
                targetUrl, shareSinaStr);
        // 打开分享控制面板
        mController.openShare(context, false);
    }

    /**
     * Anchor live share: the title argument is both the share title and part of the Sina text, and
     * a non-empty targetUrl is appended to both the main and the Sina text, so QQ and WeiXin also
     * carry the address in their text.
     */
    public static void shareAnchorLive(Activity context, String nickName,
                                       String shareImageUrl, String targetUrl,
                                       String catName, String title) {
        Resources resources = context.getResources();
        String shareTitle = title;
        String shareContent = String.format(resources.getString(R.string.share_anchor_live_content), catName);
        String shareSinaStr = String.format(resources.getString(R.string.share_anchor_live_content_sina), title, catName);
        if (!TextUtils.isEmpty(targetUrl)) {
            shareContent = shareContent.trim() + " " + targetUrl;
            shareSinaStr = shareSinaStr.trim() + " " + targetUrl;
        }

        UMSocialService mController = createShareController(context, shareTitle,
                shareContent, shareImageUrl, R.drawable.dashen_logo, targetUrl, shareSinaStr);
        // 打开分享控制面板
        mController.openShare(context, false);
    }
}
