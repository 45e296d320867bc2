/*
 * Wraps the app's HTTP API as one method per server call, built on Volley. Each public method
 * turns its arguments into a string-keyed form body and hands it to one of two private postRequest
 * overloads. Those overloads prefix the path with Constants.HOST, stamp the request with the
 * current tag and add it to a queue: one queue for plain posts, a separate MultiPartStack-backed
 * queue for posts that carry a file. Answers come back asynchronously through a ResponseListener
 * that is given the expected Result subclass and the caller's ResultCallback. Callers get the
 * shared instance through getInstance(Context), which also sets the tag used by later posts and by
 * cancel.
 */
package com.normeren.androidapp.http;

import android.content.Context;
import android.content.pm.PackageManager;
import android.text.TextUtils;

import com.ZaldaTo.common.Video;
import com.ZaldaTo.common.utils.LogUtils;
import com.ZaldaTo.common.utils.PreferencesUtils;
import com.android.volley.RequestQueue;
import com.android.volley.toolbox.Volley;
import com.normeren.androidapp.GameShowApp;
import com.normeren.androidapp.config.Constants;
import com.normeren.androidapp.http.rs.ActivityShareResult;
import com.normeren.androidapp.http.rs.AddTagResult;
import com.normeren.androidapp.http.rs.AlbumListResult;
import com.normeren.androidapp.http.rs.AlbumUploadResult;
import com.normeren.androidapp.http.rs.AnchorBannerResultList;
import com.normeren.androidapp.http.rs.AnchorGiftResult;
import com.normeren.androidapp.http.rs.AnchorHouseResult;
import com.normeren.androidapp.http.rs.AnchorInfoResult;
import com.normeren.androidapp.http.rs.AnchorInitialInfoResult;
import com.normeren.androidapp.http.rs.AnchorOnlineStatusResult;
import com.normeren.androidapp.http.rs.CatLiveResult;
import com.normeren.androidapp.http.rs.CatLiveResultList;
import com.normeren.androidapp.http.rs.CateTypeResultList;
import com.normeren.androidapp.http.rs.CheckVerifiedResult;
import com.normeren.androidapp.http.rs.ChunkResult;
import com.normeren.androidapp.http.rs.CollectVideoResult;
import com.normeren.androidapp.http.rs.CommentListResult;
import com.normeren.androidapp.http.rs.CommentaryListResult;
import com.normeren.androidapp.http.rs.ConfigResult;
import com.normeren.androidapp.http.rs.DefaultUserResult;
import com.normeren.androidapp.http.rs.GameDownloadInfoResult;
import com.normeren.androidapp.http.rs.GameResult;
import com.normeren.androidapp.http.rs.GameResultList;
import com.normeren.androidapp.http.rs.GiftNumDescResultList;
import com.normeren.androidapp.http.rs.GuardianStarResult;
import com.normeren.androidapp.http.rs.HotGameRecommendResult;
import com.normeren.androidapp.http.rs.HotSreachKeyResultList;
import com.normeren.androidapp.http.rs.HotWordsListResult;
import com.normeren.androidapp.http.rs.HouseInfoResult;
import com.normeren.androidapp.http.rs.IndexRecommendVideoResult;
import com.normeren.androidapp.http.rs.InfoResultList;
import com.normeren.androidapp.http.rs.IntegralResult;
import com.normeren.androidapp.http.rs.JiangHuCateResultList;
import com.normeren.androidapp.http.rs.JiangHuDetailResult;
import com.normeren.androidapp.http.rs.JiangHuRecommendList;
import com.normeren.androidapp.http.rs.JiangHuResultList;
import com.normeren.androidapp.http.rs.LiveInfoResult;
import com.normeren.androidapp.http.rs.LiveResultList;
import com.normeren.androidapp.http.rs.LiveSearchResultList;
import com.normeren.androidapp.http.rs.LiveUserResultList;
import com.normeren.androidapp.http.rs.LiveVideoResult;
import com.normeren.androidapp.http.rs.OrderDetailResult;
import com.normeren.androidapp.http.rs.OrderRecordResultList;
import com.normeren.androidapp.http.rs.OrderResult;
import com.normeren.androidapp.http.rs.OriginalCommentListResult;
import com.normeren.androidapp.http.rs.PayPriceOptionResultList;
import com.normeren.androidapp.http.rs.ProductResultList;
import com.normeren.androidapp.http.rs.PushTokenResult;
import com.normeren.androidapp.http.rs.RankingResultList;
import com.normeren.androidapp.http.rs.RechargeTypeResultList;
import com.normeren.androidapp.http.rs.RecommendActResult;
import com.normeren.androidapp.http.rs.RecommendVideoResult;
import com.normeren.androidapp.http.rs.RecommendedAnchorCateResult;
import com.normeren.androidapp.http.rs.RecommendedVideoResultList;
import com.normeren.androidapp.http.rs.ReprintResult;
import com.normeren.androidapp.http.rs.Result;
import com.normeren.androidapp.http.rs.RootToolsResult;
import com.normeren.androidapp.http.rs.SearchTagResult;
import com.normeren.androidapp.http.rs.SignInResult;
import com.normeren.androidapp.http.rs.SimpleResult;
import com.normeren.androidapp.http.rs.SwitchResultList;
import com.normeren.androidapp.http.rs.TagResult;
import com.normeren.androidapp.http.rs.TaskResult;
import com.normeren.androidapp.http.rs.UserMsgCountResult;
import com.normeren.androidapp.http.rs.UserResult;
import com.normeren.androidapp.http.rs.UserResultList;
import com.normeren.androidapp.http.rs.VersionResult;
import com.normeren.androidapp.http.rs.VideoDetailResult;
import com.normeren.androidapp.http.rs.VideoResult;
import com.normeren.androidapp.http.rs.VideoResultList;
import com.normeren.androidapp.http.rs.WelcomeInfoResult;
import com.normeren.androidapp.http.rs.WxPayInfoResult;
import com.normeren.androidapp.http.rs.XmppConfigResult;
import com.normeren.androidapp.model.AnchorDefaultInfo;
import com.normeren.androidapp.model.AnchorHouse;
import com.normeren.androidapp.model.CheckVerified;
import com.normeren.androidapp.model.User;
import com.ZaldaTo.common.utils.AndroidUtils;
import com.normeren.androidapp.tools.StringUtils;
import com.normeren.androidapp.tools.Util;
import com.normeren.androidapp.tools.Validator;
import com.umeng.socialize.bean.SHARE_MEDIA;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

/**
 * Process-wide client object; all state lives in the single instance kept in sRequest, so every
 * screen shares the same two queues, the same stored Context and the same current request tag.
 */
public class Request {

	/**
	 * Log tag used only by getChunk to print the body it is about to send.
	 */
	private static final String TAG = Request.class.getSimpleName();

	/**
	 * Body key names reused by many methods below; ORDER and LIMIT have package visibility, so
	 * other classes in this package can build bodies with the same keys.
	 */
	private static final String ID = "id";
	private static final String CID = "cid";
	private static final String UID = "uid";
	private static final String OID = "oid";
	private static final String TYPE = "type";
	static final String ORDER = "order";
	static final String LIMIT = "limit";

    /**
     * Lazily created singleton; it is filled on the first getInstance call and never reset here,
     * even after terminate stops the queues.
     */
    private static Request sRequest = null;
    /**
     * The Context given on the very first getInstance call; later calls do not replace it, and it
     * is what postRequest passes to every request and what getModuleSwitch, checkVersion and
     * getChunk read app data from.
     */
    private Context mContext;
    /**
     * Queue for requests whose body is only form fields; every non-file postRequest goes here.
     */
    private RequestQueue mRequestQueue;
    /**
     * Queue built on MultiPartStack for uploads; only the file-carrying postRequest overload adds
     * to it.
     */
    private RequestQueue mFileRequestQueue;
    /**
     * Tag applied to each request at the moment it is queued; cancel matches on it, so it must
     * equal the simple class name of the screen that will later cancel.
     */
    private String mRequestTag;

    /**
     * Not synchronized, so creation assumes calls from a single thread such as the main thread.
     * Each call, not just the first, overwrites the shared tag with the caller's class name, so a
     * screen should call getInstance right before issuing requests; otherwise its requests carry
     * another screen's tag and its cancel will not reach them.
     */
    public static Request getInstance(Context context) {
        if (null == sRequest) {
            sRequest = new Request(context, 5);
        }
        // Example: getInstance(mainActivity) sets the tag to "MainActivity"; any post made after
        // that until the next getInstance call is tagged "MainActivity".
        sRequest.setRequestTag(context.getClass().getSimpleName());
        return sRequest;
    }

    /**
     * Builds both Volley queues once; the integer argument is passed straight to
     * Volley.newRequestQueue for the plain queue, while the file queue is created with 1.
     */
    private Request(Context context, int defaultNetworkThreadPoolSize) {
        mContext = context;
        // Custom HTTP stack used only for the upload queue, so multipart bodies take a different
        // transport path from plain form posts.
        MultiPartStack mHttpStack = new MultiPartStack();
        mFileRequestQueue = Volley.newRequestQueue(context, mHttpStack, 1);
        mRequestQueue = Volley.newRequestQueue(context,defaultNetworkThreadPoolSize);
    }

    /**
     * Public so a caller can also retag later posts without going through getInstance.
     */
    public void setRequestTag(String tag) {
        mRequestTag = tag;
    }

    /**
     * Derives the tag from the context's class name the same way getInstance does, then asks both
     * queues to drop every request carrying that tag; requests queued under a different tag are
     * untouched.
     */
    public void cancel(Context context) {
        String tag = context.getClass().getSimpleName();
        // Debug print to standard output of the tag being cancelled.
        System.out.println("===cancel====tag["+tag+"]");
        mRequestQueue.cancelAll(tag);
        mFileRequestQueue.cancelAll(context.getClass().getSimpleName());
    }

    /**
     * Stops both queues; no other method here restarts them, so requests queued afterwards on this
     * same instance are not dispatched.
     */
    public void terminate() {
        mRequestQueue.stop();
        mFileRequestQueue.stop();
    }

    /**
     * Plain form post. The body type is a wildcard so getChunk can pass a map holding a String
     * array; a null body is also passed by the no-argument calls. The generic V ties the parse
     * class to the callback type, so the Result subclass named here decides how the answer is
     * parsed.
     */
    private <T, V extends Result<T>> void postRequest(String type, Map<String, ? extends Object> requestBody, Class<V> clazz, ResultCallback<V> callback) {
        // Full URL is host plus the path string, which may already contain a query string;
        // ResponseListener gets the class to parse into and the callback to notify.
        GameShowRequest<T, V> cmapf = new GameShowRequest<T, V>(mContext, Constants.HOST + type, requestBody, new ResponseListener(clazz, callback));
        // Tag is read at enqueue time, so a later getInstance call from another screen does not
        // retag requests already queued.
        cmapf.setTag(mRequestTag);
        System.out.println("===postRequest====tag["+mRequestTag+"]");
        // Volley dispatches asynchronously; this method returns before any answer arrives.
        mRequestQueue.add(cmapf);
    }

