/*
 * Data and endpoints of the stand-in API server (see ApiServer): the seed from
 * stubs/server/seed.json plus every write the app makes, kept in memory, answered in the JSON
 * shapes the app's model classes read. Not part of the app.
 */
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.IOException;
import java.io.Reader;
import java.io.UncheckedIOException;
import java.net.URI;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.Random;
import java.util.Set;
import java.util.function.Predicate;

class Store {

    /* Result codes: 1 and those the app's callers test; the rest are this stand-in's own. */
    static final int SUCCESS = 1;
    static final int WRONG_ROOM_PASSWORD = 0;
    static final int MISSING_FIELD = 1001;
    static final int NOT_FOUND = 1002;
    static final int NOT_OWNER = 1003;
    static final int NO_ACCOUNT_OR_WRONG_PASSWORD = 1029;
    static final int MOBILE_TAKEN = 1030;
    static final int PASSWORDS_DIFFER = 1031;
    static final int NICK_TAKEN = 1033;
    static final int NOT_LOGGED_IN = 1035;
    static final int NOT_ENOUGH_BALANCE = 1040;
    static final int WRONG_SMS_CODE = 1055;
    static final int ALREADY_PRAISED = 1062;
    static final int VIDEO_DELETED = 1081;
    static final int BANNED = 1102;
    static final int ALREADY_CHECKED_IN = 1128;
    static final int UNDER_REVIEW = 1171;
    static final int VIDEO_SAVED = 10034;
    static final int VIDEO_OF_OTHER_ACCOUNT = 10611;

    private static final int PAGE_SIZE = 10;
    private static final long DAY = 24 * 3600;

    private final Path seed;
    private final String api;
    private final String wap;
    private final String share;
    private final Properties settings;
    private final Random random = new Random();
    private final Map<String, String> smsCodes = new HashMap<>();
    private final Set<String> resetPhones = new HashSet<>();
    private final Map<String, byte[]> uploads = new HashMap<>();
    /** The resumable uploads' blocks so far, by context; the bytes they brought. */
    private final Map<String, java.io.ByteArrayOutputStream> blocks = new HashMap<>();
    private long blockBytes;
    private JsonObject db;

    Store(Properties settings, Path seed) {
        this.settings = settings;
        this.seed = seed;
        this.api = trim(settings.getProperty("api_host"));
        this.wap = trim(settings.getProperty("wap_host", api));
        this.share = trim(settings.getProperty("share_host", api));
        reset();
        registerXmpp(0);
        for (JsonObject u : rows("users")) {
            registerXmpp(i(u, "uid"));
        }
    }

