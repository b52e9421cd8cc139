package appserver;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.parser.Feature;
import com.alibaba.fastjson.serializer.SerializerFeature;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.time.LocalDate;
import java.time.Period;
import java.time.format.DateTimeFormatter;
import java.time.temporal.ChronoUnit;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.function.Function;
import java.util.zip.GZIPInputStream;

/**
 * Stands in for the app's servers on this machine: its own server (the host_url and baby_url settings,
 * the metrics URLs under it) and the doctor SDK's server (eku_sdk_settings). Its content lives in memory,
 * loaded from one JSON data file, and what the app sends changes it. A table maps each path or do= action
 * to an operation on one of the data file's collections and the wrapping of its answer; in the data,
 * "{host}" stands for this server's address. Started by a test in its own JVM, or alone (see the README).
 */
public class AppServer {
    private static final Random RANDOM = new Random();
    private final JSONObject db;
    private final Map<String, Function<Q, Object>> routes = new HashMap<>();
    private final Map<String, byte[]> files = new HashMap<>();
    private final Map<String, String> smsCodes = new HashMap<>();
    private HttpServer http;
    private boolean trace = Boolean.getBoolean("appserver.trace");
    private String host;

    public AppServer(String dataFile) throws IOException {
        db = JSON.parseObject(new String(Files.readAllBytes(Paths.get(dataFile)), StandardCharsets.UTF_8), Feature.OrderedField);
        routes();
    }

    /** Starts on the given port (0: any free one) of 127.0.0.1 and answers the port. */
    public int start(int port) throws IOException {
        http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        http.createContext("/", this::serve);
        http.start();
        host = "http://127.0.0.1:" + http.getAddress().getPort();
        return http.getAddress().getPort();
    }

    public void stop() {
        http.stop(0);
    }

    public static void main(String[] args) throws IOException {
        AppServer server = new AppServer(args.length > 0 ? args[0] : "stubs/server/data.json");
        server.trace = true;
        int port = server.start(args.length > 1 ? Integer.parseInt(args[1]) : 8080);
        System.out.println("The app's server answers at http://127.0.0.1:" + port
                + " (settings host_url, baby_url; eku_sdk_settings server_host, res_server_host)");
    }

    // ---- the table: each path or do= action, what it does on the data and how its answer is wrapped ----