    /**
     * Multipart variant: same URL and tag handling, but with one file attached under the given
     * form field name and routed to the upload queue. It does not check that the file exists; most
     * callers check before choosing this overload.
     */
    private <T, V extends Result<T>> void postRequest(String type, Map<String, String> requestBody, String file_param_name, File file, Class<V> clazz, ResultCallback<V> callback) {
    	MultiPartRequest<T, V> cmapf = new MultiPartRequest<T, V>(mContext, Constants.HOST + type, requestBody, new ResponseListener(clazz, callback));
    	// Only one file part is attached per request; the field name comes from the caller, for
    	// example "file" or "cover".
    	cmapf.addFile(file_param_name, file);
        cmapf.setTag(mRequestTag);
        System.out.println("===postRequest====tag["+mRequestTag+"]");
        // Upload goes to the separate file queue, so large transfers wait there and not behind
        // ordinary list and detail requests.
        mFileRequestQueue.add(cmapf);
    }

    /**
     * Detail lookup by numeric video id; the viewer's id goes under OID so the server can tailor
     * the answer to that viewer.
     */
    public void loadVideoDetail(int id, int uid, ResultCallback<VideoDetailResult> callback) {
        Map<String, String> body = new HashMap<String, String>();
        body.put(ID, String.valueOf(id));
        body.put(OID, String.valueOf(uid));
        postRequest("/v2_video/detail?ysx_api_version=2.0", body, VideoDetailResult.class, callback);
    }

    /**
     * Same endpoint as the numeric overload but keyed by the string md5key instead of id, for
     * callers that only hold that key.
     */
    public void loadVideoDetail(String id, int uid, ResultCallback<VideoDetailResult> callback) {
        Map<String, String> body = new HashMap<String, String>();
        body.put("md5key", id);
        body.put(OID, String.valueOf(uid));
        postRequest("/v2_video/detail?ysx_api_version=2.0", body, VideoDetailResult.class, callback);
    }

    /**
     * Collected-video list for the user given as oid; limit is sent as given, with no paging
     * offset.
     */
    public void loadCollectVideoList(int limit, int oid, ResultCallback<CollectVideoResult> callback) {
        Map<String, String> body = new HashMap<String, String>();
        body.put(LIMIT, String.valueOf(limit));
        body.put(OID, String.valueOf(oid));
        postRequest("/v2_collect?ysx_api_version=2.0", body, CollectVideoResult.class, callback);
    }

    /**
     * Loads a broadcaster's room settings; result parsed as AnchorHouseResult.
     */
    public void loadAnchorHouse(int anchorId, ResultCallback<AnchorHouseResult> callback) {
        Map<String, String> body = new HashMap<String, String>();
        body.put("anchor_id", String.valueOf(anchorId));
        postRequest("/v2_anchor/get_anchor_house?ysx_api_version=2.0", body, AnchorHouseResult.class, callback);
    }

    /**
     * Sends every AnchorHouse field as text; type, vid and orientation go through String.valueOf
     * while name and description are put as they are.
     */
    public void updateAnchorHouse(AnchorHouse anchorHouse, File file, ResultCallback<SimpleResult> callback) {
        Map<String, String> body = new HashMap<String, String>();
        body.put("anchor_id", String.valueOf(anchorHouse.getAnchor_id()));
        body.put(CID, String.valueOf(anchorHouse.getCid()));
        body.put(TYPE, String.valueOf(anchorHouse.getType()));
        body.put("vid", String.valueOf(anchorHouse.getVid()));
        body.put("name", anchorHouse.getName());
        body.put("description", anchorHouse.getDescription());
        body.put("orientation", String.valueOf(anchorHouse.getOrientation()));
        // A file is attached only when it is non-null and exists on disk; otherwise the same
        // fields go out as a plain form post, so a missing image quietly becomes a text-only
        // update.
        if (null != file && file.exists()) {
        	postRequest("/v2_anchor/update_anchor_house?ysx_api_version=2.0", body, "file", file, SimpleResult.class, callback);
        } else {
        	postRequest("/v2_anchor/update_anchor_house?ysx_api_version=2.0", body, SimpleResult.class, callback);
        }
    }

    /** 文章详情 */ public void loadReprintDetail(int id, int uid, int limit, ResultCallback<ReprintResult> callback) {
        // Article detail: article id, viewer id under OID and a limit, parsed as ReprintResult.
        Map<String, String> body = new HashMap<String, String>();
        body.put(ID, String.valueOf(id));
        body.put(OID, String.valueOf(uid));
        body.put(LIMIT, String.valueOf(limit));
        postRequest("/v2_reprint/detail?ysx_api_version=2.0", body, ReprintResult.class, callback);
    }

    /** 文章评论列表 */ public void loadReprintComments(int id, int uid, int limit, ResultCallback<CommentListResult> callback) {
        // Paged article comments, same three keys as the detail call but a comment endpoint and
        // CommentListResult.
        Map<String, String> body = new HashMap<String, String>();
        body.put(ID, String.valueOf(id));
        body.put(OID, String.valueOf(uid));
        body.put(LIMIT, String.valueOf(limit));
        postRequest("/v2_reprint/get_reprint_comment?ysx_api_version=2.0", body, CommentListResult.class, callback);
    }

    /**
     * Hot comments for an article; unlike the paged list, no limit is sent.
     */
    public void loadReprintHotComments(int id, int uid, ResultCallback<CommentListResult> callback) {
        Map<String, String> body = new HashMap<String, String>();
        body.put(ID, String.valueOf(id));
        body.put(OID, String.valueOf(uid));
        postRequest("/v2_reprint/get_reprint_hot_comment?ysx_api_version=2.0", body, CommentListResult.class, callback);
    }

    /**
     * Other videos from the same game: the game id is sent under the CID key, not under ID.
     */
    public void loadVideoBySameGame(int gameId, int uid, int limit, ResultCallback<VideoResultList> callback) {
        Map<String, String> body = new HashMap<String, String>();
        body.put(CID, String.valueOf(gameId));
        body.put(OID, String.valueOf(uid));
        body.put(LIMIT, String.valueOf(limit));
        postRequest("/v2_video/get_game_video?ysx_api_version=2.0", body, VideoResultList.class, callback);
    }

    /**
     * Videos by one author: the author id goes under UID while the viewing user goes under OID, so
     * the two ids must not be swapped.
     */
    public void loadVideoByAuthor(int id, int uid, int limit, ResultCallback<VideoResultList> callback) {
        Map<String, String> body = new HashMap<String, String>();
        body.put(UID, String.valueOf(id));
        body.put(OID, String.valueOf(uid));
        body.put(LIMIT, String.valueOf(limit));
        postRequest("/v2_video/get_user_video?ysx_api_version=2.0", body, VideoResultList.class, callback);
    }

    /**
     * Hot search keys by type; this path carries no version query, unlike most calls here.
     */
    public void loadHotSreachKey(int type, ResultCallback<HotSreachKeyResultList> callback) {
        Map<String, String> body = new HashMap<String, String>();
        body.put(TYPE, String.valueOf(type));
        postRequest("/hot_search/get_hot_search", body, HotSreachKeyResultList.class, callback);
    }

    /**
     * Fetches the default profile data for the given uid.
     */
    public void loadDefaultUserInfo(int uid, ResultCallback<DefaultUserResult> callback) {
        Map<String, String> body = new HashMap<String, String>();
        body.put(UID, String.valueOf(uid));
        postRequest("/v2_user/get_user_default_info?ysx_api_version=2.0", body, DefaultUserResult.class, callback);
    }

    /**
     * Profile save. Every field goes through String.valueOf, so a null field is sent as the text
     * "null" and every key is present in the body.
     */
    public void saveUserInfo(User user, ResultCallback<IntegralResult> callback) {
        Map<String, String> body = new HashMap<String, String>();
        body.put(UID, String.valueOf(user.getUid()));
        body.put("nick", String.valueOf(user.getNick()));
        body.put("nature", String.valueOf(user.getNature()));
        body.put("sex", String.valueOf(user.getSex()));
        body.put("birthday", String.valueOf(user.getBirthday()));
        body.put("signature", String.valueOf(user.getSignature()));
        body.put("province", String.valueOf(user.getProvince()));
        body.put("city", String.valueOf(user.getCity()));
        body.put("area", String.valueOf(user.getArea()));
        // The head image URL field doubles as a local file path: when it names an existing file
        // the profile is sent multipart with that file under "file".
        String path = user.getHead_image_url();
        if (!TextUtils.isEmpty(path)) {
            File tFile = new File(path);
            if (null != tFile && tFile.exists()) {
                postRequest("/v2_user/save_user_info?ysx_api_version=2.0", body, "file", tFile, IntegralResult.class, callback);
                // Return keeps the plain post below from also being sent when the upload path was
                // taken.
                return;
            }
        }
        // Reached when the path is empty or no file exists there; same fields, no file part.
        postRequest("/v2_user/save_user_info?ysx_api_version=2.0", body, IntegralResult.class, callback);
    }

    /**
     * No body at all; the request is built with a null map.
     */
    public void loadWelcomeImage(ResultCallback<WelcomeInfoResult> callback) {
        postRequest("/v2_index/get_run_image?ysx_api_version=2.0", null, WelcomeInfoResult.class, callback);
    }

    /**
     * Builds a login body for both password and third-party logins; type, openid, nickname, sex
     * and avatar are always included, and the wrapped callback stores the logged-in user before
     * the caller hears back.
     */
    public void login(User user, ResultCallback<UserResult> callback) {
        Map<String, String> body = new HashMap<String, String>();
        String username = user.getUsername();
        // The username is sent under "mobile" when Validator.isMobileNum accepts it and under
        // "username" otherwise, never under both keys.
        if (Validator.isMobileNum(username)) {
            body.put("mobile", username);
        } else {
            body.put("username", username);
        }
        body.put("userpwd", user.getUserpwd());
        body.put(TYPE, user.getType());
        body.put("openid", user.getOpenid());
        body.put("nickname", user.getNick());
        body.put("sex", String.valueOf(user.getSex()));
        body.put("user_avatars", user.getHead_image_url());
        // The password is captured here because LoginResultCallback writes it onto the returned
        // user on success.
        postRequest("/v2_user/login?ysx_api_version=2.0", body, UserResult.class, new LoginResultCallback(user.getUserpwd(), callback));
    }