    synchronized void reset() {
        try (Reader in = Files.newBufferedReader(seed, StandardCharsets.UTF_8)) {
            db = JsonParser.parseReader(in).getAsJsonObject();
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        smsCodes.clear();
        resetPhones.clear();
        uploads.clear();
        blocks.clear();
        blockBytes = 0;
    }

    synchronized long blockBytesReceived() {
        return blockBytes;
    }

    synchronized String table(String table) {
        return db.has(table) ? db.get(table).toString() : "[]";
    }

    synchronized String smsCode(String phone) {
        return smsCodes.get(phone);
    }

    synchronized byte[] upload(String name) {
        return uploads.get(name);
    }

    /**
     * The movie of a video, NAME being "VID.mp4": an MP4 with its file type and a movie header
     * that holds the video's duration ("mm:ss"), and no tracks; null for an unknown video.
     */
    synchronized byte[] media(String name) {
        JsonObject v = first("videos", x -> (s(x, "vid") + ".mp4").equals(name));
        if (v == null) return null;
        int seconds = 0;
        for (String part : s(v, "duration").split(":")) seconds = seconds * 60 + (int) toLong(part);
        java.nio.ByteBuffer mvhd = java.nio.ByteBuffer.allocate(108);
        mvhd.putInt(108).put("mvhd".getBytes(StandardCharsets.US_ASCII)).putInt(0).putInt(0).putInt(0).putInt(1000).putInt(seconds * 1000);
        // rate 1.0, volume 1.0, the unity matrix, next track 1
        mvhd.putInt(0x10000).putShort((short) 0x100).putInt(44, 0x10000).putInt(60, 0x10000).putInt(76, 0x40000000).putInt(104, 1);
        java.nio.ByteBuffer movie = java.nio.ByteBuffer.allocate(20 + 8 + 108);
        movie.putInt(20).put("ftypisom".getBytes(StandardCharsets.US_ASCII)).putInt(0x200).put("isom".getBytes(StandardCharsets.US_ASCII));
        movie.putInt(8 + 108).put("moov".getBytes(StandardCharsets.US_ASCII)).put(mvhd.array());
        return movie.array();
    }

    /** Answers one API path; null when the path is not one the app calls. */
    synchronized JsonObject call(String path, JsonObject p, Map<String, byte[]> files) {
        switch (path) {
            // accounts
            case "/v2_user/login": return login(p);
            case "/v2_user/check_mob_register":
                if (s(p, "mobile").isEmpty() || s(p, "userpwd").isEmpty()) return fail(MISSING_FIELD);
                return byMobile(s(p, "mobile")) != null ? fail(MOBILE_TAKEN) : ok(null);
            case "/v2_send_sms/send": return sendSms(p);
            case "/v2_send_sms/check_code": return checkCode(p);
            case "/v2_send_sms/check_binding_code": return checkBindingCode(p);
            case "/user/change_pwd": return changePassword(p);
            case "/v2_user/get_user_default_info": return defaultUserInfo(p);
            case "/v2_user/save_user_info": return saveUserInfo(p, files);
            case "/v2_user/get_user_info_by_uid": {
                JsonObject u = user(i(p, "uid"));
                return u == null ? fail(NO_ACCOUNT_OR_WRONG_PASSWORD) : ok(userJson(u, i(p, "oid")));
            }
            case "/v2_user/get_user_for_nick": {
                JsonObject u = first("users", x -> s(x, "nick").equals(s(p, "nick")));
                return u == null ? fail(NO_ACCOUNT_OR_WRONG_PASSWORD) : ok(userJson(u, i(p, "oid")));
            }
            case "/v2_user/get_anchor_user_default_info": return anchorDefaultInfo(p);
            case "/v2_user/save_anchor_user_info": return saveAnchorUserInfo(p, files);
            case "/v2_user/save_user_error_file_log":
                insert("reports", obj("uid", i(p, "uid"), "type", "error_log", "size", files.containsKey("file") ? files.get("file").length : 0));
                return ok(null);
            // social
            case "/common/with_focus": return focus(p, true);
            case "/common/cancel_focus": return focus(p, false);
            case "/v2_user/get_user_list": return userList(p);
            case "/v2_user/daren_list": {
                List<JsonObject> users = rows("users");
                users.sort(Comparator.comparingInt((JsonObject u) -> -fans(i(u, "uid")).size()));
                return ok(page(map(users, u -> userJson(u, i(p, "oid"))), p));
            }
            case "/v2_user/playmate": {
                Set<Integer> followed = new HashSet<>();
                for (JsonObject f : rows("follows")) if (i(f, "from_uid") == i(p, "uid")) followed.add(i(f, "to_uid"));
                return ok(page(videos(v -> followed.contains(i(v, "uid")), i(p, "uid"), false), p));
            }
            case "/v2_user/get_user_message": {
                List<JsonObject> mine = where("messages", m -> i(m, "to_uid") == i(p, "uid"));
                mine.sort(Comparator.comparingLong((JsonObject m) -> -n(m, "id")));
                return ok(page(mine, p));
            }
            case "/v2_user/user_download": {
                JsonObject g = game(i(p, "cid"));
                if (g == null) return fail(NOT_FOUND);
                g.addProperty("download_count", i(g, "download_count") + 1);
                return ok(obj("cid", i(g, "id"), "url", download(s(g, "android_download_url"))));
            }
            case "/v2_user/user_checkin": return checkIn(p);
            case "/v2_user/add_share_msg":
                insert("shares", obj("uid", i(p, "from_uid"), "type", i(p, "type"), "share_type", i(p, "share_type"), "top_id", i(p, "top_id"), "add_time", now()));
                return ok(obj("integral", reward(i(p, "from_uid"), "share")));
            case "/v2_user/order_record": {
                List<JsonObject> orders = where("orders", o -> i(o, "uid") == i(p, "uid"));
                orders.sort(Comparator.comparingLong((JsonObject o) -> -n(o, "id")));
                return ok(page(orders, p));
            }
            // videos
            case "/v2_video/detail": return videoDetail(p);
            case "/v2_video/get_game_video": return ok(page(videos(v -> i(v, "cid") == i(p, "cid"), i(p, "oid"), false), p));
            case "/v2_video/get_user_video": return ok(page(videos(v -> i(v, "uid") == i(p, "uid"), i(p, "oid"), false), p));
            case "/v2_video/get_cloud_video": return ok(page(videos(v -> i(v, "uid") == i(p, "uid"), i(p, "uid"), i(p, "order") == 2), p));
            case "/v2_video/get_hot_video": return ok(page(videos(v -> true, i(p, "oid"), true), p));
            case "/v2_video/get_plaza_video": return ok(page(videos(v -> true, i(p, "oid"), false), p));
            case "/v2_recommended/get_video_recommended": return ok(array(videos(v -> true, 0, true)));
            case "/v2_video/recommend_list": return recommendList();
            case "/v2_video/index_recommended": return indexRecommended(p);
            case "/v2_video/del_video": {
                JsonObject v = first("videos", x -> i(x, "vid") == i(p, "vid"));
                if (v == null) return fail(NOT_FOUND);
                if (i(v, "uid") != i(p, "oid")) return fail(NOT_OWNER);
                v.addProperty("status", 1);
                return ok(null);
            }
            case "/v2_video/get_chunk": return getChunk(p);
            case "/v2_video/save_video_data": return saveVideoData(p, files);
            case "/v2_collect": {
                List<JsonObject> list = where("collects", c -> i(c, "uid") == i(p, "oid"));
                list.sort(Comparator.comparingLong((JsonObject c) -> -n(c, "id")));
                List<JsonObject> out = new ArrayList<>();
                for (JsonObject c : list) {
                    JsonObject v = first("videos", x -> i(x, "vid") == i(c, "top_id") && i(x, "status") == 0);
                    if (v == null) continue;
                    JsonObject u = user(i(v, "uid"));
                    out.add(obj("id", i(c, "id"), "top_id", i(v, "vid"), "title", s(v, "title"), "image_url", img(s(v, "image_url")),
                            "nick", s(u, "nick"), "sex", i(u, "sex"), "add_time", n(c, "add_time"), "duration", s(v, "duration")));
                }
                return ok(page(out, p));
            }
            case "/v2_collect/add":
                if (i(p, "oid") == 0) return fail(NOT_LOGGED_IN);
                if (first("collects", c -> i(c, "uid") == i(p, "oid") && i(c, "top_id") == i(p, "top_id")) == null) {
                    insert("collects", obj("id", nextId("collects", "id"), "uid", i(p, "oid"), "top_id", i(p, "top_id"), "type", i(p, "type"), "add_time", now()));
                }
                return ok(null);
            case "/v2_collect/remove":
                delete("collects", c -> i(c, "uid") == i(p, "oid") && i(c, "top_id") == i(p, "top_id"));
                return ok(null);
            case "/v2_tag/get_tag_detail": {
                JsonObject t = first("tags", x -> i(x, "tid") == i(p, "tag_id"));
                return t == null ? fail(NOT_FOUND) : ok(tagJson(t));
            }
            case "/v2_tag_relation/get_tag_relation_video": {
                int tag = i(p, "tag_id");
                return ok(page(videos(v -> contains(v.getAsJsonArray("tags"), tag), i(p, "uid"), i(p, "order_type") == 1), p));
            }
            case "/v2_tag/get_recomment_tag": return ok(array(map(where("tags", t -> i(t, "recommend") == 1), this::tagJson)));
            case "/v2_search/index": return search(p);
            case "/hot_search/get_hot_search": return ok(array(where("hot_search", h -> i(h, "type") == i(p, "type"))));
            // comments, praise, reprints
            case "/v2_comment/add_comment": return addComment(p);
            case "/v2_up/add": return praise(p);
            case "/v2_video/get_video_comment": return ok(page(comments(2, i(p, "id"), i(p, "oid"), false), p));
            case "/v2_video/get_video_hot_comment": return ok(page(comments(2, i(p, "id"), i(p, "oid"), true), obj()));
            case "/v2_reprint/add": return reprint(p);
            case "/v2_reprint/detail": return reprintDetail(p);
            case "/v2_reprint/get_reprint_comment": return ok(page(comments(5, i(p, "id"), i(p, "oid"), false), p));
            case "/v2_reprint/get_reprint_hot_comment": return ok(page(comments(5, i(p, "id"), i(p, "oid"), true), obj()));
            case "/v2_comment/get_jh_comment_list": return ok(page(comments(6, i(p, "jh_id"), i(p, "oid"), false), p));
            // games
            case "/v2_game/get_game_list": return gameList(p);
            case "/v2_game/get_game_info": {
                JsonObject g = game(i(p, "cid"));
                return g == null ? fail(NOT_FOUND) : ok(gameJson(g, i(p, "oid")));
            }
            case "/v2_game/hot_games": {
                List<JsonObject> games = where("games", g -> i(g, "is_hot_ico") == 1);
                return ok(page(map(games, g -> gameJson(g, i(p, "oid"))), p));
            }
            case "/v2_game/recommend_list": return ok(array(map(rows("games"), g -> gameJson(g, 0))));
            // live lists
            case "/v2_anchor/get_live_list": return ok(page(lives(a -> s(a, "type").equals(s(p, "type")), 0), p));
            case "/v2_anchor/get_live_list_game_cid": return ok(page(lives(a -> i(a, "cid") == i(p, "cid"), 0), p));
            case "/v2_anchor/get_community_by_user": {
                Set<Integer> games = new HashSet<>();
                for (JsonObject f : rows("game_follows")) if (i(f, "uid") == i(p, "uid")) games.add(i(f, "cid"));
                return ok(page(lives(a -> games.isEmpty() || games.contains(i(a, "cid")), i(p, "uid")), p));
            }
            case "/v2_anchor/get_focus_list":
                return ok(page(lives(a -> follows(i(p, "uid"), i(a, "uid")), i(p, "uid")), p));
            case "/v2_anchor/get_anchor_banner": return anchorBanner();
            case "/v2_anchor/get_anchor_list_game": {
                JsonArray out = new JsonArray();
                for (JsonObject g : rows("games")) {
                    List<JsonObject> lives = lives(a -> i(a, "cid") == i(g, "id") && i(a, "is_live") == 1, 0);
                    if (!lives.isEmpty()) out.add(obj("cid", i(g, "id"), "cat_name", s(g, "cat_name"), "anchor_list", array(lives)));
                }
                return ok(out);
            }
            case "/v2_anchor/get_other_game_anchor_list": {
                JsonObject page = page(lives(a -> "3".equals(s(a, "type")), 0), p);
                return ok(obj("cid", 0, "cat_name", "其他游戏", "anchor_list", page.get("result")));
            }
            case "/v2_recommended/get_commentary_user_recomm": {
                List<JsonObject> out = new ArrayList<>();
                for (JsonObject a : rows("anchors")) {
                    JsonObject u = user(i(a, "uid"));
                    out.add(obj("uid", s(u, "uid"), "anchor", 1, "anchor_id", s(a, "anchor_id"), "head_image_url", img(s(u, "head_image_url")),
                            "v_count", String.valueOf(userVideos(i(u, "uid")).size()), "nick", s(u, "nick"), "order_index", out.size()));
                }
                return ok(array(out));
            }
            case "/v2_recommended/original_comment": {
                List<JsonObject> out = new ArrayList<>();
                for (JsonObject u : rows("users")) {
                    if (userVideos(i(u, "uid")).isEmpty()) continue;
                    out.add(obj("uid", s(u, "uid"), "anchor", i(u, "anchor_id") > 0 ? 1 : 0, "anchor_id", s(u, "anchor_id"),
                            "head_image_url", img(s(u, "head_image_url")), "nick", s(u, "nick")));
                }
                return ok(array(out));
            }
            // live room
            case "/v2_anchor/entry_anchor_house": return enterHouse(p);
            case "/v2_anchor/leave_anchor_house":
                delete("presence", x -> i(x, "house") == i(p, "anchor_house_id") && s(x, "card").equals(s(p, "card")));
                return ok(null);
            case "/v2_anchor/anchor_house_info": {
                JsonObject a = house(i(p, "anchor_house_id"));
                if (a == null) return fail(NOT_FOUND);
                return ok(obj("is_live", i(a, "is_live"), "is_push", i(a, "is_push"), "popularity", i(a, "popularity"),
                        "rank", rank(a), "t_count", viewers(a, false), "gift_give_list", giftsReceived(i(a, "anchor_id"))));
            }
            case "/v2_anchor/anchor_online_status": {
                JsonObject a = house(i(p, "anchor_house_id"));
                return a == null ? fail(NOT_FOUND) : ok(obj("is_live", s(a, "is_live"), "is_push", s(a, "is_push")));
            }
            case "/v2_anchor/get_hot_words": {
                JsonArray out = new JsonArray();
                for (JsonElement w : db.getAsJsonArray("hot_words")) out.add(obj("name", w.getAsString()));
                return ok(out);
            }
            case "/v2_popularity/add_popularity": {
                JsonObject a = anchor(i(p, "anchor_id"));
                if (a == null) a = house(i(p, "anchor_id"));
                if (a == null) return fail(NOT_FOUND);
                a.addProperty("popularity", i(a, "popularity") + i(p, "popularity"));
                insert("popularity_log", obj("uid", i(p, "oid"), "anchor_id", i(a, "anchor_id"), "amount", i(p, "popularity"), "add_time", now()));
                return ok(null);
            }
            case "/v2_anchor/check_anchor_house_pass": {
                JsonObject a = anchor(i(p, "anchor_id"));
                if (a == null) return fail(NOT_FOUND);
                String pass = s(a, "password");
                if (pass.isEmpty()) return fail(WRONG_ROOM_PASSWORD);
                return s(p, "password").isEmpty() || pass.equals(s(p, "password")) ? ok(null) : fail(WRONG_ROOM_PASSWORD);
            }
            case "/v2_anchor/set_anchor_house_pass": {
                JsonObject a = anchor(i(p, "anchor_id"));
                if (a == null) return fail(NOT_FOUND);
                if (i(a, "uid") != i(p, "oid")) return fail(NOT_OWNER);
                a.addProperty("password", s(p, "password"));
                return ok(null);
            }
            // broadcasting
            case "/v2_anchor/get_anchor_house": {
                JsonObject a = anchor(i(p, "anchor_id"));
                return a == null ? fail(NOT_FOUND) : ok(houseJson(a));
            }
            case "/v2_anchor/update_anchor_house": {
                JsonObject a = anchor(i(p, "anchor_id"));
                if (a == null) return fail(NOT_FOUND);
                a.addProperty("cid", i(p, "cid"));
                a.addProperty("type", s(p, "type"));
                a.addProperty("vid", i(p, "vid"));
                if (!s(p, "name").isEmpty()) a.addProperty("name", s(p, "name"));
                a.addProperty("description", s(p, "description"));
                a.addProperty("orientation", i(p, "orientation"));
                if (files.containsKey("file")) a.addProperty("image_url", store(files.get("file")));
                return ok(null);
            }
            case "/v2_anchor/get_push_token": {
                JsonObject a = anchor(i(p, "anchor_id"));
                return a == null ? fail(NOT_FOUND) : ok(obj("push_token", rtmp(a)));
            }
            case "/v2_anchor/start_live": {
                JsonObject a = anchor(i(p, "anchor_id"));
                if (a == null) return fail(NOT_FOUND);
                a.addProperty("is_live", 1);
                a.addProperty("is_push", 0);
                JsonObject u = user(i(a, "uid"));
                JsonObject conf = xmpp(a, u, "");
                conf.addProperty("xmpp_room_owner", xmppUser(i(u, "uid")));
                return ok(conf);
            }
            case "/v2_anchor/end_live": {
                JsonObject a = anchor(i(p, "anchor_id"));
                if (a == null) return fail(NOT_FOUND);
                a.addProperty("is_live", 0);
                a.addProperty("is_push", 0);
                delete("presence", x -> i(x, "house") == i(a, "anchor_house_id"));
                return ok(null);
            }
            case "/v2_anchor/anchor_beat": {
                JsonObject a = anchor(i(p, "anchor_id"));
                if (a == null) return fail(NOT_FOUND);
                a.addProperty("is_push", 1);
                a.addProperty("last_beat", now());
                return ok(null);
            }
            case "/v2_anchor/umeng_push_by_anchor_id":
                return anchor(i(p, "anchor_id")) == null ? fail(NOT_FOUND) : ok(null);
            case "/v2_anchor/check_verified": return checkVerified(p);
            case "/v2_anchor/verified": return applyForAnchor(p);
            case "/v2_anchor/upload":
                return files.containsKey("file") ? ok(new com.google.gson.JsonPrimitive(img(store(files.get("file"))))) : fail(MISSING_FIELD);
            // anchor pages
            case "/v2_anchor/get_anchor_info": return anchorInfo(p);
            case "/v2_anchor/get_album_list": {
                List<JsonObject> albums = map(where("albums", x -> i(x, "anchor_id") == i(p, "anchor_id")), this::albumJson);
                return ok(obj("count", albums.size(), "result", array(albums)));
            }
            case "/v2_anchor/upload_anchor_album": {
                if (anchor(i(p, "anchor_id")) == null) return fail(NOT_FOUND);
                if (!files.containsKey("file")) return fail(MISSING_FIELD);
                JsonObject album = obj("album_id", nextId("albums", "album_id"), "anchor_id", i(p, "anchor_id"), "image", store(files.get("file")));
                insert("albums", album);
                return ok(albumJson(album));
            }
            case "/v2_anchor/edit_anchor_album": {
                JsonObject album = first("albums", x -> i(x, "album_id") == i(p, "album_id") && i(x, "anchor_id") == i(p, "anchor_id"));
                if (album == null) return fail(NOT_FOUND);
                if (files.containsKey("file")) album.addProperty("image", store(files.get("file")));
                return ok(albumJson(album));
            }
            case "/v2_anchor/delete_anchor_album":
                return delete("albums", x -> i(x, "album_id") == i(p, "album_id") && i(x, "anchor_id") == i(p, "anchor_id"))
                        ? ok(obj("integral", new JsonObject())) : fail(NOT_FOUND);
            case "/v2_anchor/guardian_star":
            case "/v2_statis/anchor_total_statis": return ok(guardians(i(p, "anchor_id"), 0));
            case "/v2_statis/anchor_weeks_statis": return ok(guardians(i(p, "anchor_id"), now() - 7 * DAY));
            case "/v2_anchor/anchor_gifts": {
                JsonArray gifts = giftsReceived(i(p, "anchor_id"));
                return ok(obj("count", gifts.size(), "result", gifts));
            }
            case "/v2_popularity/anchor_gift_ranking": return giftRanking(p);
            case "/v2_statis/user_tyrants_ranking": return userRanking(p);
            case "/v2_statis/anchor_randing": return anchorRanking(p);
            // gifts and recharge
            case "/v2_product/product_list": {
                List<JsonObject> list = where("products", x -> s(p, "type").isEmpty() || s(x, "type").equals(s(p, "type")));
                return ok(page(map(list, this::productJson), p));
            }
            case "/v2_product/gift_number_des_list": return ok(db.getAsJsonArray("gift_number_descs"));
            case "/v2_product/give_gifts": return giveGifts(p);
            case "/v2_order/pay_list": {
                JsonArray out = new JsonArray();
                for (JsonObject t : rows("pay_list")) {
                    JsonObject o = t.deepCopy();
                    o.addProperty("image", img(s(t, "image")));
                    o.add("price", db.getAsJsonArray("price_options"));
                    out.add(o);
                }
                return ok(out);
            }
            case "/v2_order/create_order": return createOrder(p);
            case "/v2_order/return_wx_info": {
                JsonObject o = first("orders", x -> s(x, "order_no").equals(s(p, "order_no")));
                if (o == null) return fail(NOT_FOUND);
                o.addProperty("payment_type", "3");
                return ok(obj("appid", "stand-in", "partnerid", "stand-in", "prepayid", "prepay_" + s(o, "order_no"),
                        "sign", "unsigned", "noncestr", Long.toHexString(random.nextLong()), "timestamp", String.valueOf(now())));
            }
            case "/v2_order/order_detail": {
                JsonObject o = first("orders", x -> i(x, "id") == i(p, "order_id"));
                return o == null ? fail(NOT_FOUND) : ok(o);
            }
            // app
            case "/version": {
                JsonObject v = db.getAsJsonObject("version");
                int upgrade = i(v, "version_code") > i(p, "version_code") ? 1 : 0;
                return ok(obj("upgrade", upgrade, "mandatory_upgrade", i(v, "mandatory_upgrade"),
                        "update_info", s(v, "update_info"), "update_url", api + "/download/app.apk"));
            }
            case "/v2_switchs/get_all_switch": return ok(db.getAsJsonArray("switches"));
            case "/v2_config/index": return ok(db.getAsJsonObject("config"));
            case "/v2_index/get_run_image": {
                JsonObject w = db.getAsJsonObject("welcome");
                return ok(obj("run_img", img(s(w, "run_img")), "download_switch", i(w, "download_switch"), "url", wap + s(w, "url")));
            }
            case "/root_tool": {
                JsonArray out = new JsonArray();
                for (JsonObject t : rows("root_tools")) {
                    out.add(obj("tool_name", s(t, "tool_name"), "download_url", api + "/download/" + s(t, "download_url"), "root_img", img(s(t, "root_img"))));
                }
                return ok(out);
            }
            case "/v2_report/add_report":
                insert("reports", obj("uid", i(p, "uid"), "type", i(p, "type"), "report_id", i(p, "report_id"), "report_type", i(p, "report_type"), "content", s(p, "content"), "add_time", now()));
                return ok(null);
            case "/v2_activity/get_recommend_activity_info": {
                JsonObject a = db.getAsJsonObject("activity");
                return ok(obj("url", wap + s(a, "url"), "cat_name", s(a, "cat_name"), "image_url", img("activity")));
            }
            case "/v2_task/index": return tasks(p);
            // news
            // home screen start-up and shake
            case "/v2_anchor/recommended_anchor_cate": {
                JsonArray out = new JsonArray();
                for (JsonObject g : rows("games")) {
                    if (first("anchors", a -> i(a, "cid") == i(g, "id") && i(a, "recommend") == 1) != null) {
                        out.add(obj("cid", s(g, "id"), "cat_name", s(g, "cat_name")));
                    }
                }
                return ok(out);
            }
            case "/v2_category/get_category_list": {
                JsonArray out = new JsonArray();
                for (JsonObject g : rows("games")) out.add(obj("cid", s(g, "id"), "cat_name", s(g, "cat_name")));
                return ok(out);
            }
            case "/v2_user/get_user_message_total": {
                List<JsonObject> unread = where("messages", m -> i(m, "to_uid") == i(p, "uid") && i(m, "status") == 0);
                return ok(obj("count", unread.size(), "focus_count", where("messages", m -> unread.contains(m) && i(m, "msg_type") == 2).size()));
            }
            case "/v2_video/random_videos": {
                List<JsonObject> all = videos(v -> true, 0, false);
                return all.isEmpty() ? fail(NOT_FOUND) : ok(all.get(random.nextInt(all.size())));
            }
            case "/v2_user/find_girls": {
                List<JsonObject> girls = where("users", u -> i(u, "sex") == 2 && i(u, "uid") != i(p, "oid") && i(u, "banned") == 0);
                return girls.isEmpty() ? fail(NOT_FOUND) : ok(userJson(girls.get(random.nextInt(girls.size())), i(p, "oid")));
            }
            case "/v2_news/get_jh_news_cate": return ok(db.getAsJsonArray("news_cates"));
            case "/v2_news/get_news_list": {
                List<JsonObject> list = where("news", x -> i(p, "jh_id") == 0 || i(x, "cate_id") == i(p, "jh_id"));
                list.sort(Comparator.comparingInt((JsonObject x) -> -i(x, "is_top")).thenComparingLong(x -> -n(x, "add_time")));
                return ok(page(map(list, x -> newsJson(x, 0)), p));
            }
            case "/v2_news/get_jh_detail": {
                JsonObject x = first("news", y -> i(y, "id") == i(p, "jh_id"));
                if (x == null) return fail(NOT_FOUND);
                x.addProperty("click_num", i(x, "click_num") + 1);
                return ok(newsJson(x, i(p, "oid")));
            }
            case "/v2_news/get_jh_recomment_list": {
                JsonObject x = first("news", y -> i(y, "id") == i(p, "cate_id"));
                int cate = x == null ? 0 : i(x, "cate_id");
                return ok(array(map(where("news", y -> i(y, "cate_id") == cate && y != x), y -> newsJson(y, 0))));
            }
            default:
                return null;
        }
    }

    // ---- accounts -------------------------------------------------------------------------

    private JsonObject login(JsonObject p) {
        if (!s(p, "openid").isEmpty() && !s(p, "type").isEmpty()) {
            JsonObject u = first("users", x -> s(x, "openid").equals(s(p, "openid")) && s(x, "type").equals(s(p, "type")));
            if (u == null) {
                u = newUser("", "", "");
                u.addProperty("openid", s(p, "openid"));
                u.addProperty("type", s(p, "type"));
                u.addProperty("nick", s(p, "nickname").isEmpty() ? "玩家" + s(u, "uid") : s(p, "nickname"));
                u.addProperty("sex", i(p, "sex"));
                u.addProperty("head_image_url", s(p, "user_avatars"));
            }
            return i(u, "banned") == 1 ? fail(BANNED) : ok(userJson(u, i(u, "uid")));
        }
        String name = s(p, "mobile").isEmpty() ? s(p, "username") : s(p, "mobile");
        JsonObject u = first("users", x -> !name.isEmpty() && (name.equals(s(x, "mobile")) || name.equals(s(x, "username"))));
        if (u == null || !s(u, "password").equals(s(p, "userpwd"))) return fail(NO_ACCOUNT_OR_WRONG_PASSWORD);
        if (i(u, "banned") == 1) return fail(BANNED);
        return ok(userJson(u, i(u, "uid")));
    }

    /** is_reg: 0 forgotten password, 1 register, 2 international bind, 3 international register, 4 rebind. */
    private JsonObject sendSms(JsonObject p) {
        String phone = s(p, "send_no");
        int isReg = i(p, "is_reg");
        if (phone.isEmpty()) return fail(MISSING_FIELD);
        JsonObject owner = byMobile(phone);
        if (isReg == 0 && owner == null) return fail(NO_ACCOUNT_OR_WRONG_PASSWORD);
        if (isReg != 0 && owner != null) return fail(MOBILE_TAKEN);
        String code = String.format("%04d", random.nextInt(10000));
        smsCodes.put(phone, code);
        System.out.println("[sms] to " + phone + ": your code is " + code);
        return ok(null);
    }

    private boolean takeCode(JsonObject p) {
        String code = smsCodes.get(s(p, "send_no"));
        if (code == null || !code.equals(s(p, "code"))) return false;
        smsCodes.remove(s(p, "send_no"));
        return true;
    }

    private JsonObject checkCode(JsonObject p) {
        String phone = s(p, "send_no");
        if (!takeCode(p)) return fail(WRONG_SMS_CODE);
        if (i(p, "is_reg") == 0) {
            resetPhones.add(phone);
            return ok(obj("integral", new JsonObject()));
        }
        if (byMobile(phone) != null) return fail(MOBILE_TAKEN);
        if (s(p, "userpwd").isEmpty()) return fail(MISSING_FIELD);
        JsonObject u = newUser(phone, phone, s(p, "userpwd"));
        String invite = s(p, "invitation_code");
        JsonObject inviter = invite.startsWith("YQ") ? user((int) toLong(invite.substring(2))) : null;
        if (inviter != null) {
            u.addProperty("invited_by", i(inviter, "uid"));
            reward(i(inviter, "uid"), "invite");
        }
        return ok(obj("integral", new JsonObject()));
    }

    private JsonObject checkBindingCode(JsonObject p) {
        JsonObject u = user(i(p, "oid"));
        if (u == null) return fail(NOT_LOGGED_IN);
        if (!takeCode(p)) return fail(WRONG_SMS_CODE);
        u.addProperty("mobile", s(p, "send_no"));
        return ok(null);
    }

    private JsonObject changePassword(JsonObject p) {
        String phone = s(p, "mobile");
        if (s(p, "userpwd").isEmpty()) return fail(MISSING_FIELD);
        if (!s(p, "userpwd").equals(s(p, "con_userpwd"))) return fail(PASSWORDS_DIFFER);
        JsonObject u = byMobile(phone);
        if (u == null) return fail(NO_ACCOUNT_OR_WRONG_PASSWORD);
        if (!resetPhones.remove(phone)) return fail(WRONG_SMS_CODE);
        u.addProperty("password", s(p, "userpwd"));
        return ok(null);
    }

    private JsonObject newUser(String username, String mobile, String password) {
        int uid = nextId("users", "uid");
        JsonObject u = obj("uid", uid, "username", username, "mobile", mobile, "password", password,
                "nick", mobile.length() >= 4 ? "用户" + mobile.substring(mobile.length() - 4) : "用户" + uid,
                "sex", 0, "birthday", 0, "head_image_url", "avatar_" + uid, "signature", "", "yb", 0, "xd", 0,
                "experience", 0, "user_level", "1", "anchor_id", 0, "need_update_info", "1", "add_time", now());
        insert("users", u);
        registerXmpp(uid);
        return u;
    }

    private JsonObject defaultUserInfo(JsonObject p) {
        JsonObject u = user(i(p, "uid"));
        if (u == null) return fail(NO_ACCOUNT_OR_WRONG_PASSWORD);
        return ok(obj("user_info", userJson(u, i(u, "uid")), "level_group", db.getAsJsonArray("level_group")));
    }

    private JsonObject saveUserInfo(JsonObject p, Map<String, byte[]> files) {
        JsonObject u = user(i(p, "uid"));
        if (u == null) return fail(NOT_LOGGED_IN);
        String nick = s(p, "nick");
        if (!nick.isEmpty() && first("users", x -> x != u && nick.equals(s(x, "nick"))) != null) return fail(NICK_TAKEN);
        if (!nick.isEmpty()) u.addProperty("nick", nick);
        for (String k : new String[] {"nature", "sex", "birthday", "province", "city", "area"}) u.addProperty(k, n(p, k));
        u.addProperty("signature", s(p, "signature"));
        u.addProperty("need_update_info", "0");
        if (files.containsKey("file")) u.addProperty("head_image_url", store(files.get("file")));
        return ok(obj("integral", files.containsKey("file") ? reward(i(u, "uid"), "avatar") : new JsonObject()));
    }

    private JsonObject anchorDefaultInfo(JsonObject p) {
        JsonObject u = user(i(p, "uid"));
        if (u == null) return fail(NO_ACCOUNT_OR_WRONG_PASSWORD);
        JsonObject info = obj("head_image_url", img(s(u, "head_image_url")), "uid", i(u, "uid"), "birthday", n(u, "birthday"),
                "hobby", s(u, "hobby"), "nick", s(u, "nick"), "sex", i(u, "sex"), "signature", s(u, "signature"),
                "anchor_id", i(u, "anchor_id"), "tag_one", i(u, "tag_one"), "tag_two", i(u, "tag_two"),
                "income_yb", s(u, "income_yb"), "nick_edit_count", i(u, "nick_edit_count"));
        return ok(obj("user_info", info, "user_tag_one", db.getAsJsonArray("anchor_tags_one"), "user_tag_two", db.getAsJsonArray("anchor_tags_two")));
    }

    private JsonObject saveAnchorUserInfo(JsonObject p, Map<String, byte[]> files) {
        JsonObject u = user(i(p, "uid"));
        if (u == null) return fail(NOT_LOGGED_IN);
        String nick = s(p, "nick");
        if (!nick.isEmpty() && !nick.equals(s(u, "nick"))) {
            if (first("users", x -> x != u && nick.equals(s(x, "nick"))) != null) return fail(NICK_TAKEN);
            u.addProperty("nick", nick);
            u.addProperty("nick_edit_count", i(u, "nick_edit_count") + 1);
        }
        for (String k : new String[] {"sex", "birthday", "tag_one", "tag_two"}) u.addProperty(k, n(p, k));
        u.addProperty("signature", s(p, "signature"));
        u.addProperty("hobby", s(p, "hobby"));
        if (files.containsKey("file")) u.addProperty("head_image_url", store(files.get("file")));
        return ok(obj("integral", new JsonObject()));
    }

    private JsonObject checkIn(JsonObject p) {
        JsonObject u = user(i(p, "uid"));
        if (u == null) return fail(NOT_LOGGED_IN);
        long today = now() / DAY;
        JsonObject last = first("checkins", c -> i(c, "uid") == i(u, "uid"));
        if (last != null && n(last, "day") == today) return fail(ALREADY_CHECKED_IN);
        int times = last != null && n(last, "day") == today - 1 ? i(last, "times") + 1 : 1;
        delete("checkins", c -> i(c, "uid") == i(u, "uid"));
        insert("checkins", obj("uid", i(u, "uid"), "day", today, "times", times));
        return ok(obj("checkin_times", times, "integral", reward(i(u, "uid"), "checkin")));
    }

    /** Credits the xd/experience of a task once a day (tasks with a "key" in the seed) and tells it. */
    private JsonObject reward(int uid, String key) {
        JsonObject u = user(uid);
        JsonObject task = null;
        for (JsonObject t : rows("tasks")) for (JsonElement e : t.getAsJsonArray("list")) if (key.equals(s(e.getAsJsonObject(), "key"))) task = e.getAsJsonObject();
        int xd = "checkin".equals(key) ? 10 : task == null ? 0 : i(task, "xd");
        int exp = "checkin".equals(key) ? 5 : task == null ? 0 : i(task, "experience");
        if (u == null || xd == 0 || taskDone(uid, key)) return new JsonObject();
        insert("task_log", obj("uid", uid, "key", key, "day", now() / DAY));
        u.addProperty("xd", number(toDouble(s(u, "xd")) + xd));
        u.addProperty("experience", i(u, "experience") + exp);
        String tip = "获得" + xd + "小币，" + exp + "经验";
        return obj("get_experience", exp, "get_xd", String.valueOf(xd), "new_experience", i(u, "experience"),
                "new_xd", s(u, "xd"), "new_yb", s(u, "yb"), "is_promote", 0, "reward_info", tip, "tip", tip);
    }

    private boolean taskDone(int uid, String key) {
        long today = now() / DAY;
        boolean once = "avatar".equals(key) || "invite".equals(key);
        return first("task_log", t -> i(t, "uid") == uid && key.equals(s(t, "key")) && (once || n(t, "day") == today)) != null;
    }

    private JsonObject tasks(JsonObject p) {
        int uid = i(p, "oid");
        JsonObject checkin = first("checkins", c -> i(c, "uid") == uid);
        JsonArray out = new JsonArray();
        for (JsonObject t : rows("tasks")) {
            JsonArray list = new JsonArray();
            for (JsonElement e : t.getAsJsonArray("list")) {
                JsonObject info = e.getAsJsonObject();
                list.add(obj("name", s(info, "name"), "image", img(s(info, "image")), "experience", i(info, "experience"),
                        "xd", i(info, "xd"), "state", taskDone(uid, s(info, "key")) ? 1 : 0, "invitation_code", "invite".equals(s(info, "key")) ? "YQ" + uid : ""));
            }
            boolean current = checkin != null && n(checkin, "day") >= now() / DAY - 1;
            out.add(obj("type", i(t, "type"), "name", s(t, "name"), "checkin_times", current ? i(checkin, "times") : 0, "list", list));
        }
        return ok(out);
    }

    // ---- social ---------------------------------------------------------------------------

    private JsonObject focus(JsonObject p, boolean on) {
        int from = i(p, "from_uid");
        if (user(from) == null) return fail(NOT_LOGGED_IN);
        if (i(p, "type") == 1) {
            if (game(i(p, "cid")) == null) return fail(NOT_FOUND);
            delete("game_follows", f -> i(f, "uid") == from && i(f, "cid") == i(p, "cid"));
            if (on) insert("game_follows", obj("uid", from, "cid", i(p, "cid")));
        } else {
            int to = i(p, "to_uid");
            if (user(to) == null) return fail(NOT_FOUND);
            boolean was = follows(from, to);
            delete("follows", f -> i(f, "from_uid") == from && i(f, "to_uid") == to);
            if (on) {
                insert("follows", obj("from_uid", from, "to_uid", to));
                if (!was) message(to, from, 2, 0, "关注了你", "", 6, from, 6, to, "");
            }
        }
        return ok(null);
    }

    private JsonObject userList(JsonObject p) {
        int uid = i(p, "uid");
        int viewer = i(p, "oid");
        switch (i(p, "type")) {
            case 1: {
                List<JsonObject> out = videos(v -> i(v, "uid") == uid, viewer, i(p, "sort") == 2);
                out.addAll(reposts(uid, viewer));
                if (i(p, "sort") != 2) out.sort(Comparator.comparingLong((JsonObject v) -> -n(v, "add_time")));
                return ok(page(out, p));
            }
            case 3: {
                List<JsonObject> out = new ArrayList<>();
                for (JsonObject f : rows("follows")) if (i(f, "from_uid") == uid && user(i(f, "to_uid")) != null) out.add(userJson(user(i(f, "to_uid")), viewer));
                return ok(page(out, p));
            }
            case 4: {
                List<JsonObject> out = new ArrayList<>();
                for (JsonObject f : rows("game_follows")) if (i(f, "uid") == uid && game(i(f, "cid")) != null) out.add(gameJson(game(i(f, "cid")), viewer));
                return ok(page(out, p));
            }
            case 6:
                return ok(page(map(fans(uid), u -> userJson(u, viewer)), p));
            default:
                return fail(MISSING_FIELD);
        }
    }

    private JsonObject message(int to, int actor, int msgType, int msgId, String text, String content, int actType, int actId,
                               int originalType, int originalId, String originalContent) {
        JsonObject a = user(actor);
        if (to == actor || a == null || user(to) == null) return null;
        int id = nextId("messages", "id");
        JsonObject m = obj("id", id, "to_uid", to, "msg_id", msgId, "msg_type", msgType, "act_msg", text,
                "act_nick", s(a, "nick"), "act_uid", actor, "act_image_url", img(s(a, "head_image_url")), "act_sex", i(a, "sex"),
                "act_content", content, "act_add_time", now(), "act_type", actType, "act_id", actId, "act_anchor_id", i(a, "anchor_id"),
                "original_type", originalType, "original_id", originalId, "original_nick", s(user(to), "nick"),
                "original_content", originalContent, "original_add_time", now(), "original_image_url", "", "status", 0);
        insert("messages", m);
        return m;
    }

    // ---- videos ---------------------------------------------------------------------------

    private List<JsonObject> videos(Predicate<JsonObject> which, int viewer, boolean byClicks) {
        List<JsonObject> list = where("videos", v -> i(v, "status") == 0 && which.test(v));
        if (byClicks) list.sort(Comparator.comparingInt((JsonObject v) -> -i(v, "click_num")));
        else list.sort(Comparator.comparingLong((JsonObject v) -> -n(v, "add_time")));
        return map(list, v -> videoJson(v, viewer));
    }

    private List<JsonObject> userVideos(int uid) {
        return where("videos", v -> i(v, "uid") == uid && i(v, "status") == 0);
    }

    private JsonObject videoJson(JsonObject v, int viewer) {
        int vid = i(v, "vid");
        JsonObject u = user(i(v, "uid"));
        JsonObject g = game(i(v, "cid"));
        JsonObject a = anchor(i(u, "anchor_id"));
        JsonArray tags = new JsonArray();
        for (JsonElement t : v.getAsJsonArray("tags")) {
            JsonObject tag = first("tags", x -> i(x, "tid") == t.getAsInt());
            if (tag != null) tags.add(obj("tag_id", i(tag, "tid"), "tag_name", s(tag, "name")));
        }
        int reprints = where("reprints", r -> i(r, "video") == vid).size();
        return obj("id", vid, "vid", vid, "cid", i(v, "cid"), "cat_name", s(g, "cat_name"), "uid", i(v, "uid"), "nick", s(u, "nick"),
                "head_image_url", img(s(u, "head_image_url")), "sex", i(u, "sex"), "video_uid", s(u, "uid"), "video_nick", s(u, "nick"),
                "user_level", s(u, "user_level"), "name_color", s(a, "name_color"), "title", s(v, "title"), "content", s(v, "content"),
                "image_url", img(s(v, "image_url")), "video_url", api + "/media/" + vid + ".mp4", "duration", s(v, "duration"),
                "add_time", n(v, "add_time"), "click_num", i(v, "click_num"), "comment_count", where("comments", c -> i(c, "type") == 2 && i(c, "target") == vid).size(),
                "up_count", praises("v", vid), "praised", praised(viewer, "v", vid) ? 1 : 0, "r_count", reprints, "reprint_count", reprints,
                "focus_user_state", focusState(viewer, i(v, "uid")), "is_live", a == null ? 0 : i(a, "is_live"),
                "anchor_id", s(u, "anchor_id"), "vuser_anchor_id", s(u, "anchor_id"), "type", 2, "tag", obj("count", tags.size(), "result", tags));
    }

    /** A user's reprints as the dynamic lists them: the video's row under the reposter, with rid and the reprint's text. */
    private List<JsonObject> reposts(int uid, int viewer) {
        List<JsonObject> out = new ArrayList<>();
        JsonObject u = user(uid);
        for (JsonObject r : where("reprints", x -> i(x, "uid") == uid)) {
            JsonObject v = first("videos", x -> i(x, "vid") == i(r, "video") && i(x, "status") == 0);
            if (v == null) continue;
            JsonObject o = videoJson(v, viewer);
            o.addProperty("rid", i(r, "id"));
            o.addProperty("uid", uid);
            o.addProperty("nick", s(u, "nick"));
            o.addProperty("head_image_url", img(s(u, "head_image_url")));
            o.addProperty("sex", i(u, "sex"));
            o.addProperty("user_level", s(u, "user_level"));
            o.addProperty("anchor_id", s(u, "anchor_id"));
            o.addProperty("content", s(r, "content"));
            o.addProperty("add_time", n(r, "add_time"));
            o.addProperty("focus_user_state", focusState(viewer, uid));
            out.add(o);
        }
        return out;
    }

    private JsonObject videoDetail(JsonObject p) {
        JsonObject v = p.has("md5key") ? first("videos", x -> s(x, "md5key").equals(s(p, "md5key"))) : first("videos", x -> i(x, "vid") == i(p, "id"));
        if (v == null || i(v, "status") == 1) return fail(VIDEO_DELETED);
        if (i(v, "status") == 2) return fail(UNDER_REVIEW);
        v.addProperty("click_num", i(v, "click_num") + 1);
        int viewer = i(p, "oid");
        JsonObject o = videoJson(v, viewer);
        JsonObject u = user(i(v, "uid"));
        JsonObject g = game(i(v, "cid"));
        o.addProperty("signature", s(u, "signature"));
        o.addProperty("sub_title", s(v, "content"));
        o.addProperty("f_count", fans(i(u, "uid")).size());
        o.addProperty("share_url", share + "/video/play/" + i(v, "vid"));
        o.addProperty("android_download_url", download(s(g, "android_download_url")));
        o.addProperty("video_count", userVideos(i(u, "uid")).size());
        o.addProperty("collected", first("collects", c -> i(c, "uid") == viewer && i(c, "top_id") == i(v, "vid")) != null ? 1 : 0);
        o.remove("tag");
        return ok(o);
    }

    private JsonObject recommendList() {
        List<JsonObject> out = videos(v -> i(v, "banner") == 1, 0, false);
        JsonObject act = db.getAsJsonObject("activity");
        out.add(obj("id", 0, "vid", 0, "type", 3, "title", s(act, "cat_name"), "image_url", img("activity"), "activity_url", wap + s(act, "url")));
        return ok(array(out));
    }

    private JsonObject indexRecommended(JsonObject p) {
        List<JsonObject> sections = new ArrayList<>();
        for (JsonObject g : rows("games")) {
            List<JsonObject> list = videos(v -> i(v, "cid") == i(g, "id"), 0, false);
            if (list.isEmpty()) continue;
            sections.add(obj("id", i(g, "id"), "name", s(g, "cat_name"), "recommend_type", 1, "video_list", array(list.subList(0, Math.min(4, list.size())))));
        }
        return ok(page(sections, p));
    }

    private JsonObject getChunk(JsonObject p) {
        String md5 = s(p, "md5key");
        int uid = i(p, "uid");
        if (md5.isEmpty()) return fail(MISSING_FIELD);
        if (user(uid) == null) return fail(NOT_LOGGED_IN);
        JsonObject video = first("videos", v -> md5.equals(s(v, "md5key")));
        JsonObject pending = first("uploads", x -> md5.equals(s(x, "md5key")));
        if ((video != null && i(video, "uid") != uid) || (pending != null && i(pending, "uid") != uid)) return fail(VIDEO_OF_OTHER_ACCOUNT);
        delete("uploads", x -> md5.equals(s(x, "md5key")));
        JsonObject up = p.deepCopy();
        if (!up.has("tag") || !up.get("tag").isJsonArray()) up.add("tag", new JsonArray());
        insert("uploads", up);
        // A token in the upload host's format (access key, signature, Base64 policy); its
        // signature part names the pending upload, which receiveFile checks.
        String policy = "{\"scope\":\"videos:" + md5 + "\",\"deadline\":" + (System.currentTimeMillis() / 1000 + 3600) + "}";
        return ok(obj("qiniu_switch", "1", "qiniu_token", "stand-in:" + md5 + ":"
                + Base64.getUrlEncoder().encodeToString(policy.getBytes(StandardCharsets.UTF_8))));
    }

    /**
     * The upload host's form upload (upload_host in the settings): keeps the file of the pending
     * upload that the token names and answers its key; null when the token names none.
     */
    synchronized JsonObject receiveFile(String token, String key, byte[] file) {
        // Any token of three colon-separated parts whose middle part is the md5key of a pending
        // upload is taken here, and its signature and the deadline in its policy are never
        // checked; Qiniu verifies the signature against the account's secret key and refuses an
        // expired token.
        String[] parts = token == null ? new String[0] : token.split(":");
        if (parts.length != 3 || file == null || first("uploads", x -> parts[1].equals(s(x, "md5key"))) == null) {
            return null;
        }
        // The file is kept under the form's key whatever the token's scope names. Qiniu refuses a
        // key that differs from the one in a "bucket:key" scope.
        uploads.put(key + ".mp4", file);
        // The hash answered is the md5key taken from the token. Qiniu answers the etag it computes
        // from the uploaded bytes instead.
        return obj("key", key, "hash", parts[1]);
    }

    /**
     * The upload host's resumable upload: /mkblk/SIZE starts a block with its first chunk,
     * /bput/CTX/OFFSET adds a chunk at the block's end, /mkfile/SIZE/.../key/KEY joins the blocks
     * whose contexts the body lists into the file of the pending upload that the token names.
     * Null when the token names none, or a context or offset does not fit.
     */
    synchronized JsonObject receiveBlock(String token, String path, byte[] body) {
        String[] parts = token.split(":");
        String[] step = path.split("/");
        // The token is checked as in the form upload: its shape and the pending upload it names,
        // with no signature or deadline check, unlike Qiniu.
        if (parts.length != 3 || first("uploads", x -> parts[1].equals(s(x, "md5key"))) == null) {
            return null;
        }
        if ("mkfile".equals(step[1])) {
            java.io.ByteArrayOutputStream file = new java.io.ByteArrayOutputStream();
            for (String ctx : new String(body, StandardCharsets.UTF_8).split(",")) {
                if (!blocks.containsKey(ctx)) return null;
                file.write(blocks.get(ctx).toByteArray(), 0, blocks.get(ctx).size());
            }
            int key = java.util.Arrays.asList(step).indexOf("key");
            // The key is looked up by name in the path, so a segment after "key" other than the
            // key itself is ignored, as are the mime type and extra parameters that Qiniu's mkfile
            // path may carry.
            if (file.size() != Long.parseLong(step[2]) || key < 0) return null;
            String name = new String(Base64.getUrlDecoder().decode(step[key + 1]), StandardCharsets.UTF_8);
            // The joined blocks stay in the map after the file is made. Nothing here expires them,
            // whereas Qiniu's contexts expire after a time.
            uploads.put(name + ".mp4", file.toByteArray());
            return obj("key", name, "hash", parts[1]);
        }
        // A new block gets a readable context, a counter plus the md5key, and each bput reuses and
        // answers that same context. Qiniu hands out an opaque context that changes with every
        // chunk, and its mkfile takes the last context of each block.
        String ctx = "mkblk".equals(step[1]) ? "ctx" + (blocks.size() + 1) + "_" + parts[1] : step[2];
        // The block size in the mkblk path is ignored: neither the declared size nor Qiniu's limit
        // of 4 MB per block is checked, and a block is never checked to end at the size it
        // declared.
        if ("mkblk".equals(step[1])) {
            blocks.put(ctx, new java.io.ByteArrayOutputStream());
        } else if (!blocks.containsKey(ctx) || blocks.get(ctx).size() != Integer.parseInt(step[3])) {
            return null;
        }
        blocks.get(ctx).write(body, 0, body.length);
        blockBytes += body.length;
        java.util.zip.CRC32 crc = new java.util.zip.CRC32();
        crc.update(body);
        // The checksum is answered empty and no expiry time is given. Qiniu answers a checksum of
        // the block and the time its context expires. The crc32 here is the CRC-32 of this chunk's
        // bytes only, and offset is the block's length so far, which the next bput must send.
        return obj("ctx", ctx, "checksum", "", "crc32", crc.getValue(), "offset", blocks.get(ctx).size(), "host", api);
    }

    private JsonObject saveVideoData(JsonObject p, Map<String, byte[]> files) {
        String md5 = s(p, "md5key");
        if (first("videos", v -> md5.equals(s(v, "md5key"))) != null) return fail(VIDEO_SAVED);
        JsonObject up = first("uploads", x -> md5.equals(s(x, "md5key")));
        if (up == null) return fail(NOT_FOUND);
        JsonArray tags = new JsonArray();
        for (JsonElement name : up.getAsJsonArray("tag")) {
            String text = name.getAsString().trim();
            if (text.isEmpty()) continue;
            JsonObject tag = first("tags", t -> text.equals(s(t, "name")));
            if (tag == null) {
                tag = obj("tid", nextId("tags", "tid"), "name", text, "image_url", "tag", "recommend", 0);
                insert("tags", tag);
            }
            tags.add(i(tag, "tid"));
        }
        String cover = files.containsKey("cover") ? store(files.get("cover")) : s(p, "image_url").startsWith("http") ? s(p, "image_url") : "video";
        insert("videos", obj("vid", nextId("videos", "vid"), "uid", i(up, "uid"), "cid", i(up, "cid"),
                "title", s(p, "title").isEmpty() ? s(up, "title") : s(p, "title"), "content", s(up, "content"), "image_url", cover,
                "duration", s(p, "duration"), "add_time", now(), "click_num", 0, "status", 0, "tags", tags, "md5key", md5, "key", s(p, "key")));
        delete("uploads", x -> x == up);
        return ok(userJson(user(i(up, "uid")), i(up, "uid")));
    }

    private JsonObject tagJson(JsonObject t) {
        return obj("tid", i(t, "tid"), "name", s(t, "name"), "image_url", img(s(t, "image_url")));
    }

    private JsonObject search(JsonObject p) {
        String text = s(p, "text");
        int viewer = i(p, "oid");
        switch (i(p, "type")) {
            case 2: return ok(page(videos(v -> s(v, "title").contains(text), viewer, i(p, "sort") == 2), p));
            case 3:
            case 5: return ok(page(map(where("games", g -> s(g, "cat_name").contains(text)), g -> gameJson(g, viewer)), p));
            case 4: return ok(page(map(where("users", u -> s(u, "nick").contains(text)), u -> userJson(u, viewer)), p));
            case 6: return ok(page(map(where("tags", t -> s(t, "name").contains(text)), this::tagJson), p));
            case 7: return ok(page(lives(a -> s(a, "name").contains(text) || s(user(i(a, "uid")), "nick").contains(text), viewer), p));
            case 8: return ok(page(map(where("news", x -> s(x, "name").contains(text)), x -> newsJson(x, viewer)), p));
            default: return fail(MISSING_FIELD);
        }
    }

    // ---- comments, praise, reprints -------------------------------------------------------

    /** Comment types: 1 picture, 2 video, 3 activity, 4 game, 5 reprint, 6 news article. */
    private JsonObject addComment(JsonObject p) {
        int uid = i(p, "uid");
        if (user(uid) == null) return fail(NOT_LOGGED_IN);
        if (s(p, "content").isEmpty() || i(p, "id") == 0) return fail(MISSING_FIELD);
        int type = i(p, "type");
        int id = nextId("comments", "id");
        insert("comments", obj("id", id, "type", type, "target", i(p, "id"), "uid", uid, "content", s(p, "content"), "pid", i(p, "pid"), "add_time", now()));
        JsonObject parent = first("comments", c -> i(c, "id") == i(p, "pid") && i(p, "pid") > 0);
        int actType = type == 5 ? 3 : type == 3 ? 4 : type == 4 ? 5 : type;
        if (parent != null) {
            message(i(parent, "uid"), uid, 1, id, "回复了你的评论", s(p, "content"), actType, i(p, "id"), actType, i(p, "id"), s(parent, "content"));
        } else if (type == 2) {
            JsonObject v = first("videos", x -> i(x, "vid") == i(p, "id"));
            if (v != null) message(i(v, "uid"), uid, 1, id, "评论了你的视频", s(p, "content"), 2, i(v, "vid"), 2, i(v, "vid"), s(v, "title"));
        } else if (type == 5) {
            JsonObject r = first("reprints", x -> i(x, "id") == i(p, "id"));
            if (r != null) message(i(r, "uid"), uid, 1, id, "评论了你的转发", s(p, "content"), 3, i(r, "id"), 3, i(r, "id"), s(r, "content"));
        }
        return ok(obj("integral", reward(uid, "comment")));
    }

    private List<JsonObject> comments(int type, int target, int viewer, boolean hot) {
        List<JsonObject> list = where("comments", c -> i(c, "type") == type && i(c, "target") == target);
        list.sort(Comparator.comparingLong((JsonObject c) -> -n(c, "add_time")).thenComparingInt(c -> -i(c, "id")));
        List<JsonObject> out = map(list, c -> {
            JsonObject u = user(i(c, "uid"));
            JsonObject parent = first("comments", x -> i(x, "id") == i(c, "pid"));
            int up = praises("c", i(c, "id"));
            boolean mine = praised(viewer, "c", i(c, "id"));
            return obj("id", i(c, "id"), "pid", i(c, "pid"), "uid", i(c, "uid"), "nick", s(u, "nick"), "sex", i(u, "sex"),
                    "head_image_url", img(s(u, "head_image_url")), "content", s(c, "content"), "add_time", n(c, "add_time"),
                    "up_count", up, "praised", mine ? 1 : 0, "is_up", mine ? 1 : 0,
                    "to_nick", parent == null ? "" : s(user(i(parent, "uid")), "nick"), "anchor_id", i(u, "anchor_id"));
        });
        if (hot) {
            out.removeIf(c -> i(c, "up_count") == 0);
            out.sort(Comparator.comparingInt((JsonObject c) -> -i(c, "up_count")));
            return out.subList(0, Math.min(3, out.size()));
        }
        return out;
    }

    /** Praise types: 2 video, 9 news article, the others (4, 5, 6, 10) a comment. */
    private JsonObject praise(JsonObject p) {
        int uid = i(p, "from_uid");
        if (user(uid) == null) return fail(NOT_LOGGED_IN);
        int type = i(p, "type");
        String kind = type == 2 ? "v" : type == 9 ? "n" : "c";
        int id = i(p, "id");
        if (praised(uid, kind, id)) return fail(ALREADY_PRAISED);
        insert("praises", obj("uid", uid, "kind", kind, "id", id));
        if ("v".equals(kind)) {
            JsonObject v = first("videos", x -> i(x, "vid") == id);
            if (v != null) message(i(v, "uid"), uid, 3, 0, "赞了你的视频", "", 2, id, 2, id, s(v, "title"));
        }
        return ok(obj("integral", new JsonObject()));
    }

    private int praises(String kind, int id) {
        return where("praises", x -> kind.equals(s(x, "kind")) && i(x, "id") == id).size();
    }

    private boolean praised(int uid, String kind, int id) {
        return uid > 0 && first("praises", x -> i(x, "uid") == uid && kind.equals(s(x, "kind")) && i(x, "id") == id) != null;
    }

    /** type 2 reprints a video (top_id = vid), type 3 reprints a reprint (top_id = its id). */
    private JsonObject reprint(JsonObject p) {
        int uid = i(p, "uid");
        if (user(uid) == null) return fail(NOT_LOGGED_IN);
        int top = i(p, "top_id");
        JsonObject parent = i(p, "type") == 3 ? first("reprints", r -> i(r, "id") == top) : null;
        int video = parent != null ? i(parent, "video") : top;
        JsonObject v = first("videos", x -> i(x, "vid") == video && i(x, "status") == 0);
        if (v == null) return fail(NOT_FOUND);
        int id = nextId("reprints", "id");
        insert("reprints", obj("id", id, "uid", uid, "type", i(p, "type"), "top_id", top, "video", video, "content", s(p, "content"), "add_time", now()));
        message(parent != null ? i(parent, "uid") : i(v, "uid"), uid, 4, 0, "转发了你的内容", s(p, "content"), 3, id, 2, video, s(v, "title"));
        return ok(null);
    }

    private JsonObject reprintDetail(JsonObject p) {
        JsonObject r = first("reprints", x -> i(x, "id") == i(p, "id"));
        if (r == null) return fail(NOT_FOUND);
        int viewer = i(p, "oid");
        JsonObject u = user(i(r, "uid"));
        JsonObject a = anchor(i(u, "anchor_id"));
        JsonObject v = first("videos", x -> i(x, "vid") == i(r, "video"));
        JsonObject author = user(i(v, "uid"));
        JsonObject original = obj("title", s(v, "title"), "image_url", img(s(v, "image_url")), "nick", s(author, "nick"),
                "duration", s(v, "duration"), "click_num", i(v, "click_num"));
        return ok(obj("id", i(r, "id"), "content", s(r, "content"), "original_id", i(r, "video"), "top_id", i(r, "top_id"), "type", i(r, "type"),
                "head_image_url", img(s(u, "head_image_url")), "nick", s(u, "nick"), "sex", i(u, "sex"), "uid", i(u, "uid"),
                "r_count", where("reprints", x -> i(x, "type") == 3 && i(x, "top_id") == i(r, "id")).size(), "up_count", 0,
                "comment_count", where("comments", c -> i(c, "type") == 5 && i(c, "target") == i(r, "id")).size(), "praised", 0,
                "add_time", n(r, "add_time"), "is_live", a == null ? 0 : i(a, "is_live"), "original", original,
                "focus_user_state", focusState(viewer, i(u, "uid")), "anchor_id", s(u, "anchor_id")));
    }

    // ---- games ----------------------------------------------------------------------------

    private JsonObject gameJson(JsonObject g, int viewer) {
        int cid = i(g, "id");
        int followers = where("game_follows", f -> i(f, "cid") == cid).size();
        return obj("id", cid, "cat_name", s(g, "cat_name"), "cat_small_image", img(s(g, "cat_small_image")), "publicity_image", img(s(g, "publicity_image")),
                "description", s(g, "description"), "v_count", where("videos", v -> i(v, "cid") == cid && i(v, "status") == 0).size(),
                "f_count", followers, "focus_game_count", followers, "download_count", i(g, "download_count"),
                "focus_game_state", first("game_follows", f -> i(f, "cid") == cid && i(f, "uid") == viewer) != null ? 1 : 0,
                "android_download_url", download(s(g, "android_download_url")), "is_hot_ico", i(g, "is_hot_ico"), "order_index", i(g, "order_index"));
    }

    /** type 1 videos (cid 0: of every game), 2 players who follow the game, 3 comments, 4 hot comments. */
    private JsonObject gameList(JsonObject p) {
        int cid = i(p, "cid");
        int viewer = i(p, "oid");
        switch (i(p, "type")) {
            case 1: return ok(page(videos(v -> cid == 0 || i(v, "cid") == cid, viewer, i(p, "order") == 2), p));
            case 2: {
                List<JsonObject> out = new ArrayList<>();
                for (JsonObject f : rows("game_follows")) if (i(f, "cid") == cid && user(i(f, "uid")) != null) out.add(userJson(user(i(f, "uid")), viewer));
                return ok(page(out, p));
            }
            case 3: return ok(page(comments(4, cid, viewer, false), p));
            case 4: return ok(page(comments(4, cid, viewer, true), obj()));
            default: return fail(MISSING_FIELD);
        }
    }

    // ---- anchors and live rooms -----------------------------------------------------------

    private List<JsonObject> lives(Predicate<JsonObject> which, int viewer) {
        List<JsonObject> list = where("anchors", which);
        list.sort(Comparator.comparingInt((JsonObject a) -> -i(a, "is_live")).thenComparingInt(a -> -i(a, "popularity")));
        return map(list, a -> liveJson(a, viewer));
    }

    private JsonObject liveJson(JsonObject a, int viewer) {
        JsonObject u = user(i(a, "uid"));
        JsonObject g = game(i(a, "cid"));
        JsonObject me = user(viewer);
        return obj("uid", s(u, "uid"), "sex", s(u, "sex"), "nick", s(u, "nick"), "name", s(a, "name"), "signature", s(u, "signature"),
                "head_image_url", img(s(u, "head_image_url")), "image_url", img(s(a, "image_url")), "f_count", String.valueOf(fans(i(u, "uid")).size()),
                "v_count", String.valueOf(viewers(a, false)), "focus_user_state", focusState(viewer, i(u, "uid")),
                "share_url", wap + "/live/index/" + i(a, "anchor_id"), "video_url", rtmp(a), "cid", i(a, "cid"), "cat_name", s(g, "cat_name"),
                "cat_small_image", img(s(g, "cat_small_image")), "is_push", i(a, "is_push"), "is_live", i(a, "is_live"), "manifesto", s(a, "manifesto"),
                "popularity", i(a, "popularity"), "rank", rank(a), "gift_give_list", giftsReceived(i(a, "anchor_id")), "recommend", i(a, "recommend"),
                "type", s(a, "type"), "anchor", 1, "anchor_id", i(a, "anchor_id"), "anchor_house_id", i(a, "anchor_house_id"),
                "t_count", viewers(a, false), "u_count", viewers(a, true),
                "user_info", me == null ? JsonNull.INSTANCE : obj("yb", s(me, "yb"), "xd", s(me, "xd"), "popularity", i(me, "popularity")));
    }

    private JsonObject houseJson(JsonObject a) {
        JsonObject g = game(i(a, "cid"));
        return obj("anchor_id", i(a, "anchor_id"), "cid", i(a, "cid"), "cat_name", s(g, "cat_name"), "orientation", i(a, "orientation"),
                "name", s(a, "name"), "description", s(a, "description"), "image_url", img(s(a, "image_url")),
                "share_url", wap + "/live/index/" + i(a, "anchor_id"), "vid", i(a, "vid"), "type", i(a, "type"));
    }

    private JsonObject anchorBanner() {
        JsonArray out = new JsonArray();
        for (JsonObject a : where("anchors", x -> i(x, "recommend") == 1)) {
            out.add(obj("video_url", rtmp(a), "rtmp_video_url", rtmp(a), "anchor_house_id", s(a, "anchor_house_id"), "type", s(a, "type"),
                    "anchor_id", s(a, "anchor_id"), "image_url", img(s(a, "image_url")), "banner_image", img(s(a, "banner_image")), "name", s(a, "name")));
        }
        return ok(out);
    }

    private JsonObject enterHouse(JsonObject p) {
        // the app also names a room by its anchor's id (a push's anchor_id, an anchor page)
        JsonObject a = house(i(p, "anchor_house_id")) != null ? house(i(p, "anchor_house_id")) : anchor(i(p, "anchor_house_id"));
        if (a == null) return fail(NOT_FOUND);
        int uid = i(p, "uid");
        String card = s(p, "card");
        delete("presence", x -> i(x, "house") == i(a, "anchor_house_id") && card.equals(s(x, "card")));
        insert("presence", obj("house", i(a, "anchor_house_id"), "uid", uid, "card", card, "entry_time", now()));
        JsonObject o = liveJson(a, uid);
        for (Map.Entry<String, JsonElement> e : xmpp(a, user(uid), card).entrySet()) o.add(e.getKey(), e.getValue());
        return ok(o);
    }

    /** Chat settings for one room: server from the settings file, account of the user (or guest). */
    private JsonObject xmpp(JsonObject a, JsonObject u, String card) {
        String domain = settings.getProperty("xmpp_domain", "localhost");
        int uid = u == null ? 0 : i(u, "uid");
        String suffix = card.length() > 4 ? card.substring(card.length() - 4) : card;
        return obj("xmpp_server", settings.getProperty("xmpp_server", "127.0.0.1"), "xmpp_port", toLong(settings.getProperty("xmpp_port", "5222")),
                "xmpp_domain", domain, "xmpp_room_domain", settings.getProperty("xmpp_room_domain", "conference." + domain),
                "xmpp_live_chat_id", "house" + i(a, "anchor_house_id"), "xmpp_username", xmppUser(uid), "xmpp_password", xmppPassword(uid),
                "xmpp_nick", u == null ? "游客" + suffix : s(u, "nick"));
    }

    private void registerXmpp(int uid) {
        ApiServer.registerXmppAccount(xmppUser(uid), settings.getProperty("xmpp_domain", "localhost"), xmppPassword(uid));
    }

    static String xmppUser(int uid) {
        return uid > 0 ? "u" + uid : "guest";
    }

    static String xmppPassword(int uid) {
        return uid > 0 ? "pw" + uid : "guest";
    }

    private String rtmp(JsonObject a) {
        return "rtmp://" + URI.create(api).getHost() + ":" + settings.getProperty("rtmp_port", "1935") + "/live/house" + i(a, "anchor_house_id");
    }

    private int viewers(JsonObject a, boolean loggedIn) {
        return where("presence", x -> i(x, "house") == i(a, "anchor_house_id") && (!loggedIn || i(x, "uid") > 0)).size();
    }

    private int rank(JsonObject a) {
        return where("anchors", x -> i(x, "popularity") > i(a, "popularity")).size() + 1;
    }

    private JsonObject anchorInfo(JsonObject p) {
        JsonObject a = anchor(i(p, "anchor_id"));
        if (a == null) return fail(NOT_FOUND);
        JsonObject u = user(i(a, "uid"));
        Map<Integer, Integer> fans = new LinkedHashMap<>();
        for (JsonObject x : where("popularity_log", x -> i(x, "anchor_id") == i(a, "anchor_id"))) fans.merge(i(x, "uid"), i(x, "amount"), Integer::sum);
        List<JsonObject> ranking = new ArrayList<>();
        for (Map.Entry<Integer, Integer> f : fans.entrySet()) {
            JsonObject fan = user(f.getKey());
            if (fan != null) ranking.add(obj("total_popularity", f.getValue(), "nick", s(fan, "nick"), "head_image_url", img(s(fan, "head_image_url")),
                    "uid", f.getKey(), "anchor_id", s(fan, "anchor_id")));
        }
        ranking.sort(Comparator.comparingInt((JsonObject x) -> -i(x, "total_popularity")));
        return ok(obj("uid", s(u, "uid"), "anchor_house_id", s(a, "anchor_house_id"), "share_url", wap + "/live/index/" + i(a, "anchor_id"),
                "rtmp_video_url", rtmp(a), "video_url", rtmp(a), "user_level", s(u, "user_level"), "xd", s(u, "xd"), "yb", s(u, "yb"),
                "nick", s(u, "nick"), "birthday", n(u, "birthday"), "head_image_url", img(s(u, "head_image_url")), "sex", i(u, "sex"),
                "f_count", fans(i(u, "uid")).size(), "v_count", userVideos(i(u, "uid")).size(), "hobby", s(u, "hobby"),
                "tag_one", anchorTag("anchor_tags_one", i(u, "tag_one")), "tag_two", anchorTag("anchor_tags_two", i(u, "tag_two")),
                "anchor_id", s(a, "anchor_id"), "type", i(a, "type"), "style", s(a, "style"), "manifesto", s(a, "manifesto"),
                "signature", s(u, "signature"), "total_popularity", i(a, "popularity"), "popularity_ranking", obj("count", ranking.size(), "result", array(ranking)),
                "achieve_list", obj("count", 0, "result", new JsonArray()), "focus_user_state", focusState(i(p, "oid"), i(u, "uid")),
                "anchor", 1, "live", i(a, "is_live"), "name_color", s(a, "name_color")));
    }

    private JsonElement anchorTag(String table, int id) {
        JsonObject t = first(table, x -> i(x, "id") == id);
        return t == null ? JsonNull.INSTANCE : t;
    }

    private JsonObject albumJson(JsonObject x) {
        return obj("album_id", i(x, "album_id"), "anchor_id", i(x, "anchor_id"), "image_url", img(s(x, "image")), "thumb_image_url", img(s(x, "image")));
    }

    private JsonObject checkVerified(JsonObject p) {
        JsonObject u = user(i(p, "oid"));
        if (u == null) return fail(NOT_LOGGED_IN);
        JsonObject app = first("applications", x -> i(x, "uid") == i(u, "uid"));
        if (app == null) {
            return ok(obj("verified_anchor", i(u, "anchor_id") > 0 ? "1" : "-1", "uid", s(u, "uid"), "mobile", s(u, "mobile"), "agreement_url", wap + "/user/reg_agreement"));
        }
        JsonObject o = app.deepCopy();
        o.addProperty("agreement_url", wap + "/user/reg_agreement");
        return ok(o);
    }

    /** An application stays pending ("0"): no one reviews it here. */
    private JsonObject applyForAnchor(JsonObject p) {
        JsonObject u = user(i(p, "oid"));
        if (u == null) return fail(NOT_LOGGED_IN);
        for (String k : new String[] {"full_name", "qq", "id_card", "card_photo1", "card_photo2", "card_photo3"}) {
            if (s(p, k).isEmpty()) return fail(MISSING_FIELD);
        }
        delete("applications", x -> i(x, "uid") == i(u, "uid"));
        insert("applications", obj("uid", s(u, "uid"), "verified_anchor", "0", "full_name", s(p, "full_name"), "qq", s(p, "qq"),
                "mobile", s(p, "mobile").isEmpty() ? s(u, "mobile") : s(p, "mobile"), "id_card", s(p, "id_card"),
                "card_photo1", s(p, "card_photo1"), "card_photo2", s(p, "card_photo2"), "card_photo3", s(p, "card_photo3"), "msg", ""));
        return ok(null);
    }

    // ---- gifts, rankings, recharge --------------------------------------------------------

    private JsonObject productJson(JsonObject x) {
        JsonObject o = x.deepCopy();
        o.addProperty("image", img(s(x, "image")));
        o.addProperty("gift_gif", img(s(x, "image")));
        return o;
    }

    /** The app passes the room (house) id in anchor_id. */
    private JsonObject giveGifts(JsonObject p) {
        JsonObject u = user(i(p, "uid"));
        if (u == null) return fail(NOT_LOGGED_IN);
        JsonObject a = house(i(p, "anchor_id"));
        if (a == null) a = anchor(i(p, "anchor_id"));
        JsonObject gift = first("products", x -> i(x, "id") == i(p, "product_id"));
        int quantity = i(p, "quantity");
        if (a == null || gift == null || quantity <= 0) return fail(MISSING_FIELD);
        String currency = i(gift, "currency_type") == 2 ? "yb" : "xd";
        double cost = toDouble(s(gift, "need_" + currency)) * quantity;
        if (toDouble(s(u, currency)) < cost) return fail(NOT_ENOUGH_BALANCE);
        u.addProperty(currency, number(toDouble(s(u, currency)) - cost));
        JsonObject anchorUser = user(i(a, "uid"));
        if ("yb".equals(currency) && anchorUser != null) anchorUser.addProperty("income_yb", number(toDouble(s(anchorUser, "income_yb")) + cost));
        a.addProperty("popularity", i(a, "popularity") + quantity);
        insert("gift_log", obj("uid", i(u, "uid"), "anchor_id", i(a, "anchor_id"), "product_id", i(gift, "id"), "quantity", quantity,
                "yb", "yb".equals(currency) ? number(cost) : 0, "add_time", now()));
        return ok(userJson(u, i(u, "uid")));
    }

    private JsonArray giftsReceived(int anchorId) {
        Map<Integer, Integer> counts = new LinkedHashMap<>();
        for (JsonObject g : where("gift_log", x -> i(x, "anchor_id") == anchorId)) counts.merge(i(g, "product_id"), i(g, "quantity"), Integer::sum);
        JsonArray out = new JsonArray();
        for (Map.Entry<Integer, Integer> e : counts.entrySet()) {
            JsonObject gift = first("products", x -> i(x, "id") == e.getKey());
            out.add(obj("id", e.getKey(), "name", s(gift, "name"), "image", img(s(gift, "image")), "quantity", e.getValue()));
        }
        return out;
    }

    /** Givers to one anchor since a time, by Y coins spent. */
    private Map<Integer, Double> givers(Predicate<JsonObject> which) {
        Map<Integer, Double> spent = new LinkedHashMap<>();
        for (JsonObject g : where("gift_log", which)) spent.merge(i(g, "uid"), toDouble(s(g, "yb")), Double::sum);
        List<Map.Entry<Integer, Double>> list = new ArrayList<>(spent.entrySet());
        list.sort((x, y) -> Double.compare(y.getValue(), x.getValue()));
        Map<Integer, Double> sorted = new LinkedHashMap<>();
        for (Map.Entry<Integer, Double> e : list) sorted.put(e.getKey(), e.getValue());
        return sorted;
    }

    private JsonArray guardians(int anchorId, long since) {
        JsonArray out = new JsonArray();
        for (Map.Entry<Integer, Double> e : givers(g -> i(g, "anchor_id") == anchorId && n(g, "add_time") >= since).entrySet()) {
            JsonObject u = user(e.getKey());
            out.add(obj("id", String.valueOf(e.getKey()), "nick", s(u, "nick"), "head_image_url", img(s(u, "head_image_url")), "yb", number(e.getValue())));
        }
        return out;
    }

    private JsonObject giftRanking(JsonObject p) {
        JsonArray out = new JsonArray();
        for (Map.Entry<Integer, Double> e : givers(g -> i(g, "anchor_id") == i(p, "anchor_id")).entrySet()) {
            JsonObject u = user(e.getKey());
            int gifts = 0;
            for (JsonObject g : where("gift_log", x -> i(x, "anchor_id") == i(p, "anchor_id") && i(x, "uid") == e.getKey())) gifts += i(g, "quantity");
            out.add(obj("id", e.getKey(), "nick", s(u, "nick"), "head_image_url", img(s(u, "head_image_url")), "total_gift", gifts,
                    "total_use_yb", number(e.getValue()), "yb", s(u, "yb")));
        }
        return ok(out);
    }

    /** Ranking periods: 3 week, 2 month, 1 all time. */
    private long since(JsonObject p) {
        int type = i(p, "type");
        return type == 3 ? now() - 7 * DAY : type == 2 ? now() - 30 * DAY : 0;
    }

    private JsonObject userRanking(JsonObject p) {
        long since = since(p);
        JsonArray out = new JsonArray();
        for (Map.Entry<Integer, Double> e : givers(g -> n(g, "add_time") >= since).entrySet()) {
            JsonObject u = user(e.getKey());
            out.add(obj("id", e.getKey(), "nick", s(u, "nick"), "head_image_url", img(s(u, "head_image_url")), "yb", number(e.getValue()),
                    "total_use_yb", number(e.getValue())));
        }
        return ok(out);
    }

    private JsonObject anchorRanking(JsonObject p) {
        long since = since(p);
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject a : rows("anchors")) {
            JsonObject u = user(i(a, "uid"));
            int gifts = 0;
            for (JsonObject g : where("gift_log", x -> i(x, "anchor_id") == i(a, "anchor_id") && n(x, "add_time") >= since)) gifts += i(g, "quantity");
            out.add(obj("id", i(u, "uid"), "nick", s(u, "nick"), "head_image_url", img(s(u, "head_image_url")), "total_gift", gifts,
                    "total_popularity", i(a, "popularity"), "yb", s(u, "yb")));
        }
        out.sort(Comparator.comparingInt((JsonObject x) -> -i(x, "total_gift")).thenComparingInt(x -> -i(x, "total_popularity")));
        return ok(array(out));
    }