    private void routes() {
        // start: session, config, home
        on("do=guest_login", q -> session(0));
        on("bases/app-config", q -> data(db.get("app_config")));
        on("redpoint/mobile/fetch", q -> data(db.get("redpoint")));
        on("do=check_update", q -> {
            JSONObject v = db.getJSONObject("version");
            // the package at the address that the version names: a plain placeholder file of that version, made here
            files.putIfAbsent(v.getString("download_url").replace("{host}", ""), ("占位安装包 " + v.get("new_version")).getBytes(StandardCharsets.UTF_8));
            return data(obj("has_update", newer(v.getString("new_version"), q.p("version"))).fluentPutAll(v));
        });
        on("home/mobile/v3/index", q -> {
            if (q.me != null && "1".equals(q.p("switch_baby"))) q.me.put("current_baby_id", q.p("current_baby_id")); // the baby chosen on the home page
            JSONObject home = (JSONObject) db.getJSONObject("home").clone(), who = q.me != null ? q.me : q.session;
            if (who != null && who.containsKey("role")) {
                JSONArray babies = new JSONArray();
                ids(who, "babies").forEach(b -> babies.add(aged((JSONObject) b)));
                // a role and no baby yet: the data's default baby item
                home.put("baby", obj("role", who.get("role"), "items", babies.isEmpty() ? home.getJSONObject("baby").get("items") : babies));
            }
            // the tool strip's pictures: a plain placeholder where the data has none
            JSONArray tools = new JSONArray();
            home.getJSONObject("icon").getJSONArray("items").forEach(i -> tools.add(((JSONObject) ((JSONObject) i).clone()).fluentPut("icon_url", picture(((JSONObject) i).getString("icon_url")))));
            home.put("icon", ((JSONObject) home.getJSONObject("icon").clone()).fluentPut("items", tools));
            if (!places().isEmpty()) home.put("config", ((JSONObject) home.getJSONObject("config").clone()).fluentPut("rain", obj("place", places())));
            if (q.me != null && q.me.containsKey("chanjian")) home.put("chanjian", chanjian(q.me)); // the 产检 card of a user with a next check
            return data(home.fluentPut("server", obj("time", java.time.LocalDateTime.now().format(DateTimeFormatter.ofPattern("yyyyMMddHHmmss")))));
        });
        on("home/mobile/v2/tab/content/list", q -> data(obj("content", obj("items",
                "pagedown".equals(q.p("action")) ? new JSONArray() : col("feed"), "is_more", false))));
        // a feed item opened, and the pull that asks for fresh feeds: the app reads only success
        on("home/mobile/v1/feed/view", q -> ok());
        on("home/mobile/flush/feeds/notify", q -> ok());

        // sign-in, sign-up, newcomer steps, personal centre
        on("do=login", q -> {
            JSONObject u = one("users", "user_name", q.p("user_email"));
            u = u != null ? u : one("users", "mobile", q.p("user_email"));
            u = u != null ? u : one("users", "email", q.p("user_email"));
            return u == null ? ok("data", obj("login_error", 1)) : !u.getString("password").equals(q.p("password"))
                    ? ok("data", obj("login_error", 3)) : signedIn(u, false);
        });
        // 忘记密码's 重置密码: the account whose name, mobile number or email was typed; a reset mail to its email (printed, as SMS codes are)
        on("do=forgot_password", q -> {
            JSONObject u = list("users", null, null).stream().filter(x -> List.of("user_name", "mobile", "email").stream()
                    .anyMatch(k -> String.valueOf(q.p("param")).equals(x.getString(k)))).findFirst().orElse(null);
            if (u == null) return obj("success", false, "message", "该账号不存在");
            if (!u.containsKey("email")) return ok("send_result", false, "message", "该账号没有绑定邮箱");
            System.out.println("AppServer: password reset mail to " + u.get("email"));
            return ok("send_result", true, "email", u.get("email"));
        });
        on("do=send_verify_sms", q -> {
            smsCodes.put(q.p("mobile"), String.valueOf(1000 + RANDOM.nextInt(9000)));
            System.out.println("AppServer: SMS code for " + q.p("mobile") + ": " + smsCodes.get(q.p("mobile")));
            return ok("message", "验证码已发送");
        });
        on("users/mobile/verify/login", q -> {
            if (!String.valueOf(q.p("verify_code")).equals(smsCodes.get(q.p("mobile")))) {
                return obj("success", false, "code", 502, "message", "验证码错误");
            }
            smsCodes.remove(q.p("mobile"));
            JSONObject u = one("users", "mobile", q.p("mobile"));
            JSONObject guest = q.me == null && q.session != null ? q.session : obj(); // the status and area that the guest chose carry over
            return u != null ? signedIn(u, false) : signedIn(add("users", "user_id", obj("user_name", "", "password", "",
                    "mobile", q.p("mobile"), "role", guest.getOrDefault("role", 0), "city_info", guest.get("city_info"), "empty_password", true, "bang_ids", new JSONArray(),
                    "following", new JSONArray(), "babies", guest.getOrDefault("babies", new JSONArray()))), true);
        });
        // 用户协议和隐私政策 (the sign-in screen's link)
        on("privacy", q -> webPage("用户协议和隐私政策", "使用本应用即表示你同意本协议。", "我们只为提供服务收集必要的信息，不会向他人出售你的个人信息。"));
        on("do=logout", q -> done(remove("sessions", "sid", q.p("sid")), "已退出"));
        on("do=set_device", q -> ok());
        on("do=user", q -> me(q, u -> withSession(q, data(user(q.p("user_id") == null ? u : one("users", "user_id", q.p("user_id")), u)))));
        // a person's page: the user's topics, newest first, with the time that the list shows; those pinned by 话题置顶 first, tagged as pinned (cats 2)
        on("do=user_topics", q -> {
            JSONArray items = new JSONArray();
            list("topics", "user_id", q.p("user_id")).forEach(t -> items.add(0, topic(t).fluentPut("updated_time_str", t.get("time_str"))
                    .fluentPut("cats", t.getBooleanValue("top_self") ? new JSONArray().fluentAdd(2).fluentAddAll(ids(t, "cats")) : t.get("cats"))));
            items.sort(java.util.Comparator.comparing(t -> !((JSONObject) t).getBooleanValue("top_self")));
            return data(obj("items", "1".equals(q.p("page")) ? items : List.of(), "is_more", false));
        });
        // 我的小楼: the user's building topics (is_building 1); 我的徽章: the badges the user earned, each on its day, with the placeholder picture
        on("do=buildings", q -> {
            JSONArray items = new JSONArray();
            list("topics", "user_id", q.p("user_id")).forEach(t -> { if (t.getIntValue("is_building") == 1) items.add(obj("topic_id", t.get("_id"), "title", t.get("title"),
                    "bang_id", t.get("bang_id"), "bang_title", t.get("bang_title"), "user_id", t.get("user_id"), "time_str", t.get("time_str"),
                    "posts", list("posts", "topic_id", t.get("_id")).size())); });
            return ok("buildings", items);
        });
        on("do=badgets", q -> {
            JSONArray items = new JSONArray();
            JSONObject u = one("users", "user_id", q.p("user_id"));
            (u == null ? new JSONArray() : ids(u, "badges")).forEach(b -> items.add(((JSONObject) ((JSONObject) b).clone()).fluentPut("pic", picture(null))));
            return ok("badget", items);
        });
        // 我的等级 (the me tab's level icon opens it): 我的小楼 and 我的徽章, opened through the app's bridge as the page's script calls it
        on("users/mobile/level/page", q -> bridgePage("我的等级", "我的小楼", "notifyAndroid_gotoUserCenterBuilding()", "我的徽章", "notifyAndroid_gotoUserCenterBadge()"));
        on("do=api3_get_user_info", q -> me(q, u -> withSession(q, data(user(u, u)))));
        on("do=set_username", q -> me(q, u -> done(u.put("user_name", q.p("user_name")))));
        on("do=set_remind_me", q -> me(q, u -> done(u.put("remind_me_auto", q.pick("news", "message", "flower", "yuer", "rmht")))));
        // 意见反馈 (设置 → 关于): the words, with the phone's brand and carrier, recorded
        on("do=user_feedback", q -> me(q, u -> done(add("feedback", "_id", q.pick("content", "term", "service_operator").fluentPut("user_id", u.get("user_id"))), "反馈成功")));
        on("users/mobile/v1/location/update", q -> {
            JSONObject u = q.me != null ? q.me : q.session; // a guest's session keeps its area, as its status
            return u == null ? me(q, null) : done(u.put("city_info", q.pick("province", "city")));
        });
        on("do=edit_avatar", q -> me(q, u -> {
            u.put("avatar", obj("w64", q.p("file"), "w100", q.p("file"), "w160", q.p("file")));
            return ok("avatar", u.get("avatar"));
        }));
        // the profile's 个人简介
        on("users/mobile/set_introduction", q -> me(q, u -> ok("introduction", u.fluentPut("introduction", q.p("introduction")).get("introduction"))));
        // a number is registered when another user has it; binding it takes the code sent to it, by SMS or by voice
        on("do=mobile_is_regist", q -> {
            boolean taken = list("users", "mobile", q.p("mobile")).stream().anyMatch(u -> u != q.me);
            return ok("is_register", taken, "message", taken ? "该手机号已注册" : "");
        });
        on("do=send_verify_voice", routes.get("do=send_verify_sms"));
        on("do=binding_mobile", q -> me(q, u -> {
            if (!String.valueOf(q.p("verify_code")).equals(smsCodes.get(q.p("mobile")))) return obj("success", false, "code", 502, "message", "验证码错误");
            if (list("users", "mobile", q.p("mobile")).stream().anyMatch(x -> x != u)) return obj("success", false, "message", "该手机号已被其他账号绑定");
            smsCodes.remove(q.p("mobile"));
            return done(u.put("mobile", q.p("mobile")), "绑定成功");
        }));
        // the me tab's background picture
        on("do=edit_profile_background", q -> me(q, u -> data(obj("url", u.fluentPut("profile_background", q.p("file")).get("profile_background")))));
        on("do=set_session_info", q -> {
            JSONObject u = q.me != null ? q.me : q.session; // a guest's session keeps its status
            if (u == null) return me(q, null);
            u.put("role", Integer.valueOf(q.p("role")));
            LocalDate date = q.p("child_birthday") != null ? LocalDate.parse(q.p("child_birthday")) : q.p("baby_birth_year") == null ? null
                    : LocalDate.of(Integer.parseInt(q.p("baby_birth_year")), Integer.parseInt(q.p("baby_birth_month")), Integer.parseInt(q.p("baby_birth_day")));
            u.put("babies", new JSONArray().fluentAdd(baby(obj("baby_id", String.valueOf(u.get("user_id"))), date, "宝宝", q.p("baby_gender"))));
            return ok("message", "已保存");
        });
        on("users/mobile/following", q -> friends(one("users", "user_id", q.p("who")).getJSONArray("following"), null));
        on("users/mobile/fans", q -> friends(null, q.p("who")));
        on("users/mobile/follow/set", q -> me(q, u -> done(has(ids(u, "following"), q.p("who")) || ids(u, "following").add(Long.valueOf(q.p("who"))))));
        on("users/mobile/follow/cancel", q -> me(q, u -> done(ids(u, "following").removeIf(id -> String.valueOf(id).equals(q.p("who"))))));
        // 推荐关注 (at the end of the bang tab's feed): one tag, whose users are all but the viewer, followed or not
        on("users/mobile/follow/recommended/tags", q -> items(List.of(obj("id", 0, "title", "推荐"))));
        on("users/mobile/follow/recommended/list", q -> {
            JSONArray items = new JSONArray();
            for (JSONObject u : list("users", null, null)) {
                if (q.me != null && u == q.me) continue;
                items.add(obj("user_id", u.get("user_id"), "user_name", u.get("user_name"), "avatar", avatar(u).get("w100"), "fans", String.valueOf(fans(u.getString("user_id")).size()),
                        "brief", babyInfo(u),
                        "is_followed", q.me != null && has(ids(q.me, "following"), u.get("user_id"))));
            }
            return data(obj("items", items, "is_more", false, "more_params", obj()));
        });
        on("users/mobile/follow/recommended/single", q -> {
            List<JSONObject> next = recommended(q.me, q.p.getOrDefault("offered", ""));
            String offered = q.p.getOrDefault("offered", "") + (next.isEmpty() ? "" : "," + next.get(0).get("user_id"));
            return data(obj("items", next.isEmpty() ? List.of() : List.of(next.get(0)), "more_params", obj("offered", offered)));
        });
        on("do=message_read", q -> me(q, u -> {
            JSONObject other = one("users", "user_id", q.p("msg_user_id"));
            JSONArray messages = new JSONArray();
            for (JSONObject m : list("messages", null, null)) {
                boolean mine = m.getString("from").equals(u.getString("user_id")), theirs = m.getString("from").equals(q.p("msg_user_id"));
                if (!removed(m, u) && (mine && m.getString("to").equals(q.p("msg_user_id")) || theirs && m.getString("to").equals(u.getString("user_id")))) {
                    if (theirs) m.put("read", true);
                    messages.add(obj("msg_id", m.get("msg_id"), "direction", mine ? 1 : 0, "is_new", 0, "time_str", m.get("time_str"),
                            "content", List.of(obj("type", "text", "data", m.get("text")))));
                }
            }
            return data(obj("user_id", other.get("user_id"), "user_name", other.get("user_name"), "avatar", avatar(other),
                    "my_avatar", avatar(u), "messages", messages, "is_more", false));
        }));
        on("do=send_message", q -> me(q, u -> done(add("messages", "msg_id", obj("from", u.get("user_id"), "to", q.p("user_id"),
                "text", q.p("content"), "time_str", "刚刚")))));
        on("do=message", q -> me(q, u -> {
            // the message centre: one row a conversation, by its latest message, with what the other sent that is not read yet
            JSONArray items = new JSONArray();
            List<JSONObject> all = list("messages", null, null);
            String self = u.getString("user_id");
            for (int i = all.size() - 1; i >= 0; i--) {
                JSONObject m = all.get(i);
                String other = m.getString("from").equals(self) ? m.getString("to") : m.getString("to").equals(self) ? m.getString("from") : null;
                if (other == null || removed(m, u) || items.stream().anyMatch(c -> ((JSONObject) c).getString("user_id").equals(other))) continue;
                JSONObject o = one("users", "user_id", other);
                items.add(obj("user_id", o.get("user_id"), "user_name", o.get("user_name"), "avatar", avatar(o), "content", m.get("text"), "time", m.get("time_str"),
                        "msg_id", m.get("msg_id"), "unreads", all.stream().filter(x -> x.getString("from").equals(other) && x.getString("to").equals(self) && !x.getBooleanValue("read")).count()));
            }
            return data(obj("message", obj("items", "1".equals(q.p("page")) ? items : List.of(), "is_more", false)));
        }));
        // a conversation deleted (long press in the message centre): its messages so far leave the user's list, not the other's
        on("do=message_remove", q -> me(q, u -> {
            for (JSONObject m : list("messages", null, null)) {
                if (m.getString("from").equals(u.getString("user_id")) && m.getString("to").equals(q.p("msg_user_id"))
                        || m.getString("from").equals(q.p("msg_user_id")) && m.getString("to").equals(u.getString("user_id"))) ids(m, "removed_by").add(u.get("user_id"));
            }
            return done(null, "已删除");
        }));
        on("do=actme", q -> me(q, u -> {
            // replies to the user, newest first: others' replies on the user's topics (post_id 0) or quoting the user's reply (its post_id)
            JSONArray items = new JSONArray();
            for (JSONObject p : list("posts", null, null)) {
                JSONObject t = one("topics", "_id", p.get("topic_id")), quote = post(p.get("topic_id"), p.get("quote_post_id")), replied = quote != null ? quote : t;
                if (p.getString("user_id").equals(u.getString("user_id")) || !replied.getString("user_id").equals(u.getString("user_id"))) continue;
                JSONObject from = one("users", "user_id", p.get("user_id"));
                items.add(0, obj("user_id", from.get("user_id"), "user_name", from.get("user_name"), "avatar", obj("", avatar(from).get("w100")), "baby_info",
                        babyInfo(from), "bang_id", t.get("bang_id"),
                        "bang_title", t.get("bang_title"), "topic_id", t.get("_id"), "topic_title", t.get("title"), "post_id", quote == null ? 0 : quote.get("post_id"), "time_str", p.get("time_str"),
                        "act", 4, "quote_status", 1, "is_new", 0, "target_url", "", "content_text", text(p),
                        "quote_text", text(replied)));
            }
            return data(obj("actme", "1".equals(q.p("page")) ? items : List.of(), "is_more", false));
        }));
        on("do=flowerme", q -> me(q, u -> {
            JSONArray items = new JSONArray();
            for (JSONObject f : list("flowers", "to", u.get("user_id"))) {
                JSONObject giver = one("users", "user_id", f.get("from")), t = one("topics", "_id", f.get("topic_id")), post = post(f.get("topic_id"), f.get("post_id"));
                items.add(0, obj("user_id", giver.get("user_id"), "user_name", giver.get("user_name"), "avatar", avatar(giver), "baby_info",
                        babyInfo(giver), "bang_id", t.get("bang_id"),
                        "bang_title", t.get("bang_title"), "topic_id", t.get("_id"), "topic_title", t.get("title"), "post_id", f.get("post_id"), "time_str", f.get("time_str"),
                        "content_text", text(post != null ? post : t)));
            }
            return data(obj("top", obj("is_show", !items.isEmpty(), "text", String.valueOf(items.size())), "flowerlist", "1".equals(q.p("page")) ? items : List.of(), "is_more", false));
        }));

        // groups and topics
        on("bangs/mobile/v1/index", q -> {
            JSONArray items = new JSONArray();
            for (JSONObject b : q.me == null ? list("bangs", null, null) : mine(q.me)) {
                JSONArray titles = new JSONArray();
                list("topics", "bang_id", b.get("_id")).forEach(t -> titles.add(t.get("title")));
                JSONObject v = bang(b, q.me);
                items.add(v.fluentPut("is_join", v.getIntValue("is_join") == 1).fluentPut("topic", obj("tag", "最新", "items", titles)));
            }
            if (q.me != null) items.addAll(circles(q.me));
            return data(obj("bang", obj("type", 1, "items", items), "banner", obj("items", new JSONArray())));
        });
        on("users/mobile/newsfeed", q -> {
            JSONArray items = new JSONArray();
            for (JSONObject t : list("topics", null, null)) {
                // has_followed as the viewer sees it: her own topics too, which offer her no 关注TA
                if (q.me != null && (has(ids(q.me, "following"), t.get("user_id")) || has(ids(q.me, "bang_ids"), t.get("bang_id")))) items.add(0, topic(t)
                        .fluentPut("has_followed", has(ids(q.me, "following"), t.get("user_id")) || t.getString("user_id").equals(q.me.getString("user_id"))));
            }
            // 推荐关注 among the topics: up to three users that the viewer does not follow, the next one asked for past those offered
            List<JSONObject> offered = recommended(q.me, "");
            offered = offered.subList(0, Math.min(3, offered.size()));
            return data(obj("newsfeed", obj("title", "动态", "items", items, "is_more", false, "more_params", obj()), "talent_recommended", q.me == null ? null
                    : obj("position", 2, "items", offered, "more_params", obj("offered", offered.stream().map(u -> u.getString("user_id")).collect(java.util.stream.Collectors.joining(","))))));
        });
        on("bangs/mobile/recommended/list", q -> {
            JSONArray items = new JSONArray();
            for (Object b : col("bangs")) if (q.me == null || !mine(q.me).contains(b)) items.add(bang((JSONObject) b, q.me));
            return items(items);
        });
        on("do=my_bangs_v2", q -> me(q, u -> {
            JSONArray items = new JSONArray(), picked = new JSONArray();
            mine(u).forEach(b -> items.add(bang(b, u)));
            items.addAll(circles(u));
            list("bangs", null, null).stream().filter(b -> !mine(u).contains(b)).forEach(b -> picked.add(bang(b, u)));
            return data(obj("items", items, "joined_bangs", items, "picked_bangs", picked, "is_more", false));
        }));
        on("do=join_bang", q -> me(q, u -> done(ids(u, "bang_ids").add(Long.valueOf(q.p("bang_id"))),
                "已加入" + one("bangs", "_id", q.p("bang_id")).get("title"))));
        on("do=exit_bang", q -> me(q, u -> done(ids(u, "bang_ids").removeIf(id -> String.valueOf(id).equals(q.p("bang_id"))),
                "已退出" + one("bangs", "_id", q.p("bang_id")).get("title"))));
        // the group's topics, newest first; those its manager pinned (帮内置顶, cats holding 2) above them
        on("do=bang", q -> {
            JSONArray topics = new JSONArray(), pinned = new JSONArray();
            list("topics", "bang_id", q.p("bang_id")).forEach(t -> (has(ids(t, "cats"), 2) ? pinned : topics).add(0, topic(t)));
            JSONObject b = one("bangs", "_id", q.p("bang_id"));
            if (b == null) return null;
            JSONObject essence = essence(b); // 本帮精华: shown with the group's picked topics
            return data(obj("bang", bang(b, q.me), "topics_list", topics, "stick_topics_list", pinned, "can_post", true, "is_more", false,
                    "quality_topics", essence.getJSONArray("items").isEmpty() ? null : essence));
        });
        on("bangs/topic_quality", q -> {
            JSONObject b = one("bangs", "_id", q.p("bang_id"));
            return b == null ? null : data(essence(b).fluentPut("is_more", false).fluentPut("more_params", obj()));
        });
        on("do=get_bang", q -> {
            JSONObject b = bang(one("bangs", "_id", q.p("bang_id")), q.me), manager = one("users", "user_id", b.get("manager_id"));
            return data(b.fluentPut("bang_id", b.get("_id")).fluentPut("managers", List.of(obj("user_id", manager.getString("user_id"),
                    "user_name", manager.get("user_name"), "icons", avatar(manager)))));
        });
        on("do=all_bangs", q -> {
            JSONArray bangs = new JSONArray();
            JSONObject years = obj();
            for (Object b : col("bangs")) {
                if (q.p("catid") == null || q.p("catid").isEmpty() || q.p("catid").equals(((JSONObject) b).getString("cat"))) {
                    bangs.add(bang((JSONObject) b, q.me));
                    ids(years, String.valueOf(((JSONObject) b).get("year"))).add(bangs.get(bangs.size() - 1));
                }
            }
            if (!"6".equals(q.p("catid"))) return data(bangs);
            JSONArray grouped = new JSONArray(); // the same-age groups (catid 6) by their babies' year: [{"<year>": [groups]}]
            years.forEach((year, groups) -> grouped.add(obj(year, groups)));
            return data(grouped);
        });
        on("do=bangs_allcity_list", q -> {
            JSONObject cities = obj("citys", new JSONArray(), "municipality", new JSONArray());
            for (Object b : col("bangs")) {
                String province = ((JSONObject) b).getString("province");
                if (province == null) continue;
                if (!cities.containsKey(province)) cities.getJSONArray("citys").add(province);
                ids(cities, province).add(bang((JSONObject) b, q.me));
            }
            return data(cities);
        });
        // a topic, with whether the signed-in user keeps it (its 收藏 starred) and gave it a flower, its givers newest first,
        // its author's topics and fans counted, and what the user may do with it
        on("do=topic", q -> {
            JSONObject t = one("topics", "_id", q.p("topic_id"));
            if (t == null) return data(null);
            JSONArray givers = new JSONArray();
            topicFlowers(t.get("_id")).forEach(f -> givers.add(0, obj("user_id", f.get("from"), "avatar", avatar(one("users", "user_id", f.get("from"))))));
            return data(topic(t).fluentPut("is_fav", q.me != null && favorite(q.me, "topic_id", t.getString("_id")) != null ? 1 : 0)
                    .fluentPut("is_flowered", q.me != null && flower(q.me, t.get("_id"), 0) != null).fluentPut("flowered_users", givers)
                    .fluentPut("user_topics", list("topics", "user_id", t.get("user_id")).size()).fluentPut("user_fans", fans(t.getString("user_id")).size())
                    .fluentPut("is_followed", q.me != null && has(ids(q.me, "following"), t.get("user_id"))) // whether the viewer follows its author (关注TA or 已关注)
                    .fluentPut("can_do", canDo(q.me, t, 101)));
        });
        // 相关话题 under a topic: the other topics of its group, newest first, each opening as its link does
        on("bangs/mobile/topic/recommended", q -> {
            JSONObject t = one("topics", "_id", q.p("topic_id"));
            JSONArray items = new JSONArray();
            list("topics", "bang_id", t == null ? null : t.get("bang_id")).forEach(o -> { if (o != t) items.add(0, obj("topic_id", o.get("_id"), "title", o.get("title"),
                    "type", 1, "target_url", "exampleapp://app/v1/cangjingge/detail?topic_id=" + o.get("_id"), "recommend_type", "topic")); });
            return data(obj("title", "相关话题", "items", items));
        });
        // 帮内置顶 and its undoing: the app sends stick 1 both ways, so each turns the pin (cats 2) over
        on("bangs/mobile/topic/top", q -> me(q, u -> {
            JSONArray cats = ids(one("topics", "_id", q.p("topic_id")), "cats");
            return cats.remove((Object) 2) ? done(cats, "已取消置顶") : done(cats.add(2), "置顶成功");
        }));
        // 申请小楼 (the feed's link to ApplyBuildingGuideActivity): the topic's application waits for the group's manager, once
        on("do=building_apply", q -> me(q, u -> !list("building_applies", "topic_id", q.p("topic_id")).isEmpty()
                ? obj("success", false, "message", "这个帖子已申请小楼，请等待管理员审核")
                : done(add("building_applies", "_id", q.pick("bang_id", "topic_id").fluentPut("user_id", u.get("user_id"))))));
        // 话题置顶 of a talent's own topic, at the top of the talent's page (top_self), and its undoing: stick 1 both ways too
        on("bangs/mobile/topic/top_self", q -> me(q, u -> {
            JSONObject t = one("topics", "_id", q.p("topic_id"));
            return done(t.put("top_self", !t.getBooleanValue("top_self")), t.getBooleanValue("top_self") ? "置顶成功" : "已取消置顶");
        }));
        // a topic deleted leaves its group, the feeds and its author's topics, with its replies and flowers
        on("do=del_topic", q -> me(q, u -> {
            List.of("posts", "flowers").forEach(c -> remove(c, "topic_id", q.p("topic_id")));
            return done(remove("topics", "_id", q.p("topic_id")), "删除成功");
        }));
        on("do=topic_report", q -> me(q, u -> done(add("reports", "_id", q.pick("report_type", "report_topic_id", "report_post_id", "report_content")
                .fluentPut("user_id", u.get("user_id"))), "举报成功")));
        // no post_id in the answer: the app reads one only after banning from a reply's menu, and this request names no reply
        on("bangs/mobile/ban/user/bang", q -> me(q, u -> done(add("bans", "_id", q.pick("user_id", "bang_id", "days")
                .fluentPut("by", u.get("user_id"))), "禁言成功")));
        on("do=del_post", q -> me(q, u -> done(col("posts").remove(post(q.p("topic_id"), q.p("post_id"))), "删除成功")));
        // a reply made the topic's essence (cats 4) and its undoing: the reply's post_id, what the user may do now and its cats
        on("bangs/mobile/post/recommend", q -> me(q, u -> recommend(u, post(q.p("topic_id"), q.p("post_id")), true)));
        on("bangs/mobile/post/recommend_cancel", q -> me(q, u -> recommend(u, post(q.p("topic_id"), q.p("post_id")), false)));
        // a 收藏 and its undoing: the topic's favs count the users who keep it
        on("do=fav", q -> me(q, u -> {
            JSONObject t = one("topics", "_id", q.p("topic_id"));
            if (favorite(u, "topic_id", q.p("topic_id")) == null && ids(u, "favorites").add(obj("topic_id", q.p("topic_id")))) t.put("favs", t.getIntValue("favs") + 1);
            return done(t, "收藏成功");
        }));
        on("do=fav_remove", q -> me(q, u -> {
            boolean circle = "1".equals(q.p("is_circle")); // a hospital circle's topic (its 收藏: do=circle_topic_fav)
            JSONObject t = circle ? one("circle_topics", "id", q.p("topic_id")) : one("topics", "_id", q.p("topic_id"));
            if (ids(u, "favorites").remove(favorite(u, circle ? "circle_topic_id" : "topic_id", q.p("topic_id")))) t.put("favs", t.getIntValue("favs") - 1);
            return done(t, "已取消收藏");
        }));
        // what the user keeps (the me tab's 我的收藏)
        on("do=user_favs_v2", q -> me(q, u -> page("1".equals(q.p("page")) ? favs(u) : List.of())));
        on("bangs/mobile/v1/topic/post/list", q -> {
            JSONObject t = one("topics", "_id", q.p("topic_id"));
            // the first load answers all; a page after (direction 1 in time order, -1 newest first) or before those shown,
            // whose oldest and newest the answer's more_params name, answers those past them
            long oldest = Long.parseLong(q.p.getOrDefault("oldest", "0")), newest = Long.parseLong(q.p.getOrDefault("newest", "0"));
            boolean later = "1".equals(q.p("direction")) != "-1".equals(q.p("order"));
            List<JSONObject> posts = new ArrayList<>();
            for (JSONObject p : list("posts", "topic_id", q.p("topic_id"))) {
                if (q.p("direction") == null || (later ? p.getLongValue("post_id") > newest : p.getLongValue("post_id") < oldest)) posts.add(p);
            }
            for (JSONObject p : posts) {
                oldest = oldest == 0 ? p.getLongValue("post_id") : Math.min(oldest, p.getLongValue("post_id"));
                newest = Math.max(newest, p.getLongValue("post_id"));
            }
            if ("-1".equals(q.p("order"))) java.util.Collections.reverse(posts);
            posts.replaceAll(p -> topic(p).fluentPut("can_do", canDo(q.me, p, 501)));
            return data(obj("max_post_id", t.get("max_post_id"), "posts", posts, "more_params", obj("oldest", String.valueOf(oldest), "newest", String.valueOf(newest))));
        });
        on("do=post_edit", q -> me(q, u -> {
            JSONObject t = one("topics", "_id", q.p("topic_id")), quote = post(t.get("_id"), q.p("quote_post_id"));
            JSONObject post = obj("post_id", t.getIntValue("max_post_id") + 1, "topic_id", t.get("_id"), "bang_id", t.get("bang_id"), "user_id", u.get("user_id"),
                    "user_name", u.get("user_name"), "content", content(q.p("content")), "time_str", "刚刚", "flowers", 0,
                    "quote_post_id", quote == null ? 0 : quote.get("post_id"), "quote_user_name", quote == null ? "" : quote.get("user_name"),
                    "quote_text", quote == null ? "" : text(quote), "quote_status", quote == null ? 0 : 1);
            col("posts").add(post);
            t.put("max_post_id", post.get("post_id"));
            return ok("message", "回复成功", "post_id", post.get("post_id"));
        }));
        on("do=topic_edit", q -> me(q, u -> u.getString("user_name").isEmpty() ? ok("empty_username", true) : ok("message", "发表成功",
                "topic_id", add("topics", "_id", obj("bang_id", Integer.valueOf(q.p("bang_id")), "bang_title", one("bangs", "_id", q.p("bang_id")).get("title"),
                        "user_id", u.get("user_id"), "user_name", u.get("user_name"), "title", q.p("title"), "content", content(q.p("content")),
                        "cat", 0, "time_str", "刚刚", "last_time", System.currentTimeMillis() / 1000, "flowers", 0, "favs", 0, "max_post_id", 0,
                        "status", 1, "pick", 0, "avatar", avatar(u))).get("_id"))));
        on("do=flower", q -> me(q, u -> {
            JSONObject t = one("topics", "_id", q.p("topic_id")), post = post(t.get("_id"), q.p("post_id")), to = post != null ? post : t;
            if (flower(u, t.get("_id"), post == null ? 0 : post.get("post_id")) != null) return obj("success", false, "message", "你已经献过花了");
            add("flowers", "_id", obj("from", u.get("user_id"), "to", to.get("user_id"), "bang_id", t.get("bang_id"), "topic_id", t.get("_id"),
                    "post_id", post == null ? 0 : post.get("post_id"), "time_str", "刚刚"));
            return done(to.put("flowers", to.getIntValue("flowers") + 1), "献花成功").fluentPut("send_success", true);
        }));
        // who gave the topic flowers (the avatars row's list): all at once, so the marks of a next page are empty
        on("do=flowered_users", q -> {
            JSONArray givers = new JSONArray();
            topicFlowers(q.p("topic_id")).forEach(f -> givers.add(f.get("from")));
            JSONObject answer = friends(givers, null);
            answer.getJSONObject("data").put("more_params", obj("last_time", 0, "exclude_record_ids", ""));
            return answer;
        });
        on("do=post_pic", q -> obj("success", false)); // the user is not banned: no poster to show
        on("do=search", q -> {
            String words = URLDecoder.decode(String.valueOf(q.p("key_words")), StandardCharsets.UTF_8);
            JSONArray users = new JSONArray(), topics = new JSONArray();
            for (JSONObject u : list("users", null, null)) {
                if (u.getString("user_name").contains(words)) users.add(obj("user_id", u.get("user_id"), "user_name", u.get("user_name"),
                        "topic_count", list("topics", "user_id", u.get("user_id")).size(), "reply_count", list("posts", "user_id", u.get("user_id")).size(),
                        "location", u.getJSONObject("city_info") == null ? "" : u.getJSONObject("city_info").get("city"), "avatar", obj("", avatar(u).get("w100"))));
            }
            for (JSONObject t : list("topics", null, null)) {
                if (t.getString("title").contains(words)) topics.add(obj("topic_id", t.get("_id"), "title", t.get("title"), "", t.get("cat"),
                        "max_post_id", t.get("max_post_id"), "avatar", obj("", ""), "time_str", t.get("time_str"), "bang_title", t.get("bang_title"),
                        "user_id", t.get("user_id"), "user_name", t.get("user_name"), "bang_id", t.get("bang_id")));
            }
            return ok("is_more", false, "users", "1".equals(q.p("page")) ? users : List.of(), "topics", "1".equals(q.p("page")) ? topics : List.of());
        });
        on("upload/mobile/image", q -> {
            JSONObject src = image(q.p("img"));
            return data(obj("src", src, "thumb", List.of(src)));
        });

        // babies, records, calendar, pregnancy tools, knowledge, metrics
        // the added baby makes the user's role, as the status does at sign-up (set_session_info): its type, 1 preparing, 2 expecting, 3 born;
        // added with switch_baby, it is the current baby. The data numbers babies from 101, apart from users: the app keeps values under both ids
        on("do=baby_add", q -> me(q, u -> {
            JSONObject b = baby(obj("baby_id", String.valueOf(1 + list("users", null, null).stream()
                    .flatMap(x -> ids(x, "babies").stream()).mapToLong(x -> ((JSONObject) x).getLongValue("baby_id")).max().orElse(0))), q);
            ids(u, "babies").add(b);
            u.put("role", b.get("type"));
            if ("1".equals(q.p("switch_baby"))) u.put("current_baby_id", b.get("baby_id"));
            return done(b, "已添加");
        }));
        on("do=baby_edit", q -> me(q, u -> done(baby(ids(u, "babies").stream().map(JSONObject.class::cast)
                .filter(b -> b.getString("baby_id").equals(q.p("baby_id"))).findFirst().get(), q), "已保存")));
        // a removed baby that was the current one leaves the first current
        on("do=baby_remove", q -> me(q, u -> {
            if (q.p("baby_id").equals(u.getString("current_baby_id"))) u.remove("current_baby_id");
            return done(ids(u, "babies").removeIf(b -> ((JSONObject) b).getString("baby_id").equals(q.p("baby_id"))), "已删除");
        }));
        // a baby's picture: the home's, of the baby sent (pic); the baby list's, of the babies born on the day sent (file)
        on("users/mobile/v1/baby/avatar/update", q -> me(q, u -> {
            ids(u, "babies").forEach(b -> { if (((JSONObject) b).getString("baby_id").equals(q.p("baby_id"))) ((JSONObject) b).put("avatar", q.p("pic")); });
            return data(obj("avatar", q.p("pic")));
        }));
        on("do=api3_update_baby", q -> me(q, u -> {
            ids(u, "babies").forEach(b -> { if (String.valueOf(((JSONObject) b).get("birthday")).equals(q.p("birthday"))) ((JSONObject) b).put("avatar", q.p("file")); });
            return ok("avatars", obj("w100", q.p("file")));
        }));
        on("record/mobile/v1/index", q -> {
            JSONObject u = one("users", "user_id", q.p("uid") != null && !"0".equals(q.p("uid")) ? q.p("uid") : q.me == null ? 0 : q.me.get("user_id"));
            JSONArray items = new JSONArray();
            for (JSONObject r : list("records", "user_id", u.get("user_id"))) {
                items.add(0, obj("type", 0, "info", r, "comments", obj("quantity", 0, "posts", List.of()), "flowers", obj("quantity", 0, "is_flowered", false)));
            }
            return data(obj("is_more", false, "items", items, "source", obj("name", u.getOrDefault("record_name", u.get("user_name") + "的小屋"),
                    "user_name", u.get("user_name"), "pic", avatar(u).get("w100"), "share_url", "")));
        });
        // no bang_id: the form's "only me"; the list shows the day as yyyy-MM-dd
        on("record/publish", q -> me(q, u -> done(add("records", "id", obj("user_id", u.get("user_id"), "bang_id", q.p("bang_id") == null ? 0 : Integer.valueOf(q.p("bang_id")),
                "is_private", q.p("bang_id") == null, "content", q.p("content"), "date_format", day(q.p("record_date")).toString(), "images", q.p("images") == null ? List.of() : JSON.parseArray(q.p("images")),
                "share", obj("url", ""))), "发布成功")));
        on("do=api3_update_record", q -> me(q, u -> done(add("todo_records", "id", obj("user_id", u.get("user_id"), "item_id", Integer.valueOf(q.p("item_id")),
                "baby_id", q.p("baby_id"), "type", q.p("type"), "content", JSON.parseArray(q.p("content")))))));
        on("record/mobile/v1/name/set", q -> me(q, u -> done(u.put("record_name", q.p("record_name")))));
        on("byrl/mobile/calendar/record", q -> me(q, u -> calendar(u, q.p("date"))));
        on("byrl/mobile/ad/fetch", q -> data(obj())); // no advertisement
        on("byrl/mobile/menses/config/update", q -> me(q, u -> done(cal(u).fluentPut("cycle", Integer.valueOf(q.p("period"))).put("duration", Integer.valueOf(q.p("period_time"))))));
        on("byrl/mobile/menses/start/create", q -> me(q, u -> done(ids(cal(u), "menses").add(obj("start", q.p("date"),
                "end", day(day(q.p("date")).plusDays(cal(u).getIntValue("duration") - 1)))))));
        on("byrl/mobile/menses/start/update", q -> me(q, u -> done(period(u, "start", q.p("old")).put("start", q.p("date")))));
        on("byrl/mobile/menses/start/delete", q -> me(q, u -> done(ids(cal(u), "menses").remove(period(u, "start", q.p("date"))))));
        on("byrl/mobile/menses/end/update", q -> me(q, u -> done(period(u, "end", q.p("old")).put("end", q.p("date")))));
        for (String mark : List.of("folacin", "tongfang", "leucorrhea", "plsz", "bbt")) {
            Function<Q, Object> save = q -> me(q, u -> done(mark(u, q.p("date")).put(mark, JSON.parse(q.p("value")))));
            on("byrl/mobile/" + mark + "/create", save);
            on("byrl/mobile/" + mark + "/update", save);
        }
        // every day from the first reading to today (or the last reading after it), bbt -1 where a day has none
        on("byrl/mobile/bbt/chart", q -> me(q, u -> {
            JSONArray items = new JSONArray();
            JSONObject marks = cal(u).getJSONObject("marks");
            LocalDate first = LocalDate.now(), last = first;
            for (String date : marks.keySet()) {
                if (!marks.getJSONObject(date).containsKey("bbt")) continue;
                first = day(date).isBefore(first) ? day(date) : first;
                last = day(date).isAfter(last) ? day(date) : last;
            }
            for (LocalDate d = first; !d.isAfter(last); d = d.plusDays(1)) {
                items.add(obj("date", day(d), "bbt", ((JSONObject) marks.getOrDefault(day(d), obj())).getOrDefault("bbt", -1), "period_type", 0));
            }
            return data(obj("items", items));
        }));
        // 基础体温说明 (the temperature screen's help)
        on("byrl/bbt/help", q -> webPage("基础体温说明", "基础体温是清晨醒来、起身活动前测得的体温，每天同一时间测量并记录。",
                "体温升高说明已经排卵；高温持续说明可能怀孕。"));
        // the weight page's answer, and for 我的孕期's weight chart its weight before (normal_weight) and each week's weight
        on("yuer/mobile/weights", q -> me(q, u -> {
            JSONObject w = weight(u);
            JSONArray weeks = new JSONArray();
            // the chart's weeks from the first (its column i is week i + 1); the weight page's start at 2, so the first is its recorded days' last
            if (w.getIntValue("week") >= 1) weeks.add(obj("week", 1, "weight", w.getJSONArray("chart").stream().map(JSONObject.class::cast).filter(x -> x.getIntValue("week") == 1)
                    .max(java.util.Comparator.comparing(x -> x.getString("day"))).map(x -> x.get("weight")).orElse(0)));
            w.getJSONArray("pregnancy").forEach(x -> { if (((JSONObject) x).getIntValue("week") <= w.getIntValue("week")) weeks.add(obj("week", ((JSONObject) x).get("week"), "weight", ((JSONObject) x).get("weight"))); });
            return data(w.fluentPut("normal_weight", w.getJSONObject("pre_pregnancy").get("weight")).fluentPut("weights", weeks));
        }));
        // a week's weight from 我的孕期's chart (the first time with the weight before and the height): the weight page's day of that week
        on("yuer/mobile/weight", q -> me(q, u -> {
            if (q.p("normal_weight") != null) weights(u).put("pre", obj("weight", Double.valueOf(q.p("normal_weight")), "height", Double.valueOf(q.p("height"))));
            return done(weights(u).getJSONObject("days").put(day(start(u).plusDays(7 * Long.parseLong(q.p("week")))), Double.valueOf(q.p("weight"))));
        }));
        on("weight/index", q -> me(q, u -> data(weight(u))));
        on("yuer/mobile/weight_topic", q -> me(q, u -> data(obj("pregnancy", week(u, q.p("week"))))));
        on("weight/week", q -> me(q, u -> data(obj("pregnancy", week(u, q.p("week"))))));
        on("weight/pre_pregnancy_update", q -> me(q, u -> done(weights(u).put("pre", q.pick("weight", "height")))));
        on("weight/pregnancy_update", q -> me(q, u -> done(weights(u).getJSONObject("days").put(q.p("date"), Double.valueOf(q.p("weight"))))));
        // 大家说: a pregnancy week's comments in the order written, each floor its place in the week, 已献花 for those the viewer gave a flower
        on("weight/mobile/v1/comment/list", q -> {
            JSONArray items = new JSONArray();
            for (JSONObject c : list("weight_comments", "week", q.p("week"))) {
                JSONObject u = one("users", "user_id", c.get("user_id")), quote = one("weight_comments", "_id", c.get("quote_id")), by = quote == null ? null : one("users", "user_id", quote.get("user_id"));
                items.add(obj("_id", c.get("_id"), "floor_id", items.size() + 1, "is_flowered", q.me != null && has(ids(c, "flowered_by"), q.me.get("user_id")), "status", 1,
                        "quote", quote == null ? null : obj("comment_id", quote.get("_id"), "user_id", by.get("user_id"), "user_name", by.get("user_name"),
                                "content", text(quote)),
                        "avatar", avatar(u), "user_id", u.get("user_id"), "content", c.get("content"), "timestr", c.get("time_str"), "user_name", u.get("user_name"),
                        "baby_info", babyInfo(u)));
            }
            return data(obj("is_more", false, "items", items, "more_params", obj()));
        });
        on("weight/mobile/v1/comment/save", q -> me(q, u -> data(obj("comment_id", add("weight_comments", "_id", obj("week", Integer.valueOf(q.p("week")), "user_id", u.get("user_id"),
                "content", content(q.p("content")), "quote_id", q.p("quote_id") == null ? 0 : Integer.valueOf(q.p("quote_id")), "time_str", "刚刚", "flowered_by", new JSONArray())).get("_id")))));
        // a flower for a comment: once a user
        on("weight/mobile/v1/comment/flower", q -> me(q, u -> {
            JSONArray by = ids(one("weight_comments", "_id", q.p("comment_id")), "flowered_by");
            if (has(by, u.get("user_id"))) return obj("success", false, "message", "已经献过花了");
            by.add(u.get("user_id"));
            return ok();
        }));
        on("apps/babycj/get_chanjian", q -> me(q, u -> data(obj("record_id", u.get("user_id"), "child_birthday", due(u) == null ? "" : day(due(u)),
                "uploaded", 0, "analyzed", 0, "can_upload", true))));
        on("apps/babycj/home", q -> me(q, u -> data(obj("role", u.get("role"), "can_upload", true, "has_tip", false, "weeks", db.get("antenatal_weeks"),
                "pendings", list("antenatal_pendings", "user_id", u.get("user_id")), "errors", list("antenatal_errors", "user_id", u.get("user_id")), "examples", List.of(),
                // a problem report's date or week is picked within the pregnancy: from 280 days before the due date to it, weeks 4 to 40
                "config", due(u) == null ? obj() : obj("child_birthday", Integer.valueOf(day(due(u))), "min_child_birthday_delta", -280,
                        "max_child_birthday_delta", 0, "min_pregnant_week", 4, "max_pregnant_week", 40),
                // the paid report: not bought (buy_status 1 bought, 2 expired)
                "buy_info", obj("price", "9.90", "origin_price", "19.90", "buy_status", 0, "can_trial", false, "expire_date", "", "pay_url", "{host}/apps/babycj/pay/")))));
        // a problem report (问题报告) mended leaves the list: one without an item is deleted, one without its date or week is given it,
        // and its 确定 goes back to the reports
        on("apps/babycj/del_error", q -> me(q, u -> done(remove("antenatal_errors", "image_id", q.p("image_id")), "删除成功")));
        Function<Q, Object> reset = q -> me(q, u -> remove("antenatal_errors", "image_id", q.p("image_id")) ? data(obj("target_url", "exampleapp://app/usercenter/babycj/list")) : null);
        on("apps/babycj/reset_report_time", reset);
        on("apps/babycj/reset_report_pregnant_week", reset);
        // the report's pay page: the pay stand-ins take no payment, so it answers not paid and the report stays not bought
        on("apps/babycj/pay", q -> webPage("开通VIP包年解读服务", "未支付，服务未开通"));
        // one kind of report (report_cat): its items, as the report's page lists them
        on("apps/babycj/report", q -> {
            JSONArray items = new JSONArray();
            for (Object w : col("antenatal_weeks")) {
                for (Object r : ((JSONObject) w).getJSONArray("reports")) {
                    if (((JSONObject) r).getString("report_cat").equals(q.p("report_cat"))) items.addAll(((JSONObject) r).getJSONArray("items"));
                }
            }
            return data(obj("items", items));
        });
        // 反馈 on a kind of report: the option chosen (type) and the words, recorded
        on("apps/babycj/feedback", q -> done(add("antenatal_feedback", "_id", q.pick("report_cat", "type", "content").fluentPut("user_id", q.me == null ? 0 : q.me.get("user_id")))));
        // 免费上传产检报告: the zip of the photos picked (file); each photo is a report of the user's being read (正在解读, the home's pendings)
        on("apps/babycj/upload_v2", q -> me(q, u -> {
            try (java.util.zip.ZipInputStream zip = new java.util.zip.ZipInputStream(new ByteArrayInputStream(files.get(q.p("file").substring(host.length()))))) {
                for (java.util.zip.ZipEntry e = zip.getNextEntry(); e != null; e = zip.getNextEntry()) {
                    String file = "/files/" + (files.size() + 1) + ".jpg";
                    files.put(file, zip.readAllBytes());
                    JSONObject photo = image(host + file);
                    add("antenatal_pendings", "_id", obj("user_id", u.get("user_id"), "title", "产检报告单", "waiting_time", "24小时", "status", 0,
                            "resized_url", photo.get("url"), "w", photo.get("width"), "h", photo.get("height")));
                }
            } catch (IOException e) {
                throw new java.io.UncheckedIOException(e);
            }
            return done(null, "上传成功");
        }));
        // the home's 产检 card and its reminders, and a new day for the next check (new_date in seconds: the card's date picker, or the
        // plan's page), for the user that user_id names, as the app and the page send it
        on("apps/babycj/chanjian_home", q -> {
            JSONObject u = one("users", "user_id", q.p("user_id"));
            return u == null || !u.containsKey("chanjian") ? null : data(chanjian(u));
        });
        on("apps/babycj/chanjian_remind_list", q -> {
            JSONObject u = one("users", "user_id", q.p("user_id"));
            return u == null || !u.containsKey("chanjian") ? null : data(obj("chanjian", chanjian(u), "remind_list", reminders(u)));
        });
        on("apps/babycj/chanjian_date_change", q -> {
            JSONObject u = one("users", "user_id", q.p("user_id"));
            if (u == null || !u.containsKey("chanjian")) return null;
            u.getJSONObject("chanjian").put("next_date", day(java.time.Instant.ofEpochSecond(Long.parseLong(q.p("new_date"))).atZone(java.time.ZoneId.systemDefault()).toLocalDate()));
            return data(obj("chanjian", chanjian(u), "remind_list", reminders(u)));
        });
        // the plan's page (the 产检 card's link): the next check, and a day picker whose script sends the new day, then tells the app
        on("apps/babycj/plan", q -> {
            JSONObject u = one("users", "user_id", q.p("user_id"));
            if (u == null || !u.containsKey("chanjian")) return null;
            JSONObject plan = chanjian(u).getJSONObject("plan");
            return webPage("产检计划", "下次产检 " + day(u.getJSONObject("chanjian").getString("next_date")) + " " + plan.get("pregnant_week_show") + " " + plan.get("title"))
                    .replace("</body>", "<p><input type=\"date\" id=\"day\"><button onclick=\"fetch('/apps/babycj/chanjian_date_change/?user_id=" + u.get("user_id")
                            + "&amp;new_date=' + new Date(document.getElementById('day').value + 'T00:00').getTime() / 1000)"
                            + ".then(function () { window.toolbox.notifyAndroid_onChanjianDateChanged(); })\">修改产检时间</button></p></body>");
        });
        on("do=api3_yuer_list", q -> {
            JSONArray groups = new JSONArray();
            for (JSONObject k : list("knowledge", null, null)) {
                JSONObject group = groups.stream().map(JSONObject.class::cast).filter(g -> g.get("title").equals(k.get("period"))).findFirst()
                        .orElseGet(() -> { JSONObject g = obj("title", k.get("period"), "data", new JSONArray()); groups.add(g); return g; });
                group.getJSONArray("data").add(obj("id", k.get("id"), "title", k.get("title")));
            }
            return data(groups);
        });
        // 藏经阁: a column's (孕期 1, 育儿 2) tags by their group, the first group current; a tag's topics (tags holding it)
        on("do=tag_list", q -> {
            List<JSONObject> groups = list("essence_tags", "column", q.p("column_id"));
            JSONArray items = new JSONArray();
            groups.forEach(g -> items.add(obj("id", g.get("id"), "name", g.get("name"), "data", g.get("tags"))));
            return data(obj("current_id", groups.isEmpty() ? 0 : groups.get(0).get("id"), "items", items));
        });
        on("do=wonderful_topics", q -> {
            JSONObject tag = list("essence_tags", null, null).stream().flatMap(g -> ids(g, "tags").stream()).map(JSONObject.class::cast)
                    .filter(t -> t.getString("id").equals(q.p("tag_id"))).findFirst().orElse(null);
            JSONArray topics = new JSONArray();
            list("topics", null, null).forEach(t -> { if (has(ids(t, "tags"), q.p("tag_id"))) topics.add(topic(t).fluentPut("updated_time_str", t.get("time_str"))
                    .fluentPut("avatars", t.get("avatar"))); });
            return tag == null ? null : data(obj("name", tag.get("name"), "is_more", false, "topics_list", "1".equals(q.p("page")) ? topics : List.of()));
        });
        // the 藏经阁 page: its columns and tags, opened through the app's bridge as the page's script calls it
        on("cangjingge/page", q -> {
            List<String> links = new ArrayList<>(List.of("孕期", "notifyAndroid_gotoKnowLedge('0')", "育儿", "notifyAndroid_gotoKnowLedge('1')"));
            list("essence_tags", null, null).forEach(g -> ids(g, "tags").forEach(t -> links.addAll(List.of(((JSONObject) t).getString("name"),
                    "notifyAndroid_gotoKnowLedgeByTag('" + ((JSONObject) t).get("id") + "','" + ((JSONObject) t).get("name") + "')"))));
            return bridgePage("藏经阁", links.toArray(new String[0]));
        });
        on("do=api3_get_yuer_knowledge", q -> {
            JSONObject k = one("knowledge", "id", q.p("yuer_base_id"));
            k = k != null ? k : col("knowledge").getJSONObject(0);
            return data(obj("title", k.get("title"), "select_id", k.get("id"), "chapters", k.get("chapters")));
        });
        on("do=api3_get_comment", q -> {
            List<JSONObject> found = list("comments", "info_id", q.p("info_id"));
            found.removeIf(c -> !c.getString("cat").equals(q.p("cat"))); // a knowledge page's (yuer) or a city guide's (guide)
            return ok("is_more", false, "data", "1".equals(q.p("page")) ? found : List.of());
        });
        // a comment on a knowledge page or a guide (article_id its id), quoting the comment of quote_comment_id (none: a new one)
        Function<Q, Object> comment = q -> me(q, u -> {
            JSONObject quote = one("comments", "_id", q.p("quote_comment_id"));
            return done(add("comments", "_id", obj("info_id", Integer.valueOf(q.p("article_id")), "cat", q.p("cat"), "user_id", u.get("user_id"),
                    "user_name", u.get("user_name"), "avatar", avatar(u).get("w100"), "content", content(q.p("content")), "time_str", "刚刚", "picked", 0,
                    "quote_user_name", quote == null ? "" : quote.get("user_name"), "quote_text", quote == null ? "" : text(quote))), "评论成功");
        });
        // 同城指南 (a guide link in a topic, or the bridge): a city's guides by their kind (cat), then the city's name; a guide
        on("do=api3_guide_list", q -> {
            JSONObject city = one("cities", "city_id", q.p("city_code"));
            JSONArray kinds = new JSONArray();
            for (JSONObject g : list("city_guides", "city_code", q.p("city_code"))) {
                JSONObject kind = kinds.stream().map(JSONObject.class::cast).filter(k -> k.get("cat").equals(g.get("cat"))).findFirst()
                        .orElseGet(() -> { JSONObject k = obj("cat", g.get("cat"), "data", new JSONArray()); kinds.add(k); return k; });
                kind.getJSONArray("data").add(obj("_id", g.get("_id"), "title", g.get("title"), "content", text(g.getJSONArray("content").getJSONObject(0)),
                        "comment_count", list("comments", "info_id", g.get("_id")).stream().filter(c -> "guide".equals(c.get("cat"))).count()));
            }
            return city == null ? obj("success", false, "message", "这个城市还没有指南") : data(kinds.fluentAdd(obj("city_name", city.get("city_name"))));
        });
        on("do=api3_get_guide", q -> {
            JSONObject g = one("city_guides", "_id", q.p("city_guides_id"));
            return g == null ? obj("success", false, "message", "指南不存在") : data(g);
        });
        // the city's 同城指南 page: its kinds and guides, each opened through the app's bridge as the page's script calls it
        on("zhinan/page", q -> {
            List<String> links = new ArrayList<>();
            for (JSONObject g : list("city_guides", "city_code", q.p("city_code"))) {
                if (!links.contains(g.getString("cat"))) links.addAll(List.of(g.getString("cat"), "notifyAndroid_gotoLocalGuideList('" + q.p("city_code") + "','" + g.get("cat") + "')"));
                links.addAll(List.of(g.getString("title"), "notifyAndroid_gotoLocalGuideArticle('" + g.get("_id") + "','" + q.p("city_code") + "')"));
            }
            return bridgePage("同城指南", links.toArray(new String[0]));
        });
        on("outside/mobile/v1/article/detail", q -> data(one("articles", "_id", q.p("article_id"))));
        on("outside/mobile/v1/article/comment/list", q -> {
            List<JSONObject> items = list("article_comments", "article_id", q.p("article_id"));
            return data(obj("items", items, "total", items.size(), "is_more", false, "more_params", obj()));
        });
        on("outside/mobile/v1/article/comment/save", q -> me(q, u -> {
            JSONObject quote = one("article_comments", "_id", q.p("quote_id"));
            return data(obj("comment_id", add("article_comments", "_id", obj("article_id", Integer.valueOf(q.p("article_id")), "user_id", u.get("user_id"),
                    "user_name", u.get("user_name"), "floor_id", list("article_comments", "article_id", q.p("article_id")).size() + 1, "time_str", "刚刚",
                    "content", content(q.p("content")), "quote", quote == null ? null : obj("content", text(quote),
                            "user_id", quote.getString("user_id"), "user_name", quote.get("user_name"), "comment_id", quote.getString("_id")))).get("_id")));
        }));
        on("yuer/mobile/contents", q -> data(obj("seq", 1, "contents", db.getJSONObject("parenting").get("contents"))));
        on("yuer/mobile/index", q -> {
            JSONObject week = null;
            for (Object w : db.getJSONObject("parenting").getJSONArray("weeks")) {
                if (week == null || String.valueOf(((JSONObject) w).get("seq")).equals(q.p("seq"))) week = (JSONObject) w;
            }
            // each topic with its likes and whether the viewer likes and keeps it
            JSONArray topics = new JSONArray();
            for (Object t : week.getJSONArray("topics")) {
                JSONObject topic = (JSONObject) ((JSONObject) t).clone();
                JSONArray likedBy = (JSONArray) topic.remove("liked_by"), keptBy = (JSONArray) topic.remove("favorited_by");
                topics.add(topic.fluentPut("likes", likedBy.size()).fluentPut("is_liked", q.me != null && has(likedBy, q.me.get("user_id")))
                        .fluentPut("is_favorited", q.me != null && has(keptBy, q.me.get("user_id"))));
            }
            // the viewer's baby that the list asks for (by its id, its birthday as the list matches the push's baby_id, or its yuer_id), else her
            // current one: its id as the yuer_id (as yuer/mobile/user answers), its name and gender. A viewer without a baby has no parenting
            // record yet: no yuer_id, so the list asks for her first baby (yuer/mobile/user)
            List<JSONObject> babies = q.me == null ? List.of() : ids(q.me, "babies").stream().map(JSONObject.class::cast).toList();
            JSONObject b = babies.stream().filter(x -> x.getString("baby_id").equals(q.p("baby_id")) || String.valueOf(x.get("birthday")).equals(q.p("baby_id"))
                    || x.getString("baby_id").equals(q.p("yuer_id"))).findFirst().orElse(currentBaby(q.me));
            JSONObject answer = ((JSONObject) week.clone()).fluentPut("topics", topics);
            if (b != null) answer.fluentPut("yuer_id", b.get("baby_id")).fluentPut("baby_name", b.get("baby_name")).put("baby_gender", b.get("baby_gender"));
            return data(answer);
        });
        // the list's first-baby dialog: the user's baby that the app names (by its id, or its birthday as the list matches it), else a new one
        // numbered as do=baby_add numbers them, born or due on the birthday sent, keeps the name and gender; its id answers as the yuer_id
        on("yuer/mobile/user", q -> me(q, u -> {
            JSONObject b = ids(u, "babies").stream().map(JSONObject.class::cast).filter(x -> q.p("baby_id").equals(x.getString("baby_id"))
                    || q.p("baby_id").equals(x.getString("birthday"))).findFirst().orElse(null);
            if (b == null) ids(u, "babies").add(b = baby(obj("baby_id", String.valueOf(1 + list("users", null, null).stream().flatMap(x -> ids(x, "babies").stream())
                    .mapToLong(x -> ((JSONObject) x).getLongValue("baby_id")).max().orElse(0))), day(q.p("baby_birthday")), q.p("baby_name"), q.p("baby_gender")));
            b.fluentPut("baby_name", q.p("baby_name")).put("baby_gender", Integer.valueOf(q.p("baby_gender")));
            return data(obj("yuer_id", b.get("baby_id")));
        }));
        // a parenting topic's page (its view_url): its title and brief
        on("yuer/mobile/page", q -> {
            JSONObject t = parentingTopic("topic_id", q.p("topic_id"));
            return webPage(t.get("title"), t.get("brief"));
        });
        // 赞 of a parenting topic (cancel 0) or its undoing (1): the topic's likes
        on("yuer/mobile/like", q -> me(q, u -> data(obj("likes", member(ids(parentingTopic("topic_id", q.p("topic_id")), "liked_by"), u.get("user_id"), "0".equals(q.p("cancel"))).size()))));
        on("yuer/mobile/favorite", q -> me(q, u -> done(member(ids(parentingTopic("option_id", q.p("option_id")), "favorited_by"), u.get("user_id"), "0".equals(q.p("cancel"))))));
        // 我的孕期's 我的收藏: the parenting rows that the user keeps (yuer/mobile/favorite), in the weeks' order, each with its likes
        on("yuer/mobile/favorites", q -> me(q, u -> {
            JSONArray topics = new JSONArray();
            for (Object w : db.getJSONObject("parenting").getJSONArray("weeks")) {
                for (Object t : ((JSONObject) w).getJSONArray("topics")) {
                    JSONObject topic = (JSONObject) ((JSONObject) t).clone();
                    JSONArray likedBy = (JSONArray) topic.remove("liked_by");
                    if (has((JSONArray) topic.remove("favorited_by"), u.get("user_id"))) topics.add(topic.fluentPut("likes", likedBy.size())
                            .fluentPut("is_liked", has(likedBy, u.get("user_id"))).fluentPut("is_favorited", true));
                }
            }
            return data(obj("topics", topics, "is_more", false, "more_url", ""));
        }));
        // a parenting topic's comments, oldest first, 已献花 for those the viewer gave a flower; the session keeps the topic, as a comment posted next names none
        on("yuer/mobile/comments", q -> {
            if (q.session != null) q.session.put("parenting_topic", q.p("topic_id"));
            JSONArray comments = new JSONArray();
            for (JSONObject c : list("parenting_comments", "topic_id", q.p("topic_id"))) {
                JSONObject who = one("users", "user_id", c.get("user_id"));
                comments.add(((JSONObject) c.clone()).fluentPut("is_flowered", q.me != null && has(ids(c, "flowered_by"), q.me.get("user_id"))).fluentPut("avatar", avatar(who))
                        .fluentPut("floor_id", comments.size() + 1));
            }
            return data(obj("comments", comments, "is_more", false, "more_url", ""));
        });
        // a comment on the parenting topic whose comments the session last asked for, or a reply (quote_id) on the quoted one's topic
        on("yuer/mobile/comment", q -> me(q, u -> {
            JSONObject quote = one("parenting_comments", "_id", q.p("quote_id"));
            return done(add("parenting_comments", "_id", obj("topic_id", quote != null ? quote.get("topic_id") : Integer.valueOf(q.session.getString("parenting_topic")),
                    "user_id", u.get("user_id"), "user_name", u.get("user_name"), "time", "刚刚", "content", content(q.p("content")), "quote", quote == null ? null
                            : obj("content", text(quote), "user_name", quote.get("user_name"), "comment_id", quote.get("_id")))), "评论成功");
        }));
        // 献花 for a parenting comment: once a user
        on("yuer/mobile/flower", q -> me(q, u -> done(member(ids(one("parenting_comments", "_id", q.p("comment_id")), "flowered_by"), u.get("user_id"), true), "献花成功")));
        // a parenting survey (心理测试, the row's detail_url): its questions, under the ids that its answers are saved with (yuer/mobile/save,
        // whose topic_id is the survey's); the answers kept as the user's
        on("yuer/mobile/survey", q -> {
            JSONObject t = parentingTopic("topic_id", q.p("topic_id")), survey = one("parenting_surveys", "topic_id", q.p("topic_id"));
            return survey == null ? null : data(((JSONObject) survey.clone()).fluentPut("schedule_id", t.get("schedule_id")).fluentPut("cat_id", t.get("cat_id")));
        });
        on("yuer/mobile/save", q -> me(q, u -> done(add("survey_answers", "_id", obj("user_id", u.get("user_id"), "survey_id", Integer.valueOf(q.p("topic_id")),
                "answers", JSON.parseArray(q.p("data")))), "提交成功")));
        // 心愿单: the user's wishes of a kind (mother, baby), and one deleted
        on("yuer/mobile/wish/list", q -> me(q, u -> {
            List<JSONObject> wishes = list("wishes", "user_id", u.get("user_id"));
            wishes.removeIf(w -> !w.getString("type").equals(q.p("type")));
            return data(obj("wishes", wishes, "is_more", false, "more_url", ""));
        }));
        on("yuer/mobile/wish/delete", q -> me(q, u -> done(col("wishes").removeIf(w -> ((JSONObject) w).getString("_id").equals(q.p("wish_id"))
                && ((JSONObject) w).getString("user_id").equals(u.getString("user_id"))), "删除成功")));
        // 宝宝发育: the tips of the current baby's kind (pregnancy weeks, or weeks since birth for one born), pointed at the last
        // one up to the asked week, else the baby's own
        on("yuer/mobile/baby_tips", q -> {
            JSONObject who = q.me != null ? q.me : q.session, b = currentBaby(who);
            int type = b != null && b.getIntValue("type") == 3 ? 3 : 2;
            int week = q.p("week") != null ? Integer.parseInt(q.p("week")) : b == null || b.getString("birthday") == null ? 0 : aged(b).getJSONObject("age").getIntValue("week");
            JSONArray items = new JSONArray();
            String tip = null;
            for (JSONObject t : list("baby_tips", "type", type)) {
                String id = String.valueOf(items.size() + 1);
                items.add(obj("_id", id, "day", t.get("day"), "cover", t.get("cover"), "content", t.get("content"), "dot", 0));
                tip = t.getIntValue("week") <= week || tip == null ? id : tip;
            }
            return data(obj("title", "宝宝发育", "items", items, "tip_id", tip, "is_more", false, "more_params", obj(), "is_less", false, "less_params", obj()));
        });
        // 资讯: the columns' articles (cat: one column's), each with its likes and the viewer's 赞 and 收藏; an article's page and comments
        on("article/mobile/index", q -> {
            JSONObject cat = one("news_cats", "_id", q.p("cat"));
            JSONArray items = new JSONArray();
            for (JSONObject n : list("news", cat == null ? null : "cat", q.p("cat"))) {
                items.add(obj("_id", n.getString("_id"), "cat", n.getString("cat"), "issue", n.get("issue"), "title", n.get("title"), "description", n.get("description"),
                        "cover", n.get("cover"), "likes", String.valueOf(ids(n, "liked_by").size()), "is_liked", q.me != null && has(ids(n, "liked_by"), q.me.get("user_id")),
                        "is_favorited", q.me != null && has(ids(n, "favorited_by"), q.me.get("user_id")), "target_url", "exampleapp://app/v1/bangnews/detail?_id=" + n.get("_id"), "dot", 0));
            }
            return data(obj("title", cat == null ? "资讯" : cat.get("title"), "items", items, "is_more", false, "more_params", obj(), "is_less", false, "less_params", obj()));
        });
        // a birthday's special topic (SpecialTopicActivity): the articles for a baby still expected (role 2) or born (role 3) then, each under its column
        on("article/mobile/list", q -> {
            JSONArray items = new JSONArray();
            for (JSONObject n : list("news", "role", day(q.p("birthday")).isAfter(LocalDate.now()) ? 2 : 3)) {
                JSONObject cat = one("news_cats", "_id", n.get("cat"));
                items.add(obj("_id", n.get("_id"), "title", n.get("title"), "description", n.get("description"), "cover", n.get("cover"), "seq", n.get("issue"),
                        "likes", ids(n, "liked_by").size(), "comments", list("news_comments", "article_id", n.get("_id")).size(),
                        "target_url", "exampleapp://app/v1/bangnews/detail?_id=" + n.get("_id"), "cat", obj("_id", cat.get("_id"), "title", cat.get("title"), "target_url", cat.get("target_url"))));
            }
            return data(obj("items", items, "is_more", false, "more_params", obj()));
        });
        // the article without a url of its own: its text comes from article/content
        on("article/mobile/detail", q -> {
            JSONObject n = one("news", "_id", q.p("_id")), cat = one("news_cats", "_id", n.get("cat"));
            return data(obj("_id", n.getString("_id"), "title", n.get("title"), "url", "", "likes", String.valueOf(ids(n, "liked_by").size()),
                    "is_liked", q.me != null && has(ids(n, "liked_by"), q.me.get("user_id")), "is_favorited", q.me != null && has(ids(n, "favorited_by"), q.me.get("user_id")),
                    "allow_favorite", true, "allow_comment", true, "cat", cat, "cat_title", cat.get("title"), "share", obj("title", n.get("title"), "desc", n.get("description"), "url", "", "thumb", ""),
                    "comment", newsComments(n.getString("_id"))));
        });
        on("article/mobile/comments", q -> data(newsComments(q.p("article_id"))));
        on("article/content", q -> {
            JSONObject n = one("news", "_id", q.p("_id"));
            return webPage(n.get("title"), n.getJSONArray("content").toArray());
        });
        // 赞 (status 1) or its undoing (0), and 收藏 (status 1) or its undoing (0): the article's likes
        on("article/mobile/like", q -> me(q, u -> data(obj("likes", String.valueOf(member(ids(one("news", "_id", q.p("article_id")), "liked_by"), u.get("user_id"), "1".equals(q.p("status"))).size())))));
        on("article/mobile/favorite", q -> me(q, u -> done(member(ids(one("news", "_id", q.p("article_id")), "favorited_by"), u.get("user_id"), "1".equals(q.p("status"))))));
        // a kept article let go from 我的收藏 (a long press, 取消收藏)
        on("cms/mobile/v1/article/fav/cancel", q -> me(q, u -> done(member(ids(one("news", "_id", q.p("article_id")), "favorited_by"), u.get("user_id"), false), "已取消收藏")));
        on("article/mobile/post_comment", q -> me(q, u -> {
            JSONObject quote = one("news_comments", "_id", q.p("quote_id"));
            return done(add("news_comments", "_id", obj("article_id", Integer.valueOf(q.p("article_id")), "user_id", u.get("user_id"), "user_name", u.get("user_name"), "time", "刚刚",
                    "content", content(q.p("content")), "quote", quote == null ? null : obj("user_name", quote.get("user_name"), "user_id", quote.getString("user_id"),
                            "content", text(quote), "comment_id", quote.getString("_id")))), "评论成功");
        }));
        // the baby music list: the categories, the asked one (else the first) active, and its pieces
        on("yuer/mobile/music", q -> {
            JSONObject music = db.getJSONObject("music");
            String cat = q.p("cat") != null && !q.p("cat").isEmpty() ? q.p("cat") : music.getJSONArray("categories").getJSONObject(0).getString("cat");
            JSONArray contents = new JSONArray(), items = new JSONArray();
            music.getJSONArray("categories").forEach(c -> contents.add(((JSONObject) c).clone()));
            contents.forEach(c -> ((JSONObject) c).put("active", cat.equals(((JSONObject) c).getString("cat"))));
            music.getJSONArray("items").forEach(m -> { if (cat.equals(((JSONObject) m).getString("cat"))) items.add(m); });
            return data(obj("is_newbie_activated", q.me != null && has(ids(q.me, "newbie_tasks"), "music_and_story"), "contents", contents, "items", items, "is_more", false, "more_params", obj()));
        });
        // a newbie task done (胎教音乐's first song: music_and_story); the music list then says so, and the app asks no more
        on("users/mobile/newbie_task_active", q -> me(q, u -> done(has(ids(u, "newbie_tasks"), q.p("task_key")) || ids(u, "newbie_tasks").add(q.p("task_key")))));

        // toolbox (百宝箱): the app's own tools, by stage (type 1 备孕, 2 怀孕, 3 宝宝, 4 儿童) with whether the user added each (fav),
        // or the user's (fav 1, 我的应用); 推荐 lists the stage's tools that the user has not added, in the installed app (its package)
        on("do=api3_show_recommend_app", q -> data(obj("tab_name", db.getJSONObject("toolbox").get("tab_name"), "new", list("tools", "new", 1).isEmpty() ? 0 : 1)));
        on("do=api3_app_list", q -> {
            JSONArray found = new JSONArray();
            for (JSONObject t : list("tools", null, null)) {
                boolean mine = q.me != null && has(ids(t, "users"), q.me.get("user_id"));
                if ("1".equals(q.p("fav")) ? mine : has(ids(t, "types"), q.p("type"))) found.add(tool(t, mine));
            }
            return data(obj("is_more", false, "list", "1".equals(q.p("page")) ? found : List.of()));
        });
        on("do=api3_get_recommend_app", q -> {
            JSONArray found = new JSONArray();
            for (JSONObject t : list("tools", null, null)) {
                boolean stage = !List.of("1", "2", "3", "4").contains(q.p("type")) || has(ids(t, "types"), q.p("type"));
                if (stage && (q.me == null || !has(ids(t, "users"), q.me.get("user_id")))) found.add(tool(t, false).fluentPut("package_name", db.getJSONObject("toolbox").get("package_name")));
            }
            return data(obj("is_more", false, "list", found));
        });
        on("do=api3_add_user_app", q -> me(q, u -> done(member(ids(one("tools", "_id", q.p("_id")), "users"), u.get("user_id"), true))));
        on("do=api3_cancel_user_app", q -> me(q, u -> done(member(ids(one("tools", "_id", q.p("_id")), "users"), u.get("user_id"), false))));
        // a recommended app's download (stat_id, the tool's id) counts in its clicks
        on("do=api3_curve_stat", q -> {
            JSONObject t = one("tools", "_id", q.p("stat_id"));
            return done(t.put("clicks", t.getIntValue("clicks") + 1));
        });
        // promotions: red-packet rain and the golden egg, each break counting down the tries left
        on("rain/show", q -> {
            JSONObject p = one("promotions", "place", q.p("place"));
            if (p == null) return data(obj("is_show", false, "type", "", "place", places()));
            JSONObject shown = ((JSONObject) p.clone()).fluentPut("place", places());
            if (shown.containsKey("redrain_source")) {
                shown.put("redrain_source", ((JSONObject) shown.getJSONObject("redrain_source").clone()).fluentPut("remaining_times", triesLeft(q, p)));
            }
            return data(shown);
        });
        on("lollipop/mobile/v2/rain/break", q -> {
            JSONObject p = one("promotions", "uniqid", q.p("uniqid")), award = p.getJSONObject("award");
            boolean wins = triesLeft(q, p) > 0 && col("breaks").add(obj("uniqid", q.p("uniqid"), "sid", q.p("sid")));
            return data(obj("is_winning", wins, "remaining_times", triesLeft(q, p), "award_name", wins ? award.get("title") : "",
                    "desc", wins ? award.get("desc") : "机会用完了", "target_url", award.get("target_url"), "award_pic", picture(award.getString("pic")),
                    "target_title", p.getJSONObject("redrain_source").get("target_title"), "config", obj("place", places())));
        });
        on("goldegg/break", q -> {
            JSONObject p = one("promotions", "uniqid", q.p("uniqid"));
            boolean wins = triesLeft(q, p) > 0 && col("breaks").add(obj("uniqid", q.p("uniqid"), "sid", q.p("sid")));
            JSONObject award = wins ? (JSONObject) p.getJSONObject("award").clone() : obj("title", "机会用完了", "desc", "明天再来", "pic", "", "target_url", "");
            return data(obj("award", award.fluentPut("pic", picture(award.getString("pic"))), "config", obj("place", places())));
        });

        // hospital circles (同城医院): cities, their hospitals, each hospital's circle (topics and 攻略, replies, flowers), doctors, mothers and summary
        on("do=city_list", q -> data(col("cities")));
        // a city's hospitals in the order asked: grade (等级, highest first), distance (距离: the data's, from the city's centre), popularity (热门, most members first)
        on("do=hospital_list", q -> {
            List<JSONObject> found = list("hospitals", "city_code", q.p("city_code"));
            found.sort(java.util.Comparator.comparingDouble(h -> "distance".equals(q.p("sort")) ? h.getDoubleValue("distance")
                    : -h.getDoubleValue("grade".equals(q.p("sort")) ? "grade" : "members")));
            JSONArray items = new JSONArray();
            JSONObject mine = q.me == null ? obj() : (JSONObject) q.me.getOrDefault("chanjian_hospital", obj());
            for (JSONObject h : "1".equals(q.p("page")) ? found : List.<JSONObject>of()) {
                items.add(obj("id", h.get("id"), "circle_id", h.get("circle_id"), "title", h.get("title"), "city_code", h.get("city_code"),
                        "city_title", one("cities", "city_id", h.get("city_code")).get("city_name"), "level", h.get("level"), "distance_desc", h.get("distance") + "km",
                        "members", h.get("members"), "pics", obj("w100", h.get("pic")), "guide_target_url", h.get("guide_target_url"),
                        "is_join", q.me != null && has(ids(h, "member_ids"), q.me.get("user_id")) ? 1 : 0, "is_chanjian_hospital", h.getString("id").equals(mine.getString("id")) ? 1 : 0));
            }
            return ok("is_more", false, "data", items);
        });
        // joining a circle (id: its circle_id) counts the user among its members and mothers, and lists it in the user's groups; leaving undoes it
        on("do=join_circle", q -> me(q, u -> {
            JSONObject h = one("hospitals", "circle_id", q.p("id"));
            if (!has(ids(h, "member_ids"), u.get("user_id")) && ids(h, "member_ids").add(u.get("user_id"))) h.put("members", h.getIntValue("members") + 1);
            return done(h, "已加入" + h.get("title"));
        }));
        on("do=exit_circle", q -> me(q, u -> {
            JSONObject h = one("hospitals", "circle_id", q.p("id"));
            if (ids(h, "member_ids").removeIf(id -> String.valueOf(id).equals(u.getString("user_id")))) h.put("members", h.getIntValue("members") - 1);
            return done(h, "已退出" + h.get("title"));
        }));
        // 设为产检医院: the user's one hospital, which the user's answer carries (the profile's 产检医院)
        on("users/mobile/set_chanjian_hospital", q -> me(q, u -> {
            JSONObject h = one("hospitals", "id", q.p("hospital_id"));
            return done(u.put("chanjian_hospital", obj("id", h.get("id"), "name", h.get("title"))), "设置成功");
        }));
        on("do=circle_detail", q -> {
            JSONObject h = one("hospitals", "circle_id", q.p("circle_id"));
            return h == null ? null : data(obj("title", h.get("title"), "is_join", q.me != null && has(ids(h, "member_ids"), q.me.get("user_id")) ? 1 : 0));
        });
        on("do=hospital_summary", q -> {
            JSONObject h = one("hospitals", "circle_id", q.p("id"));
            return h == null ? null : data(obj("pics", h.get("pic")).fluentPutAll(h.getJSONObject("summary")));
        });
        // a circle's topics (type topic, 话题) or guides (type raiders, 攻略), newest first: the text, its pictures, replies and flowers
        on("do=hospital_topics", q -> {
            JSONArray items = new JSONArray();
            for (JSONObject t : "1".equals(q.p("page")) ? list("circle_topics", "circle_id", q.p("id")) : List.<JSONObject>of()) {
                if (!t.getString("type").equals(q.p("type"))) continue;
                JSONObject u = one("users", "user_id", t.get("user_id"));
                JSONArray pics = new JSONArray();
                t.getJSONArray("content").forEach(c -> { if ("image".equals(((JSONObject) c).get("type"))) pics.add(obj("url", ((JSONObject) c).get("thumb"))); });
                items.add(0, obj("id", t.get("id"), "content_text", text(t), "pics", pics,
                        "posts", list("circle_posts", "topic_id", t.get("id")).size(), "flowers", t.get("flowers"), "time_str", t.get("time_str"),
                        "user_id", u.get("user_id"), "user_name", u.get("user_name"), "avatar", avatar(u), "avatars", avatar(u),
                        "is_flowered", q.me != null && has(ids(t, "flowered_by"), q.me.get("user_id"))));
            }
            return ok("is_more", false, "data", items);
        });
        // a circle topic (bang_id 0) and its replies, newest first, in one page; a removed one answers is_del
        on("do=circle_topic_info", q -> {
            JSONObject t = one("circle_topics", "id", q.p("topic_id"));
            if (t == null) return data(obj("is_del", true));
            JSONArray posts = new JSONArray();
            for (JSONObject p : list("circle_posts", "topic_id", t.get("id"))) {
                JSONObject u = one("users", "user_id", p.get("user_id"));
                posts.add(0, obj("post_id", p.get("post_id"), "user_id", u.get("user_id"), "user_name", u.get("user_name"), "avatar", avatar(u),
                        "time_str", p.get("time_str"), "content", p.get("content"), "flowers", p.get("flowers"),
                        "is_flowered", q.me != null && has(ids(p, "flowered_by"), q.me.get("user_id")), "quote_status", p.getIntValue("quote_post_id") > 0 ? 1 : 0,
                        "quote_post_id", p.get("quote_post_id"), "quote_text", p.get("quote_text"), "quote_user_name", p.get("quote_user_name")));
            }
            JSONObject u = one("users", "user_id", t.get("user_id"));
            return data(obj("_id", t.get("id"), "bang_id", 0, "circle_id", t.get("circle_id"), "user_id", u.get("user_id"), "user_name", u.get("user_name"),
                    "avatar", avatar(u), "time_str", t.get("time_str"), "content", t.get("content"), "flowers", t.get("flowers"), "favs", t.get("favs"),
                    "is_flowered", q.me != null && has(ids(t, "flowered_by"), q.me.get("user_id")),
                    "is_fav", q.me != null && favorite(q.me, "circle_topic_id", t.getString("id")) != null,
                    "can_delete", q.me != null && q.me.getString("user_id").equals(t.getString("user_id")), "max_post_id", posts.size(), "page", 1, "is_more", false, "posts", posts));
        });
        // 献花 to a circle topic (post_id 0) or to one of its replies: once a user
        on("do=circle_flowers", q -> me(q, u -> {
            JSONObject t = one("circle_topics", "id", q.p("topic_id"));
            JSONObject to = "0".equals(q.p("post_id")) ? t : list("circle_posts", "topic_id", t.get("id")).stream()
                    .filter(p -> p.getString("post_id").equals(q.p("post_id"))).findFirst().get();
            if (!has(ids(to, "flowered_by"), u.get("user_id")) && ids(to, "flowered_by").add(u.get("user_id"))) to.put("flowers", to.getIntValue("flowers") + 1);
            return done(to, "献花成功");
        }));
        on("do=circle_topic_fav", q -> me(q, u -> {
            JSONObject t = one("circle_topics", "id", q.p("topic_id"));
            if (favorite(u, "circle_topic_id", t.getString("id")) == null && ids(u, "favorites").add(obj("circle_topic_id", t.getString("id")))) t.put("favs", t.getIntValue("favs") + 1);
            return done(t, "收藏成功");
        }));
        // a circle topic's share picture: the plain placeholder
        on("do=circle_topic_share", q -> data(picture(null)));
        // its author removes a topic, with its replies
        on("do=circle_topic_del", q -> me(q, u -> {
            JSONObject t = one("circle_topics", "id", q.p("topic_id"));
            if (t == null || !t.getString("user_id").equals(u.getString("user_id"))) return obj("success", false, "message", "不能删除别人的话题");
            remove("circle_posts", "topic_id", t.get("id"));
            return done(col("circle_topics").remove(t), "删除成功");
        }));
        // a new topic in a circle (话题), and a reply to one (quote_post_id: the reply it quotes, 0 none)
        on("do=circle_post_topic", q -> me(q, u -> ok("message", "发表成功", "topic_id", add("circle_topics", "id", obj("circle_id", Integer.valueOf(q.p("circle_id")),
                "type", "topic", "user_id", u.get("user_id"), "content", content(q.p("content")), "time_str", "刚刚", "flowers", 0, "favs", 0)).get("id"))));
        on("do=circle_topics_post", q -> me(q, u -> {
            List<JSONObject> posts = list("circle_posts", "topic_id", q.p("topic_id"));
            JSONObject quote = posts.stream().filter(p -> p.getString("post_id").equals(q.p("quote_post_id"))).findFirst().orElse(null);
            JSONObject post = obj("post_id", posts.size() + 1, "topic_id", Integer.valueOf(q.p("topic_id")), "user_id", u.get("user_id"), "content", content(q.p("content")),
                    "time_str", "刚刚", "flowers", 0, "quote_post_id", quote == null ? 0 : quote.get("post_id"),
                    "quote_text", quote == null ? "" : text(quote),
                    "quote_user_name", quote == null ? "" : one("users", "user_id", quote.get("user_id")).get("user_name"));
            col("circle_posts").add(post);
            return ok("message", "回复成功", "post_id", post.get("post_id"));
        }));
        on("do=hospital_doctors", q -> {
            JSONArray items = new JSONArray();
            for (JSONObject d : "1".equals(q.p("page")) ? list("doctors", "circle_id", q.p("id")) : List.<JSONObject>of()) {
                items.add(obj("id", d.get("id"), "name", d.get("name"), "title", d.get("title"), "faculty", d.get("faculty"), "specialize", d.get("specialize"),
                        "comment", list("doctor_comments", "doctor_id", d.get("id")).size()));
            }
            return ok("is_more", false, "data", items);
        });
        // a doctor's summary (医生简介): expert_presents by weekday (1 Monday) and part of the day (上午, 下午, 夜间)
        on("do=doctor_summary", q -> {
            JSONObject d = one("doctors", "id", q.p("id"));
            return d == null ? null : data(obj("specialize", d.get("specialize"), "desc", d.get("desc"), "remark", d.get("remark"), "expert_presents", d.get("expert_presents")));
        });
        // a doctor's page (医生主页): the doctor, and the comments on the doctor, newest first
        on("do=doctor_comments", q -> {
            JSONObject d = one("doctors", "id", q.p("id"));
            JSONArray items = new JSONArray();
            for (JSONObject c : "1".equals(q.p("page")) ? list("doctor_comments", "doctor_id", q.p("id")) : List.<JSONObject>of()) {
                JSONObject u = one("users", "user_id", c.get("user_id"));
                items.add(0, obj("_id", c.get("_id"), "user_id", u.get("user_id"), "user_name", u.get("user_name"), "avatar", avatar(u), "time_str", c.get("time_str"),
                        "content", c.get("content"), "quote_text", c.get("quote_text"), "quote_user_name", c.get("quote_user_name")));
            }
            return d == null ? null : ok("is_more", false, "data", items, "doctor", obj("_id", d.get("id"), "name", d.get("name"), "title", d.get("title"),
                    "faculty", d.get("faculty"), "specialize", d.get("specialize")));
        });
        // a comment on a doctor (cat doctor, the doctor's id as article_id), quoting the comment of quote_comment_id (0 none)
        on("do=circle_post_comment", q -> me(q, u -> {
            JSONObject quote = one("doctor_comments", "_id", q.p("quote_comment_id"));
            return ok("message", "评论成功", "post_id", add("doctor_comments", "_id", obj("doctor_id", Integer.valueOf(q.p("article_id")), "user_id", u.get("user_id"),
                    "content", content(q.p("content")), "time_str", "刚刚", "quote_text", quote == null ? "" : text(quote),
                    "quote_user_name", quote == null ? "" : one("users", "user_id", quote.get("user_id")).get("user_name"))).get("_id"));
        }));
        // a circle's mothers: the data's users among its members, each with her latest topic there
        on("do=hospital_users", q -> {
            JSONObject h = one("hospitals", "circle_id", q.p("id"));
            JSONArray items = new JSONArray();
            for (Object id : h == null || !"1".equals(q.p("page")) ? List.of() : ids(h, "member_ids")) {
                JSONObject u = one("users", "user_id", id);
                List<JSONObject> own = list("circle_topics", "user_id", id);
                own.removeIf(t -> !t.getString("circle_id").equals(q.p("id")));
                items.add(obj("user_id", u.get("user_id"), "user_name", u.get("user_name"), "avatar", avatar(u),
                        "baby_info", babyInfo(u),
                        "title", own.isEmpty() ? "" : text(own.get(own.size() - 1))));
            }
            return ok("is_more", false, "data", items);
        });

        // outings: places, their comments and guides, favourites, plans, the picture wall
        on("o2o/mobile/scene/list", q -> {
            JSONArray items = new JSONArray();
            for (JSONObject p : list("scenes", null, null)) {
                if (q.p("key_word") == null || p.getString("title").contains(q.p("key_word"))) items.add(p);
            }
            return page(items);
        });
        on("o2o/mobile/scene/detail", q -> {
            JSONObject p = (JSONObject) one("scenes", "_id", q.p("scene_id")).clone();
            p.put("is_favorited", q.me != null && favorite(q.me, "scene_id", q.p("scene_id")) != null);
            p.put("share", obj("title", p.get("title"), "desc", p.get("brief"), "url", "", "thumb", ""));
            p.put("recommend", ((JSONObject) p.getJSONObject("recommend").clone()).fluentPut("items", list("spots", "scene_id", q.p("scene_id"))));
            // the place's guides; with any, 查看全部 (is_more) opens the place's whole list of them
            List<JSONObject> guides = list("guides", "scene_id", q.p("scene_id"));
            guides.replaceAll(g -> guide(g, q.me));
            p.put("guide", ((JSONObject) p.getJSONObject("guide").clone()).fluentPut("items", guides).fluentPut("is_more", !guides.isEmpty()));
            // its first pictures, in the header (previews) and under 欢乐时光 (gallery), whose 查看全部 (is_more) opens them all
            JSONObject pictures = page(pictures("scene_id", q.p("scene_id")), "1", 3).getJSONObject("data");
            p.fluentPut("previews", pictures.get("items")).put("gallery", ((JSONObject) p.getJSONObject("gallery").clone()).fluentPutAll(pictures));
            // its activities, comments and footprint (想去) as the viewer sees them: starred, liked, wanted
            JSONArray events = new JSONArray();
            p.getJSONArray("events").forEach(e -> events.add(((JSONObject) ((JSONObject) e).clone())
                    .fluentPut("is_favorited", q.me != null && favorite(q.me, "activity_id", ((JSONObject) e).getString("_id")) != null)));
            List<JSONObject> comments = list("o2o_comments", "scene_id", q.p("scene_id"));
            comments.replaceAll(c -> liked(c, q.me));
            java.util.Collections.reverse(comments);
            // its first comments, newest first, and 查看全部评论 (is_more) when it has more
            return data(p.fluentPut("events", events).fluentPut("footprint", footprint(q.me, q.p("scene_id"))).fluentPut("comment", page(comments, "1", 3).get("data")));
        });
        on("o2o/mobile/spot/detail", q -> {
            JSONObject s = one("spots", "_id", q.p("spot_id"));
            return s == null ? null : data(obj("id", s.get("_id"), "title", s.get("title"), "scene_id", s.get("scene_id"),
                    "scene_title", one("scenes", "_id", s.get("scene_id")).get("title"),
                    "is_favorited", q.me != null && favorite(q.me, "spot_id", s.getString("_id")) != null,
                    "footprint", footprint(q.me, s.get("scene_id")), "share", obj("title", s.get("title"), "desc", s.get("brief"), "url", "", "thumb", ""),
                    "preview", obj("is_more", false, "header", obj("pic", s.get("pic")), "more_params", obj("spot_id", s.get("_id")), "items", List.of(), "dividers", List.of()),
                    "gallery", obj("is_more", false, "items", pictures("spot_id", s.get("_id"))), "comment", obj("is_more", false, "items", List.of()), "params", s.get("params")));
        });
        // a spot's page scrolled to its end asks for more of its pictures: the data holds none past those the page shows
        on("o2o/mobile/spot/pictures", q -> data(obj("is_more", false, "items", List.of(), "dividers", List.of(), "more_params", obj("spot_id", q.p("spot_id")))));
        // the picture wall (欢乐时光) of a spot or, without one, of a place: all their pictures, page by page
        on("o2o/mobile/picture/list", q -> page(q.p("spot_id") != null ? pictures("spot_id", q.p("spot_id")) : pictures("scene_id", q.p("scene_id")), q.p("page"), 10));
        // 为你推荐 (back from a spot opened from its place): the place's spots, the id as id
        on("o2o/mobile/scene/spots/recommended", q -> {
            List<JSONObject> spots = list("spots", "scene_id", q.p("scene_id"));
            spots.replaceAll(s -> ((JSONObject) s.clone()).fluentPut("id", s.get("_id")));
            return page(spots);
        });
        // a place's introduction (景区介绍, and the web view in the place's page): its title, brief and address
        Function<Q, Object> intro = q -> {
            JSONObject p = one("scenes", "_id", q.p(q.p("id") != null ? "id" : "scene_id"));
            return p == null ? null : webPage(p.get("title"), p.get("brief"), p.getJSONArray("locations").getJSONObject(0).get("address"));
        };
        on("o2o/mobile/scene/intro", intro);
        on("o2o/mobile/page/scene", intro);
        // an activity's page (an event of a place, from the place's page or 我的收藏): its title, kind and place
        on("o2o/mobile/page/activity", q -> events().stream().filter(e -> e.getString("_id").equals(q.p("id"))).findFirst()
                .map(e -> webPage(e.get("title"), e.get("cat_title") + " · " + e.get("scene_title"))).orElse(null));
        // a place's tickets (its ticket button, where it sells them: can_book_ticket 1)
        on("o2o/mobile/page/topic", q -> {
            JSONObject p = one("scenes", "_id", q.p("id"));
            return p == null || p.getIntValue("can_book_ticket") != 1 ? null : webPage(p.get("title") + " 门票", p.get("ticket"));
        });
        on("o2o/mobile/search/hot_words", q -> data(obj("words", db.get("o2o_hot_words"))));
        on("o2o/mobile/comment/upload", q -> me(q, u -> {
            JSONArray pics = new JSONArray();
            q.p.forEach((k, v) -> { if (k.matches("file\\d+")) pics.add(obj("pic", v, "thumb", v)); });
            return data(add("o2o_comments", "_id", obj("scene_id", Integer.valueOf(q.p("scene_id")), "user_id", u.get("user_id"),
                    "user_name", u.get("user_name"), "avatar", avatar(u), "content", q.p("content"), "time", "刚刚", "is_liked", false,
                    "likes", 0, "score", 5, "replies", "0", "pics", pics)));
        }));
        on("o2o/mobile/favorite", q -> me(q, u -> {
            // the id that is set names what is starred: a spot, an activity, a guide (strategy) or a picture, else the place
            String key = java.util.stream.Stream.of("spot_id", "activity_id", "strategy_id", "picture_id")
                    .filter(k -> q.p(k) != null && !"0".equals(q.p(k))).findFirst().orElse("scene_id");
            ids(u, "favorites").remove(favorite(u, key, q.p(key)));
            return "0".equals(q.p("status")) ? done(ids(u, "favorites").add(obj(key, q.p(key)))) : done(null);
        }));
        on("o2o/mobile/favorite/scenes", q -> favorites(q, "scene_id", "scenes"));
        on("o2o/mobile/favorite/spots", q -> favorites(q, "spot_id", "spots"));
        on("o2o/mobile/favorite/guides", q -> favorites(q, "strategy_id", "guides"));
        on("o2o/mobile/favorite/pictures", q -> page(List.of())); // no screen that a user reaches stars a picture
        // the activities that the user stars (type 1); those applied for (type 2) are none: no screen applies
        on("o2o/mobile/user/activities", q -> {
            JSONObject u = one("users", "user_id", q.p("user_id"));
            List<JSONObject> items = u != null && "1".equals(q.p("type")) && "1".equals(q.p("page")) ? events() : new ArrayList<>();
            items.removeIf(e -> favorite(u, "activity_id", e.getString("_id")) == null);
            items.forEach(e -> e.put("is_favorited", true));
            return page(items);
        });
        // a like (status 0) of a comment or a guide, or its undoing (1): the item's likes
        on("o2o/mobile/like", q -> me(q, u -> {
            JSONObject item = !"0".equals(q.p("comment_id")) ? one("o2o_comments", "_id", q.p("comment_id")) : one("guides", "_id", q.p("guide_id"));
            if (item == null) return null;
            boolean like = "0".equals(q.p("status"));
            if (like != has(ids(item, "liked_by"), u.get("user_id"))) {
                if (like) ids(item, "liked_by").add(u.get("user_id")); else ids(item, "liked_by").removeIf(id -> String.valueOf(id).equals(u.getString("user_id")));
                item.put("likes", item.getIntValue("likes") + (like ? 1 : -1));
            }
            return data(obj("likes", item.get("likes")));
        }));
        // 我赞过的: the comments that the user likes, on places (type 1) or on spots (type 2); no screen that a user reaches likes a picture
        on("o2o/mobile/like/comments", q -> {
            List<JSONObject> items = list("o2o_comments", null, null);
            items.removeIf(c -> !has(ids(c, "liked_by"), q.p("user_id")) || c.containsKey("spot_id") != "2".equals(q.p("type")));
            return page("1".equals(q.p("page")) ? items : List.of());
        });
        on("o2o/mobile/like/pictures", q -> page(List.of()));
        // 想去 and 去过 of a place (status 1 wants to go, 2 has been, 3 both), and 我的足迹: the places of the user (the page sends 0: the signed-in user)
        on("o2o/mobile/footprint", q -> me(q, u -> done(footprints(u).put(q.p("scene_id"), Integer.valueOf(q.p("status"))))));
        on("o2o/mobile/footprint/list", q -> me(q, u -> {
            JSONObject who = "0".equals(q.p("user_id")) ? u : one("users", "user_id", q.p("user_id"));
            List<JSONObject> places = list("scenes", null, null);
            places.removeIf(p -> footprints(who).getIntValue(p.getString("_id")) == 0);
            return page("1".equals(q.p("page")) ? places : List.of());
        }));
        on("o2o/mobile/guide/scene_list", q -> {
            List<JSONObject> guides = list("guides", "scene_id", q.p("scene_id"));
            guides.replaceAll(g -> guide(g, q.me).fluentPut("id", g.get("_id"))); // 查看全部's rows read the guide's id as id
            return page(guides);
        });
        // a guide's page, which the outings web view opens from a guide's row (page/strategy): its title, author, place, day and records
        on("o2o/mobile/page/strategy", q -> {
            JSONObject g = one("guides", "_id", q.p("id"));
            if (g == null) return null;
            List<Object> lines = new ArrayList<>(List.of(g.get("user_name") + " · " + one("scenes", "_id", g.get("scene_id")).get("title") + " · " + g.get("time")));
            ids(g, "records").forEach(r -> lines.add(((JSONObject) r).get("desc")));
            return webPage(g.get("title"), lines.toArray());
        });
        // a guide as its link opens it (exampleapp://app/v1/o2o/raiders?raiders_item_id=): cover, title, place and day, author, and its records with their pictures
        on("o2o/mobile/guide/entry", q -> {
            JSONObject g = one("guides", "_id", q.p("entry_id"));
            if (g == null) return null;
            JSONArray records = new JSONArray();
            ids(g, "records").forEach(r -> records.add(obj("desc", ((JSONObject) r).get("desc"),
                    "images", ids((JSONObject) r, "resources").stream().map(pic -> ((JSONObject) pic).get("pic")).collect(java.util.stream.Collectors.toList()))));
            return data(obj("cover", picture(g.getString("cover")), "title", g.get("title"), "brief", one("scenes", "_id", g.get("scene_id")).get("title") + " · " + g.get("time"),
                    "user_name", g.get("user_name"), "records", records));
        });
        // a guide's record (游记详情, its link exampleapp://app/v1/o2o/guide?guide_record_id=): its guide's title, its words, the guide's author and place
        on("guide/record", q -> {
            for (JSONObject g : list("guides", null, null)) {
                for (Object r : ids(g, "records")) {
                    if (((JSONObject) r).getString("_id").equals(q.p("_id"))) return webPage(g.get("title"), ((JSONObject) r).get("desc"),
                            g.get("user_name") + " · " + one("scenes", "_id", g.get("scene_id")).get("title"));
                }
            }
            return null;
        });
        on("o2o/mobile/guide/list", q -> {
            List<JSONObject> guides = list("guides", "user_id", q.p("user_id"));
            guides.replaceAll(g -> guide(g, q.me));
            return page(guides);
        });
        // writing a guide (写攻略 in a place's page, 编辑 in 我的游记): the editor loads it, sends its title and the records that it
        // keeps, then each new or changed record with its pictures; a record or the guide is deleted
        on("o2o/mobile/guide/detail", q -> {
            JSONObject g = one("guides", "_id", q.p("guide_id"));
            if (g == null) return null;
            ids(g, "records").forEach(r -> ids((JSONObject) r, "resources"));
            return data(g);
        });
        on("o2o/mobile/guide/publish", q -> me(q, u -> {
            if (u.getString("user_name").isEmpty()) return ok("empty_username", true);
            JSONObject found = one("guides", "_id", q.p("guide_id")), g = found != null ? found : add("guides", "_id", obj("scene_id", Integer.valueOf(q.p("scene_id")),
                    "user_id", u.get("user_id"), "user_name", u.get("user_name"), "records", new JSONArray(), "cover", "", "likes", 0));
            JSONArray kept = JSON.parseArray("[" + q.p("reserved_records") + "]");
            ids(g, "records").removeIf(r -> !has(kept, ((JSONObject) r).get("_id")));
            g.fluentPut("title", q.p("title")).fluentPut("time", LocalDate.now().format(DateTimeFormatter.ofPattern("MM-dd"))).put("update_time", System.currentTimeMillis() / 1000);
            return data(obj("guide_id", g.get("_id")));
        }));
        on("o2o/mobile/guide/record/upload", q -> me(q, u -> {
            JSONArray records = ids(one("guides", "_id", q.p("guide_id")), "records"), kept = JSON.parseArray(q.p.getOrDefault("reserved_images", "[]"));
            JSONObject r = records.stream().map(JSONObject.class::cast).filter(x -> x.getString("_id").equals(q.p("_id"))).findFirst().orElseGet(() -> {
                JSONObject added = obj("_id", 1 + list("guides", null, null).stream().flatMap(g -> ids(g, "records").stream()).mapToLong(x -> ((JSONObject) x).getLongValue("_id")).max().orElse(0));
                records.add(added);
                return added;
            });
            ids(r, "resources").removeIf(pic -> !has(kept, ((JSONObject) pic).get("_id")));
            q.p.forEach((k, v) -> { if (k.matches("file\\d+")) ids(r, "resources").add(obj("_id", Integer.valueOf(v.replaceAll(".*/(\\d+)\\.jpg$", "$1")), "pic", v)); });
            return data(obj("record_id", r.fluentPut("desc", q.p("desc")).get("_id")));
        }));
        on("o2o/mobile/guide/record/delete", q -> me(q, u -> {
            list("guides", "user_id", u.get("user_id")).forEach(g -> ids(g, "records").removeIf(r -> ((JSONObject) r).getString("_id").equals(q.p("record_id"))));
            return data(obj("record_id", Integer.valueOf(q.p("record_id"))));
        }));
        on("o2o/mobile/guide/delete", q -> me(q, u -> done(col("guides").removeAll(list("guides", "_id", q.p("guide_id")).stream()
                .filter(g -> g.getString("user_id").equals(u.getString("user_id"))).collect(java.util.stream.Collectors.toList())), "已删除")));
        on("o2o/mobile/route/list", q -> page(list("routes", "user_id", q.p("user_id"))));
        on("o2o/mobile/route/delete", q -> me(q, u -> done(col("routes").removeAll(plans(u, q.p("scene_id"))), "已删除")));
        // the outing profile (the baby's figure and characters) and the plans: a saved plan is one of the user's routes, its route under data
        on("o2o/mobile/profile", q -> data(obj("baby", outing(q.me), "server_time", System.currentTimeMillis() / 1000,
                "outdoor_id", q.me == null ? 0 : q.me.get("user_id"))));
        on("o2o/mobile/profile/update", q -> me(q, u -> {
            outing(u).fluentPutAll(q.pick("index", "baby_id", "birthday", "name")).fluentPut("gender", Integer.valueOf(q.p("gender")))
                    .fluentPut("figure", Integer.valueOf(q.p("figure"))).put("characters", q.p("characters") == null ? new JSONArray() : JSON.parseArray(q.p("characters")));
            return data(obj("outdoor_id", u.get("user_id")));
        }));
        on("o2o/mobile/plan/categories", q -> data(obj("event_cats", col("plan_categories"))));
        on("o2o/mobile/plan/save", q -> me(q, u -> {
            JSONObject plan = JSON.parseObject(q.p("route_data"));
            col("routes").removeAll(plans(u, plan.getString("scene_id")));
            return done(add("routes", "_id", obj("user_id", u.get("user_id"), "title", plan.getJSONObject("route_data").get("name"),
                    "scene_id", plan.getInteger("scene_id"), "scene_title", one("scenes", "_id", plan.get("scene_id")).get("title"),
                    "date", LocalDate.now().toString(), "data", plan.getJSONObject("route_data"))), "已保存");
        }));
        on("o2o/mobile/plan/cancel", q -> me(q, u -> done(col("routes").removeAll(plans(u, q.p("scene_id"))), "已取消")));
        // a commenter's outings page: name, avatar and footprint counts
        on("o2o/mobile/user/info", q -> {
            JSONObject u = one("users", "user_id", q.p("user_id")), marks = u == null ? null : footprints(u);
            // the places that the user wants to go to (status 1, 3) and has been to (2, 3), as o2o/mobile/footprint stores them
            return u == null ? null : data(obj("user_id", u.get("user_id"), "user_name", u.get("user_name"), "avatar", avatar(u),
                    "footprint", obj("to_play", marks.keySet().stream().mapToInt(k -> marks.getIntValue(k) % 2).sum(),
                            "played", marks.keySet().stream().mapToInt(k -> marks.getIntValue(k) / 2).sum())));
        });
        on("o2o/mobile/user/comments", q -> {
            JSONArray items = new JSONArray();
            list("o2o_comments", "user_id", q.p("user_id")).forEach(c -> { if (c.containsKey("spot_id") == "2".equals(q.p("type"))) items.add(c); });
            return page("1".equals(q.p("page")) ? items : new JSONArray());
        });
        on("o2o/mobile/comment/detail", q -> {
            JSONObject c = one("o2o_comments", "_id", q.p("comment_id"));
            if (c == null) return null;
            JSONArray content = new JSONArray().fluentAdd(obj("type", "text", "data", c.get("content")));
            c.getJSONArray("pics").forEach(pic -> content.add(((JSONObject) ((JSONObject) pic).clone()).fluentPut("type", "image").fluentPut("w", 100).fluentPut("h", 100)));
            if (c.containsKey("link")) content.add(c.get("link")); // a link that its author wrote under it (a guide's record)
            // cat: a place's comment shows its score (1), a spot's its feel (2)
            return data(((JSONObject) c.clone()).fluentPut("content", content).fluentPut("cat", c.containsKey("spot_id") ? 2 : 1).fluentPut("scene_title",
                    one("scenes", "_id", c.get("scene_id")).get("title")).fluentPut("reply", page(ids(c, "reply"), "1", 3).get("data")));
        });
        // 查看全部评论: a place's comments, newest first, page by page
        on("o2o/mobile/comment/list", q -> {
            List<JSONObject> comments = list("o2o_comments", "scene_id", q.p("scene_id"));
            comments.replaceAll(c -> liked(c, q.me));
            java.util.Collections.reverse(comments);
            return page(comments, q.p("page"), 10);
        });
        // a comment's replies after those its page shows (comment_id, more_params' page); without comment_id, 回复我的: the replies to
        // the comments of the user (user_id, 0 the signed-in user), newest first, each a row that opens its comment
        on("o2o/mobile/comment/replies", q -> {
            if (q.p("comment_id") != null) return page(ids(one("o2o_comments", "_id", q.p("comment_id")), "reply"), q.p("page"), 3);
            JSONObject who = "0".equals(q.p("user_id")) ? q.me : one("users", "user_id", q.p("user_id"));
            if (who == null) return me(q, u -> null);
            List<JSONObject> replies = new ArrayList<>();
            for (JSONObject c : list("o2o_comments", "user_id", who.get("user_id"))) {
                for (Object r : ids(c, "reply")) {
                    JSONObject reply = (JSONObject) r;
                    if (reply.getString("user_id").equals(who.getString("user_id"))) continue; // the user's own
                    String text = reply.getJSONArray("content").stream().map(x -> ((JSONObject) x).getString("data")).collect(java.util.stream.Collectors.joining());
                    replies.add(0, obj("_id", replies.size() + 1, "comment_id", c.get("_id"), "title", reply.get("user_name") + "：" + text, "time", reply.get("time")));
                }
            }
            return page(replies, q.p("page"), 10);
        });
        // a reply to a place's comment (回复 on the place's page or the comment's page, the comment's id as article_id): the comment's page lists it
        on("do=api3_post_comment", q -> !"o2o".equals(q.p("cat")) ? comment.apply(q) : me(q, u -> {
            JSONObject c = one("o2o_comments", "_id", q.p("article_id"));
            if (c == null) return null;
            ids(c, "reply").add(obj("_id", ids(c, "reply").size() + 1, "user_id", u.get("user_id"), "user_name", u.get("user_name"), "avatar", avatar(u),
                    "time", "刚刚", "content", content(q.p("content"))));
            return done(c.put("replies", String.valueOf(ids(c, "reply").size())), "回复成功");
        }));
        on("o2o/mobile/user/pictures", q -> {
            JSONArray items = new JSONArray();
            list("o2o_comments", "user_id", q.p("user_id")).forEach(c -> c.getJSONArray("pics").forEach(pic ->
                    items.add(obj("_id", items.size() + 1, "pic", ((JSONObject) pic).get("pic"), "thumb", ((JSONObject) pic).get("thumb"),
                            "w", 100, "h", 100, "title", c.get("content"), "desc", "", "source", ""))));
            return page("1".equals(q.p("page")) ? items : new JSONArray());
        });

        // food shop (under baby_url): recipes and their products, cart prices, addresses, orders and their pay request
        on("recipe/filter", q -> ok("code", 0, "data", obj("result", "1".equals(q.p("page")) ? col("recipes") : List.of(), "is_more", false,
                "filter", db.get("recipe_filter"))));
        on("recipe/single", q -> {
            JSONObject r = (JSONObject) one("recipes", "id", q.p("id")).clone();
            JSONArray products = new JSONArray();
            r.getJSONArray("products").forEach(id -> products.add(one("products", "id", id)));
            JSONObject u = one("users", "user_id", q.p("user_id"));
            return ok("code", 0, "data", r.fluentPut("products", products).fluentPut("is_fav", u != null && favorite(u, "recipe_id", r.getString("id")) != null ? 1 : 0));
        });
        // a recipe's 收藏 (id) and its undoing, for the user named by user_id; without an id, the user's favourite recipes
        on("recipe/favs", q -> {
            JSONObject u = one("users", "user_id", q.p("user_id"));
            if (q.p("id") != null) return done(favorite(u, "recipe_id", q.p("id")) != null || ids(u, "favorites").add(obj("recipe_id", q.p("id"))));
            return ok("code", 0, "data", obj("result", list("recipes", null, null).stream().filter(r -> u != null && favorite(u, "recipe_id", r.getString("id")) != null)
                    .collect(java.util.stream.Collectors.toList()), "is_more", false));
        });
        on("recipe/remove_favs", q -> {
            JSONObject u = one("users", "user_id", q.p("user_id"));
            return done(ids(u, "favorites").remove(favorite(u, "recipe_id", q.p("id"))));
        });
        on("product/reload", q -> {
            JSONArray products = new JSONArray();
            JSON.parseArray(q.p("ids")).forEach(id -> products.add(one("products", "id", id)));
            return ok("code", 0, "data", obj("result", products));
        });
        on("order/mobile/address", q -> me(q, u -> {
            if (q.p("address") == null) return ok("code", 0, "data", obj("result", list("addresses", "user_id", u.get("user_id"))));
            JSONObject a = one("addresses", "id", q.p("id"));
            a = a != null ? a : add("addresses", "id", obj("user_id", u.get("user_id"), "is_default", list("addresses", "user_id", u.get("user_id")).isEmpty() ? 1 : 0));
            return ok("code", 0, "data", obj("id", a.fluentPutAll(q.pick("province", "city", "district", "address", "postal_code", "contact_person", "contact_number")).get("id")));
        }));
        on("order/mobile/address_default", q -> me(q, u -> {
            list("addresses", "user_id", u.get("user_id")).forEach(a -> a.put("is_default", a.getString("id").equals(q.p("address_id")) ? 1 : 0));
            return ok("code", 0);
        }));
        on("order/mobile/address_delete", q -> me(q, u -> done(remove("addresses", "id", q.p("address_id")))));
        on("order/mobile/create", q -> me(q, u -> {
            // a shop makes no order that it can't deliver: the address must be one of the user's
            JSONObject address = list("addresses", "user_id", u.get("user_id")).stream().filter(a -> a.getString("id").equals(q.p("address_id"))).findFirst().orElse(null);
            if (address == null) return obj("success", false, "message", "请选择收货地址");
            JSONArray products = new JSONArray();
            double amount = 0;
            for (Object item : JSON.parseArray(q.p("products"))) {
                JSONObject p = one("products", "id", ((JSONObject) item).get("pid")), line = (JSONObject) p.clone();
                line.fluentPut("schedule_id", p.get("id")).put("quantity", ((JSONObject) item).getIntValue("quantity"));
                amount += p.getDoubleValue("price") * line.getIntValue("quantity") + p.getDoubleValue("freight");
                products.add(line);
            }
            JSONObject coupon = one("coupons", "id", q.p("prefer_id"));
            double discount = coupon != null && "valid".equals(coupon.put("state", "used")) ? coupon.getDoubleValue("value") : 0;
            // the amount before the discount, as the app subtracts it; the coupon's words (discount_desc) beside it
            JSONObject order = add("orders", "id", obj("user_id", u.get("user_id"), "order_number", String.valueOf(100000 + col("orders").size() + 1),
                    "status", 0, "status_name", "待付款", "amount", amount, "discount", discount, "is_discount", discount > 0, "is_sale", "1".equals(q.p("is_sale")),
                    "discount_desc", discount > 0 ? coupon.get("cat_desc") : "",
                    "created_time", LocalDate.now().toString(), "can_comment", false, "address", address, "products", products));
            order.put("suppliers", List.of(obj("supplier_id", products.getJSONObject(0).get("supplier_id"), "supplier", products.getJSONObject(0).get("supplier"),
                    "status", 0, "status_name", "待付款", "amount", amount, "freight", 0, "products", products)));
            return ok("code", 0, "data", obj("order_number", order.get("order_number"), "amount", amount, "status", 0, "discount", discount));
        }));
        // the tabs' type: 1 已完成 (received, status 5), 0 未完成 (the rest, a cancelled one too), -1 全部
        on("order/mobile/lists", q -> me(q, u -> ok("code", 0, "data", obj("is_more", false,
                "result", "1".equals(q.p("page")) ? list("orders", "user_id", u.get("user_id")).stream()
                        .filter(o -> "-1".equals(q.p("type")) || (o.getIntValue("status") == 5) == "1".equals(q.p("type"))).collect(java.util.stream.Collectors.toList()) : List.of()))));
        on("order/mobile/single", q -> me(q, u -> ok("code", 0, "data", one("orders", "order_number", q.p("order_number")))));
        // the order's status as the app reads it: 0 unpaid, 4 shipped (确认收货), -1 cancelled (no package to follow), 5 received
        on("order/mobile/cancel", q -> me(q, u -> done(one("orders", "order_number", q.p("order_number")).fluentPut("status", -1).put("status_name", "已取消"))));
        // 确认收货: the shipped order is received, and its products can be commented (评价)
        on("order/mobile/confirm", q -> me(q, u -> done(one("orders", "order_number", q.p("order_number")).fluentPut("status", 5)
                .fluentPut("status_name", "已收货").put("can_comment", true))));
        // 评价 of an ordered product: its order line (detail_id) is commented, and the comment is the product's (product/single)
        on("product/comments", q -> me(q, u -> {
            for (JSONObject o : list("orders", "user_id", u.get("user_id"))) {
                List<Object> lines = new ArrayList<>(ids(o, "products"));
                ids(o, "suppliers").forEach(s -> lines.addAll(ids((JSONObject) s, "products")));
                lines.forEach(l -> { if (q.p("detail_id").equals(((JSONObject) l).getString("detail_id"))) ((JSONObject) l).put("is_comments", true); });
            }
            JSONArray comments = ids(one("products", "id", q.p("id")).getJSONObject("comments"), "result");
            return done(comments.add(obj("id", comments.size() + 1, "user_name", u.get("user_name"), "content", q.p("content"), "created_on", LocalDate.now().toString())));
        }));
        // 申请退换货 of a package (type 2 退货, 1 换货): recorded, and the package shows it (returns_type 2, 申请) in the place of its link
        on("order/mobile/returns", q -> me(q, u -> {
            add("returns", "id", q.pick("order_number", "supplier_id", "type", "content", "telphone").fluentPut("user_id", u.get("user_id")));
            ids(one("orders", "order_number", q.p("order_number")), "suppliers").stream().map(JSONObject.class::cast).filter(s -> s.getString("supplier_id").equals(q.p("supplier_id")))
                    .forEach(s -> s.fluentPut("returns_type", 2).put("returns_type_name", "2".equals(q.p("type")) ? "退货申请中" : "换货申请中"));
            return done(null, "已提交");
        }));
        // the pay parameters (the price: the amount less the discount): the pay stand-ins then answer unpaid, and the order stays unpaid
        on("order/mobile/payurl", q -> me(q, u -> {
            JSONObject order = one("orders", "order_number", q.p("order_number"));
            return ok("code", 0, "data", obj("url", "", "params", obj("out_trade_no", order.get("order_number"), "subject", "订单" + order.get("order_number"),
                    "body", "商城订单", "price", order.getDoubleValue("amount") - order.getDoubleValue("discount"), "quantity", "1", "service", "mobile.securitypay.pay", "payment_type", "1",
                    "_input_charset", "utf-8", "partner", "", "seller_id", "", "notify_url", "{host}/order/mobile/notify", "sign_type", "RSA", "sign", "")));
        }));

        // timed sale (under baby_url): the day's products, the card game and its coupons
        on("product/nine/lists", q -> {
            JSONObject sale = (JSONObject) db.getJSONObject("sale").clone();
            for (String key : List.of("sales", "readys")) {
                JSONArray products = new JSONArray();
                // product_id: one supplier's (ProductForSaleActivity sends its supplier so); each with its 我喜欢 count and the user's
                sale.getJSONArray(key).stream().map(id -> one("products", "id", id)).filter(p -> q.p("product_id") == null || q.p("product_id").equals(p.getString("supplier_id")))
                        .forEach(p -> products.add(((JSONObject) p.clone()).fluentPut("interest_len", ids(p, "interested_by").size()).fluentPut("is_interest", has(ids(p, "interested_by"), q.p("user_id")) ? 1 : 0)));
                sale.put(key, products);
            }
            return ok("code", 0, "data", sale);
        });
        on("product/single", q -> {
            if (one("products", "id", q.p("id")) == null) return obj("success", false, "message", "商品不存在");
            // a product of the sale: on sale now (the sale's state and time left) or tomorrow (not started, its time to go)
            JSONObject p = (JSONObject) one("products", "id", q.p("id")).clone(), sale = db.getJSONObject("sale");
            boolean now = has(sale.getJSONArray("sales"), p.get("id")), next = has(sale.getJSONArray("readys"), p.get("id"));
            p.put("is_sale", now || next);
            if (now || next) p.fluentPut("is_start", now && sale.getBooleanValue("is_start")).fluentPut("is_end", now && sale.getBooleanValue("is_end"))
                    .fluentPut("interval", sale.get(now ? "interval" : "tomorrow_interval")).put("clock_ahead", sale.get("clock_ahead"));
            return ok("code", 0, "data", p);
        });
        on("product/nine/scratch_init", q -> me(q, u -> ok("code", 0, "data", obj("result",
                ((JSONObject) cards(u).clone()).fluentPut("help_url", db.getJSONObject("card_game").get("help_url"))))));
        on("product/nine/scratch", q -> me(q, u -> {
            JSONObject game = db.getJSONObject("card_game"), cards = cards(u);
            int n = Integer.parseInt(q.p("number"));
            String key = List.of("one", "two", "three").get(n - 1);
            cards.put(key, obj("value", game.getJSONArray("values").get(n - 1), "color", n, "start", true, "expired", false));
            boolean win = n == 3 && game.getJSONArray("values").stream().distinct().count() == 1;
            if (win) add("coupons", "id", ((JSONObject) game.getJSONObject("prize").clone()).fluentPut("user_id", u.get("user_id")).fluentPut("state", "valid"));
            return ok("code", 0, "data", obj("value", game.getJSONArray("values").get(n - 1), "color", n, "win", win, "count", n,
                    "prize", win ? game.get("prize") : obj()));
        }));
        // 上期中奖名单 (the card game's button): the users who won coupons, with what they won
        on("product/nine/winners", q -> {
            JSONArray result = new JSONArray();
            for (JSONObject c : list("coupons", null, null)) {
                JSONObject u = one("users", "user_id", c.get("user_id"));
                result.add(((JSONObject) c.clone()).fluentPut("user_name", u.get("user_name")).fluentPut("avatar", avatar(u)));
            }
            return ok("code", 0, "data", obj("result", result));
        });
        // 我喜欢 (a supplier's product): the user likes it
        on("product/nine/interest", q -> me(q, u -> {
            JSONObject p = one("products", "id", q.p("product_id"));
            return ok("code", 0, "data", obj("id", p.get("id"), "interest_len", member(ids(p, "interested_by"), u.get("user_id"), true).size()));
        }));
        // 我要供货 (the sale's 频道说明): the application, for the sale's staff to call back
        on("product/nine/supplier", q -> me(q, u -> done(add("supplier_applies", "_id", q.pick("product_name", "contact", "telphone").fluentPut("user_id", u.get("user_id"))), "已提交")));
        on("product/nine/preferential", q -> me(q, u -> {
            JSONObject coupons = obj("valid", new JSONArray(), "used", new JSONArray(), "expired", new JSONArray());
            list("coupons", "user_id", u.get("user_id")).forEach(c -> coupons.getJSONArray(c.getString("state")).add(c));
            return ok("code", 0, "data", coupons);
        }));

        // trials: products, applications (paid ones stay unpaid), reports
        on("do=trialcenter_product_list", q -> data(obj("products", col("trial_products"), "is_more", false, "more_url", "")));
        // the trial centre's 活动 tab
        on("home/mobile/activity/list", q -> page(col("trial_activities")));
        on("do=trialcenter_product_detail", q -> {
            JSONObject p = (JSONObject) one("trial_products", "_id", q.p("product_id")).clone();
            JSONObject t = q.me == null ? null : list("trials", "product_id", q.p("product_id")).stream()
                    .filter(x -> x.get("user_id").equals(q.me.get("user_id"))).findFirst().orElse(null);
            return data(t == null ? p : p.fluentPut("trial", obj("_id", t.get("_id"), "audit_status", t.get("audit_status"), "pay_status", 0, "refund_status", 0)));
        });
        on("do=trialcenter_trial_save", q -> me(q, u -> {
            JSONObject p = one("trial_products", "_id", q.p("product_id"));
            JSONObject t = add("trials", "_id", q.pick("address_id", "receiver_name", "receiver_province", "receiver_city", "receiver_district", "receiver_address",
                    "receiver_mobile").fluentPut("product_id", p.get("_id")).fluentPut("user_id", u.get("user_id")).fluentPut("audit_status", 0));
            p.put("applied_num", p.getIntValue("applied_num") + 1);
            // a paid trial (trial_type 1) goes on to its pay page
            return ok("message", "申请成功", "data", obj("trial_type", p.get("trial_type"), "target_url",
                    p.getIntValue("trial_type") == 1 ? "{host}/trialcenter/mobile/v1/trial/pay/page?trial_id=" + t.get("_id") : ""));
        }));
        on("do=trialcenter_trial_list", q -> me(q, u -> {
            JSONArray trials = new JSONArray();
            list("trials", "user_id", u.get("user_id")).forEach(t -> trials.add(obj("product_id", t.get("product_id"), "audit_status", t.get("audit_status"),
                    "product", one("trial_products", "_id", t.get("product_id")), "report", list("trial_reports", "product_id", t.get("product_id")).stream()
                            .filter(r -> r.get("user_id").equals(u.get("user_id"))).findFirst().orElse(obj()))));
            return data(obj("trials", trials, "is_more", false, "more_url", ""));
        }));
        on("do=trialcenter_product_reports", q -> {
            JSONArray products = new JSONArray();
            for (JSONObject p : list("trial_products", null, null)) {
                products.add(obj("product", ((JSONObject) p.clone()).fluentPut("reports", list("trial_reports", "product_id", p.get("_id"))), "is_more", false, "more_url", ""));
            }
            return data(obj("reports", products, "is_more", false, "more_url", ""));
        });
        // a paid trial's payment: its pay page, which the pay stand-ins leave unpaid (the trial's product and postage, 未支付), and the trial stays unpaid
        on("trialcenter/mobile/v1/trial/pay", q -> me(q, u -> data(obj("trial_id", q.p("trial_id"), "pay_status", 0,
                "target_url", "{host}/trialcenter/mobile/v1/trial/pay/page?trial_id=" + q.p("trial_id")))));
        on("trialcenter/mobile/v1/trial/pay/page", q -> {
            JSONObject t = one("trials", "_id", q.p("trial_id")), p = t == null ? null : one("trial_products", "_id", t.get("product_id"));
            return p == null ? null : webPage(p.get("name"), "邮费 ¥" + p.get("postage"), "未支付，试用未付邮费");
        });
        on("do=trialcenter_report_add", q -> data(one("trial_products", "_id", q.p("product_id"))));
        on("do=trialcenter_report_save", q -> me(q, u -> {
            JSONObject p = one("trial_products", "_id", q.p("product_id"));
            JSONArray images = new JSONArray();
            q.p.forEach((k, v) -> { if (k.matches("images\\d+")) images.add(obj("key", v, "small", v, "medium", v, "large", v)); });
            add("trial_reports", "_id", obj("product_id", p.get("_id"), "user_id", u.get("user_id"), "user_name", u.get("user_name"), "avatar", avatar(u),
                    "avatars", obj("w100", avatar(u).get("w100")),
                    "comment", q.p("comment"), "score", q.p("score"), "star", p.get("star"), "created", LocalDate.now().toString(),
                    "modified", LocalDate.now().toString().substring(5), "is_picked", 0, "editable", true, "images", images, "name", p.get("name"),
                    "pic", p.get("pic"), "trial_type", p.get("trial_type"), "cost", p.get("cost"), "share", obj("url", p.get("share_url")),
                    "product", obj("_id", p.get("_id"), "name", p.get("name"), "pic", p.get("pic"), "trial_type", p.get("trial_type"),
                            "cost", p.get("cost"), "star", p.get("star"))));
            return ok("message", "发布成功", "data", obj("share_url", p.get("share_url")));
        }));
        on("do=trialcenter_report_detail", q -> data(one("trial_reports", "_id", q.p("report_id"))));
        // editing one's own report: the form reads the score as a text and the product's report rules; the update changes it
        on("do=trialcenter_report_edit", q -> me(q, u -> {
            JSONObject r = one("trial_reports", "_id", q.p("report_id"));
            return r == null || !r.getString("user_id").equals(u.getString("user_id")) ? obj("success", false, "message", "只能编辑自己的报告")
                    : data(((JSONObject) r.clone()).fluentPut("score", r.getString("score")).fluentPut("product", one("trial_products", "_id", r.get("product_id"))));
        }));
        on("do=trialcenter_report_update", q -> me(q, u -> {
            JSONObject r = one("trial_reports", "_id", q.p("report_id"));
            if (r == null || !r.getString("user_id").equals(u.getString("user_id"))) return obj("success", false, "message", "只能编辑自己的报告");
            JSONArray removed = JSON.parseArray(q.p.getOrDefault("delete_images", "[]"));
            ids(r, "images").removeIf(i -> has(removed, ((JSONObject) i).get("key")));
            q.p.forEach((k, v) -> { if (k.matches("images\\d+")) ids(r, "images").add(obj("key", v, "small", v, "medium", v, "large", v)); });
            r.fluentPut("comment", q.p("comment")).fluentPut("score", q.p("score")).put("modified", LocalDate.now().toString().substring(5));
            return ok("message", "修改成功");
        }));
        on("do=trialcenter_report_list_user", q -> me(q, u -> data(obj("reports", list("trial_reports", "user_id", u.get("user_id")), "is_more", false, "more_url", ""))));

        // partner shop: its tabs and each tab's index
        on("baichuan/mobile/v1/tab/list", q -> {
            JSONArray tabs = new JSONArray();
            list("alibc_tabs", null, null).forEach(t -> tabs.add(obj("_id", t.get("_id"), "name", t.get("name"), "is_master", t.get("is_master"))));
            return items(tabs);
        });
        on("baichuan/mobile/v2/index", q -> {
            JSONObject tab = one("alibc_tabs", "_id", q.p("tab_id")), index = (tab != null ? tab : col("alibc_tabs").getJSONObject(0)).getJSONObject("index");
            JSONObject redPacket = index.getJSONObject("section").getJSONObject("red_packet");
            if (redPacket == null) return data(index);
            // its 领券 section (red_packet): the first batch of the coupon products
            JSONObject section = ((JSONObject) index.getJSONObject("section").clone()).fluentPut("red_packet", ((JSONObject) redPacket.clone()).fluentPutAll(redPackets(null)));
            return data(((JSONObject) index.clone()).fluentPut("section", section));
        });
        // 换一批 of the 领券 section: the next batch, after the last the first again
        on("baichuan/mobile/v1/red_packet/product/recommended", q -> data(redPackets(q.p("more_params"))));
        // a section's products (its link exampleapp://app/v1/alibc/section?content_id=), under its name and picture; one page
        on("baichuan/mobile/v1/content/product/list", q -> {
            JSONObject c = one("alibc_contents", "_id", q.p("content_id"));
            return c == null ? null : data(obj("extras", obj("name", c.get("name"), "img", c.get("img")), "is_more", false, "more_params", obj(),
                    "items", q.p("more_params") == null ? c.get("items") : List.of()));
        });
        on("baichuan/mobile/v1/search", q -> alibcProducts(q, item -> item.getString("title").contains(String.valueOf(q.p("keyword")))));
        // the categories (the home's category icon) and each one's products
        on("baichuan/mobile/v1/cat/list", q -> items(col("alibc_cats")));
        on("baichuan/mobile/v1/cat/product/list", q -> alibcProducts(q, item -> String.valueOf(item.get("cat")).equals(q.p("cat_id"))));

        // the doctor SDK: its sign-in (authorize and token under host_url), then its own paths under server_host; answers carry code 0
        on("authorize", q -> obj("code", "code-" + q.p("mmb_uid")));
        on("token", q -> obj("openid", "openid-" + q.p("code").substring(5)));
        on("app/mmb_init.json", q -> {
            JSONObject u = one("users", "user_id", String.valueOf(q.p("openId")).replace("openid-", ""));
            // diagnosisStatus: non-zero while the user has an open order, which stops a new one
            return u == null ? obj("code", 3, "_msg", "用户不存在") : ((JSONObject) db.getJSONObject("doctor").clone())
                    .fluentPut("code", 0).fluentPut("userId", u.get("user_id")).fluentPut("uid", u.get("user_id")).fluentPut("key", "k" + u.get("user_id"))
                    .fluentPut("diagnosisStatus", doctorOrders(u.get("user_id"), false).isEmpty() ? 0 : 1)
                    // her own doctor (myDoctor; the data's my_doctor), as his orders carry him: the history's 我的医生 lists those with him
                    .fluentPut("myDoctor", u.get("my_doctor") == null ? null : list("doctor_orders", "did", u.get("my_doctor")).stream()
                            .map(o -> o.getJSONObject("doctor")).filter(java.util.Objects::nonNull).findFirst().orElse(null))
                    // the chat's avatars: the user's, else the placeholder picture that this server serves
                    .fluentPut("avatarUrl", picture(avatar(u).getString("w100"))).fluentPut("defaultAvatarUrl", picture(null));
        });
        // the user's open orders, and how many have ended (prediagnosisStatus 3, 4, 5: the history)
        on("order/my_3.json", q -> obj("code", 0, "orders", "-1".equals(q.p("lastMsgTime")) ? doctorOrders(q.p("uid"), false) : List.of(),
                "hisOrderCount", doctorOrders(q.p("uid"), true).size(), "lastMsgTime", 0, "hasNext", false));
        on("order/history.json", q -> {
            List<JSONObject> ended = doctorOrders(q.p("uid"), true);
            ended.removeIf(o -> !"-1".equals(q.p("status")) && !o.getString("prediagnosisStatus").equals(q.p("status"))
                    || q.p("did") != null && !o.getString("did").equals(q.p("did")));
            return obj("code", 0, "orders", "1".equals(q.p("page")) ? ended : List.of(), "hasNext", false);
        });
        on("order/add.json", q -> {
            JSONObject order = JSON.parseObject(q.p("filesMemo")).getJSONObject("diagnoseInfo");
            order.remove("id");
            JSONObject patient = one("pre_users", "id", order.get("preUserId"));
            if (patient != null && (order.getString("name") == null || order.getString("name").isEmpty())) withPatient(order, patient);
            long now = System.currentTimeMillis();
            // a consultation is paid for: its order stays unpaid (payStatus 0), submitted and waiting for a doctor
            add("doctor_orders", "id", order.fluentPut("uid", Long.valueOf(q.p("uid"))).fluentPut("payStatus", 0).fluentPut("createTime", now)
                    .fluentPut("lastMsgTime", now).fluentPut("prediagnosisStatus", 1).fluentPut("processStatus", 1));
            order.getJSONArray("msgs").forEach(m -> {
                JSONObject msg = ((JSONObject) m).fluentPut("orderId", order.get("id")).fluentPut("userType", 1).fluentPut("sendTime", now);
                // each file posted under the name that its message gives it (imgPath, audioPath), served at *SerPath, as say.json keeps it
                for (String kind : new String[] {"img", "audio"}) {
                    String value = q.p(String.valueOf(msg.get(kind + "Path")));
                    if (value != null && value.startsWith(host + "/files/")) msg.put(kind + "SerPath", value);
                }
            });
            return obj("code", 0, "hashMap", order);
        });
        on("order/info.json", q -> {
            JSONObject order = one("doctor_orders", "id", q.p("orderId"));
            return order == null ? obj("code", 1, "_msg", "订单不存在") : obj("code", 0, "order", doctorOrder(order));
        });
        on("order/say_history.json", q -> obj("code", 0, "msgs", one("doctor_orders", "id", q.p("orderId")).getJSONArray("msgs")));
        // an ended order's messages, for its detail from the history
        on("order/get_order_message.json", q -> obj("code", 0, "msgs", one("doctor_orders", "id", q.p("orderId")).getJSONArray("msgs")));
        // each field as the app posts it and reads it back; a file under the name it was posted as (audioPath, imgPath), served at *SerPath
        on("order/say.json", q -> {
            JSONObject order = one("doctor_orders", "id", q.p("orderId"));
            JSONArray msgs = ids(order, "msgs");
            JSONObject msg = obj("id", msgs.size() + 1, "orderId", Long.valueOf(q.p("orderId")), "msgType", Integer.valueOf(q.p("msgType")), "userType", 1,
                    "text", q.p("text"), "audioTime", q.p("audioTime") == null ? 0 : Integer.valueOf(q.p("audioTime")),
                    "orderMedicineMsg", q.p("orderMedicineMsg") == null ? null : JSON.parseObject(q.p("orderMedicineMsg")), "sendTime", System.currentTimeMillis());
            q.p.forEach((name, value) -> {
                if (!value.startsWith(host + "/files/")) return;
                String kind = isImage(value) ? "img" : "audio";
                msg.fluentPut(kind + "Path", name).put(kind + "SerPath", value);
            });
            msgs.add(msg);
            order.put("lastMsgTime", msg.get("sendTime"));
            return obj("code", 0, "msgId", msg.get("id"));
        });
        // a night order (prediagnosisStatus 6): 发给医生 sends it on, submitted to the doctors (1); 关闭订单 closes it (5)
        on("order/user_confirm_commit_order.json", q -> {
            one("doctor_orders", "id", q.p("orderId")).fluentPut("prediagnosisStatus", 1).put("processStatus", 1);
            return obj("code", 0);
        });
        on("order/close_night_order.json", q -> {
            one("doctor_orders", "id", q.p("id")).put("prediagnosisStatus", 5);
            return obj("code", 0);
        });
        // a doctor's follow-up offer is paid for: the pay stand-ins take no payment, so it answers unpaid and the offer stays (payStatus 0)
        on("doctor_review_feed_back/pay_review_feedback_order.json", q -> obj("code", 1, "_msg", "未支付，回访未开通"));
        // a doctor's page (the chat's doctor bar, a doctor's avatar or message): the doctor as his orders carry him, his title, hospital and specialty
        on("app_web/doctor_info.htm", q -> list("doctor_orders", "did", q.p("did")).stream().map(o -> o.getJSONObject("doctor")).filter(java.util.Objects::nonNull).findFirst()
                .map(d -> webPage(d.get("name"), d.get("title") + " · " + d.get("hospitalName"), "擅长：" + d.get("specialize"))).orElse(null));
        // a view of the doctor's video, counted
        on("user/view_doctor_video.json", q -> {
            add("doctor_video_views", "id", obj("did", q.p("did"), "uid", q.p("uid")));
            return obj("code", 0);
        });
        on("order/search_medicine.json", q -> {
            JSONArray found = new JSONArray();
            for (JSONObject m : list("medicines", null, null)) if (m.getString("name").contains(String.valueOf(q.p("name")))) found.add(m);
            return obj("code", 0, "medicines", found);
        });
        on("order/my_medicine_record.json", q -> obj("code", 0, "medicines", "1".equals(q.p("page")) ? col("medicines") : List.of(), "hasNext", false));
        on("order/my_pre_user.json", q -> {
            JSONArray patients = new JSONArray();
            list("pre_users", "uid", q.p("uid")).forEach(p -> patients.add(preUser(p)));
            return obj("code", 0, "preUsers", patients);
        });
        // the order gets its patient: the one kept (preUserId), else the one posted
        on("order/supplement_pre_user.json", q -> {
            JSONObject kept = one("pre_users", "id", q.p("preUserId")), order = one("doctor_orders", "id", q.p("id"));
            withPatient(order, kept != null ? kept : obj("name", q.p("name"), "gender", Integer.valueOf(q.p(q.p("gender") != null ? "gender" : "Gender")),
                    "birthday", Integer.valueOf(q.p("birthday")))).put("preUserId", kept == null ? 0 : kept.get("id"));
            if (q.p("lactationInfo") != null) order.put("orderExtInfo", q.pick("lactationInfo", "temperature"));
            return obj("code", 0);
        });
        on("order/add_pre_user.json", q -> {
            long now = System.currentTimeMillis();
            JSONObject p = add("pre_users", "id", obj("uid", Long.valueOf(q.p("uid")), "name", q.p("name"), "gender", Integer.valueOf(q.p("gender")),
                    "birthday", Integer.valueOf(q.p("birthday")), "ageStr", "", "status", 1, "addTime", now, "modifyTime", now));
            return obj("code", 0, "preUser", preUser(p));
        });
        on("order/modify_pre_user.json", q -> {
            JSONObject p = one("pre_users", "id", q.p("id"));
            return p == null ? obj("code", 1, "_msg", "就诊人不存在") : obj("code", 0, "preUser", preUser(p.fluentPut("name", q.p("name"))
                    .fluentPut("gender", Integer.valueOf(q.p("gender"))).fluentPut("birthday", Integer.valueOf(q.p("birthday"))).fluentPut("modifyTime", System.currentTimeMillis())));
        });
        on("order/delete_pre_user.json", q -> remove("pre_users", "id", q.p("id")) ? obj("code", 0) : obj("code", 1, "_msg", "就诊人不存在"));

        Function<Q, Object> metrics = q -> {
            for (Object event : JSON.parseArray(q.p("data"))) {
                col("metrics").add(event);
                System.out.println("AppServer: metrics event " + event);
            }
            return ok();
        };
        on("log/metrics", metrics);
        on("log/realtime", metrics);
    }