    /**
     * Unread-message total for a user; result parsed as UserMsgCountResult.
     */
    public void getUserMsgTotal(int uid, ResultCallback<UserMsgCountResult> callback) {
        Map<String, String> body = new HashMap<String, String>();
        body.put(UID, String.valueOf(uid));
        postRequest("/v2_user/get_user_message_total?ysx_api_version=2.0", body, UserMsgCountResult.class, callback);
    }

    /**
     * Like action: type selects what kind of item id refers to, and the acting user is sent as
     * from_uid.
     */
    public void praise(int type, int uid, int id, ResultCallback<IntegralResult> callback) {
        Map<String, String> body = new HashMap<String, String>();
        body.put(TYPE, String.valueOf(type));
        body.put("from_uid", String.valueOf(uid));
        body.put(ID, String.valueOf(id));
        postRequest("/v2_up/add?ysx_api_version=2.0", body, IntegralResult.class, callback);
    }

    /**
     * Profile of uid as seen by oid.
     */
    public void loadUserInfo(int uid, int oid, ResultCallback<UserResult> callback) {
        Map<String, String> body = new HashMap<String, String>();
        body.put(UID, String.valueOf(uid));
        body.put(OID, String.valueOf(oid));
        postRequest("/v2_user/get_user_info_by_uid?ysx_api_version=2.0", body, UserResult.class, callback);
    }

    /**
     * One endpoint serving three lists; type both goes into the body and picks the parse class.
     * Types other than 1, 2 and 3 build the body but send nothing, so the callback is never
     * called. The raw ResultCallback lets one parameter accept any of the three result types.
     */
    public void loadDataByGame(int type, long gameId, int uid, int limit, int sort, ResultCallback callback) {
        Map<String, String> body = new HashMap<String, String>();
        body.put(TYPE, String.valueOf(type));
        body.put(OID, String.valueOf(uid));
        body.put(CID, String.valueOf(gameId));
        body.put(LIMIT, String.valueOf(limit));
        // The order key is sent only for a positive sort; 0 or a negative value leaves ordering to
        // the server. Example: type 2, sort 0 sends type, oid, cid and limit and parses a
        // UserResultList.
        if (sort > 0) {
            body.put(ORDER, String.valueOf(sort));
        }
        switch (type) {
            case 1:
                postRequest("/v2_game/get_game_list?ysx_api_version=2.0", body, VideoResultList.class, callback);
                break;
            case 2:
                postRequest("/v2_game/get_game_list?ysx_api_version=2.0", body, UserResultList.class, callback);
                break;
            case 3:
                postRequest("/v2_game/get_game_list?ysx_api_version=2.0", body, CommentListResult.class, callback);
                break;
        }
    }

    /**
     * Hot comments come from the same game list endpoint with type fixed at 4, a value
     * loadDataByGame does not handle.
     */
    public void loadGameHotComment(long gameId, int uid, ResultCallback<CommentListResult> callback) {
        Map<String, String> body = new HashMap<String, String>();
        body.put(TYPE, String.valueOf(4));
        body.put(OID, String.valueOf(uid));
        body.put(CID, String.valueOf(gameId));
        postRequest("/v2_game/get_game_list?ysx_api_version=2.0", body, CommentListResult.class, callback);
    }

    /**
     * Hot comments for a video: the video id goes under ID and the viewer under OID.
     */
    public void loadVideoHotComment(int vid, int uid, ResultCallback<CommentListResult> callback) {
        Map<String, String> body = new HashMap<String, String>();
        body.put(OID, String.valueOf(uid));
        body.put(ID, String.valueOf(vid));
        postRequest("/v2_video/get_video_hot_comment?ysx_api_version=2.0", body, CommentListResult.class, callback);
    }

    /**
     * Game info by game id under CID; gameId is a long, as in the other game calls.
     */
    public void loadGameInfo(long gameId, int uid, ResultCallback<GameResult> callback) {
        Map<String, String> body = new HashMap<String, String>();
        body.put(CID, String.valueOf(gameId));
        body.put(OID, String.valueOf(uid));
        postRequest("/v2_game/get_game_info?ysx_api_version=2.0", body, GameResult.class, callback);
    }

    /**
     * Per-user list endpoint: type selects both the server list and the parse class. Types 3 and 6
     * both parse as UserResultList; any other type sends nothing and never calls the callback.
     */
    public void loadDataByUid(int toUid, int uid, int type, int limit, int sort, ResultCallback mCallback) {
        Map<String, String> body = new HashMap<String, String>();
        body.put(UID, String.valueOf(toUid));
        body.put(OID, String.valueOf(uid));
        body.put(TYPE, String.valueOf(type));
        body.put(LIMIT, String.valueOf(limit));
        // This endpoint takes its ordering under the key "sort", not the ORDER key used by
        // loadDataByGame; it is added only when sort is positive.
        if (sort > 0) {
            body.put("sort", String.valueOf(sort));
        }
        switch (type) {
            case 1:
                postRequest("/v2_user/get_user_list?ysx_api_version=2.0", body, VideoResultList.class, mCallback);
                break;
            case 3:
                postRequest("/v2_user/get_user_list?ysx_api_version=2.0", body, UserResultList.class, mCallback);
                break;
            case 4:
                postRequest("/v2_user/get_user_list?ysx_api_version=2.0", body, GameResultList.class, mCallback);
                break;
            case 6:
                postRequest("/v2_user/get_user_list?ysx_api_version=2.0", body, UserResultList.class, mCallback);
                break;
        }
    }

    /**
     * Cloud-stored videos of a user; order and limit are always sent.
     */
    public void getCloudVideo(int uid, int order, int limit, ResultCallback<VideoResultList> callback) {
        Map<String, String> body = new HashMap<String, String>();
        body.put(UID, String.valueOf(uid));
        body.put(ORDER, String.valueOf(order));
        body.put(LIMIT, String.valueOf(limit));
        postRequest("/v2_video/get_cloud_video?ysx_api_version=2.0", body, VideoResultList.class, callback);
    }

    /**
     * Follow a game: type 1 with the game id under CID; the four follow and unfollow calls share
     * type codes 1 for game and 2 for user.
     */
    public void withFocusGame(int uid, long gameIid, ResultCallback<SimpleResult> callback) {
        Map<String, String> body = new HashMap<String, String>();
        body.put(TYPE, String.valueOf(1));
        body.put("from_uid", String.valueOf(uid));
        body.put(CID, String.valueOf(gameIid));
        postRequest("/common/with_focus", body, SimpleResult.class, callback);
    }

    /**
     * Follow a user: type 2 with the target under to_uid instead of CID.
     */
    public void withFocusUser(int uid, int toUid, ResultCallback<SimpleResult> callback) {
        Map<String, String> body = new HashMap<String, String>();
        body.put(TYPE, String.valueOf(2));
        body.put("from_uid", String.valueOf(uid));
        body.put("to_uid", String.valueOf(toUid));
        postRequest("/common/with_focus", body, SimpleResult.class, callback);
    }

    /**
     * Mirror of withFocusGame on the cancel endpoint with the same body layout.
     */
    public void cancelFocusGame(int uid, long gameId, ResultCallback<SimpleResult> callback) {
        Map<String, String> body = new HashMap<String, String>();
        body.put(TYPE, String.valueOf(1));
        body.put("from_uid", String.valueOf(uid));
        body.put(CID, String.valueOf(gameId));
        postRequest("/common/cancel_focus", body, SimpleResult.class, callback);
    }

    /**
     * Mirror of withFocusUser on the cancel endpoint.
     */
    public void cancelFocusUser(int uid, int toUid, ResultCallback<SimpleResult> callback) {
        Map<String, String> body = new HashMap<String, String>();
        body.put(TYPE, String.valueOf(2));
        body.put("from_uid", String.valueOf(uid));
        body.put("to_uid", String.valueOf(toUid));
        postRequest("/common/cancel_focus", body, SimpleResult.class, callback);
    }

    /**
     * Delete request: the owner goes under OID and the video under vid.
     */
    public void deleteVideo(int uid, int vid, ResultCallback<SimpleResult> callback) {
        Map<String, String> body = new HashMap<String, String>();
        body.put(OID, String.valueOf(uid));
        body.put("vid", String.valueOf(vid));
        postRequest("/v2_video/del_video?ysx_api_version=2.0", body, SimpleResult.class, callback);
    }

    /**
     * Playmate video list for uid, parsed as VideoResultList.
     */
    public void loadPlayMate(int uid, int limit, ResultCallback<VideoResultList> callback) {
        Map<String, String> body = new HashMap<String, String>();
        body.put(UID, String.valueOf(uid));
        body.put(LIMIT, String.valueOf(limit));
        postRequest("/v2_user/playmate?ysx_api_version=2.0", body, VideoResultList.class, callback);
    }

    /**
     * Search dispatch: type picks the parse class, and types 3 and 5 share GameResultList. Types 1
     * or above 8 build the body but post nothing. The key goes through String.valueOf, so a null
     * key is sent as the text "null".
     */
    public void sreach(int type, String key, int uid, int limit, int sort, ResultCallback callback) {
        Map<String, String> body = new HashMap<String, String>();
        body.put(TYPE, String.valueOf(type));
        body.put("text", String.valueOf(key));
        body.put(OID, String.valueOf(uid));
        body.put(LIMIT, String.valueOf(limit));
        // Sort is optional and sent under "sort" only when positive.
        if (sort > 0) {
            body.put("sort", String.valueOf(sort));
        }
        switch (type) {
            case 2:
                postRequest("/v2_search/index?ysx_api_version=2.0", body, VideoResultList.class, callback);
                break;
            case 3:
            case 5:
                postRequest("/v2_search/index?ysx_api_version=2.0", body, GameResultList.class, callback);
                break;
            case 4:
                postRequest("/v2_search/index?ysx_api_version=2.0", body, UserResultList.class, callback);
                break;
            case 6:
                postRequest("/v2_search/index?ysx_api_version=2.0", body, SearchTagResult.class, callback);
                break;
            case 7:
                postRequest("/v2_search/index?ysx_api_version=2.0", body, LiveSearchResultList.class, callback);
                break;
            case 8:
                postRequest("/v2_search/index?ysx_api_version=2.0", body, JiangHuResultList.class, callback);
                break;
        }
    }