    /** Orders stay unpaid (status 0): nothing here takes a payment. */
    private JsonObject createOrder(JsonObject p) {
        JsonObject u = user(i(p, "uid"));
        if (u == null) return fail(NOT_LOGGED_IN);
        JsonObject option = first("price_options", x -> s(x, "id").equals(s(p, "yb_item_id")));
        if (option == null) return fail(NOT_FOUND);
        int id = nextId("orders", "id");
        String no = String.format("GS%d%06d", now(), id);
        insert("orders", obj("id", id, "uid", i(u, "uid"), "order_no", no, "order_amount", s(option, "price"), "yb_item_id", s(option, "id"),
                "get_yb_number", s(option, "p_yb"), "additional_yb", s(option, "giving_yb"), "payment_type", "1", "payment_time", 0,
                "status", 0, "add_time", now()));
        return ok(obj("order_no", no, "order_amount", s(option, "price"), "order_desc", s(option, "product_desc")));
    }

    // ---- news -----------------------------------------------------------------------------

    private JsonObject newsJson(JsonObject x, int viewer) {
        int id = i(x, "id");
        return obj("id", id, "cate_id", i(x, "cate_id"), "name", s(x, "name"), "source", s(x, "source"), "add_time", n(x, "add_time"),
                "click_num", i(x, "click_num"), "news_images", img(s(x, "image")), "banner_images", img(s(x, "image")), "is_top", i(x, "is_top"),
                "content", s(x, "content"), "up_count", praises("n", id), "is_up", praised(viewer, "n", id) ? 1 : 0);
    }