    private void on(String key, Function<Q, Object> action) {
        routes.put(key, action);
    }

    /** Whether version a is after version b, number by number. */
    static boolean newer(String a, String b) {
        String[] x = a.split("\\."), y = String.valueOf(b).split("\\.");
        for (int i = 0; i < Math.max(x.length, y.length); i++) {
            int d = Integer.compare(i < x.length ? Integer.parseInt(x[i]) : 0, i < y.length && y[i].matches("\\d+") ? Integer.parseInt(y[i]) : 0);
            if (d != 0) return d > 0;
        }
        return false;
    }

    // ---- the store ----

    private JSONArray col(String name) {
        JSONArray items = db.getJSONArray(name);
        if (items == null) {
            db.put(name, items = new JSONArray());
        }
        return items;
    }

    private JSONObject one(String col, String key, Object value) {
        List<JSONObject> found = list(col, key, value);
        return found.isEmpty() ? null : found.get(0);
    }

    /** The collection's items whose key equals the value (all of them for a null key). */
    private List<JSONObject> list(String col, String key, Object value) {
        List<JSONObject> found = new ArrayList<>();
        for (Object item : col(col)) {
            if (key == null || String.valueOf(((JSONObject) item).get(key)).equals(String.valueOf(value))) {
                found.add((JSONObject) item);
            }
        }
        return found;
    }