    /**
     * Report submission; content is put as given, without the URL encoding comment and reprint
     * apply.
     */
    public void addReport(int userId, int type, int report_id, int report_type, String content, ResultCallback<SimpleResult> callback) {
        Map<String, String> body = new HashMap<String, String>();
        body.put(UID, String.valueOf(userId));
        body.put(TYPE, String.valueOf(type));
        body.put("report_id", String.valueOf(report_id));
        body.put("report_type", String.valueOf(report_type));
        body.put("content", content);
        postRequest("/v2_report/add_report?ysx_api_version=2.0", body, SimpleResult.class, callback);
    }

    /**
     * Records a share. The share target is turned into a numeric code; values the switch does not
     * list stay 0. Example: WEIXIN becomes "5" and WEIXIN_CIRCLE becomes "4". The item is
     * identified by top_id.
     */
    public void addShareInfo(int type, int from_uid, SHARE_MEDIA share_type, int top_id, ResultCallback<IntegralResult> callback) {
        Map<String, String> body = new HashMap<String, String>();
        body.put(TYPE, String.valueOf(type));
        body.put("from_uid", String.valueOf(from_uid));
        int shareType = 0;
        switch (share_type) {
            //1：QQ好友   2：QQ空间   3:新浪微博   4：微信朋友圈  5：微信好友 6：腾讯微博
            case QQ:
                shareType = 1;
                break;
            case QZONE:
                shareType = 2;
                break;
            case WEIXIN:
                shareType = 5;
                break;
            case WEIXIN_CIRCLE:
                shareType = 4;
                break;
            case SINA:
                shareType = 3;
                break;
        }
        body.put("share_type", String.valueOf(shareType));
        body.put("top_id", String.valueOf(top_id));
        postRequest("/v2_user/add_share_msg?ysx_api_version=2.0", body, IntegralResult.class, callback);
    }

    /**
     * Same mapping as the top_id overload, but the item is identified by md5key; a null key is
     * sent as the text "null".
     */
    public void addShareInfo(int type, int from_uid, SHARE_MEDIA share_type, String md5key, ResultCallback<IntegralResult> callback) {
        Map<String, String> body = new HashMap<String, String>();
        body.put(TYPE, String.valueOf(type));
        body.put("from_uid", String.valueOf(from_uid));
        int shareType = 0;
        switch (share_type) {
            //1：QQ好友   2：QQ空间   3:新浪微博   4：微信朋友圈  5：微信好友 6：腾讯微博
            case QQ:
                shareType = 1;
                break;
            case QZONE:
                shareType = 2;
                break;
            case WEIXIN:
                shareType = 5;
                break;
            case WEIXIN_CIRCLE:
                shareType = 4;
                break;
            case SINA:
                shareType = 3;
                break;
        }
        body.put("share_type", String.valueOf(shareType));
        body.put("md5key", String.valueOf(md5key));
        postRequest("/v2_user/add_share_msg?ysx_api_version=2.0", body, IntegralResult.class, callback);
    }

    /**
     * Password change keyed by mobile; the new password and its confirmation are both sent for the
     * server to compare.
     */
    public void changePwd(String mobile, String userPwd, String conUserPwd, ResultCallback<SimpleResult> callback) {
        Map<String, String> body = new HashMap<String, String>();
        body.put("mobile", mobile);
        body.put("userpwd", String.valueOf(userPwd));
        body.put("con_userpwd", String.valueOf(conUserPwd));
        postRequest("/user/change_pwd", body, SimpleResult.class, callback);
    }

    /**
     * Checks a mobile and password pair against registration; a null password is sent as the text
     * "null".
     */
    public void checkMobileAndPwd(String mobile, String userPwd, ResultCallback<SimpleResult> callback) {
        Map<String, String> body = new HashMap<String, String>();
        body.put("mobile", mobile);
        body.put("userpwd", String.valueOf(userPwd));
        postRequest("/v2_user/check_mob_register?ysx_api_version=2.0", body, SimpleResult.class, callback);
    }

    /**
     * is_reg 0  国内忘记密码  1 国内注册 2 国际绑定 3 国际注册 4国内换绑
     */
    public void sendMobileBind(String num, int isRes, int uid, String passWord,
                               String old_mobile, ResultCallback<SimpleResult> callback) {
        // Sends a verification code. The is_reg code decides which extra keys go in, following the
        // Javadoc codes above.
        Map<String, String> body = new HashMap<String, String>();
        body.put("send_no", num);
        body.put("is_reg", String.valueOf(isRes));
        // The user id is added only for codes 2, 3 and 4. Example: isRes 4 sends send_no, is_reg,
        // oid and old_mobile; isRes 0 or 1 sends just send_no and is_reg.
        if (isRes == 2 || isRes == 3 || isRes == 4) {
            body.put(OID, String.valueOf(uid));
        }
        // The password is sent only with code 3.
        if (isRes == 3) {
            body.put("password", passWord);
        }
        if (isRes == 4) {
            body.put("old_mobile", String.valueOf(old_mobile));
        }
        postRequest("/v2_send_sms/send?ysx_api_version=2.0", body, SimpleResult.class, callback);
    }


    /**
     * 发送验证码(忘记密码)
     *
     * @param num       手机号码
     * @param callback callback
     */
    public void sendSMSToMobile(String num, int isRes, ResultCallback<SimpleResult> callback) {
        // Minimal form of sendMobileBind: only number and is_reg, never oid, password or old
        // mobile.
        Map<String, String> body = new HashMap<String, String>();
        body.put("send_no", num);
        body.put("is_reg", String.valueOf(isRes));
        postRequest("/v2_send_sms/send?ysx_api_version=2.0", body, SimpleResult.class, callback);
    }

    /**
     * Verifies an SMS code together with the password and is_reg mode; parsed as IntegralResult.
     */
    public void checkSMSCode(String sendNo, String code, String userPwd, int isRes, String invitationCode, ResultCallback<IntegralResult> callback) {
        Map<String, String> body = new HashMap<String, String>();
        body.put("send_no", sendNo);
        body.put("code", code);
        body.put("userpwd", userPwd);
        body.put("is_reg", String.valueOf(isRes));
        // An invitation code is sent only when non-empty, so an empty string and null behave the
        // same.
        if (!TextUtils.isEmpty(invitationCode)) {
            body.put("invitation_code", invitationCode);
        }
        postRequest("/v2_send_sms/check_code?ysx_api_version=2.0", body, IntegralResult.class, callback);

    }

    /**
     * Checks a binding code for a logged-in user; type is passed through unchanged.
     */
    public void checkBindingCode(String mobile, String code, int uid, int type, ResultCallback<SimpleResult> callback) {
        Map<String, String> body = new HashMap<String, String>();
        body.put("send_no", mobile);
        body.put("code", code);
        body.put(OID, String.valueOf(uid));
        body.put(TYPE, String.valueOf(type));
        postRequest("/v2_send_sms/check_binding_code?ysx_api_version=2.0", body, SimpleResult.class, callback);
    }

    /**
     * Parsed as a single UserResult, not a list.
     */
    public void findGirls(int uid, ResultCallback<UserResult> callback) {
        Map<String, String> body = new HashMap<String, String>();
        body.put(OID, String.valueOf(uid));
        postRequest("/v2_user/find_girls?ysx_api_version=2.0", body, UserResult.class, callback);
    }

    /**
     * List of highlighted users, paged only by limit.
     */
    public void loadSuperiorList(int limit, int uid, ResultCallback<UserResultList> callback) {
        Map<String, String> body = new HashMap<String, String>();
        body.put(LIMIT, String.valueOf(limit));
        body.put(OID, String.valueOf(uid));
        postRequest("/v2_user/daren_list?ysx_api_version=2.0", body, UserResultList.class, callback);
    }

    /**
     * Null body, unlike loadRandomVideo below, which sends an empty map.
     */
    public void loadRecommentVideo(ResultCallback<RecommendVideoResult> callback) {
        postRequest("/v2_video/recommend_list?ysx_api_version=2.0", null, RecommendVideoResult.class, callback);
    }

    public void loadRecommentGame(ResultCallback<HotGameRecommendResult> callback) {
        postRequest("/v2_game/recommend_list?ysx_api_version=2.0", null, HotGameRecommendResult.class, callback);
    }

    /**
     * Empty but non-null body map.
     */
    public void loadRandomVideo(ResultCallback<VideoResult> callback) {
        Map<String, String> body = new HashMap<String, String>();
        postRequest("/v2_video/random_videos?ysx_api_version=2.0", body, VideoResult.class, callback);
    }

    /**
     * Hot games list, with limit and viewer id.
     */
    public void loadHotGame(int uid, int limit, ResultCallback<GameResultList> callback) {
        Map<String, String> body = new HashMap<String, String>();
        body.put(LIMIT, String.valueOf(limit));
        body.put(OID, String.valueOf(uid));
        postRequest("/v2_game/hot_games?ysx_api_version=2.0", body, GameResultList.class, callback);
    }

    /**
     * Adds a comment. The content is URL-encoded with Util.urlEncode before it enters the body;
     * pid is sent even when it is 0.
     */
    public void comment(int type, int uid, int id, String content, int pid, ResultCallback<IntegralResult> callback) {
        Map<String, String> body = new HashMap<String, String>();
        body.put(TYPE, String.valueOf(type));
        body.put(UID, String.valueOf(uid));
        body.put(ID, String.valueOf(id));
        body.put("content", Util.urlEncode(content));
        body.put("pid", String.valueOf(pid));
        postRequest("/v2_comment/add_comment?ysx_api_version=2.0", body, IntegralResult.class, callback);
    }

    /**
     * Re-posts an item with a note; content is URL-encoded the same way as in comment.
     */
    public void reprint(int type, int uid, int top_id, String content, ResultCallback<SimpleResult> callback) {
        Map<String, String> body = new HashMap<String, String>();
        body.put(TYPE, String.valueOf(type));
        body.put(UID, String.valueOf(uid));
        body.put("top_id", String.valueOf(top_id));
        body.put("content", Util.urlEncode(content));
        postRequest("/v2_reprint/add?ysx_api_version=2.0", body, SimpleResult.class, callback);
    }

    /**
     * Paged comments of a video; the video id goes under ID.
     */
    public void loadComment(int vid, int uid, int limit, ResultCallback<CommentListResult> callback) {
        Map<String, String> body = new HashMap<String, String>();
        body.put(ID, String.valueOf(vid));
        body.put(OID, String.valueOf(uid));
        body.put(LIMIT, String.valueOf(limit));
        postRequest("/v2_video/get_video_comment?ysx_api_version=2.0", body, CommentListResult.class, callback);
    }