    // ---- WAP and share pages ---------------------------------------------------------------

    synchronized String page(String path) {
        String title;
        String text;
        if (path.equals("/") || path.isEmpty()) {
            title = "关于我们";
            text = "游戏秀：游戏直播、视频和资讯。";
        } else if (path.equals("/user/reg_agreement")) {
            title = "用户注册协议";
            text = "注册即表示同意遵守本平台的使用规则。";
        } else if (path.equals("/faq")) {
            title = "常见问题";
            text = "录制、上传和直播遇到问题时，请先检查网络和权限设置。";
        } else if (path.equals("/explain")) {
            title = "等级说明";
            text = "签到、评论、分享和上传视频都可获得经验和小币。";
        } else if (path.equals("/sensitive_words.txt")) {
            StringBuilder words = new StringBuilder();
            for (JsonElement w : db.getAsJsonArray("sensitive_words")) words.append(w.getAsString()).append('\n');
            return words.toString();
        } else if (path.equals("/wm/site")) {
            title = "弹幕站";
            text = "边看边聊，弹幕飞起来。";
        } else if (path.equals("/small_game")) {
            title = "小游戏";
            text = "休息一下，来玩个小游戏。";
        } else if (path.equals("/hot_activity")) {
            title = s(db.getAsJsonObject("activity"), "cat_name");
            text = "参与活动，赢取Y币奖励。";
        } else if (path.equals("/live/zbxz")) {
            title = "主播须知";
            text = "直播内容须健康向上，违规将被封禁。";
        } else if (path.startsWith("/live/index/")) {
            JsonObject a = anchor((int) toLong(path.substring("/live/index/".length())));
            if (a == null) return null;
            title = s(a, "name");
            text = s(user(i(a, "uid")), "nick") + "：" + s(a, "manifesto");
        } else if (path.startsWith("/video/play/")) {
            JsonObject v = first("videos", x -> s(x, "vid").equals(path.substring("/video/play/".length())) || s(x, "md5key").equals(path.substring("/video/play/".length())));
            if (v == null) return null;
            title = s(v, "title");
            text = s(v, "content");
        } else {
            return null;
        }
        return "<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>" + title + "</title></head><body><h1>" + title
                + "</h1><p>" + text + "</p></body></html>";
    }