    /** Adds the item under the next free number of its id key. */
    private JSONObject add(String col, String idKey, JSONObject item) {
        long id = 0;
        for (Object o : col(col)) {
            id = Math.max(id, ((JSONObject) o).getLongValue(idKey));
        }
        item.put(idKey, id + 1);
        col(col).add(item);
        return item;
    }

    private boolean remove(String col, String key, Object value) {
        return col(col).removeAll(list(col, key, value));
    }

    /** The action for the signed-in user; a guest is asked to sign in. */
    private Object me(Q q, Function<JSONObject, Object> action) {
        return q.me == null ? obj("success", false, "code", 401, "message", "请先登录") : action.apply(q.me);
    }

    /** A user as the app reads it (seen by the viewer): no password, the menu, follow counts. */
    private JSONObject user(JSONObject u, JSONObject viewer) {
        JSONObject v = (JSONObject) u.clone();
        v.remove("password");
        v.put("avatar", avatar(u));
        v.put("menu", db.get("menu"));
        v.put("level_target_url", "{host}/users/mobile/level/page");
        v.put("followings", ids(u, "following").size());
        v.put("fanses", fans(u.getString("user_id")).size());
        v.put("topics", list("topics", "user_id", u.get("user_id")).size());
        // what 我的收藏 lists (do=user_favs_v2) and the flowers that the flowers page lists (do=flowerme)
        v.put("favs", favs(u).size());
        v.put("flowers", list("flowers", "to", u.get("user_id")).size());
        v.put("is_followed", viewer != null && has(ids(viewer, "following"), u.get("user_id")));
        // the hospitals whose circles the user joined, as the hospital list carries them (a hospital page's title lists them)
        JSONArray joined = new JSONArray();
        for (JSONObject h : list("hospitals", null, null)) if (has(ids(h, "member_ids"), u.get("user_id"))) joined.add(obj("id", h.get("id"),
                "circle_id", h.get("circle_id"), "title", h.get("title"), "city_code", h.get("city_code"), "level", h.get("level"), "is_join", 1));
        v.put("joined_hosptial_list", joined);
        // no baby yet (signed up without a status): the data's default baby item, as the home gives it
        if (ids(u, "babies").isEmpty()) v.put("babies", db.getJSONObject("home").getJSONObject("baby").get("items"));
        // the current baby: the one last chosen (on the home page, or added with switch_baby), else the first
        if (!v.containsKey("current_baby_id")) v.put("current_baby_id", v.getJSONArray("babies").getJSONObject(0).get("baby_id"));
        return v;
    }