    /**
     * Hot videos: limit and viewer id.
     */
    public void loadHotVideo(int limit, int uid, ResultCallback<VideoResultList> callback) {
        Map<String, String> body = new HashMap<String, String>();
        body.put(LIMIT, String.valueOf(limit));
        body.put(OID, String.valueOf(uid));
        postRequest("/v2_video/get_hot_video?ysx_api_version=2.0", body, VideoResultList.class, callback);
    }

    /**
     * Square videos: same body as the hot list, different endpoint.
     */
    public void loadSquareVideo(int limit, int uid, ResultCallback<VideoResultList> callback) {
        Map<String, String> body = new HashMap<String, String>();
        body.put(LIMIT, String.valueOf(limit));
        body.put(OID, String.valueOf(uid));
        postRequest("/v2_video/get_plaza_video?ysx_api_version=2.0", body, VideoResultList.class, callback);
    }

    /**
     * Weekly hot videos on a path without the version query.
     */
    public void loadWeekHotVideo(int limit, int uid, ResultCallback<VideoResultList> callback) {
        Map<String, String> body = new HashMap<String, String>();
        body.put(LIMIT, String.valueOf(limit));
        body.put(OID, String.valueOf(uid));
        postRequest("/video/get_week_hot_video", body, VideoResultList.class, callback);
    }

    /**
     * Looks a user up by nickname; the viewer id is added only when positive, so logged-out
     * callers can pass 0.
     */
    public void loadUidByNick(String nick, int uid, ResultCallback<UserResult> callback) {
        Map<String, String> body = new HashMap<String, String>();
        body.put("nick", String.valueOf(nick));
        if (uid > 0) {
            body.put(OID, String.valueOf(uid));
        }
        postRequest("/v2_user/get_user_for_nick?ysx_api_version=2.0", body, UserResult.class, callback);
    }

    /**
     * The user's own messages, with uid under UID rather than OID.
     */
    public void loadMyInfos(int uid, int limit, ResultCallback<InfoResultList> callback) {
        Map<String, String> body = new HashMap<String, String>();
        body.put(LIMIT, String.valueOf(limit));
        body.put(UID, String.valueOf(uid));
        postRequest("/v2_user/get_user_message?ysx_api_version=2.0", body, InfoResultList.class, callback);
    }

    /**
     * Game download info: type is fixed at 1 and the user goes under UID.
     */
    public void loadGameURL(long cid, int uid, ResultCallback<GameDownloadInfoResult> callback) {
        Map<String, String> body = new HashMap<String, String>();
        body.put(CID, String.valueOf(cid));
        body.put(TYPE, String.valueOf(1));
        body.put(UID, String.valueOf(uid));
        postRequest("/v2_user/user_download?ysx_api_version=2.0", body, GameDownloadInfoResult.class, callback);
    }

    /**
     * Home page recommendations, sized only by limit.
     */
    public void loadIndexRecommendVideo(int limit, ResultCallback<IndexRecommendVideoResult> callback) {
        Map<String, String> body = new HashMap<String, String>();
        body.put(LIMIT, String.valueOf(limit));
        postRequest("/v2_video/index_recommended?ysx_api_version=2.0", body, IndexRecommendVideoResult.class, callback);
    }

    /**
     * Builds the values by concatenating with an empty string, which gives the same text as
     * String.valueOf for ints.
     */
    public void loadCommentrayList(int place, int type, ResultCallback<CommentaryListResult> callback) {
        Map<String, String> body = new HashMap<String, String>();
        body.put("place", place + "");
        body.put(TYPE, type + "");
        postRequest("/v2_recommended/get_commentary_user_recomm?ysx_api_version=2.0", body, CommentaryListResult.class, callback);
    }

    /**
     * Live list for one game; offset is always sent, even when 0.
     */
    public void loadLiveListByGameId(int limit, long cid, int offset, ResultCallback<LiveResultList> callback) {
        Map<String, String> body = new HashMap<String, String>();
        body.put(LIMIT, String.valueOf(limit));
        body.put(CID, String.valueOf(cid));
        body.put("offset", String.valueOf(offset));
        postRequest("/v2_anchor/get_live_list_game_cid?ysx_api_version=2.0", body, LiveResultList.class, callback);
    }

    /**
     * Live list by category type; offset is always sent.
     */
    public void loadLiveList(int limit, int type, int offset, ResultCallback<LiveResultList> callback) {
        Map<String, String> body = new HashMap<String, String>();
        body.put(LIMIT, String.valueOf(limit));
        body.put(TYPE, String.valueOf(type));
        body.put("offset", String.valueOf(offset));
        postRequest("/v2_anchor/get_live_list?ysx_api_version=2.0", body, LiveResultList.class, callback);
    }

    /**
     * Community list for a user; offset is sent only when positive, so the first page omits it.
     */
    public void loadCommunityByUser(int uid, int limit, int offset, ResultCallback<LiveResultList> callback) {
        Map<String, String> body = new HashMap<String, String>();
        body.put(UID, String.valueOf(uid));
        if (offset > 0)
            body.put("offset", String.valueOf(offset));
        body.put(LIMIT, String.valueOf(limit));
        postRequest("/v2_anchor/get_community_by_user?ysx_api_version=2.0", body, LiveResultList.class, callback);
    }

    /**
     * Banner data; no body.
     */
    public void loadAnchorBanner(ResultCallback<AnchorBannerResultList> callback) {
        postRequest("/v2_anchor/get_anchor_banner?ysx_api_version=2.0", null, AnchorBannerResultList.class, callback);
    }

    /**
     * Broadcasters grouped by game; no body.
     */
    public void loadAnchorList(ResultCallback<CatLiveResultList> callback) {
        postRequest("/v2_anchor/get_anchor_list_game?ysx_api_version=2.0", null, CatLiveResultList.class, callback);
    }

    /**
     * Original commentary list; no body.
     */
    public void loadOriginalComment(ResultCallback<OriginalCommentListResult> callback) {
        postRequest("/v2_recommended/original_comment?ysx_api_version=2.0", null, OriginalCommentListResult.class, callback);
    }

    /**
     * Anchors from other games; offset is added only when positive.
     */
    public void loadAnchorOtherList(int limit, int offset, ResultCallback<CatLiveResult> callback) {
        Map<String, String> body = new HashMap<String, String>();
        body.put(LIMIT, String.valueOf(limit));
        if (offset > 0)
            body.put("offset", String.valueOf(offset));
        postRequest("/v2_anchor/get_other_game_anchor_list?ysx_api_version=2.0", body, CatLiveResult.class, callback);
    }

    /**
     * Live channels the user follows; offset is added only when positive.
     */
    public void loadLiveFocusList(int limit, int uid, int offset, ResultCallback<LiveResultList> callback) {
        Map<String, String> body = new HashMap<String, String>();
        body.put(LIMIT, String.valueOf(limit));
        body.put(UID, String.valueOf(uid));
        if (offset > 0)
            body.put("offset", String.valueOf(offset));
        postRequest("/v2_anchor/get_focus_list?ysx_api_version=2.0", body, LiveResultList.class, callback);
    }

    /**
     * Starts a broadcast; the answer is parsed as XmppConfigResult, not as a simple status.
     */
    public void startLive(int anchor_id, ResultCallback<XmppConfigResult> callback) {
        Map<String, String> body = new HashMap<String, String>();
        body.put("anchor_id", String.valueOf(anchor_id));
        postRequest("/v2_anchor/start_live?ysx_api_version=2.0", body, XmppConfigResult.class, callback);
    }

    /**
     * Ends a broadcast for the given anchor id.
     */
    public void endLive(int anchor_id, ResultCallback<SimpleResult> callback) {
        Map<String, String> body = new HashMap<String, String>();
        body.put("anchor_id", String.valueOf(anchor_id));
        postRequest("/v2_anchor/end_live?ysx_api_version=2.0", body, SimpleResult.class, callback);
    }

    /**
     * Viewer enters a room; card is sent through String.valueOf, so a null card becomes the text
     * "null".
     */
    public void entry_anchor_house(int anchor_house_id, int uid, String card, ResultCallback<LiveInfoResult> callback) {
        Map<String, String> body = new HashMap<String, String>();
        body.put("anchor_house_id", String.valueOf(anchor_house_id));
        body.put(UID, String.valueOf(uid));
        body.put("card", String.valueOf(card));
        postRequest("/v2_anchor/entry_anchor_house?ysx_api_version=2.0", body, LiveInfoResult.class, callback);
    }

    /**
     * Leave-room counterpart with the same three keys as entry_anchor_house.
     */
    public void leave_anchor_house(int anchor_house_id, int uid, String card, ResultCallback<SimpleResult> callback) {
        Map<String, String> body = new HashMap<String, String>();
        body.put("anchor_house_id", String.valueOf(anchor_house_id));
        body.put(UID, String.valueOf(uid));
        body.put("card", String.valueOf(card));
        postRequest("/v2_anchor/leave_anchor_house?ysx_api_version=2.0", body, SimpleResult.class, callback);
    }

    /**
     * Room audience list; entry_time is sent next to limit.
     */
    public void get_anchor_house_user_list(int limit, int anchor_house_id, int entry_time, ResultCallback<LiveUserResultList> callback) {
        Map<String, String> body = new HashMap<String, String>();
        body.put(LIMIT, String.valueOf(limit));
        body.put("anchor_house_id", String.valueOf(anchor_house_id));
        body.put("entry_time", String.valueOf(entry_time));
        postRequest("/v2_anchor/get_anchor_house_user_list?ysx_api_version=2.0", body, LiveUserResultList.class, callback);
    }

    /**
     * Full room info for a viewer; anchorHouseBaseInfo below uses another endpoint with no uid.
     */
    public void getAnchorHouseInfo(int anchor_house_id, int uid, ResultCallback<HouseInfoResult> callback) {
        Map<String, String> body = new HashMap<String, String>();
        body.put("anchor_house_id", String.valueOf(anchor_house_id));
        body.put(UID, String.valueOf(uid));
        postRequest("/v2_anchor/anchor_house_info?ysx_api_version=2.0", body, HouseInfoResult.class, callback);
    }

    /**
     * Hot words; no body.
     */
    public void getHotWords(ResultCallback<HotWordsListResult> callback) {
        postRequest("/v2_anchor/get_hot_words?ysx_api_version=2.0", null, HotWordsListResult.class, callback);
    }

    /**
     * Posts a popularity value from oid toward anchor_id.
     */
    public void addPopularity(int popularity, int oid, int anchor_id, ResultCallback<SimpleResult> callback) {
        Map<String, String> body = new HashMap<String, String>();
        body.put("popularity", String.valueOf(popularity));
        body.put(OID, String.valueOf(oid));
        body.put("anchor_id", String.valueOf(anchor_id));
        postRequest("/v2_popularity/add_popularity?ysx_api_version=2.0", body, SimpleResult.class, callback);
    }

