/*
 * Server request paths for the app's HTTP calls, kept as string constants. Each value begins with
 * a slash and holds no host, so a base address has to be joined in front of it before a request
 * can be sent. Paths under a v2_ module already end with the query ysx_api_version=2.0, while the
 * older paths without that prefix carry no query, and that decides whether a caller's first extra
 * parameter starts with ? or &.
 */
package com.normeren.androidapp.http;

/**
 * Only static final strings live here, so the class is used by name and never needs an instance;
 * the literal text is what the server receives, whatever the constant is called.
 */
public class RequestType {

    /**
     * 网络请求路径
     */

    //检测版本
    public static final String CHECK_VERSION = "/version";



    //加载主页服务器配置公告
    public static final String LOAD_MAINPAGE_INFO = "/index_action/get_index_action";
    //加载用户信息
    public static final String LOAD_USER_INFOS = "/v2_user/get_user_message?ysx_api_version=2.0";
    //加载欢迎界面图片
    public static final String LOAD_WELCOME_IMAGE = "/v2_index/get_run_image?ysx_api_version=2.0";
    //加载热门游戏
    public static final String HOT_GAMES = "/game/hot_games";
    //加载推荐玩家
    public static final String RECOMMENT_PLAYER = "/user/recommend_list";
    //加载推荐游戏
    public static final String RECOMMENT_GAME = "/v2_game/hot_games?ysx_api_version=2.0";
    //加载每周热门视频
    public static final String LOAD_WEEK_HOT_VIDEO = "/video/get_week_hot_video";
    //加载所有关注的玩家
    public static final String GET_PLAYER_INFO_FOCUS = "/v2_user/get_user_list?ysx_api_version=2.0";
    //加载所有的粉丝
    public static final String GET_PLAYER_INFO_FANS = "/v2_user/get_user_list?ysx_api_version=2.0";
    //加载所有的游戏
    public static final String GET_PLAYER_INFO_GAMES = "/v2_user/get_user_list?ysx_api_version=2.0";
    //加载玩家基本信息
    public static final String GET_PLAYER_INFO_ALL = "/v2_user/get_user_list?ysx_api_version=2.0";
    //玩家达人列表
    public static final String DAREN_LIST = "/v2_user/daren_list?ysx_api_version=2.0";
    //检测模块开关
    public static final String GET_MODULE_SWITCH = "/v2_switchs/get_all_switch?ysx_api_version=2.0";
    //搜索
    public static final String SREACH = "/v2_search/index?ysx_api_version=2.0";
    //查找女生
    public static final String FIND_GIRLS = "/v2_user/find_girls?ysx_api_version=2.0";
    //首页推荐视频
    public static final String LOAD_INDEX_RECOMMEND_VIDEO = "/v2_video/index_recommended?ysx_api_version=2.0";
    //获取推荐活动信息
    public static final String GET_REMCOMMEND_ACT = "/v2_activity/get_recommend_activity_info?ysx_api_version=2.0";
    //获取分享次数
    public static final String GET_SHARE_NUM = "/v2_activity/get_share_num?ysx_api_version=2.0";
    /**
     * Already holds a ? query, so any further parameter has to be joined with & rather than a
     * second ?.
     */
    public static final String ADD_SHARE_MSG = "/v2_user/add_share_msg?ysx_api_version=2.0";


    //热门视频
    public static final String LOAD_HOT_VIDEO = "/v2_video/get_hot_video?ysx_api_version=2.0";
    //玩伴
    public static final String PLAY_MATE = "/v2_user/playmate?ysx_api_version=2.0";
    //直播广场
    public static final String LOAD_SQUARE_VIDEO = "/v2_video/get_plaza_video?ysx_api_version=2.0";
    //推荐视频
    public static final String RECOMMENT_VIDEO = "/v2_video/recommend_list?ysx_api_version=2.0";

    //随机视频
    public static final String RANDOM_VIDEO = "/v2_video/random_videos?ysx_api_version=2.0";