    /** The user's current baby: the one last chosen, else her first; null for no user or no baby. */
    private JSONObject currentBaby(JSONObject who) {
        JSONObject b = who == null || ids(who, "babies").isEmpty() ? null : ids(who, "babies").getJSONObject(0);
        for (Object x : who == null ? new JSONArray() : ids(who, "babies")) if (((JSONObject) x).getString("baby_id").equals(who.getString("current_baby_id"))) b = (JSONObject) x;
        return b;
    }

    /** A topic (or reply) as its lists and page give it: with its author's talent_label (a talent's mark by the name), where the author has one. */
    private JSONObject topic(JSONObject t) {
        JSONObject v = (JSONObject) t.clone(), author = one("users", "user_id", t.get("user_id"));
        if (author != null && author.containsKey("talent_label")) v.put("talent_label", author.get("talent_label"));
        return v;
    }

    private JSONObject avatar(JSONObject u) {
        return u.containsKey("avatar") ? u.getJSONObject("avatar") : obj("w64", "", "w100", "", "w160", "");
    }

    private JSONArray ids(JSONObject o, String key) {
        if (!(o.get(key) instanceof JSONArray)) o.put(key, new JSONArray());
        return o.getJSONArray(key);
    }

    /** Whether the ids hold the id (numbers and texts alike). */
    static boolean has(JSONArray ids, Object id) {
        return ids.stream().anyMatch(x -> String.valueOf(x).equals(String.valueOf(id)));
    }