    /**
     * Feature switches for this platform and app build: os is the fixed "1" and version is the
     * app's version name read from the stored Context.
     */
    public void getModuleSwitch(ResultCallback<SwitchResultList> callback) {
        Map<String, String> body = new HashMap<String, String>();
        body.put("os", String.valueOf("1"));
        body.put("version", String.valueOf(AndroidUtils.getAppVersionName(mContext)));
        postRequest("/v2_switchs/get_all_switch?ysx_api_version=2.0", body, SwitchResultList.class, callback);
    }

    /**
     * No body and no version query on this path.
     */
    public void loadRootTools(ResultCallback<RootToolsResult> callback) {
        postRequest("/root_tool", null, RootToolsResult.class, callback);
    }

    /**
     * Version check by numeric versionCode, not version name. If the package lookup throws
     * NameNotFoundException the trace is printed and "0" is sent instead.
     */
    public void checkVersion(ResultCallback<VersionResult> callback) {
        Map<String, String> body = new HashMap<String, String>();
        String version_code = "0";
        try {
            version_code = String.valueOf(mContext.getPackageManager().getPackageInfo(mContext.getPackageName(), 0).versionCode);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        body.put("version_code", version_code);
        body.put("os", "android");
        body.put("project", "app");
        postRequest("/version", body, VersionResult.class, callback);
    }

    /**
     * Recommended activity info; no body.
     */
    public void getRecommendAct(ResultCallback<RecommendActResult> callback) {
        postRequest("/v2_activity/get_recommend_activity_info?ysx_api_version=2.0", null, RecommendActResult.class, callback);
    }

    /**
     * Activity share count; no body.
     */
    public void getActivityShareNum(ResultCallback<ActivityShareResult> callback) {
        postRequest("/v2_activity/get_share_num?ysx_api_version=2.0", null, ActivityShareResult.class, callback);
    }

    /**
     * Tag detail by tag id.
     */
    public void getTagDetail(int tag_id, ResultCallback<TagResult> callback) {
        Map<String, String> body = new HashMap<String, String>();
        body.put("tag_id", String.valueOf(tag_id));
        postRequest("/v2_tag/get_tag_detail?ysx_api_version=2.0", body, TagResult.class, callback);
    }

    /**
     * Videos under a tag; order_type is passed through unchanged.
     */
    public void getTagVideos(int tag_id, int uid, int limit, int order_type, ResultCallback<VideoResultList> callback) {
        Map<String, String> body = new HashMap<String, String>();
        body.put("tag_id", String.valueOf(tag_id));
        body.put(UID, String.valueOf(uid));
        body.put(LIMIT, String.valueOf(limit));
        body.put("order_type", String.valueOf(order_type));
        postRequest("/v2_tag_relation/get_tag_relation_video?ysx_api_version=2.0", body, VideoResultList.class, callback);
    }

    /**
     * Recommended tags; no body.
     */
    public void getRecommentTag(ResultCallback<AddTagResult> callback) {
        postRequest("/v2_tag/get_recomment_tag?ysx_api_version=2.0", null, AddTagResult.class, callback);
    }

    /**
     * Task list for the user given as oid.
     */
    public void getTask(int oid, ResultCallback<TaskResult> callback) {
        Map<String, String> body = new HashMap<String, String>();
        body.put(OID, String.valueOf(oid));
        postRequest("/v2_task/index?ysx_api_version=2.0", body, TaskResult.class, callback);
    }

    /**
     * Daily check-in for the user.
     */
    public void userSign(int uid, ResultCallback<SignInResult> callback) {
        Map<String, String> body = new HashMap<String, String>();
        body.put(UID, String.valueOf(uid));
        postRequest("/v2_user/user_checkin?ysx_api_version=2.0", body, SignInResult.class, callback);
    }

	/**
	 * Uploads an error log file. The uid is added only for a non-null user with a positive id.
	 * When the file is null or missing nothing is sent and the callback is never called.
	 */
	public void sendErrorLogs(User user, File errFile, ResultCallback<SimpleResult> mCallback) {
		Map<String, String> tMap = new HashMap<String, String>();
		if (null != user && user.getUid() > 0) {
			tMap.put(UID, String.valueOf(user.getUid()));
		}
		if (null != errFile && errFile.exists()) {
			postRequest("/v2_user/save_user_error_file_log?ysx_api_version=2.0", tMap, "file", errFile, SimpleResult.class, mCallback);
		}
	}

	/**
	 * Adds a collected item; remove below sends the identical body to a different endpoint.
	 */
	public void collectVideo(int uid, int top_id, int type, ResultCallback<SimpleResult> callback) {
		Map<String, String> body = new HashMap<String, String>();
		body.put(OID, String.valueOf(uid));
		body.put("top_id", String.valueOf(top_id));
		body.put(TYPE, String.valueOf(type));
		postRequest("/v2_collect/add?ysx_api_version=2.0", body, SimpleResult.class, callback);
	}

	/**
	 * Same three keys as collectVideo: the endpoint alone decides add or remove.
	 */
	public void removeCollectVideo(int uid, int top_id, int type, ResultCallback<SimpleResult> callback) {
		Map<String, String> body = new HashMap<String, String>();
		body.put(OID, String.valueOf(uid));
		body.put("top_id", String.valueOf(top_id));
		body.put(TYPE, String.valueOf(type));
		postRequest("/v2_collect/remove?ysx_api_version=2.0", body, SimpleResult.class, callback);
	}

	/**
	 * Product list; type is a string here and is sent only when non-empty.
	 */
	public void getProductList(int limit, String type, ResultCallback<ProductResultList> callback) {
		Map<String, String> paramsMap = new HashMap<String, String>();
		paramsMap.put(LIMIT, String.valueOf(limit));
		if (!TextUtils.isEmpty(type)) {
			paramsMap.put(TYPE, type);
		}
		postRequest("/v2_product/product_list?ysx_api_version=2.0", paramsMap, ProductResultList.class, callback);
	}

	/**
	 * Gift number descriptions; no body.
	 */
	public void getGiftNumberDesList(ResultCallback<GiftNumDescResultList> callback) {
		postRequest("/v2_product/gift_number_des_list?ysx_api_version=2.0", null, GiftNumDescResultList.class, callback);
		
	}

	/**
	 * Gift send: product id is a long, and the answer is parsed as UserResult rather than a
	 * status.
	 */
	public void giveGifts(int uid, int anchorId, long product_id, int quantity, ResultCallback<UserResult> callback) {
		Map<String, String> paramsMap = new HashMap<String, String>();
		paramsMap.put(UID, String.valueOf(uid));
		paramsMap.put("anchor_id", String.valueOf(anchorId));
		paramsMap.put("product_id", String.valueOf(product_id));
		paramsMap.put("quantity", String.valueOf(quantity));
		postRequest("/v2_product/give_gifts?ysx_api_version=2.0", paramsMap, UserResult.class, callback);
	}

	/**
	 * Order creation; the id is sent under yb_item_id.
	 */
	public void createOrder(String orderId, int uid, ResultCallback<OrderResult> callback) {
		Map<String, String> paramsMap = new HashMap<String, String>();
		paramsMap.put("yb_item_id", String.valueOf(orderId));
		paramsMap.put(UID, String.valueOf(uid));
		postRequest("/v2_order/create_order?ysx_api_version=2.0", paramsMap, OrderResult.class, callback);
	}

	/**
	 * Price options; no body.
	 */
	public void getPriceOption(ResultCallback<PayPriceOptionResultList> callback) {
		postRequest("/v2_order/get_price_option?ysx_api_version=2.0", null, PayPriceOptionResultList.class, callback);
	}

	/**
	 * Payment types; no body.
	 */
	public void getPaymentType(ResultCallback<RechargeTypeResultList> callback) {
		postRequest("/v2_order/get_payment_type?ysx_api_version=2.0", null, RechargeTypeResultList.class, callback);
	}

	/**
	 * Popularity ranking of an anchor; getGiftRanking sends the same body to the gift ranking
	 * endpoint.
	 */
	public void getPopularityRanking(int anchor_id, ResultCallback<RankingResultList> callback) {
		Map<String, String> paramsMap = new HashMap<String, String>();
		paramsMap.put("anchor_id", String.valueOf(anchor_id));
		postRequest("/v2_popularity/anchor_popularity_ranking?ysx_api_version=2.0", paramsMap, RankingResultList.class, callback);
	}

	/**
	 * Gift ranking of an anchor: same body and parse class as getPopularityRanking.
	 */
	public void getGiftRanking(int anchor_id, ResultCallback<RankingResultList> callback) {
		Map<String, String> paramsMap = new HashMap<String, String>();
		paramsMap.put("anchor_id", String.valueOf(anchor_id));
		postRequest("/v2_popularity/anchor_gift_ranking?ysx_api_version=2.0", paramsMap, RankingResultList.class, callback);
	}

	/**
	 * The three guardian calls share GuardianStarResult and an anchor_id body but hit different
	 * endpoints.
	 */
	public void guardianStar(int anchor_id,
			ResultCallback<GuardianStarResult> callback) {
		Map<String, String> paramsMap = new HashMap<String, String>();
		paramsMap.put("anchor_id", String.valueOf(anchor_id));
		postRequest("/v2_anchor/guardian_star?ysx_api_version=2.0", paramsMap, GuardianStarResult.class, callback);
	}

	/**
	 * Weekly figures, from the statis endpoint group.
	 */
	public void guardianWeekStar(int anchor_id,
			ResultCallback<GuardianStarResult> callback) {
		Map<String, String> paramsMap = new HashMap<String, String>();
		paramsMap.put("anchor_id", String.valueOf(anchor_id));
		postRequest("/v2_statis/anchor_weeks_statis?ysx_api_version=2.0", paramsMap, GuardianStarResult.class, callback);
	}

	/**
	 * Total figures, from the statis endpoint group.
	 */
	public void guardianTotalStar(int anchor_id,
			ResultCallback<GuardianStarResult> callback) {
		Map<String, String> paramsMap = new HashMap<String, String>();
		paramsMap.put("anchor_id", String.valueOf(anchor_id));
		postRequest("/v2_statis/anchor_total_statis?ysx_api_version=2.0", paramsMap, GuardianStarResult.class, callback);
	}

	/**
	 * Anchor's received gifts, bounded by limit.
	 */
	public void getAnchorGift(int anchor_id, int limit,
			ResultCallback<AnchorGiftResult> callback) {
		Map<String, String> paramsMap = new HashMap<String, String>();
		paramsMap.put("anchor_id", String.valueOf(anchor_id));
		paramsMap.put(LIMIT, String.valueOf(limit));
		postRequest("/v2_anchor/anchor_gifts?ysx_api_version=2.0", paramsMap, AnchorGiftResult.class, callback);
	}

	/**
	 * Album upload. The file is attached only when it exists; otherwise a plain post with only
	 * anchor_id is sent to the same path.
	 */
	public void uploadAnchorAlbum(int anchor_id, File file,
			ResultCallback<AlbumUploadResult> callback) {
		Map<String, String> paramsMap = new HashMap<String, String>();
		paramsMap.put("anchor_id", String.valueOf(anchor_id));
		if (null != file && file.exists()) {
			postRequest("/v2_anchor/upload_anchor_album?ysx_api_version=2.0", paramsMap, "file", file, AlbumUploadResult.class, callback);
		} else {
			postRequest("/v2_anchor/upload_anchor_album?ysx_api_version=2.0", paramsMap, AlbumUploadResult.class, callback);
		}
	}

	/**
	 * Album list by anchor id.
	 */
	public void getAlbumList(int anchor_id,
			ResultCallback<AlbumListResult> callback) {
		Map<String, String> paramsMap = new HashMap<String, String>();
		paramsMap.put("anchor_id", String.valueOf(anchor_id));
		postRequest("/v2_anchor/get_album_list?ysx_api_version=2.0", paramsMap, AlbumListResult.class, callback);
	}

	/**
	 * Album edit: the same optional-file rule as upload, with album_id added.
	 */
	public void editAnchorAlbum(int anchor_id, int album_id, File file,
			ResultCallback<AlbumUploadResult> callback) {
		Map<String, String> paramsMap = new HashMap<String, String>();
		paramsMap.put("anchor_id", String.valueOf(anchor_id));
		paramsMap.put("album_id", String.valueOf(album_id));
		if (null != file && file.exists()) {
			postRequest("/v2_anchor/edit_anchor_album?ysx_api_version=2.0", paramsMap, "file", file, AlbumUploadResult.class, callback);
		} else {
			postRequest("/v2_anchor/edit_anchor_album?ysx_api_version=2.0", paramsMap, AlbumUploadResult.class, callback);
		}
	}

	/**
	 * Album delete; parsed as IntegralResult.
	 */
	public void deleteAnchorAlbum(int anchor_id, int album_id,
			ResultCallback<IntegralResult> callback) {
		Map<String, String> paramsMap = new HashMap<String, String>();
		paramsMap.put("anchor_id", String.valueOf(anchor_id));
		paramsMap.put("album_id", String.valueOf(album_id));
		postRequest("/v2_anchor/delete_anchor_album?ysx_api_version=2.0", paramsMap, IntegralResult.class, callback);
	}

	/**
	 * Initial anchor profile data for uid.
	 */
	public void getAnchorDefaultInfo(int uid,
			ResultCallback<AnchorInitialInfoResult> callback) {
		Map<String, String> paramsMap = new HashMap<String, String>();
		paramsMap.put(UID, String.valueOf(uid));
		postRequest("/v2_user/get_anchor_user_default_info?ysx_api_version=2.0", paramsMap, AnchorInitialInfoResult.class, callback);
	}

	/**
	 * Anchor profile save. Every field goes through String.valueOf, so null fields become the text
	 * "null"; the file is attached only when it exists.
	 */
	public void saveAnchorDefaultInfo(AnchorDefaultInfo anchor, File file,
			ResultCallback<IntegralResult> callback) {
		Map<String, String> paramsMap = new HashMap<String, String>();
		paramsMap.put(UID, String.valueOf(anchor.getUid()));
		paramsMap.put("nick", String.valueOf(anchor.getNick()));
		paramsMap.put("sex", String.valueOf(anchor.getSex()));
		paramsMap.put("birthday", String.valueOf(anchor.getBirthday()));
		paramsMap.put("signature", String.valueOf(anchor.getSignature()));
		paramsMap.put("tag_one", String.valueOf(anchor.getTag_one()));
		paramsMap.put("tag_two", String.valueOf(anchor.getTag_two()));
		paramsMap.put("hobby", String.valueOf(anchor.getHobby()));
		if (null != file && file.exists()) {
			postRequest("/v2_user/save_anchor_user_info?ysx_api_version=2.0", paramsMap, "file", file, IntegralResult.class, callback);
		} else {
			postRequest("/v2_user/save_anchor_user_info?ysx_api_version=2.0", paramsMap, IntegralResult.class, callback);
		}
	}

	/**
	 * Anchor info as seen by the viewer given in OID.
	 */
	public void getAnchorInfo(int uid, int anchor_id,
			ResultCallback<AnchorInfoResult> callback) {
		Map<String, String> paramsMap = new HashMap<String, String>();
		paramsMap.put(OID, String.valueOf(uid));
		paramsMap.put("anchor_id", String.valueOf(anchor_id));
		postRequest("/v2_anchor/get_anchor_info?ysx_api_version=2.0", paramsMap, AnchorInfoResult.class, callback);
	}

	/**
	 * Requests a push token for the anchor.
	 */
	public void getPushToken(int anchor_id, ResultCallback<PushTokenResult> callback) {
		Map<String, String> paramsMap = new HashMap<String, String>();
		paramsMap.put("anchor_id", String.valueOf(anchor_id));
		postRequest("/v2_anchor/get_push_token?ysx_api_version=2.0", paramsMap, PushTokenResult.class, callback);
	}

	/**
	 * Order history paged by limit and offset; offset is always sent.
	 */
	public void getOrderRecord(int uid, int limit, int offset, ResultCallback<OrderRecordResultList> callback) {
		Map<String, String> paramsMap = new HashMap<String, String>();
		paramsMap.put(UID, String.valueOf(uid));
		paramsMap.put(LIMIT, String.valueOf(limit));
		paramsMap.put("offset", String.valueOf(offset));
		postRequest("/v2_user/order_record?ysx_api_version=2.0", paramsMap, OrderRecordResultList.class, callback);
	}

	/**
	 * Verification status for the user in OID.
	 */
	public void checkVerified(int uid, ResultCallback<CheckVerifiedResult> callback) {
		Map<String, String> paramsMap = new HashMap<String, String>();
		paramsMap.put(OID, String.valueOf(uid));
		postRequest("/v2_anchor/check_verified?ysx_api_version=2.0", paramsMap, CheckVerifiedResult.class, callback);
	}

	/**
	 * Identity verification form. Fields other than mobile are put as returned, so a null stays
	 * null in the map; mobile is sent only when non-empty. The card photo values are strings, not
	 * attached files.
	 */
	public void verified(int uid, CheckVerified checkVerified, ResultCallback<SimpleResult> callback) {
		Map<String, String> paramsMap = new HashMap<String, String>();
		paramsMap.put(OID, String.valueOf(uid));
		paramsMap.put("full_name", checkVerified.getFull_name());
		paramsMap.put("qq", checkVerified.getQQ());
		String mobile = checkVerified.getMobile();
		if (!TextUtils.isEmpty(mobile)) {
			paramsMap.put("mobile", mobile);
		}
		paramsMap.put("id_card", checkVerified.getId_card());
		paramsMap.put("card_photo1", checkVerified.getCard_photo1());
		paramsMap.put("card_photo2", checkVerified.getCard_photo2());
		paramsMap.put("card_photo3", checkVerified.getCard_photo3());
		postRequest("/v2_anchor/verified?ysx_api_version=2.0", paramsMap, SimpleResult.class, callback);
	}

	/**
	 * Always takes the multipart path with no existence check on the file, and the body has no
	 * other fields.
	 */
	public void uploadPhoto(File file, ResultCallback<SimpleResult> callback) {
		Map<String, String> paramsMap = new HashMap<String, String>();
		postRequest("/v2_anchor/upload?ysx_api_version=2.0", paramsMap, "file", file, SimpleResult.class, callback);
	}

	/**
	 * Payment list; empty body map.
	 */
	public void getPayList(ResultCallback<RechargeTypeResultList> callback) {
		Map<String, String> paramsMap = new HashMap<String, String>();
		postRequest("/v2_order/pay_list?ysx_api_version=2.0", paramsMap, RechargeTypeResultList.class, callback);
	}

	/**
	 * Payment info request for an order number and amount, both sent as text.
	 */
	public void returnWxInfo(String orderId, String payPrice, ResultCallback<WxPayInfoResult> callback) {
		Map<String, String> paramsMap = new HashMap<String, String>();
		paramsMap.put("order_no", orderId);
		paramsMap.put("amount", payPrice);
		postRequest("/v2_order/return_wx_info?ysx_api_version=2.0", paramsMap, WxPayInfoResult.class, callback);
	}

	/**
	 * Order detail by numeric id.
	 */
	public void getOrderDetail(int orderId, ResultCallback<OrderDetailResult> callback) {
		Map<String, String> paramsMap = new HashMap<String, String>();
		paramsMap.put("order_id", String.valueOf(orderId));
		postRequest("/v2_order/order_detail?ysx_api_version=2.0", paramsMap, OrderDetailResult.class, callback);
	}

	/**
	 * Config entry selected by the given key, sent under ID.
	 */
	public void getConfig(int key, ResultCallback<ConfigResult> callback) {
		Map<String, String> paramsMap = new HashMap<String, String>();
		paramsMap.put(ID, String.valueOf(key));
		postRequest("/v2_config/index?ysx_api_version=2.0", paramsMap, ConfigResult.class, callback);
	}

	/**
	 * Users ranking by type, from the statis endpoint group.
	 */
	public void getRachmanRank(int type,
			ResultCallback<RankingResultList> callback) {
		Map<String, String> paramsMap = new HashMap<String, String>();
		paramsMap.put(TYPE, String.valueOf(type));
		postRequest("/v2_statis/user_tyrants_ranking?ysx_api_version=2.0", paramsMap, RankingResultList.class, callback);
	}

	/**
	 * Anchor ranking by type.
	 */
	public void getWealthRank(int type, ResultCallback<RankingResultList> callback) {
		Map<String, String> paramsMap = new HashMap<String, String>();
		paramsMap.put(TYPE, String.valueOf(type));
		postRequest("/v2_statis/anchor_randing?ysx_api_version=2.0", paramsMap, RankingResultList.class, callback);
	}
	
	/**
	 * Registers a push device token; uid arrives here already as a String and is put unchanged.
	 */
	public void postUmengDeviceToken(String app_key, String uid, String deviceToken,
			ResultCallback<SimpleResult> callback) {
		Map<String, String> paramsMap = new HashMap<String, String>();
		paramsMap.put("umeng_app_key", app_key);
		paramsMap.put(UID, uid);
		paramsMap.put("device_token", deviceToken);
		postRequest("/v2_user/save_umeng_app_device_token?ysx_api_version=2.0", paramsMap, SimpleResult.class, callback);
	}

	/**
	 * Asks the server to send a push for this anchor.
	 */
	public void umengPush(int anchor_id, ResultCallback<SimpleResult> callback) {
		Map<String, String> paramsMap = new HashMap<String, String>();
		paramsMap.put("anchor_id", String.valueOf(anchor_id));
		postRequest("/v2_anchor/umeng_push_by_anchor_id?ysx_api_version=2.0", paramsMap, SimpleResult.class, callback);
	}

	/**
	 * Online status of a room, keyed by room id rather than anchor id.
	 */
	public void anchorOnlineStatus(int anchor_houseId, ResultCallback<AnchorOnlineStatusResult> callback) {
		Map<String, String> paramsMap = new HashMap<String, String>();
		paramsMap.put("anchor_house_id", String.valueOf(anchor_houseId));
		postRequest("/v2_anchor/anchor_online_status?ysx_api_version=2.0", paramsMap, AnchorOnlineStatusResult.class, callback);
	}

	/**
	 * Base info of a room; the body has no uid, unlike getAnchorHouseInfo.
	 */
	public void anchorHouseBaseInfo(int anchor_houseId, ResultCallback<HouseInfoResult> callback) {
		Map<String, String> paramsMap = new HashMap<String, String>();
		paramsMap.put("anchor_house_id", String.valueOf(anchor_houseId));
		postRequest("/v2_anchor/anchor_house_base_info?ysx_api_version=2.0", paramsMap, HouseInfoResult.class, callback);
	}

	/**
	 * Presence ping for a live anchor, keyed by anchor id.
	 */
	public void anchorBeat(int anchor_id, ResultCallback<SimpleResult> callback) {
		Map<String, String> paramsMap = new HashMap<String, String>();
		paramsMap.put("anchor_id", String.valueOf(anchor_id));
		postRequest("/v2_anchor/anchor_beat?ysx_api_version=2.0", paramsMap, SimpleResult.class, callback);
	}

	/**
	 * Recommended anchor categories; no body.
	 */
	public void recommendedAnchorCate(ResultCallback<RecommendedAnchorCateResult> callback) {
		postRequest("/v2_anchor/recommended_anchor_cate?ysx_api_version=2.0", null, RecommendedAnchorCateResult.class, callback);
	}

	/**
	 * News categories; no body.
	 */
	public void getJhNewsCate(ResultCallback<JiangHuCateResultList> callback) {
		postRequest("/v2_news/get_jh_news_cate?ysx_api_version=2.0", null, JiangHuCateResultList.class, callback);
	}

	/**
	 * News list page. jh_id travels as a string and is added only when StringUtils.toInt gives a
	 * positive value, so an empty or non-positive id lists without that filter.
	 */
	public void getNewsList(int limit, int offset, String jh_id, ResultCallback<JiangHuResultList> callback) {
		Map<String, String> paramsMap = new HashMap<String, String>();
		paramsMap.put(LIMIT, String.valueOf(limit));
		paramsMap.put("offset", String.valueOf(offset));
		if (StringUtils.toInt(jh_id) > 0) {
			paramsMap.put("jh_id", jh_id + "");
		}
		postRequest("/v2_news/get_news_list?ysx_api_version=2.0", paramsMap, JiangHuResultList.class, callback);
	}

	/**
	 * Recommended videos; no body.
	 */
	public void getVideoRecommended(ResultCallback<RecommendedVideoResultList> callback) {
		postRequest("/v2_recommended/get_video_recommended?ysx_api_version=2.0", null, RecommendedVideoResultList.class, callback);
	}

	/**
	 * News detail by article id; the viewer is added only when uid is positive.
	 */
	public void getJhDetail(String articleId, int uid, ResultCallback<JiangHuDetailResult> callback) {
		Map<String, String> paramsMap = new HashMap<String, String>();
		paramsMap.put("jh_id", articleId);
		if (uid > 0) {
			paramsMap.put(OID, String.valueOf(uid));
		}
		postRequest("/v2_news/get_jh_detail?ysx_api_version=2.0", paramsMap, JiangHuDetailResult.class, callback);
	}

	/**
	 * The argument is sent under cate_id, so callers must pass the category id here despite the
	 * parameter name.
	 */
	public void getJhRecommendList(String articleId, ResultCallback<JiangHuRecommendList> callback) {
		Map<String, String> paramsMap = new HashMap<String, String>();
		paramsMap.put("cate_id", articleId);
		postRequest("/v2_news/get_jh_recomment_list?ysx_api_version=2.0", paramsMap, JiangHuRecommendList.class, callback);
	}

	/**
	 * Comments of a news article, paged by limit and offset, with the viewer in OID.
	 */
	public void getJhCommentList(int limit,
			int offset, int uid, String articleId, ResultCallback<CommentListResult> callback) {
		Map<String, String> paramsMap = new HashMap<String, String>();
		paramsMap.put(LIMIT, String.valueOf(limit));
		paramsMap.put("offset", String.valueOf(offset));
		paramsMap.put(OID, String.valueOf(uid));
		paramsMap.put("jh_id", articleId);
		postRequest("/v2_comment/get_jh_comment_list?ysx_api_version=2.0", paramsMap, CommentListResult.class, callback);
	}

	/**
	 * Category list; no body.
	 */
	public void getCategoryList(ResultCallback<CateTypeResultList> callback) {
		postRequest("/v2_category/get_category_list?ysx_api_version=2.0", null, CateTypeResultList.class, callback);
	}

    /**
     * Wraps the caller's login callback so a successful login updates the app-wide user first. It
     * is an inner class and holds a reference to the enclosing Request.
     */
    class LoginResultCallback implements ResultCallback<UserResult> {
        /**
         * Password the user logged in with, copied onto the returned user.
         */
        private String pwd;
        ResultCallback<UserResult> callback;

        public LoginResultCallback(String pwd, ResultCallback<UserResult> callback) {
            this.callback = callback;
            this.pwd = pwd;
        }

        @Override
        public void onCallback(UserResult result) {
            // Only on success is the returned user given the login password and stored through
            // GameShowApp.setUser. Failed results go straight to the caller without touching the
            // stored user.
            if (result.isSuccess()) {
                User user = result.getResult_data();
                user.setUserpwd(pwd);
                GameShowApp.getInstance().setUser(user);
            }
            // The caller is notified after the app user is set, so its callback can read the new
            // user; a null callback is allowed and just skipped.
            if (null != callback) {
                callback.onCallback(result);
            }
        }
    }

	/**
	 * Asks for an upload chunk for a local video. The map holds Objects because the tag list is
	 * sent as a String array, which only the wildcard postRequest overload accepts. chunks is
	 * always "1", and app_id is read from stored preferences.
	 */
	public void getChunk(Video video, int userid, ResultCallback<ChunkResult> mCallback) {
		Map<String, Object> tMap = new HashMap<String, Object>();
		tMap.put("name", video.getVideoName());
		tMap.put("size", String.valueOf(video.getVideoSize()));
		tMap.put("chunks", String.valueOf(1));
		tMap.put(UID, String.valueOf(userid));
		tMap.put("title", video.getVideoTitle());
		tMap.put("content", video.getVideoDesc());
		tMap.put("md5key", video.getVideoId());
		tMap.put(CID, video.getCid());
		tMap.put("app_id", PreferencesUtils.getString(mContext, "appId"));
		if (!TextUtils.isEmpty(video.getTag())) {
			// Tags are split on commas. Example: "a,b" becomes the array {"a","b"}, and the array
			// itself is put into the body.
			String[] tags = video.getTag().split(",");
			if (null != tags || tags.length > 0) {
				tMap.put("tag", tags);
			}
		}
		// Logs the whole body through LogUtils under this class's TAG before sending.
		LogUtils.d(TAG, "getChunk map = " + tMap);
		// Goes through the plain queue: the body holds only metadata, no file part.
		postRequest("/v2_video/get_chunk?ysx_api_version=2.0", tMap, ChunkResult.class, mCallback);
	}

	public void saveVideoData(String key, String persistentId,
			String videoTitle, String videoDuration, String cover,
			String videoId, String orientation, String id,
			ResultCallback<LiveVideoResult> callback) {
		// Video metadata save. The cover string is always sent as image_url, and qiniu_swich is
		// fixed at "1".
		Map<String, String> tMap = new HashMap<String, String>();
		tMap.put("md5key", videoId);
		tMap.put("key", key);
		tMap.put("persistentId", persistentId);
		tMap.put("title", videoTitle);
		tMap.put("duration", videoDuration);
		tMap.put("image_url", cover);
		tMap.put("qiniu_swich", String.valueOf(1));
		// When cover names an existing local file, that file is also attached under the field
		// "cover" and sent on the upload queue. Otherwise the same fields go as a plain post.
		if (!TextUtils.isEmpty(cover)) {
			File file = new File(cover);
			if (null != file && file.exists()) {
				postRequest("/v2_video/save_video_data?ysx_api_version=2.0", tMap, "cover", file, LiveVideoResult.class, callback);
				// Return prevents a second, plain post to the same path after the multipart one.
				return;
			}
		}
		postRequest("/v2_video/save_video_data?ysx_api_version=2.0", tMap, LiveVideoResult.class, callback);
	}

	/**
	 * Sets a room password; the owner goes in OID next to anchor_id.
	 */
	public void setAnchorHousePass(int uid, int anchor_id, String password, ResultCallback<SimpleResult> callback) {
		Map<String, String> paramsMap = new HashMap<String, String>();
		paramsMap.put(OID, String.valueOf(uid));
		paramsMap.put("anchor_id", String.valueOf(anchor_id));
		paramsMap.put("password", password);
		postRequest("/v2_anchor/set_anchor_house_pass?ysx_api_version=2.0", paramsMap, SimpleResult.class, callback);
	}

	/**
	 * Checks a room password; no user id is sent, only anchor id and password.
	 */
	public void checkAnchorHousePass(int anchor_id, String password, ResultCallback<SimpleResult> callback) {
		Map<String, String> paramsMap = new HashMap<String, String>();
		paramsMap.put("anchor_id", String.valueOf(anchor_id));
		paramsMap.put("password", password);
		postRequest("/v2_anchor/check_anchor_house_pass?ysx_api_version=2.0", paramsMap, SimpleResult.class, callback);
	}

}