    //签到
    public static final String SIGN_IN = "/v2_user/user_checkin?ysx_api_version=2.0";
    //任务列表
    public static final String GET_TASK = "/v2_task/index?ysx_api_version=2.0";
    //根据id查询用户信息
    public static final String GET_USER_INFO = "/v2_user/get_user_info_by_uid?ysx_api_version=2.0";
    //热搜词
    public static final String GET_HOT_KEY = "/hot_search/get_hot_search";
    //热词
    public static final String GET_HOT_WORDS = "/v2_anchor/get_hot_words?ysx_api_version=2.0";
    //获取云端视频
    public static final String GET_CLOUD_VIDEO = "/v2_video/get_cloud_video?ysx_api_version=2.0";
    //获取用户消息总数
    public static final String GET_USER_MESSAGE_TOTAL = "/v2_user/get_user_message_total?ysx_api_version=2.0";

    //推荐解说
    public static final String GET_COMMENTARY_USER_RECOMM = "/v2_recommended/get_commentary_user_recomm?ysx_api_version=2.0";

    //原创栏目作者
   public static final String ORIGINAL_COLUMN_AUTHOR = "/v2_recommended/original_comment?ysx_api_version=2.0";

    //获取支付方式
    public static final String GET_PAYMENT_TYPE = "/v2_order/get_payment_type?ysx_api_version=2.0";

    //验证主播用户
    public static final String CHECK_ANCHOR_USER = "/v2_anchor/check_anchor_user?ysx_api_version=2.0";

    //主播礼物
    public static final String ANCHOR_GIFT = "/v2_anchor/anchor_gifts?ysx_api_version=2.0";

    //开始直播and停止直播
    public static final String START_LIVE = "/v2_anchor/start_live?ysx_api_version=2.0";
    /**
     * Differs from the START_LIVE path only in its action segment, end_live.
     */
    public static final String END_LIVE = "/v2_anchor/end_live?ysx_api_version=2.0";
    /**
     * The anchor_beat action under v2_anchor; nothing here sets how often it is sent, so any
     * interval is up to the caller.
     */
    public static final String ANCHOR_BEAT = "/v2_anchor/anchor_beat?ysx_api_version=2.0";
    //主播在线状态
    public static final String ANCHOR_ONLINE_STATUS = "/v2_anchor/anchor_online_status?ysx_api_version=2.0";
    //上传图片
    public static final String UPLOAD_PHOTO = "/v2_anchor/upload?ysx_api_version=2.0";
    //友盟推送
    public static final String UMENG_PUSH = "/v2_anchor/umeng_push_by_anchor_id?ysx_api_version=2.0";
    //推荐主播分类
    public static final String RECOMMENDED_ANCHOR_CATE = "/v2_anchor/recommended_anchor_cate?ysx_api_version=2.0";
    //返回微信支付信息
    public static final String RETURN_WX_INFO = "/v2_order/return_wx_info?ysx_api_version=2.0";
    //上传主播相册
    public static final String UPLOAD_ANCHOR_ALBUM = "/v2_anchor/upload_anchor_album?ysx_api_version=2.0";
    //编辑主播相册
    public static final String EDIT_ANCHOR_ALBUM = "/v2_anchor/edit_anchor_album?ysx_api_version=2.0";
    //删除相册
    public static final String DELETE_ANCHOR_ALBUM = "/v2_anchor/delete_anchor_album?ysx_api_version=2.0";
    //设置房间密码
    public static final String SET_ANCHOR_HOUSE_PASS = "/v2_anchor/set_anchor_house_pass?ysx_api_version=2.0";
    //获取相册
    public static final String GET_ALBUM_LIST = "/v2_anchor/get_album_list?ysx_api_version=2.0";;
    //进入房间
    public static final String ENTRY_ANCHOR_HOUSE = "/v2_anchor/entry_anchor_house?ysx_api_version=2.0";
    /**
     * This path and the next few point at separate v2 modules (anchor, category, game, config),
     * and each already holds the version query.
     */
    public static final String GET_ANCHOR_HOUSE_USER_LIST = "/v2_anchor/get_anchor_house_user_list?ysx_api_version=2.0";
    public static final String GET_ANCHOR_INFO = "/v2_anchor/get_anchor_info?ysx_api_version=2.0";
    public static final String GET_CATEGORY_LIST = "/v2_category/get_category_list?ysx_api_version=2.0";
    public static final String GET_GAME_INFO = "/v2_game/get_game_info?ysx_api_version=2.0";
    /**
     * get_game_info and get_game_list are different actions under v2_game, so these two constants
     * are not interchangeable.
     */
    public static final String GET_GAME = "/v2_game/get_game_list?ysx_api_version=2.0";
    public static final String GET_CONFIG = "/v2_config/index?ysx_api_version=2.0";