    /** Whether the user deleted the conversation that holds the message. */
    private static boolean removed(JSONObject message, JSONObject u) {
        return message.containsKey("removed_by") && has(message.getJSONArray("removed_by"), u.get("user_id"));
    }

    private List<JSONObject> fans(String userId) {
        List<JSONObject> found = new ArrayList<>();
        for (JSONObject u : list("users", null, null)) {
            if (has(ids(u, "following"), userId)) found.add(u);
        }
        return found;
    }

    /** The users to recommend to the viewer (a guest: none): those that the viewer does not follow, past the offered ones (ids, comma-separated). */
    private List<JSONObject> recommended(JSONObject viewer, String offered) {
        List<JSONObject> found = new ArrayList<>();
        for (JSONObject u : viewer == null ? List.<JSONObject>of() : list("users", null, null)) {
            if (u != viewer && !has(ids(viewer, "following"), u.get("user_id")) && !List.of(offered.split(",")).contains(u.getString("user_id"))) {
                found.add(obj("user_id", u.get("user_id"), "user_name", u.get("user_name"), "avatars", avatar(u),
                        "brief", babyInfo(u)));
            }
        }
        return found;
    }

    /** A page of users, those with the given ids or the fans of a user. */
    private JSONObject friends(JSONArray ids, String fansOf) {
        JSONArray items = new JSONArray();
        for (JSONObject u : fansOf != null ? fans(fansOf) : list("users", null, null)) {
            if (fansOf != null || has(ids, u.get("user_id"))) {
                items.add(obj("user_id", u.get("user_id"), "user_name", u.get("user_name"), "avatar", avatar(u),
                        "baby_info", babyInfo(u)));
            }
        }
        return data(obj("items", items, "is_more", false, "more_params", obj("page", 1, "next", "")));
    }