    // ---- users and lookups -----------------------------------------------------------------

    private JsonObject userJson(JsonObject u, int viewer) {
        int uid = i(u, "uid");
        JsonObject a = anchor(i(u, "anchor_id"));
        return obj("uid", uid, "username", s(u, "username"), "nick", s(u, "nick"), "sex", i(u, "sex"), "birthday", n(u, "birthday"),
                "head_image_url", img(s(u, "head_image_url")), "signature", s(u, "signature"), "nature", i(u, "nature"),
                "province", i(u, "province"), "city", i(u, "city"), "area", i(u, "area"), "openid", s(u, "openid"), "type", s(u, "type"),
                "add_time", n(u, "add_time"), "v_count", userVideos(uid).size(), "f_count", fans(uid).size(),
                "focus_user_state", focusState(viewer, uid), "need_update_info", s(u, "need_update_info"), "mobile", s(u, "mobile"),
                "anchor_id", i(u, "anchor_id"), "anchor", a == null ? 0 : 1, "share_url", share + "/user/" + uid, "user_group", "Lv", "user_level", s(u, "user_level"),
                "name_color", s(a, "name_color"), "style", s(a, "style"), "yb", number(toDouble(s(u, "yb"))), "xd", number(toDouble(s(u, "xd"))),
                "experience", i(u, "experience"), "max_experience", (i(u, "experience") / 100 + 1) * 100,
                "tag_one", anchorTag("anchor_tags_one", i(u, "tag_one")), "tag_two", anchorTag("anchor_tags_two", i(u, "tag_two")), "new_focus", 0);
    }