    /**
     * Uses the same recommend_list action name as RECOMMENT_VIDEO but under v2_game, so only the
     * module segment tells them apart.
     */
    public static final String LOAD_GAME_RECOMMEND_LIST = "/v2_game/recommend_list?ysx_api_version=2.0";
    //获取推送token
    public static final String GET_PUSH_TOKEN = "/v2_anchor/get_push_token?ysx_api_version=2.0";

    /**
     * This path and the next two have neither a v2_ prefix nor a query, so the first added
     * parameter must begin with ?.
     */
    public static final String WITH_FOCUS = "/common/with_focus";
    public static final String CANCEL_FOCUS = "/common/cancel_focus";
    public static final String SET_READED = "/user/set_readed";

    /**
     * One action returns defaults for an ordinary user and the next for an anchor user; both are
     * separate actions under v2_user.
     */
    public static final String GET_DEFAULT_USER_INFO = "/v2_user/get_user_default_info?ysx_api_version=2.0";
    public static final String GET_ANCHOR_DEFAULT_INFO = "/v2_user/get_anchor_user_default_info?ysx_api_version=2.0";

    /**
     * The save counterparts of the two default-info paths above, split the same way into a
     * plain-user action and an anchor-user action.
     */
    public static final String SAVE_USER_INFO = "/v2_user/save_user_info?ysx_api_version=2.0";
    public static final String SAVE_ANCHOR_USER_INFO = "/v2_user/save_anchor_user_info?ysx_api_version=2.0";
    //获取推荐标签
    public static final String GET_RECOMMENT_TAG = "/v2_tag/get_recomment_tag?ysx_api_version=2.0";
    //标签详情
    public static final String GET_TAG_DETAIL = "/v2_tag/get_tag_detail?ysx_api_version=2.0";
    //标签关联视频
    public static final String GET_TAG_VIDEOS = "/v2_tag_relation/get_tag_relation_video?ysx_api_version=2.0";

    //保存视频数据
    public static final String SAVE_VIDEO_DATA = "/v2_video/save_video_data?ysx_api_version=2.0";
    /**
     * Both order paths sit under v2_order, the module also used by GET_PAYMENT_TYPE,
     * RETURN_WX_INFO, PAY_LIST and GET_ORDER_DETAIL.
     */
    public static final String GET_PRICE_OPTION = "/v2_order/get_price_option?ysx_api_version=2.0";
    public static final String CREATE_ORDER = "/v2_order/create_order?ysx_api_version=2.0";

    /**
     * anchor_house_info here and anchor_house_base_info in ANCHOR_HOUSE_BASE_INFO are different
     * actions, not two names for one endpoint.
     */
    public static final String ANCHOR_HOUSE_INFO = "/v2_anchor/anchor_house_info?ysx_api_version=2.0";
    public static final String GET_PRODUCT_LIST = "/v2_product/product_list?ysx_api_version=2.0";
    public static final String GET_GIFT_NUMBER_DES_LIST = "/v2_product/gift_number_des_list?ysx_api_version=2.0";
    /**
     * Like WITH_FOCUS, this older path under /user carries no version query.
     */
    public static final String CHANGE_PWD = "/user/change_pwd";

    /**
     * leave_anchor_house is the counterpart of the entry_anchor_house action used by
     * ENTRY_ANCHOR_HOUSE in the same module.
     */
    public static final String LEAVE_ANCHOR_HOUSE = "/v2_anchor/leave_anchor_house?ysx_api_version=2.0";
    public static final String UPDATE_ANCHOR_HOUSE = "/v2_anchor/update_anchor_house?ysx_api_version=2.0";

    public static final String PAY_LIST = "/v2_order/pay_list?ysx_api_version=2.0";
    public static final String ANCHOR_HOUSE_BASE_INFO = "/v2_anchor/anchor_house_base_info?ysx_api_version=2.0";