    /** The groups the user joined. */
    private List<JSONObject> mine(JSONObject u) {
        List<JSONObject> found = new ArrayList<>();
        for (JSONObject b : list("bangs", null, null)) if (has(ids(u, "bang_ids"), b.get("_id"))) found.add(b);
        return found;
    }

    /** The hospitals whose circles the user joined, as the user's groups list them (type hospital, opened by circle_id). */
    private List<JSONObject> circles(JSONObject u) {
        List<JSONObject> found = new ArrayList<>();
        for (JSONObject h : list("hospitals", null, null)) {
            if (has(ids(h, "member_ids"), u.get("user_id"))) found.add(obj("type", "hospital", "circle_id", h.get("circle_id"), "title", h.get("title"),
                    "icons", obj("w64", h.get("pic")), "is_join", true));
        }
        return found;
    }

    /** A group as the viewer sees it: joined or not, its members and topics counted. */
    private JSONObject bang(JSONObject b, JSONObject viewer) {
        JSONObject v = (JSONObject) b.clone();
        int joined = viewer != null && has(ids(viewer, "bang_ids"), b.get("_id")) ? 1 : 0;
        int members = 0, online = 0;
        for (JSONObject u : list("users", null, null)) {
            members += has(ids(u, "bang_ids"), b.get("_id")) ? 1 : 0;
            online += has(ids(u, "bang_ids"), b.get("_id")) && one("sessions", "user_id", u.get("user_id")) != null ? 1 : 0; // signed in
        }
        v.put("members", members);
        v.put("online", online);
        v.put("topics", list("topics", "bang_id", b.get("_id")).size());
        v.put("is_join", joined);
        v.put("can_join", 1);
        v.put("user_authority", obj("is_joined", joined, "new_post", joined, "can_join", 1, "read", 1, "list", 1));
        return v;
    }

    /** The group's essence (本帮精华): its title, words and picture, as the group names them, and its picked topics (pick 1), newest first. */
    private JSONObject essence(JSONObject b) {
        JSONArray items = new JSONArray();
        for (JSONObject t : list("topics", "bang_id", b.get("_id"))) {
            if (t.getIntValue("pick") == 1) items.add(0, obj("topic_id", t.get("_id"), "title", t.get("title"), "content",
                    text(t), "flowers", t.get("flowers"), "comments", list("posts", "topic_id", t.get("_id")).size()));
        }
        JSONObject essence = (JSONObject) ((JSONObject) b.getOrDefault("essence", obj())).clone();
        return essence.fluentPut("img", obj("url", picture(essence.getString("pic")))).fluentPut("items", items);
    }

    /**
     * What the viewer may do with a topic or reply (can_do): its author 删除 (202), anyone else 举报 (201); a talent pins or
     * unpins an own topic at the top of the talent's page (401, 402 when top_self); the group's manager
     * also pins or unpins a topic (101, 102 when cats holds 2), makes a reply the essence or undoes it (501, 502 when cats holds 4),
     * and bans another (301). first: 101 for a topic, 501 for a reply.
     */
    private JSONArray canDo(JSONObject viewer, JSONObject item, int first) {
        boolean own = viewer != null && item.getString("user_id").equals(viewer.getString("user_id"));
        JSONArray ops = new JSONArray().fluentAdd(own ? 202 : 201);
        if (own && first == 101 && viewer.getBooleanValue("is_talent")) ops.add(item.getBooleanValue("top_self") ? 402 : 401);
        if (viewer == null || !one("bangs", "_id", item.get("bang_id")).getString("manager_id").equals(viewer.getString("user_id"))) return ops;
        ops.add(first + (has(ids(item, "cats"), first == 101 ? 2 : 4) ? 1 : 0));
        if (!own) ops.add(301);
        return ops;
    }

    /** The reply made the topic's essence (cats 4) or not, answered as the reply's menu reads it. */
    private JSONObject recommend(JSONObject viewer, JSONObject post, boolean on) {
        ids(post, "cats").remove((Object) 4);
        if (on) ids(post, "cats").add(4);
        return data(obj("post_id", post.get("post_id"), "can_do", canDo(viewer, post, 501), "cats", post.get("cats")));
    }

    /** The user's flower on the topic (post_id 0) or on its reply, if given. */
    private JSONObject flower(JSONObject u, Object topicId, Object postId) {
        return list("flowers", "topic_id", topicId).stream().filter(f -> f.getString("from").equals(u.getString("user_id"))
                && f.getString("post_id").equals(String.valueOf(postId))).findFirst().orElse(null);
    }

    /** The flowers given to the topic itself (post_id 0), not to its replies. */
    private List<JSONObject> topicFlowers(Object topicId) {
        List<JSONObject> found = list("flowers", "topic_id", topicId);
        found.removeIf(f -> f.getIntValue("post_id") != 0);
        return found;
    }

    /** The first baby's baby_info of a user, "" for a user without a baby. */
    private static Object babyInfo(JSONObject u) {
        return u.getJSONArray("babies").isEmpty() ? "" : u.getJSONArray("babies").getJSONObject(0).get("baby_info");
    }

    /** The text of a topic, reply or comment: its content's first part. */
    private static Object text(JSONObject item) {
        return item.getJSONArray("content").getJSONObject(0).get("data");
    }

    /** The topic's reply of that floor: a reply's post_id counts within its topic. */
    private JSONObject post(Object topicId, Object postId) {
        return list("posts", "topic_id", topicId).stream().filter(p -> p.getString("post_id").equals(String.valueOf(postId))).findFirst().orElse(null);
    }

    /** A topic's or reply's text as content items: its text, and each image that the app wrote as <img json="..." />. */
    private JSONArray content(String text) {
        JSONArray items = new JSONArray();
        for (String part : String.valueOf(text).split("(?=<img json=)|(?<=/>)")) {
            if (part.startsWith("<img json=")) {
                JSONObject img = JSON.parseObject(URLDecoder.decode(part.replaceAll("<img json=\"([^\"]*)\".*", "$1"), StandardCharsets.UTF_8));
                items.add(obj("type", "image", "data", "", "src", img.get("url"), "thumb", img.get("url"), "width", img.get("width"),
                        "height", img.get("height"), "thumb_width", img.get("width"), "thumb_height", img.get("height")));
            } else if (!part.trim().isEmpty()) {
                items.add(obj("type", "text", "data", part.trim()));
            }
        }
        return items;
    }

    /** An uploaded image: its address and size. */
    private JSONObject image(String url) {
        java.awt.image.BufferedImage image = readPicture(url);
        // an unreadable picture keeps a size of 100 x 100
        return obj("url", url, "width", image == null ? 100 : image.getWidth(), "height", image == null ? 100 : image.getHeight(), "is_gif", 0);
    }

    /** Whether the uploaded file at the address is a picture. */
    private boolean isImage(String url) {
        return readPicture(url) != null;
    }

    /** The uploaded file at the address read as a picture, or null. */
    private java.awt.image.BufferedImage readPicture(String url) {
        try {
            return javax.imageio.ImageIO.read(new ByteArrayInputStream(files.get(url.substring(host.length()))));
        } catch (Exception unreadable) {
            return null;
        }
    }

    static LocalDate day(String yyyyMMdd) {
        return LocalDate.parse(yyyyMMdd, DateTimeFormatter.BASIC_ISO_DATE);
    }

    static String day(LocalDate day) {
        return day.format(DateTimeFormatter.BASIC_ISO_DATE);
    }

    /** A baby from the year, month, day, name, gender and picture sent. */
    private JSONObject baby(JSONObject b, Q q) {
        LocalDate date = LocalDate.of(Integer.parseInt(q.p("year")), Integer.parseInt(q.p("month")), Integer.parseInt(q.p("day")));
        return baby(b, date, q.p("baby_name"), q.p("baby_gender")).fluentPut("avatar", q.p("pic") != null ? q.p("pic") : b.getOrDefault("avatar", ""));
    }

    /** A baby expected on its day when the day is to come (type 2), else born (3); without a day, one being prepared for (1). */
    static JSONObject baby(JSONObject b, LocalDate date, String name, String gender) {
        b.fluentPut("baby_name", name).put("baby_gender", gender == null ? 0 : Integer.parseInt(gender));
        if (date == null) return b.fluentPut("type", 1).fluentPut("baby_info", "备孕中");
        boolean born = !date.isAfter(LocalDate.now());
        return b.fluentPut("type", born ? 3 : 2).fluentPut("baby_birth_year", date.getYear()).fluentPut("baby_birth_month", date.getMonthValue())
                .fluentPut("baby_birth_day", date.getDayOfMonth()).fluentPut("birthday", day(date)).fluentPut("baby_info", (born ? "出生于" : "预产期") + date);
    }

    /** A copy of the baby with its age today: from its birthday, or for one expected, from 280 days before its day. */
    static JSONObject aged(JSONObject b) {
        if (b.getString("birthday") == null) return b;
        LocalDate start = b.getIntValue("type") == 2 ? day(b.getString("birthday")).minusDays(280) : day(b.getString("birthday"));
        long days = Math.max(0, ChronoUnit.DAYS.between(start, LocalDate.now()));
        Period age = Period.between(start, LocalDate.now());
        return ((JSONObject) b.clone()).fluentPut("age", obj("year", String.valueOf(Math.max(0, age.getYears())),
                "month", String.valueOf(Math.max(0, age.getMonths())), "week", String.valueOf(days / 7), "day", String.valueOf(days % 7)));
    }

    /** The user's 产检 card: the next check's day (cj_next_date, in seconds), its pregnancy week and name, the plan's page, the user's hospital and its circle's link. */
    private JSONObject chanjian(JSONObject u) {
        JSONObject c = u.getJSONObject("chanjian"), hospital = u.getJSONObject("chanjian_hospital"), h = hospital == null ? null : one("hospitals", "id", hospital.get("id"));
        LocalDate next = day(c.getString("next_date"));
        long week = ChronoUnit.DAYS.between(start(u), next) / 7;
        return obj("title", "产检提醒", "status", 1, "plan", obj("target_url", "{host}/apps/babycj/plan/?user_id=" + u.get("user_id"), "title", c.get("title"),
                "cj_next_date", String.valueOf(next.atStartOfDay(java.time.ZoneId.systemDefault()).toEpochSecond()), "pregnant_week", week,
                "pregnant_week_show", "孕" + week + "周", "is_all_completed", false), "hospital", hospital == null ? null : obj("name", hospital.get("name"),
                "target_url", "exampleapp://app/v1/hospital/topics?circle_id=" + h.get("circle_id") + "&hospital_name=" + java.net.URLEncoder.encode(h.getString("title"), StandardCharsets.UTF_8)
                        + "&is_joined=" + (has(ids(h, "member_ids"), u.get("user_id")) ? 1 : 0)));
    }

    /** The reminders of the user's next check (in seconds): the evening before, at eight, and the morning of its day, at eight, each opening the plan's page. */
    private JSONArray reminders(JSONObject u) {
        LocalDate next = day(u.getJSONObject("chanjian").getString("next_date"));
        JSONArray items = new JSONArray();
        for (java.time.LocalDateTime at : List.of(next.minusDays(1).atTime(20, 0), next.atTime(8, 0))) {
            items.add(obj("time", at.atZone(java.time.ZoneId.systemDefault()).toEpochSecond(), "target_url", "{host}/apps/babycj/plan/?user_id=" + u.get("user_id")));
        }
        return items;
    }

    /** The expected baby's day, if there is one. */
    private LocalDate due(JSONObject u) {
        for (Object b : ids(u, "babies")) {
            if (((JSONObject) b).getIntValue("type") == 2) return day(((JSONObject) b).getString("birthday"));
        }
        return null;
    }

    /** The user's menses calendar: cycle, duration, periods and the day marks. */
    private JSONObject cal(JSONObject u) {
        if (!u.containsKey("calendar")) u.put("calendar", obj("cycle", 28, "duration", 5, "menses", new JSONArray(), "marks", obj()));
        return u.getJSONObject("calendar");
    }

    private JSONObject period(JSONObject u, String edge, String date) {
        return ids(cal(u), "menses").stream().map(JSONObject.class::cast).filter(m -> m.getString(edge).equals(date)).findFirst().orElse(obj());
    }

    private JSONObject mark(JSONObject u, String date) {
        JSONObject marks = cal(u).getJSONObject("marks");
        if (!marks.containsKey(date)) marks.put(date, obj());
        return marks.getJSONObject(date);
    }

    /** The month of the date as the calendar reads it: each day's period and marks, and the periods around the date. */
    private JSONObject calendar(JSONObject u, String date) {
        JSONObject c = cal(u), items = obj(), answer = obj("success", true, "items", items, "current_menses", new JSONArray(),
                "menses", obj("cycle", c.get("cycle"), "duration", c.get("duration"), "gap", 0, "duration_range", List.of(3, 10)));
        LocalDate at = day(date.length() == 6 ? date + "01" : date);
        for (LocalDate d = at.withDayOfMonth(1); d.getMonth() == at.getMonth(); d = d.plusDays(1)) {
            JSONObject item = obj("period_type", 0, "menses_state", 0, "can_mark_menses_start", 1);
            for (Object m : ids(c, "menses")) {
                LocalDate start = day(((JSONObject) m).getString("start")), end = day(((JSONObject) m).getString("end"));
                if (!d.isBefore(start) && !d.isAfter(end)) item.fluentPut("period_type", 1).fluentPut("can_mark_menses_start", 0)
                        .put("menses_state", d.equals(start) ? 1 : d.equals(end) ? 3 : 2);
            }
            items.put(day(d), item.fluentPutAll((JSONObject) c.getJSONObject("marks").getOrDefault(day(d), obj())));
        }
        for (Object m : ids(c, "menses")) {
            JSONObject period = (JSONObject) m;
            String key = at.isBefore(day(period.getString("start"))) ? "next_menses" : at.isAfter(day(period.getString("end"))) ? "prev_menses" : null;
            if (key == null) answer.getJSONArray("current_menses").add(period);
            else if (key.equals("prev_menses") || !answer.containsKey(key)) answer.put(key, period);
        }
        return answer;
    }

    private JSONObject weights(JSONObject u) {
        if (!u.containsKey("weights")) u.put("weights", obj("pre", obj("weight", 0, "height", 0), "days", obj()));
        return u.getJSONObject("weights");
    }

    /**
     * The pregnancy weight page: the weight before, each week's last weight, and each recorded day, counted from the expected day
     * as the app's ruler counts: whole weeks since 280 days before it (孕15周+6 is week 15), weeks 2 to 41 as its chart shows them.
     */
    private JSONObject weight(JSONObject u) {
        JSONObject w = weights(u);
        LocalDate start = start(u);
        int current = (int) (ChronoUnit.DAYS.between(start, LocalDate.now()) / 7);
        JSONArray weeks = new JSONArray(), chart = new JSONArray();
        for (int i = 2; i <= 41; i++) {
            weeks.add(obj("week", i, "is_current_week", i == current, "has_recorded", false, "weight", 0, "day", day(start.plusDays(7 * i)),
                    "growth", "", "tips", obj("title", "孕" + i + "周", "desc", ""), "compare", obj("title", "", "items", List.of())));
        }
        w.getJSONObject("days").forEach((date, kg) -> {
            int i = (int) (ChronoUnit.DAYS.between(start, day(date)) / 7);
            JSONObject week = i >= 2 && i <= 41 ? weeks.getJSONObject(i - 2) : null;
            if (week != null && (!week.getBooleanValue("has_recorded") || date.compareTo(week.getString("day")) > 0)) {
                week.fluentPut("has_recorded", true).fluentPut("weight", kg).put("day", date);
            }
            chart.add(obj("day", date, "week", i, "weight", kg, "is_today", date.equals(day(LocalDate.now()))));
        });
        for (Object week : weeks) {
            if (((JSONObject) week).getBooleanValue("has_recorded")) ((JSONObject) week).put("compare", compare(u, ((JSONObject) week).getIntValue("week")));
        }
        JSONObject pre = w.getJSONObject("pre");
        return obj("today", day(LocalDate.now()), "week", current, "pregnancy", weeks, "chart", chart,
                "pre_pregnancy", obj("has_recorded", pre.getDoubleValue("weight") > 0, "weight", pre.get("weight"), "height", pre.get("height")));
    }

    /** The first day of the user's pregnancy: 280 days before the expected day (with none, as if due in 140 days). */
    private LocalDate start(JSONObject u) {
        return (due(u) != null ? due(u) : LocalDate.now().plusDays(140)).minusDays(280);
    }