    private JsonObject user(int uid) {
        return uid <= 0 ? null : first("users", u -> i(u, "uid") == uid);
    }

    private JsonObject byMobile(String mobile) {
        return mobile.isEmpty() ? null : first("users", u -> mobile.equals(s(u, "mobile")));
    }

    private JsonObject anchor(int anchorId) {
        return anchorId <= 0 ? null : first("anchors", a -> i(a, "anchor_id") == anchorId);
    }

    private JsonObject house(int houseId) {
        return houseId <= 0 ? null : first("anchors", a -> i(a, "anchor_house_id") == houseId);
    }

    private JsonObject game(int cid) {
        return first("games", g -> i(g, "id") == cid);
    }

    private List<JsonObject> fans(int uid) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject f : rows("follows")) if (i(f, "to_uid") == uid && user(i(f, "from_uid")) != null) out.add(user(i(f, "from_uid")));
        return out;
    }

    /**
     * focus_user_state as the app reads it (BottomDialog, the player pages' getNextState): 1 both
     * follow, 4 only the viewer follows, 3 only the other follows, 2 neither; 0 with no viewer or
     * on the viewer's own row.
     */
    private int focusState(int viewer, int uid) {
        if (viewer == 0 || viewer == uid) return 0;
        boolean mine = follows(viewer, uid);
        boolean theirs = follows(uid, viewer);
        return mine ? (theirs ? 1 : 4) : (theirs ? 3 : 2);
    }

    private boolean follows(int from, int to) {
        return from > 0 && first("follows", f -> i(f, "from_uid") == from && i(f, "to_uid") == to) != null;
    }

    /** Keeps an uploaded file; its URL path is /upload/NAME. */
    private String store(byte[] data) {
        String name = "f" + (uploads.size() + 1) + ".png";
        uploads.put(name, data);
        return api + "/upload/" + name;
    }

    /** URL of an image: seed names map to the placeholder under /img/, stored URLs stay. */
    private String img(String name) {
        return name.isEmpty() || name.contains("://") ? name : api + "/img/" + name + ".png";
    }

    /** URL of a download: seed names map to the placeholder file under /download/, full URLs stay. */
    private String download(String name) {
        return name.isEmpty() || name.contains("://") ? name : api + "/download/" + name;
    }

    // ---- tables and JSON helpers ---------------------------------------------------------

    private List<JsonObject> rows(String table) {
        if (!db.has(table)) db.add(table, new JsonArray());
        List<JsonObject> list = new ArrayList<>();
        for (JsonElement e : db.getAsJsonArray(table)) list.add(e.getAsJsonObject());
        return list;
    }

    private List<JsonObject> where(String table, Predicate<JsonObject> which) {
        List<JsonObject> list = rows(table);
        list.removeIf(which.negate());
        return list;
    }

    private JsonObject first(String table, Predicate<JsonObject> which) {
        for (JsonObject o : rows(table)) if (which.test(o)) return o;
        return null;
    }

    private void insert(String table, JsonObject row) {
        rows(table);
        db.getAsJsonArray(table).add(row);
    }

    private boolean delete(String table, Predicate<JsonObject> which) {
        rows(table);
        boolean any = false;
        for (Iterator<JsonElement> it = db.getAsJsonArray(table).iterator(); it.hasNext(); ) {
            if (which.test(it.next().getAsJsonObject())) {
                it.remove();
                any = true;
            }
        }
        return any;
    }

    private int nextId(String table, String field) {
        int max = 0;
        for (JsonObject o : rows(table)) max = Math.max(max, i(o, field));
        return max + 1;
    }

    private static boolean contains(JsonArray array, int value) {
        for (JsonElement e : array) if (e.getAsInt() == value) return true;
        return false;
    }

    private static List<JsonObject> map(List<JsonObject> list, java.util.function.Function<JsonObject, JsonObject> f) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject o : list) out.add(f.apply(o));
        return out;
    }

    private static JsonArray array(List<JsonObject> list) {
        JsonArray a = new JsonArray();
        for (JsonObject o : list) a.add(o);
        return a;
    }

    /** A page of a list: limit is the page index, offset the page size (10 when not sent). */
    private static JsonObject page(List<JsonObject> items, JsonObject p) {
        int size = i(p, "offset") > 0 ? i(p, "offset") : PAGE_SIZE;
        long from = Math.max(0, i(p, "limit")) * (long) size;
        JsonArray a = new JsonArray();
        for (long k = from; k < Math.min(items.size(), from + size); k++) a.add(items.get((int) k));
        return obj("count", items.size(), "result", a);
    }

    private static JsonObject obj(Object... pairs) {
        JsonObject o = new JsonObject();
        for (int k = 0; k + 1 < pairs.length; k += 2) {
            Object v = pairs[k + 1];
            String key = (String) pairs[k];
            if (v instanceof JsonElement) o.add(key, (JsonElement) v);
            else if (v instanceof Number) o.addProperty(key, (Number) v);
            else if (v instanceof Boolean) o.addProperty(key, (Boolean) v);
            else o.addProperty(key, v == null ? "" : v.toString());
        }
        return o;
    }

    private static JsonObject ok(JsonElement data) {
        JsonObject o = new JsonObject();
        o.addProperty("result_code", SUCCESS);
        o.add("result_data", data == null ? JsonNull.INSTANCE : data);
        o.addProperty("result_mag", "ok");
        return o;
    }

    private static JsonObject fail(int code) {
        JsonObject o = new JsonObject();
        o.addProperty("result_code", code);
        o.add("result_data", JsonNull.INSTANCE);
        o.addProperty("result_mag", "error " + code);
        return o;
    }

    /** A field as text: "" when missing, null, or the text "null" (the app's String.valueOf(null)). */
    static String s(JsonObject o, String key) {
        JsonElement e = o == null ? null : o.get(key);
        if (e == null || e.isJsonNull()) return "";
        String v = e.isJsonPrimitive() ? e.getAsString() : e.toString();
        return "null".equals(v) ? "" : v;
    }

    static long n(JsonObject o, String key) {
        return toLong(s(o, key));
    }

    static int i(JsonObject o, String key) {
        return (int) n(o, key);
    }

    static long toLong(String text) {
        return (long) toDouble(text);
    }

    static double toDouble(String text) {
        try {
            return Double.parseDouble(text.trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    /** A whole number without ".0", else the decimal. */
    private static Number number(double value) {
        return value == Math.rint(value) ? (Number) (long) value : (Number) value;
    }

    private static long now() {
        return System.currentTimeMillis() / 1000;
    }

    private static String trim(String url) {
        return url != null && url.endsWith("/") ? url.substring(0, url.length() - 1) : url;
    }
}