    /**
     * CHECK_CODE and CHECK_BINDING_CODE call different actions under v2_send_sms, check_code and
     * check_binding_code.
     */
    public static final String CHECK_CODE = "/v2_send_sms/check_code?ysx_api_version=2.0";
    public static final String CHECK_BINDING_CODE = "/v2_send_sms/check_binding_code?ysx_api_version=2.0";
    public static final String GET_ANCHOR_BANNER = "/v2_anchor/get_anchor_banner?ysx_api_version=2.0";
    public static final String GET_COMMUNITY_BY_USER = "/v2_anchor/get_community_by_user?ysx_api_version=2.0";
    public static final String ADD_REPORT = "/v2_report/add_report?ysx_api_version=2.0";
    public static final String VERIFIED = "/v2_anchor/verified?ysx_api_version=2.0";
    public static final String CHECK_VERIFIED = "/v2_anchor/check_verified?ysx_api_version=2.0";
    /**
     * SEND_SMS and BIND_PHONE_SEND hold the identical path, so the path alone cannot tell the two
     * requests apart.
     */
    public static final String SEND_SMS = "/v2_send_sms/send?ysx_api_version=2.0";
    public static final String BIND_PHONE_SEND = "/v2_send_sms/send?ysx_api_version=2.0";
    /**
     * Four of the five news constants here use the v2_news module; GET_JH_COMMENT_LIST uses
     * v2_comment instead.
     */
    public static final String GET_JH_NEWS_CATE = "/v2_news/get_jh_news_cate?ysx_api_version=2.0";
    public static final String GET_JH_DETAIL = "/v2_news/get_jh_detail?ysx_api_version=2.0";
    /**
     * The text sent is get_jh_recomment_list, which is spelled differently from the constant name;
     * search by the string when tracing requests.
     */
    public static final String GET_JH_RECOMMEND_LIST = "/v2_news/get_jh_recomment_list?ysx_api_version=2.0";
    public static final String GET_NEWS_LIST = "/v2_news/get_news_list?ysx_api_version=2.0";
    public static final String GET_JH_COMMENT_LIST = "/v2_comment/get_jh_comment_list?ysx_api_version=2.0";


    /**
     * check_anchor_house_pass pairs with the set_anchor_house_pass action of
     * SET_ANCHOR_HOUSE_PASS, both under v2_anchor.
     */
    public static final String CHECK_ANCHOR_HOUSE_PASS = "/v2_anchor/check_anchor_house_pass?ysx_api_version=2.0";
    /**
     * The constant is called MOBILE_REGISTER while the action it reaches is check_mob_register.
     */
    public static final String MOBILE_REGISTER = "/v2_user/check_mob_register?ysx_api_version=2.0";
    public static final String GET_ORDER_DETAIL = "/v2_order/order_detail?ysx_api_version=2.0";
    /**
     * order_record lives under v2_user, not under v2_order like GET_ORDER_DETAIL on the line
     * above.
     */
    public static final String GET_ORDER_RECORD = "/v2_user/order_record?ysx_api_version=2.0";

    /**
     * Two ranking actions under v2_popularity, the module that ADD_POPULARITY further down also
     * uses.
     */
    public static final String GET_ANCHOR_GIFT_RANKING = "/v2_popularity/anchor_gift_ranking?ysx_api_version=2.0";
    public static final String GET_ANCHOR_POPULARITY_RANKING = "/v2_popularity/anchor_popularity_ranking?ysx_api_version=2.0";

    /**
     * Login goes through v2_user with the same version query as the other v2 paths.
     */
    public static final String LOGIN = "/v2_user/login?ysx_api_version=2.0";

    /**
     * No v2_ prefix and no query string, like CHECK_VERSION at the top.
     */
    public static final String LOAD_ROOT_TOOLS = "/root_tool";


    public static final String LOAD_USER_BY_NICK = "/v2_user/get_user_for_nick?ysx_api_version=2.0";


    public static final String SAVE_USER_ERROR_FILE = "/v2_user/save_user_error_file_log?ysx_api_version=2.0";


    public static final String GIVE_GIFTS = "/v2_product/give_gifts?ysx_api_version=2.0";


    /**
     * The action text is anchor_randing under v2_statis, which does not match the constant name
     * RANK_WEALTH.
     */
    public static final String RANK_WEALTH = "/v2_statis/anchor_randing?ysx_api_version=2.0";


    /**
     * This and GUARDIAN_TOTAL_STAR call two v2_statis actions, anchor_weeks_statis and
     * anchor_total_statis, while GUARDIAN_STAR below uses v2_anchor.
     */
    public static final String GUARDIAN_WEEK_STAR = "/v2_statis/anchor_weeks_statis?ysx_api_version=2.0";

    public static final String GUARDIAN_TOTAL_STAR = "/v2_statis/anchor_total_statis?ysx_api_version=2.0";