    /**
     * A pregnancy week's comparison: of the users with a weight that week (its last day's) and a weight and height before, the share
     * lighter than the week's range (偏轻), in it (正常) and heavier (偏重), the user's own class current.
     */
    private JSONObject compare(JSONObject u, int week) {
        int[] counts = new int[3];
        int mine = -1;
        for (JSONObject x : list("users", null, null)) {
            JSONObject w = x.getJSONObject("weights");
            String last = null;
            for (String date : w == null ? List.<String>of() : w.getJSONObject("days").keySet()) {
                if (ChronoUnit.DAYS.between(start(x), day(date)) / 7 == week && (last == null || date.compareTo(last) > 0)) last = date;
            }
            if (last == null || w.getJSONObject("pre").getDoubleValue("weight") <= 0 || w.getJSONObject("pre").getDoubleValue("height") <= 0) continue;
            double[] range = range(w.getJSONObject("pre").getDoubleValue("weight"), w.getJSONObject("pre").getDoubleValue("height"), week);
            double kg = w.getJSONObject("days").getDoubleValue(last);
            int at = kg < range[0] ? 0 : kg > range[1] ? 2 : 1;
            counts[at]++;
            mine = x == u ? at : mine;
        }
        int all = counts[0] + counts[1] + counts[2];
        JSONArray items = new JSONArray();
        for (int i = 0; i < 3; i++) {
            items.add(obj("text", List.of("偏轻", "正常", "偏重").get(i), "percent", Math.round(100f * counts[i] / Math.max(1, all)), "is_current", i == mine));
        }
        return obj("title", "孕" + week + "周记录体重的" + all + "位妈妈中", "items", items);
    }

    /**
     * A pregnancy week's weight range {min, max} as the app's weight-gain table (WeightGainTable) draws it: the weight before and
     * the gains at weeks 12, 28 and 40 by the BMI before, in straight lines between them.
     */
    static double[] range(double pre, double height, int week) {
        double bmi = pre / (height / 100 * height / 100);
        double[][] gains = bmi < 18.5 ? new double[][] {{0, 0}, {1, 3}, {7.5, 11.5}, {12.5, 18}} : bmi < 25 ? new double[][] {{0, 0}, {1, 3}, {7.5, 10.5}, {12, 16.5}}
                : bmi < 30 ? new double[][] {{0, 0}, {1, 3}, {3.5, 6}, {7, 12}} : new double[][] {{0, 0}, {0.5, 2}, {5.5, 9}, {6, 10}};
        int[] at = {0, 12, 28, 40};
        int i = week <= 12 ? 1 : week <= 28 ? 2 : 3;
        double[] range = new double[2];
        for (int k = 0; k < 2; k++) range[k] = pre + gains[i - 1][k] + (gains[i][k] - gains[i - 1][k]) * (week - at[i - 1]) / (at[i] - at[i - 1]);
        return range;
    }

    /** The weight page's week of the given number. */
    private JSONObject week(JSONObject u, String number) {
        return weight(u).getJSONArray("pregnancy").stream().map(JSONObject.class::cast)
                .filter(w -> w.getString("week").equals(number)).findFirst().orElse(null);
    }

    /** A tool as the toolbox lists it: its stat_id its id, fav whether the user added it. */
    private static JSONObject tool(JSONObject t, boolean fav) {
        return obj("_id", t.get("_id"), "name", t.get("name"), "desc", t.get("desc"), "logo", t.get("logo"), "link", "", "target_url", t.get("target_url"),
                "hot", t.get("hot"), "new", t.get("new"), "clicks", t.get("clicks"), "stat_id", t.get("_id"), "fav", fav ? 1 : 0);
    }

    /** The ids with the id in (in) or out of them: who likes, keeps or added an item. */
    private static JSONArray member(JSONArray ids, Object id, boolean in) {
        ids.removeIf(x -> String.valueOf(x).equals(String.valueOf(id)));
        if (in) ids.add(id);
        return ids;
    }

    /** The parenting weeks' topic whose key has the value. */
    private JSONObject parentingTopic(String key, String value) {
        for (Object w : db.getJSONObject("parenting").getJSONArray("weeks")) {
            for (Object t : ((JSONObject) w).getJSONArray("topics")) if (String.valueOf(((JSONObject) t).get(key)).equals(value)) return (JSONObject) t;
        }
        return null;
    }

    /** A 资讯 article's comments as its page reads them: each with its floor, avatar and quote (empty for none); its more_params a JSON text. */
    private JSONObject newsComments(String articleId) {
        JSONArray items = new JSONArray();
        for (JSONObject c : list("news_comments", "article_id", articleId)) {
            items.add(((JSONObject) c.clone()).fluentPut("floor", items.size() + 1).fluentPut("avatar", avatar(one("users", "user_id", c.get("user_id"))))
                    .fluentPut("quote", c.containsKey("quote") && c.get("quote") != null ? c.get("quote") : obj("user_name", "", "content", "")));
        }
        return obj("total", items.size(), "items", items, "is_more", false, "more_params", obj("article_id", articleId).toJSONString());
    }

    /** A list page: its items, no more after them. */
    static JSONObject page(Object items) {
        return data(obj("is_more", false, "items", items, "more_params", obj()));
    }

    /** Page `page` (from 1; none: 1) of the items, size to a page: whether more follow, and the next page's more_params. */
    static JSONObject page(List<?> items, String page, int size) {
        int p = page == null ? 1 : Integer.parseInt(page), end = Math.min(items.size(), p * size);
        return data(obj("is_more", items.size() > end, "items", items.subList(Math.min(end, (p - 1) * size), end), "more_params", obj("page", String.valueOf(p + 1))));
    }

    private JSONObject favorite(JSONObject u, String key, String id) {
        return ids(u, "favorites").stream().map(JSONObject.class::cast).filter(f -> id.equals(f.getString(key))).findFirst().orElse(null);
    }

    /** What 我的收藏 lists: the user's kept topics (fav_cat 1), 资讯 articles (fav_cat 7) and parenting rows (fav_cat 4), as its rows read them. */
    private List<JSONObject> favs(JSONObject u) {
        List<JSONObject> found = new ArrayList<>();
        list("topics", null, null).forEach(t -> { if (favorite(u, "topic_id", t.getString("_id")) != null) found.add(topic(t).fluentPut("fav_cat", 1)); });
        list("news", null, null).forEach(n -> { if (has(ids(n, "favorited_by"), u.get("user_id"))) found.add(obj("fav_cat", 7, "article_id", n.get("_id"), "title", n.get("title"),
                "summary", n.get("description"), "target_url", "exampleapp://app/v1/bangnews/detail?_id=" + n.get("_id"))); });
        for (Object w : db.getJSONObject("parenting").getJSONArray("weeks")) {
            for (Object o : ((JSONObject) w).getJSONArray("topics")) {
                JSONObject t = (JSONObject) o;
                if (has(ids(t, "favorited_by"), u.get("user_id"))) found.add(((JSONObject) t.clone()).fluentPut("fav_cat", 4).fluentPut("is_favorited", true)
                        .fluentPut("likes", ids(t, "liked_by").size()).fluentPut("is_liked", has(ids(t, "liked_by"), u.get("user_id"))).fluentPut("liked_by", null).fluentPut("favorited_by", null));
            }
        }
        return found;
    }

    /** The places or spots that the user named by user_id keeps as favourites. */
    private JSONObject favorites(Q q, String key, String col) {
        JSONArray items = new JSONArray();
        JSONObject u = one("users", "user_id", q.p("user_id")); // none for a guest (0)
        for (JSONObject p : list(col, null, null)) {
            if (u != null && favorite(u, key, p.getString("_id")) != null) items.add(((JSONObject) p.clone()).fluentPut("is_favorited", true));
        }
        return page("1".equals(q.p("page")) ? items : new JSONArray());
    }

    /** The user's outing profile: as last saved, at first the name and birthday of the user's first baby; a guest's is empty. */
    private JSONObject outing(JSONObject u) {
        if (u != null && !u.containsKey("outing")) {
            JSONObject b = ids(u, "babies").isEmpty() ? obj() : ids(u, "babies").getJSONObject(0);
            u.put("outing", obj("index", "0", "baby_id", b.getOrDefault("baby_id", ""), "birthday", b.getOrDefault("birthday", ""),
                    "name", b.getOrDefault("baby_name", ""), "gender", 0, "figure", 0, "characters", new JSONArray()));
        }
        JSONObject o = u == null ? obj("index", "0", "birthday", "", "characters", List.of()) : u.getJSONObject("outing");
        Period age = o.getString("birthday").isEmpty() || day(o.getString("birthday")).isAfter(LocalDate.now()) ? Period.ZERO
                : Period.between(day(o.getString("birthday")), LocalDate.now());
        return o.fluentPut("age", obj("year", age.getYears(), "month", age.getMonths(), "day", age.getDays()));
    }

    /** The pictures of a place or a spot (its id under key), each with a plain placeholder where the data has no picture. */
    private List<JSONObject> pictures(String key, Object id) {
        List<JSONObject> found = list("pictures", key, id);
        found.replaceAll(p -> ((JSONObject) p.clone()).fluentPut("pic", picture(p.getString("pic"))).fluentPut("thumb", picture(p.getString("thumb"))));
        return found;
    }

    /** A guide as the outings' lists read it: its place's title, its author's avatar, and whether the viewer likes and stars it. */
    private JSONObject guide(JSONObject g, JSONObject viewer) {
        return liked(g, viewer).fluentPut("scene_title", one("scenes", "_id", g.get("scene_id")).get("title"))
                .fluentPut("avatar", avatar(one("users", "user_id", g.get("user_id"))))
                .fluentPut("is_favorited", viewer != null && favorite(viewer, "strategy_id", g.getString("_id")) != null);
    }

    /** A copy of an outings comment or guide with whether the viewer likes it. */
    private JSONObject liked(JSONObject item, JSONObject viewer) {
        return ((JSONObject) item.clone()).fluentPut("is_liked", viewer != null && has(ids(item, "liked_by"), viewer.get("user_id")));
    }

    /** The places' activities (their events), each with its place's title. */
    private List<JSONObject> events() {
        List<JSONObject> found = new ArrayList<>();
        for (JSONObject p : list("scenes", null, null)) {
            p.getJSONArray("events").forEach(e -> found.add(((JSONObject) ((JSONObject) e).clone()).fluentPut("scene_title", p.get("title"))));
        }
        return found;
    }

    /** The user's footprints: each place's status, by the place's id. */
    private JSONObject footprints(JSONObject u) {
        if (!u.containsKey("footprints")) u.put("footprints", obj());
        return u.getJSONObject("footprints");
    }

    /** A place's footprint as the viewer sees it: the viewer's status, and how many users want to go (1, 3) and have been (2, 3). */
    private JSONObject footprint(JSONObject viewer, Object sceneId) {
        int toPlay = 0, played = 0;
        for (JSONObject u : list("users", null, null)) {
            int status = ((JSONObject) u.getOrDefault("footprints", obj())).getIntValue(String.valueOf(sceneId));
            toPlay += status % 2;
            played += status / 2;
        }
        return obj("status", viewer == null ? 0 : footprints(viewer).getIntValue(String.valueOf(sceneId)), "to_play", toPlay, "played", played);
    }

    /** The user's saved plans for a place. */
    private List<JSONObject> plans(JSONObject u, String sceneId) {
        List<JSONObject> found = list("routes", "scene_id", sceneId);
        found.removeIf(r -> !r.getString("user_id").equals(u.getString("user_id")));
        return found;
    }

    /** The user's turned cards of the game. */
    private JSONObject cards(JSONObject u) {
        if (!u.containsKey("cards")) u.put("cards", obj("one", obj("value", ""), "two", obj("value", ""), "three", obj("value", "")));
        return u.getJSONObject("cards");
    }

    /** The tries left to this session at a promotion. */
    private int triesLeft(Q q, JSONObject promotion) {
        long used = list("breaks", "uniqid", promotion.get("uniqid")).stream().filter(b -> b.getString("sid").equals(q.p("sid"))).count();
        return (int) Math.max(0, promotion.getIntValue("tries") - used);
    }

    /** The doctor SDK's user's orders (by its uid), those ended (prediagnosisStatus 3, 4, 5) or those open. */
    private List<JSONObject> doctorOrders(Object uid, boolean ended) {
        List<JSONObject> orders = list("doctor_orders", "uid", uid);
        orders.removeIf(o -> ended != List.of(3, 4, 5).contains(o.getIntValue("prediagnosisStatus")));
        orders.replaceAll(this::doctorOrder);
        return orders;
    }

    /** An order as the doctor SDK reads it: its doctor's avatar (doctorAvatar, and the doctor's own) a picture, the placeholder where the data has none. */
    private JSONObject doctorOrder(JSONObject o) {
        JSONObject d = o.getJSONObject("doctor");
        return d == null ? o : ((JSONObject) o.clone()).fluentPut("doctorAvatar", picture(o.getString("doctorAvatar")))
                .fluentPut("doctor", ((JSONObject) d.clone()).fluentPut("avatar", picture(d.getString("avatar"))));
    }

    /** A patient as the doctor SDK reads it: its birthday yyyyMMdd, its age counted from today. */
    private static JSONObject preUser(JSONObject p) {
        Period age = Period.between(day(p.getString("birthday")), LocalDate.now());
        return ((JSONObject) p.clone()).fluentPut("ageStr", age.getYears() > 0 ? age.getYears() + "岁" + (age.getMonths() > 0 ? age.getMonths() + "个月" : "")
                : age.getMonths() > 0 ? age.getMonths() + "个月" : age.getDays() + "天");
    }

    /** The order's patient: the patient's name, gender, birthday and age. */
    private static JSONObject withPatient(JSONObject order, JSONObject patient) {
        JSONObject p = preUser(patient);
        return order.fluentPut("name", p.get("name")).fluentPut("gender", p.get("gender")).fluentPut("birthday", p.get("birthday")).fluentPut("ageStr", p.get("ageStr"));
    }

    /** The partner shop's products (its tabs' albums) that are picked, as a product list reads them: one page, by the sort key's value (order 1 up, -1 down). */
    private JSONObject alibcProducts(Q q, java.util.function.Predicate<JSONObject> picked) {
        JSONArray items = new JSONArray();
        for (JSONObject t : list("alibc_tabs", null, null)) {
            for (Object a : t.getJSONObject("index").getJSONObject("section").getJSONObject("album").getJSONArray("items")) {
                JSONObject item = (JSONObject) a;
                if (picked.test(item)) items.add(obj("_id", items.size() + 1, "name", item.get("title"),
                        "brief", item.get("desc"), "pic", item.get("pic"), "price", item.get("price"), "cost", item.get("price"), "target_url", item.get("target_url")));
            }
        }
        if (q.p("sort") != null && !q.p("sort").isEmpty()) items.sort(java.util.Comparator.comparingDouble(x -> "-1".equals(q.p("order"))
                ? -((JSONObject) x).getDoubleValue(q.p("sort")) : ((JSONObject) x).getDoubleValue(q.p("sort"))));
        return data(obj("items", q.p("more_params") == null ? items : List.of(), "is_more", false, "more_params", obj()));
    }

    /** A batch (two) of the partner shop's coupon products, by more_params' page as the app sends it ("{page=2}"; none: the first), past the last the first again. */
    private JSONObject redPackets(String moreParams) {
        JSONArray all = col("alibc_red_packets");
        int page = moreParams == null ? 1 : (Integer.parseInt(moreParams.replaceAll("\\D", "")) - 1) % ((all.size() + 1) / 2) + 1;
        return page(all, String.valueOf(page), 2).getJSONObject("data");
    }

    /** The places of all promotions on show, as a comma list. */
    private String places() {
        return list("promotions", "is_show", true).stream().map(p -> p.getString("place")).collect(java.util.stream.Collectors.joining(","));
    }

    /** The picture's address; where the data has none, a plain placeholder picture that this server serves. */
    private String picture(String pic) {
        if (pic != null && !pic.isEmpty()) return pic;
        if (!files.containsKey("/files/placeholder.jpg")) {
            java.awt.image.BufferedImage image = new java.awt.image.BufferedImage(64, 64, java.awt.image.BufferedImage.TYPE_INT_RGB);
            for (int x = 0; x < 64; x++) for (int y = 0; y < 64; y++) image.setRGB(x, y, 0xF08A24);
            java.io.ByteArrayOutputStream out = new java.io.ByteArrayOutputStream();
            try {
                javax.imageio.ImageIO.write(image, "jpg", out);
            } catch (IOException e) {
                throw new java.io.UncheckedIOException(e);
            }
            files.put("/files/placeholder.jpg", out.toByteArray());
        }
        return "{host}/files/placeholder.jpg";
    }

    /** The answer with the request's session, sid and skey as numbers: the app keeps them with the user that it reads. */
    private static JSONObject withSession(Q q, JSONObject answer) {
        return answer.fluentPut("sid", q.session.get("sid")).fluentPut("skey", q.session.get("skey"));
    }

    /** A signed-in user's answer: the new session and the user. */
    private JSONObject signedIn(JSONObject u, boolean registered) {
        JSONObject s = session(u.getLongValue("user_id"));
        JSONObject data = user(u, u);
        data.put("login_error", 0);
        data.put("is_register", registered);
        return ok("sid", s.get("sid"), "skey", s.get("skey"), "data", data);
    }

    /** A new session for the user: sid and skey as numbers. */
    private JSONObject session(long userId) {
        JSONObject s = add("sessions", "sid", obj("skey", 1000 + RANDOM.nextInt(9000), "user_id", userId));
        return obj("sid", s.get("sid"), "skey", s.get("skey"));
    }

    // ---- answers ----

    static JSONObject obj(Object... keysAndValues) {
        JSONObject o = new JSONObject(true);
        for (int i = 0; i < keysAndValues.length; i += 2) {
            o.put((String) keysAndValues[i], keysAndValues[i + 1]);
        }
        return o;
    }

    static JSONObject ok(Object... keysAndValues) {
        JSONObject o = obj("success", true);
        o.putAll(obj(keysAndValues));
        return o;
    }

    /** Success once a change is made (the change's own result is not answered), with the message given or a plain one. */
    static JSONObject done(Object changed, String... message) {
        return ok("message", message.length > 0 ? message[0] : "成功");
    }

    static JSONObject data(Object data) {
        return ok("data", data);
    }

    static JSONObject items(Object items) {
        return data(obj("items", items, "is_more", false));
    }

    /** Text for a page of HTML, its markup characters escaped. */
    static String html(Object text) {
        return String.valueOf(text).replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
    }

    /** A page of HTML whose lines call the app's bridge (window.toolbox) when tapped, as the page's script does: {text, call} pairs. */
    static String bridgePage(Object title, String... textsAndCalls) {
        StringBuilder body = new StringBuilder();
        for (int i = 0; i < textsAndCalls.length; i += 2) {
            body.append("<p><a href=\"#\" onclick=\"window.toolbox.").append(html(textsAndCalls[i + 1])).append(";return false\">").append(html(textsAndCalls[i])).append("</a></p>");
        }
        return webPage(title).replace("</body>", body + "</body>");
    }

    /** A page of HTML: its title, as its heading too, then a paragraph a line. */
    static String webPage(Object title, Object... lines) {
        StringBuilder body = new StringBuilder();
        for (Object line : lines) body.append("<p>").append(html(line)).append("</p>");
        return "<!DOCTYPE html><html><head><meta charset=\"utf-8\"><meta name=\"viewport\" content=\"width=device-width\"><title>" + html(title)
                + "</title></head><body><h1>" + html(title) + "</h1>" + body + "</body></html>";
    }

    // ---- HTTP ----

    /** One request: its route key (the path, or "do=" and the action), its parameters and the session's user. */
    final class Q {
        final String key;
        final Map<String, String> p = new HashMap<>();
        final JSONObject me, session;

        Q(HttpExchange ex) throws IOException {
            // a path that starts with "//" (the privacy page's: its prefix "/", then "/privacy/") reads as an authority: it is the path's first part
            java.net.URI uri = ex.getRequestURI();
            String path = ((uri.getScheme() == null && uri.getRawAuthority() != null ? uri.getRawAuthority() : "") + uri.getPath()).replaceAll("^/+|/+$", "");
            form(ex.getRequestURI().getRawQuery());
            byte[] body = ex.getRequestBody().readAllBytes();
            if ("gzip".equalsIgnoreCase(ex.getRequestHeaders().getFirst("Content-Encoding"))) {
                body = new GZIPInputStream(new ByteArrayInputStream(body)).readAllBytes();
            }
            String type = String.valueOf(ex.getRequestHeaders().getFirst("Content-Type"));
            String text = new String(body, StandardCharsets.ISO_8859_1);
            if (type.startsWith("multipart/")) {
                multipart(text, "--" + type.replaceAll(".*boundary=\"?([^\";]+).*", "$1"));
            } else if (text.startsWith("{")) {
                JSON.parseObject(new String(body, StandardCharsets.UTF_8)).forEach((k, v) -> p.put(k, String.valueOf(v)));
            } else {
                form(new String(body, StandardCharsets.UTF_8));
            }
            key = path.isEmpty() && p.containsKey("do") ? "do=" + p.get("do") : path;
            JSONObject s = one("sessions", "sid", p.get("sid"));
            session = s == null || !String.valueOf(s.get("skey")).equals(p.get("skey")) ? null : s;
            me = session == null ? null : one("users", "user_id", s.get("user_id"));
        }

        private void form(String query) {
            if (query == null || query.isEmpty()) return;
            for (String pair : query.split("&")) {
                String[] kv = pair.split("=", 2);
                p.put(URLDecoder.decode(kv[0], StandardCharsets.UTF_8), kv.length > 1 ? URLDecoder.decode(kv[1], StandardCharsets.UTF_8) : "");
            }
        }

        /** Text parts become parameters; a file part is kept and its parameter is the address it is served at. */
        private void multipart(String body, String boundary) {
            for (String part : body.split(boundary)) {
                int split = part.indexOf("\r\n\r\n");
                String name = part.replaceAll("(?s).*?name=\"([^\"]*)\".*", "$1");
                if (split < 0 || name.equals(part)) continue;
                String value = part.substring(split + 4, Math.max(split + 4, part.length() - 2));
                if (part.substring(0, split).contains("filename=")) {
                    String file = "/files/" + (files.size() + 1) + ".jpg";
                    files.put(file, value.getBytes(StandardCharsets.ISO_8859_1));
                    p.put(name, host + file);
                } else {
                    p.put(name, new String(value.getBytes(StandardCharsets.ISO_8859_1), StandardCharsets.UTF_8));
                }
            }
        }

        String p(String name) {
            return p.get(name);
        }

        /** The named parameters, as an object. */
        JSONObject pick(String... names) {
            JSONObject o = obj();
            for (String name : names) o.put(name, p.get(name));
            return o;
        }
    }

    private void serve(HttpExchange ex) throws IOException {
        String type = "application/json; charset=utf-8";
        int status = 200;
        byte[] out;
        synchronized (this) {
            out = files.get(ex.getRequestURI().getPath());
            if (out != null) {
                type = ex.getRequestURI().getPath().endsWith(".apk") ? "application/vnd.android.package-archive" : "image/jpeg";
            } else {
                Q q = new Q(ex);
                Function<Q, Object> action = routes.get(q.key);
                if (trace) System.out.println("AppServer: " + q.key + " " + q.p);
                Object answer;
                try {
                    answer = action == null ? null : action.apply(q);
                } catch (RuntimeException e) {
                    System.out.println("AppServer: " + q.key + " failed: " + e);
                    status = 500;
                    answer = obj("success", false, "message", String.valueOf(e));
                }
                if (answer == null) {
                    System.out.println("AppServer: no answer for " + ex.getRequestMethod() + " " + ex.getRequestURI());
                    status = 404;
                    answer = obj("success", false, "message", "not found");
                }
                if (answer instanceof String) type = "text/html; charset=utf-8"; // a page
                out = (answer instanceof String ? (String) answer : JSON.toJSONString(answer, SerializerFeature.DisableCircularReferenceDetect))
                        .replace("{host}", host).getBytes(StandardCharsets.UTF_8);
            }
        }
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(status, out.length);
        try (OutputStream body = ex.getResponseBody()) {
            body.write(out);
        }
    }
}