    public static final String RANK_RACHMAN = "/v2_statis/user_tyrants_ranking?ysx_api_version=2.0";

    public static final String GUARDIAN_STAR = "/v2_anchor/guardian_star?ysx_api_version=2.0";


    /**
     * Hot and plain reprint comments are separate actions; the video equivalents are
     * GET_VIDEO_HOT_COMMENT and LOAD_COMMENT.
     */
    public static final String GET_REPRINT_HOT_COMMENT = "/v2_reprint/get_reprint_hot_comment?ysx_api_version=2.0";


    public static final String GET_REPRINT_COMMENT = "/v2_reprint/get_reprint_comment?ysx_api_version=2.0";

    /**
     * Names the v2_collect module with no action segment, while COLLECT_VIDEO and
     * REMOVE_COLLECT_VIDEO below append /add and /remove.
     */
    public static final String GET_COLLECT_LIST = "/v2_collect?ysx_api_version=2.0";
    public static final String ADD_POPULARITY = "/v2_popularity/add_popularity?ysx_api_version=2.0";


    public static final String LOAD_COMMENT = "/v2_video/get_video_comment?ysx_api_version=2.0";

    public static final String GET_VIDEO_HOT_COMMENT = "/v2_video/get_video_hot_comment?ysx_api_version=2.0";

    public static final String GET_VIDEO_RECOMMENDED = "/v2_recommended/get_video_recommended?ysx_api_version=2.0";

    public static final String COLLECT_VIDEO = "/v2_collect/add?ysx_api_version=2.0";

    public static final String REMOVE_COLLECT_VIDEO = "/v2_collect/remove?ysx_api_version=2.0";

    public static final String POST_DEVICE_TOKEN = "/v2_user/save_umeng_app_device_token?ysx_api_version=2.0";


    /**
     * Adding a comment goes to v2_comment, not to the v2_video module that LOAD_COMMENT reads
     * from.
     */
    public static final String COMMENT = "/v2_comment/add_comment?ysx_api_version=2.0";

    public static final String LOAD_GAME_DOWNLOAD_PATH = "/v2_user/user_download?ysx_api_version=2.0";


    public static final String LOAD_GET_ANCHOR_HOUSE = "/v2_anchor/get_anchor_house?ysx_api_version=2.0";
    /**
     * Videos and reprints both use the action name detail, but under different modules, v2_video
     * and v2_reprint.
     */
    public static final String GET_VIDEO_DETAIL = "/v2_video/detail?ysx_api_version=2.0";
    public static final String DELETE_VIDEO = "/v2_video/del_video?ysx_api_version=2.0";
    public static final String GET_REPRINT_DETAIL = "/v2_reprint/detail?ysx_api_version=2.0";

    public static final String GET_VIDEO_BY_GAME = "/v2_video/get_game_video?ysx_api_version=2.0";

    /**
     * This and the next two are separate game-related list actions under v2_anchor;
     * get_live_list_game_cid differs from get_anchor_list_game and get_other_game_anchor_list.
     */
    public static final String LIVING_GAME_BYID = "/v2_anchor/get_live_list_game_cid?ysx_api_version=2.0";

    public static final String GET_ANCHOR_LIST = "/v2_anchor/get_anchor_list_game?ysx_api_version=2.0";

    public static final String GET_ANCHOR_OTHER_LIST = "/v2_anchor/get_other_game_anchor_list?ysx_api_version=2.0";


    public static final String GET_VIDEO_BY_AUTHOR = "/v2_video/get_user_video?ysx_api_version=2.0";

    /**
     * PRAISE posts to the add action of the v2_up module, so the constant name and the module name
     * differ.
     */
    public static final String PRAISE = "/v2_up/add?ysx_api_version=2.0";

    public static final String GET_LIVE_LIST = "/v2_anchor/get_live_list?ysx_api_version=2.0";

    public static final String GET_CHUNK = "/v2_video/get_chunk?ysx_api_version=2.0";

    /**
     * Differs from GET_LIVE_LIST above only in the action, get_focus_list instead of
     * get_live_list.
     */
    public static final String GET_LIVE_FOUS_LIST = "/v2_anchor/get_focus_list?ysx_api_version=2.0";
    //转载
    public static final String REPRINT = "/v2_reprint/add?ysx_api_version=2.0";


}
