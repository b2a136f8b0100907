// Stand-in for the app's own backend (not in the repo), served at http://<host>:8088/attorney/ :
// an in-memory HTTP server on the JDK's com.sun.net.httpserver, seeded from server/seed.json.
package server;

import com.google.gson.*;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.awt.image.BufferedImage;
import java.io.*;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.*;
import java.util.function.Function;
import java.util.function.Predicate;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.imageio.ImageIO;

public class LawServer {
    private static final Charset ISO = StandardCharsets.ISO_8859_1, UTF = StandardCharsets.UTF_8;
    private static final String[] PROJECT = {"id", "title", "type", "officeName", "imgs", "imgRule", "#browseNum"};

    private final HttpServer http;
    private final JsonObject db;
    private final Map<String, byte[]> files = new HashMap<>();
    private final Map<String, String> sms = new HashMap<>(), last = new HashMap<>();
    private final Random rnd = new Random();
    private int seq = 1000;

    /** A failure, answered as resultState state + msg. */
    static class Fail extends RuntimeException {
        final String state;

        Fail(String state, String msg) {
            super(msg);
            this.state = state;
        }
    }

    public static void main(String[] args) throws IOException {
        System.out.println("LawServer at " + start(args.length > 0 ? Integer.parseInt(args[0]) : 8088).url() + "/attorney/");
    }

    /** Starts on 127.0.0.1:port (0 = a free port). */
    public static LawServer start(int port) throws IOException {
        return new LawServer(port);
    }

    private LawServer(int port) throws IOException {
        InputStream in = LawServer.class.getResourceAsStream("/server/seed.json");
        try (Reader r = new InputStreamReader(in != null ? in : new FileInputStream("stubs/server/seed.json"), UTF)) {
            // The seed is read once into memory. Every change made through the paths or db() is
            // kept only there and is lost when the process ends, unlike a persistent backend
            // store.
            db = new JsonParser().parse(r).getAsJsonObject();
        }
        for (Map.Entry<String, JsonElement> e : db.getAsJsonObject("images").entrySet()) {
            // Each seeded image is built here as a 16 by 16 PNG filled with the single colour
            // parsed from its hexadecimal seed value, rather than served from a real picture file.
            BufferedImage im = new BufferedImage(16, 16, BufferedImage.TYPE_INT_RGB);
            for (int i = 0; i < 256; i++) im.setRGB(i % 16, i / 16, Integer.parseInt(e.getValue().getAsString(), 16));
            ByteArrayOutputStream b = new ByteArrayOutputStream();
            ImageIO.write(im, "png", b);
            files.put(e.getKey(), b.toByteArray());
        }
        // Bound to the loopback address only, so only clients on the same machine can connect; an
        // emulator reaches it through its host alias. Port 0 picks a free port.
        http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        http.createContext("/attorney/", this::handle);
        http.start();
    }

    public int port() {
        return http.getAddress().getPort();
    }

    public String url() {
        return "http://127.0.0.1:" + port();
    }

    public void stop() {
        http.stop(0);
    }

    /** The last SMS code sent to phone (the SMS gateway's log), or null. */
    public synchronized String lastCode(String phone) {
        return last.get(phone);
    }

    /** Sets a system code read by findCode.app, e.g. authPay. */
    public synchronized void setCode(String key, String value) {
        db.getAsJsonObject("codes").addProperty(key, value);
    }

    /** The live store: an array of rows per table (users, auths, consults, articles, comments, convs, ...). */
    public synchronized JsonObject db() {
        return db;
    }

    /** The first row of table whose fields equal the key/value pairs, or null. */
    public synchronized JsonObject find(String table, String... kv) {
        List<JsonObject> r = all(table, kv);
        return r.isEmpty() ? null : r.get(0);
    }

    // ---- HTTP ----

    private synchronized void handle(HttpExchange ex) throws IOException {
        String path = ex.getRequestURI().getPath().substring(10);
        byte[] out = files.get(path);
        if (path.startsWith("app/")) {
            JsonElement r;
            try {
                Map<String, String> p = params(ex);
                String token = ex.getRequestHeaders().getFirst("token");
                JsonObject me = empty(token) ? null : find("users", "token", token);
                if (me == null && path.matches(".*/auth/.*|app/user/(exitLogin|updatePwd|getUserByAccount|getUserInfoByAccount)\\.app")) throw new Fail("0", "请重新登录");
                r = api(path.substring(4), p, me);
            } catch (RuntimeException e) {
                r = o("resultState", e instanceof Fail ? ((Fail) e).state : "0", "msg", e instanceof Fail ? e.getMessage() : "服务器错误：" + e, "data", null);
            }
            out = r.toString().getBytes(UTF);
            ex.getResponseHeaders().set("Content-Type", "application/json;charset=utf-8");
        } else if (out == null) {
            ex.sendResponseHeaders(404, -1);
            ex.close();
            return;
        } else {
            ex.getResponseHeaders().set("Content-Type", path.endsWith(".png") ? "image/png" : path.endsWith(".mp4") ? "video/mp4" : "image/jpeg");
        }
        ex.sendResponseHeaders(200, out.length);
        try (OutputStream os = ex.getResponseBody()) {
            os.write(out);
        }
    }

    /** Query string, form fields and multipart parts (a file part is stored; its value is the stored path). */
    private Map<String, String> params(HttpExchange ex) throws IOException {
        Map<String, String> p = new HashMap<>();
        form(ex.getRequestURI().getRawQuery(), p);
        ByteArrayOutputStream b = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        for (int n; (n = ex.getRequestBody().read(buf)) > 0; ) b.write(buf, 0, n);
        String body = new String(b.toByteArray(), ISO), ct = ex.getRequestHeaders().getFirst("Content-Type");
        if (ct == null || !ct.startsWith("multipart/")) {
            form(new String(body.getBytes(ISO), UTF), p);
            return p;
        }
        for (String part : body.split(Pattern.quote("--" + ct.substring(ct.indexOf("boundary=") + 9).replace("\"", "")))) {
            int h = part.indexOf("\r\n\r\n");
            String name = h < 0 ? null : attr(part.substring(0, h), "name"), file = h < 0 ? null : attr(part.substring(0, h), "filename");
            if (name == null) continue;
            byte[] v = part.substring(h + 4, part.length() - 2).getBytes(ISO);
            if (file == null) p.put(name, new String(v, UTF));
            else {
                String path = "uploadFile/" + new SimpleDateFormat("yyyyMMdd").format(new Date()) + "/" + nid()
                        + (file.lastIndexOf('.') >= 0 ? file.substring(file.lastIndexOf('.')) : ".jpg");
                // Uploads are kept only in the in-memory files map and are served back by handle
                // from this same path, built from the day's date and a fresh id; nothing is
                // written to disk.
                files.put(path, v);
                p.put(name, path);
            }
        }
        return p;
    }

    private static void form(String s, Map<String, String> p) throws IOException {
        for (String kv : s == null || s.isEmpty() ? new String[0] : s.split("&")) {
            int i = kv.indexOf('=');
            if (i > 0) p.put(URLDecoder.decode(kv.substring(0, i), "UTF-8"), URLDecoder.decode(kv.substring(i + 1), "UTF-8"));
        }
    }

    private static String attr(String head, String key) {
        Matcher m = Pattern.compile("[; ]" + key + "=\"([^\"]*)\"").matcher(head);
        return m.find() ? m.group(1) : null;
    }

    // ---- the paths after /attorney/app/ ----

    private JsonElement api(String a, Map<String, String> p, JsonObject me) {
        String id = g(me, "id");
        JsonObject row;
        List<JsonObject> rows;
        switch (a) {
            case "user/validPhone.app":
                return ok(o("isExist", attorney(q(p, "phone")) == null ? "0" : "1"));
            case "user/getCurSysTimestamp.app":
                return ok(new JsonPrimitive(String.valueOf(System.currentTimeMillis())));
            case "user/member/getMsgCode.app":
            case "user/member/getMsgCode2.app": {
                boolean v2 = a.endsWith("2.app");
                try {
                    String phone = q(p, "phone"), type = q(p, "type");
                    boolean exists = attorney(phone) != null;
                    if (type.equals("auth") && exists) return ok(o("code", "", "isExist", "1"));
                    if (!type.equals("auth") && !exists) throw new Fail("0", "该手机号未注册");
                    String code = String.format("%06d", rnd.nextInt(1000000));
                    sms.put(phone + "|" + type, code);
                    last.put(phone, code);
                    // No text message is sent: the code is only printed to standard output and
                    // kept in sms (for check) and in last (for lastCode).
                    System.out.println("[LawServer] SMS to " + phone + " (" + type + "): " + code);
                    return ok(v2 ? o("code", "", "isExist", exists ? "1" : "0") : new JsonPrimitive(""));
                } catch (Fail f) {
                    return o("resultState", "0", "msg", f.getMessage(), "data", v2 ? o("code", f.getMessage(), "isExist", "0") : new JsonPrimitive(f.getMessage()));
                }
            }
            case "user/member/login.app":
                check(q(p, "phone"), "attorneyLogin", q(p, "msgCode"));
                row = need(attorney(p.get("phone")), "该手机号未注册");
                set(row, p, "loginLon=lon", "loginLat=lat");
                return ok(login(row));
            case "user/thirdLogin.app":
                row = find("users", third(p), q(p, "thirdId"), "userType", "attorney");
                if (row == null) throw new Fail("3", "该第三方账号未绑定");
                return ok(login(row));
            case "user/thirdBind.app": {
                String t = third(p), tid = q(p, "thirdId");
                boolean withCode = p.containsKey("msgCode");
                if (withCode) check(q(p, "phone"), "attorneyBind", q(p, "msgCode"));
                row = withCode ? need(attorney(p.get("phone")), "该手机号未注册") : need(me, "请重新登录");
                JsonObject other = find("users", t, tid);
                if (other != null && other != row) throw new Fail("0", "该第三方账号已绑定其他账号");
                row.addProperty(t, tid);
                return ok(withCode ? login(row) : null);
            }
            case "user/getAuthInfo.app":
                // The string names RSA2 signing but carries no sign field, which an Alipay auth
                // string needs.
                return ok(o("authInfo", "apiname=com.alipay.account.auth&app_id=" + code("alipayAppId") + "&biz_type=openservice&target_id=" + nid() + "&sign_type=RSA2"));
            case "user/auth/updateFristLoginLonLat.app":
                set(me, p, "firstLat=lat", "firstLon=lon");
                return ok(null);
            case "user/loginCount.app":
                add("launches", o("userId", p.get("userId"), "officeUserId", p.get("officeUserId"), "time", now()));
                return ok(null);
            case "user/exitLogin.app":
                me.remove("token");
                return ok(null);
            case "user/auth/findBindState.app":
                return ok(o("qq", me.has("qq") ? "1" : "0", "wechat", me.has("wechat") ? "1" : "0", "alipay", me.has("alipay") ? "1" : "0"));
            case "user/updatePwd.app":
                if (!q(p, "phone").equals(g(me, "account"))) throw new Fail("0", "手机号与当前账号不符");
                check(p.get("phone"), "password", q(p, "code"));
                me.addProperty("password", q(p, "password"));
                return ok(null);
            case "user/getUserByAccount.app":
                row = get("users", "account", q(p, "account"));
                return ok(o("user", put(o("remarks", remark(me, row)), row, "account", "nickname", "userType", "headImg")));
            case "user/getUserInfoByAccount.app":
                row = get("users", "account", q(p, "targetAccount"));
                return ok(put(o("remarks", remark(me, row)), row, "nickname", "headImg"));

            // attorney profile and card
            case "user/auth/findAttorneyHome.app":
                return ok(o("unConsultLogNum", all("consults", "attorneyId", id, "state", "0").size(), "isShowAdvertis", code("isShowAdvertis"),
                        "advertis", list(all("ads"), r -> pick(r, "img", "type", "content"))));
            case "attorneyApi/auth/findAttorneyMyInfo.app":
                return ok(o("attroneyMap", pick(me, "userId=id", "headImg", "nickname", "role", "userTypeSon", "goodSkill"),
                        "myCommentCount", num(me, "myCommentCount"), "officeCommentCount", num(office(me), "commentCount"), "url", code("myBanner")));
            case "attorneyApi/auth/findAttorneyPrivilege.app":
                return ok(pick(me, "roleName", "isOfficeArticlePrivilege"));
            case "attorneyApi/auth/findAttorneyInfo.app":
                return ok(o("map", pick(me, "lat", "lon", "headImg", "nickname", "#sex", "birthday", "city", "realName", "idCard", "idCardZm", "idCardFm", "workNum", "workImg")));
            case "attorneyApi/auth/changeAttorney.app":
                set(me, p, "nickname=name", "sex", "birthday", "address", "lon", "lat", "polis", "city", "area", "headImg=headImgFile");
                return ok(p.containsKey("headImgFile") ? new JsonPrimitive(p.get("headImgFile")) : null);
            case "attorneyApi/auth/changeAuthInfo.app":
                set(me, p, "idCard", "idCardZm=idCardZmFile", "idCardFm=idCardFmFile", "workImg=workImgFile");
                return ok(null);
            case "attorneyApi/findAttorneyCardInfo.app": {
                row = get("users", "id", q(p, "userId"));
                inc(row, "browseNum", 1);
                String u = g(row, "id");
                JsonArray awards = list(all("awards", "userId", u), r -> pick(r, "name", "img"));
                return ok(o("map", pick(row, "userId=id", "nickname", "realName", "headImg", "position", "workAge", "officeName", "workNum", "goodSkill", "intro", "#browseNum"),
                        "isAwards", Math.min(awards.size(), 1), "isEducation", Math.min(all("educations", "userId", u).size(), 1),
                        "isRecord", Math.min(all("records", "userId", u).size(), 1), "isSuccess", Math.min(all("successes", "userId", u).size(), 1),
                        "attorneyAwards", awards, "attorneyProjects", list(all("projects", "userId", u), r -> pick(r, PROJECT))));
            }
            case "attorneySuccessApi/findAttorneySuccessList.app":
            case "attorneyRecordApi/findAttorneyRecordList.app":
            case "attorneyEducationApi/findAttorneyEducationList.app":
                return ok(page(all(a.contains("Success") ? "successes" : a.contains("Record") ? "records" : "educations", "userId", q(p, "userId")), p, JsonObject::deepCopy));

            // consult records
            case "consultLogApi/auth/findConsultLogByAttorneyList.app": {
                boolean open = "0".equals(p.get("state"));
                rows = desc(where("consults", r -> g(r, "attorneyId").equals(id) && g(r, "state").equals("0") == open), "createTime");
                return ok(page(rows, p, r -> put(pick(r, "consultLogId=id", "account", "consultType", "createTime", "clientType", "state", "offer", "sumup",
                        "evaluateTime", "scores", "evaluateContent"), find("users", "account", g(r, "account")), "headImg", "nickname", "vipName")));
            }
            case "consultLogApi/auth/updateConsultLogState.app":
                row = get("consults", "id", q(p, "id"), "attorneyId", id);
                if (!g(row, "state").equals("0")) throw new Fail("0", "该咨询已沟通");
                row.addProperty("state", "1");
                return ok(null);
            case "consultLogApi/auth/replyConsultLog.app":
                row = get("consults", "id", q(p, "id"), "attorneyId", id);
                q(p, "offer");
                q(p, "sumup");
                set(row, p, "offer", "sumup", "consultType", "clientType");
                row.addProperty("state", "2");
                return ok(null);
            case "consultLogApi/auth/findConsultLogDetail.app":
                row = get("consults", "id", q(p, "consultLogId"), "attorneyId", id);
                return ok(o("map", put(pick(row, "account", "consultType", "createTime", "sumup", "offer", "sysOffer", "scores", "evaluateContent"),
                        me, "attorneyHeadImg=headImg", "attorneyName=nickname")));
            case "vipLogApi/auth/findUserVipByAccount.app":
                return ok(o("isPrivilegeFlag", privileged(q(p, "userAccount")) ? "1" : "0"));
            case "reportLogApi/auth/saveReportLog.app": {
                if (!privileged(q(p, "userAccount"))) throw new Fail("3", "该用户没有会员权限");
                String rid = nid();
                set(add("reports", o("id", rid, "attorneyId", id, "createTime", now())), p, "userAccount", "consultWay", "selectType");
                return ok(o("offer", code("reportOffer").replace("{id}", rid)));
            }

            // articles, comments, likes, collections
            case "articleApi/findArticleTypeList.app": {
                get("offices", "id", q(p, "officeUserId"));
                List<String> types = names("article");
                types.add(Math.min(1, types.size()), "动态");
                return ok(o("types", String.join(",", types)));
            }
            case "articleApi/findArticleList.app": {
                String type = p.get("type"), off = p.get("officeUserId"), kw = p.get("content");
                rows = where("articles", r -> (empty(off) || g(r, "officeUserId").equals(off)) && (empty(type) || type.equals("动态")
                        || g(r, "type").equals(type)) && (empty(kw) || g(r, "title").contains(kw)));
                return ok(page(desc(rows, "createTime"), p, r -> pick(r, "id", "title", "type", "officeName", "imgs", "imgRule", "#browseNumOut", "#browseNumView", "#browseNumInner")));
            }
            case "articleApi/findArticleDetail.app": {
                row = get("articles", "id", q(p, "id"));
                String bt = p.get("browseType") == null ? "" : p.get("browseType");
                if (bt.matches("inner|out|view")) inc(row, "browseNum" + Character.toUpperCase(bt.charAt(0)) + bt.substring(1), 1);
                return ok(o("map", put(pick(row, "id", "title", "officeName", "createTime", "detail", "imgs", "#browseNumOut", "#browseNumView", "#browseNumInner", "#likeDoNum"),
                        o("isDoLike", liked(me, "article", g(row, "id")), "isCollect", find("collects", "userId", id, "articleId", g(row, "id")) == null ? 0 : 1), "isDoLike", "isCollect")));
            }
            case "commentApi/findArticleCommentList.app": {
                JsonObject art = get("articles", "id", q(p, "articleId"));
                boolean replies = "1".equals(p.get("type"));
                rows = all("comments", "articleId", g(art, "id"), "rootId", replies ? q(p, "commentId") : "");
                JsonObject d = page(replies ? rows : desc(rows, "createTime"), p, r -> comment(r, art, me));
                d.addProperty("total", rows.size());
                return ok(d);
            }
            case "commentApi/auth/saveComment.app": {
                JsonObject art = get("articles", "id", q(p, "articleId"));
                String content = q(p, "content"), cid = p.get("commentId"), root = "";
                if (!empty(cid)) {
                    JsonObject parent = get("comments", "id", cid, "articleId", g(art, "id"));
                    root = empty(g(parent, "rootId")) ? cid : g(parent, "rootId");
                    JsonObject owner = find("users", "id", g(find("comments", "id", root), "userId"));
                    if (owner != me) inc(owner, "myCommentCount", 1);
                }
                add("comments", o("id", nid(), "articleId", g(art, "id"), "rootId", root, "pid", empty(cid) ? "" : cid, "userId", id,
                        "content", content, "createTime", now(), "likeDoNum", 0));
                if (!g(art, "officeUserId").equals(g(me, "officeUserId"))) inc(office(art), "commentCount", 1);
                return ok(null);
            }
            case "commentApi/auth/deleteComment.app": {
                row = get("comments", "id", q(p, "commentId"));
                boolean manager = g(find("articles", "id", g(row, "articleId")), "officeUserId").equals(g(me, "officeUserId")) && "1".equals(g(me, "isOfficeArticlePrivilege"));
                if (!g(row, "userId").equals(id) && !manager) throw new Fail("0", "无权删除该评论");
                String cid = g(row, "id");
                remove("comments", r -> g(r, "id").equals(cid) || g(r, "rootId").equals(cid) || g(r, "pid").equals(cid));
                return ok(null);
            }
            case "likeDoApi/auth/likeDo.app": {
                String type = q(p, "type");
                row = need(type.matches("article|comment") ? find(type + "s", "id", q(p, "objId")) : null, "数据不存在");
                JsonObject like = find("likes", "userId", id, "type", type, "objId", g(row, "id"));
                toggle("likes", like, o("userId", id, "type", type, "objId", g(row, "id")));
                inc(row, "likeDoNum", like == null ? 1 : -1);
                return ok(null);
            }
            case "collectApi/auth/changeCollect.app":
                row = get("articles", "id", q(p, "objId"));
                toggle("collects", find("collects", "userId", id, "articleId", g(row, "id")), o("userId", id, "articleId", g(row, "id"), "createTime", now()));
                return ok(null);
            case "collectApi/auth/findCollectList.app":
                return ok(page(desc(all("collects", "userId", id), "createTime"), p, r -> put(o("articleId", g(r, "articleId")), find("articles", "id", g(r, "articleId")),
                        "title", "imgs", "imgRule", "type", "officeName", "#browseNumOut", "#browseNumView", "#browseNumInner")));
            case "commentApi/auth/findAttorneyMyCommentList.app":
                me.addProperty("myCommentCount", 0);
                return ok(page(desc(all("comments", "userId", id, "rootId", ""), "createTime"), p, this::myComment));
            case "commentApi/auth/findAttorneyManageCommentList.app": {
                String off = g(me, "officeUserId");
                if (office(me) != null) office(me).addProperty("commentCount", 0);
                rows = where("comments", r -> g(r, "rootId").isEmpty() && g(find("articles", "id", g(r, "articleId")), "officeUserId").equals(off));
                return ok(page(desc(rows, "createTime"), p, this::myComment));
            }

            // groups, friends, contacts, broadcasts
            case "teamApi/auth/findTeamList.app": {
                boolean manage = "1".equals(p.get("type"));
                return ok(o("listMap", list(teams(me), r -> manage && g(r, "def").equals("1") ? null
                        : put(pick(r, "id", "name"), o("n", String.valueOf(all("friends", "ownerId", id, "teamId", g(r, "id")).size())), "personNum=n"))));
            }
            case "teamApi/auth/changeTeam.app": {
                String name = q(p, "name");
                JsonObject same = find("teams", "ownerId", id, "name", name);
                row = empty(p.get("id")) ? null : get("teams", "id", p.get("id"), "ownerId", id);
                if (same != null && same != row || row == null && name.equals("默认分组")) throw new Fail("0", "分组已存在");
                if (row == null) add("teams", o("id", nid(), "ownerId", id, "name", name, "def", "0"));
                else row.addProperty("name", name);
                return ok(null);
            }
            case "teamApi/auth/deleteTeam.app": {
                JsonObject team = get("teams", "id", q(p, "teamId"), "ownerId", id);
                if (g(team, "def").equals("1")) throw new Fail("0", "默认分组不能删除");
                String def = g(teams(me).get(0), "id");
                for (JsonObject f : all("friends", "ownerId", id, "teamId", g(team, "id"))) f.addProperty("teamId", def);
                remove("teams", r -> r == team);
                return ok(null);
            }
            case "infoTeamApi/auth/findInfoTeamList.app": {
                JsonObject d = page(teams(me), p, t -> o("teamName", g(t, "name"), "totalMan", all("friends", "ownerId", id, "teamId", g(t, "id")).size(),
                        "infoTeamList", list(all("friends", "ownerId", id, "teamId", g(t, "id")), f -> {
                            JsonObject u = find("users", "id", g(f, "userId"));
                            return put(put(pick(f, "id", "userId", "userRemark"), u, "account", "nickname", "vipName", "userType", "headImg"),
                                    find("convs", "ownerId", id, "targetAccount", g(u, "account")), "easemobConversationId=id");
                        })));
                String read = g(me, "broadcastRead");
                d.addProperty("messageNum", where("broadcasts", r -> g(r, "publishTime").compareTo(read) > 0).size());
                return ok(d);
            }
            case "infoTeamApi/auth/changeInfoTeam.app": {
                JsonObject u = get("users", "id", q(p, "userId"));
                if (g(u, "id").equals(id)) throw new Fail("0", "不能添加自己为好友");
                JsonObject team = empty(p.get("typeId")) ? null : get("teams", "id", p.get("typeId"), "ownerId", id);
                row = find("friends", "ownerId", id, "userId", g(u, "id"));
                if (row == null) row = add("friends", o("id", nid(), "ownerId", id, "userId", g(u, "id"), "userRemark", "", "teamId", g(teams(me).get(0), "id")));
                if (team != null) row.addProperty("teamId", g(team, "id"));
                set(row, p, "userRemark");
                return ok(null);
            }
            case "infoTeamApi/auth/deleteInfoTeam.app": {
                JsonObject friend = get("friends", "id", q(p, "infoTeamId"), "ownerId", id);
                String conv = p.get("easemobConversationId");
                remove("friends", r -> r == friend);
                remove("convs", r -> g(r, "id").equals(conv) && g(r, "ownerId").equals(id));
                return ok(null);
            }
            case "infoTeamApi/auth/findUserList.app": {
                String type = q(p, "type"), kw = p.get("content") == null ? "" : p.get("content");
                if (type.equals("friend")) {
                    rows = where("friends", f -> {
                        JsonObject u = find("users", "id", g(f, "userId"));
                        return g(f, "ownerId").equals(id) && (g(u, "account").contains(kw) || g(u, "nickname").contains(kw) || g(f, "userRemark").contains(kw));
                    });
                    return ok(page(rows, p, f -> {
                        JsonObject u = find("users", "id", g(f, "userId"));
                        return put(put(pick(f, "userRemark"), u, "account", "nickname", "headImg", "vipName"), find("convs", "ownerId", id, "targetAccount", g(u, "account")), "body=msg");
                    }));
                }
                rows = where("users", u -> g(u, "userType").equals(type) && !g(u, "id").equals(id) && (g(u, "account").contains(kw) || g(u, "nickname").contains(kw)));
                return ok(page(rows, p, u -> put(pick(u, "id", "account", "nickname", "headImg", "attorneyName=officeName", "goodSkill"),
                        o("f", find("friends", "ownerId", id, "userId", g(u, "id")) == null ? "0" : "1"), "isFriend=f")));
            }
            case "infoTeamApi/auth/findIsExistAccountList.app": {
                JsonArray res = new JsonArray();
                for (String phone : q(p, "phones").split(",")) {
                    JsonObject u = find("users", "account", phone.trim());
                    res.add(o("phone", phone.trim(), "isExist", u == null ? "0" : "1", "headIma", g(u, "headImg"), "userId", g(u, "id"),
                            "friend", u != null && find("friends", "ownerId", id, "userId", g(u, "id")) != null ? "1" : "0"));
                }
                return ok(o("resultList", res));
            }
            case "broadcastApi/auth/findBroadcastList.app":
                me.addProperty("broadcastRead", now());
                return ok(page(desc(all("broadcasts"), "publishTime"), p, r -> pick(r, "title", "img", "content", "publishTime")));

            // conversations and chat history
            case "easemobConversation/auth/getConversationList": {
                rows = all("convs", "ownerId", id);
                rows.sort((x, y) -> (g(y, "sticky") + g(y, "updateTime")).compareTo(g(x, "sticky") + g(x, "updateTime")));
                JsonObject r = ok(list(rows, c -> conv(c, me)));
                r.add("remark", o("countStickyNum", String.valueOf(all("convs", "ownerId", id, "sticky", "1").size())));
                return r;
            }
            case "easemobConversation/auth/saveConversation": {
                JsonArray res = new JsonArray();
                for (JsonElement e : new JsonParser().parse(q(p, "data")).getAsJsonArray()) {
                    JsonObject in = e.getAsJsonObject();
                    String acc = need(empty(g(in, "targetAccount")) ? null : g(in, "targetAccount"), "缺少参数：targetAccount"), t = g(in, "updateTime");
                    row = find("convs", "ownerId", id, "targetAccount", acc);
                    if (row == null) row = add("convs", o("id", nid(), "ownerId", id, "targetAccount", acc, "unReadNum", "0", "sticky", "0"));
                    put(row, in, "unReadNum", "msg");
                    row.addProperty("updateTime", t.matches("\\d+") ? time(Long.parseLong(t)) : t);
                    res.add(pick(conv(row, me), "id", "account=targetAccount", "remarks", "headImg", "vipName", "targetId"));
                }
                return ok(res);
            }
            case "easemobConversation/auth/updateConversation":
                set(get("convs", "id", q(p, "id"), "ownerId", id), p, "sticky", "unReadNum", "remarks", "msg", "updateTime");
                return ok(null);
            case "easemobConversation/auth/getConversationInfo":
                row = get("convs", "id", q(p, "id"), "ownerId", id);
                row.addProperty("unReadNum", "0");
                return ok(conv(row, me));
            case "easemobConversation/auth/deleteConversation": {
                JsonObject c = get("convs", "id", q(p, "id"), "ownerId", id);
                remove("convs", r -> r == c);
                return ok(null);
            }
            case "easemobMsgLog/auth/findLogList": {
                String mine = g(me, "account"), other = q(p, "targetAccount");
                long before = p.get("timestamp") == null ? Long.MAX_VALUE : Long.parseLong(p.get("timestamp"));
                // No path here adds to msgs, so the history holds only rows from the seed or from
                // edits made through db().
                rows = where("msgs", m -> (g(m, "from").equals(mine) && g(m, "to").equals(other) || g(m, "from").equals(other) && g(m, "to").equals(mine))
                        && Long.parseLong(g(m, "timestamp")) < before);
                rows.sort(Comparator.comparing(m -> Long.parseLong(g(m, "timestamp"))));
                return ok(o("list", page(rows, p, m -> put(pick(m, "msgId=id", "from", "to", "timestamp"), o("b", g(m, "body")), "body=b")).get("listMap")));
            }

            // law office and its cases
            case "attorneyOfficeApi/findOfficeDetail.app":
                return ok(o("map", get("offices", "id", q(p, "officeUserId")).deepCopy()));
            case "attorneyApi/findOfficeAttorneyList.app":
                rows = all("users", "officeUserId", q(p, "officeUserId"), "userType", "attorney");
                return ok(page(rows, p, r -> pick(r, "userId=id", "headImg", "attorneyName=nickname", "position", "goodSkill")));
            case "attorneyProjectApi/findOfficeProjectTypesList.app":
                get("offices", "id", q(p, "officeUserId"));
                return ok(o("types", String.join(",", names("field"))));
            case "attorneyProjectApi/findOfficeProjectList.app": {
                String type = p.get("type"), off = q(p, "officeUserId");
                rows = where("projects", r -> g(r, "officeUserId").equals(off) && (empty(type) || g(r, "type").equals(type)));
                return ok(page(desc(rows, "startTime"), p, r -> pick(r, PROJECT)));
            }
            case "attorneyProjectApi/findOfficeProjectDetail.app":
                row = get("projects", "id", q(p, "id"));
                inc(row, "browseNum", 1);
                return ok(o("map", pick(row, "id", "title", "type", "startTime", "name", "attorneyOneName", "attorneyTwoName", "detail", "imgs", "#browseNum")));
            case "attorneyApi/auth/findCountAttorneyOffice.app": {
                String off = g(me, "officeUserId"), from = p.get("startTime") == null ? "" : p.get("startTime"), to = p.get("endTime") + "\uffff";
                Predicate<JsonObject> in = r -> g(r, "createTime").compareTo(from) >= 0 && (p.get("endTime") == null || g(r, "createTime").compareTo(to) <= 0);
                Set<String> atts = new HashSet<>(), clients = new HashSet<>();
                for (JsonObject u : all("users", "officeUserId", off)) atts.add(g(u, "id"));
                rows = where("consults", r -> atts.contains(g(r, "attorneyId")) && in.test(r));
                int browse = 0, target = 0;
                for (JsonObject c : rows) {
                    clients.add(g(c, "account"));
                    if (g(c, "clientType").equals("target")) target++;
                }
                for (JsonObject r : all("articles", "officeUserId", off)) browse += num(r, "browseNumOut") + num(r, "browseNumView") + num(r, "browseNumInner");
                return ok(o("clientNum", clients.size(), "browseNum", browse, "consultLogNumCount", rows.size(),
                        "articleCommentNumCount", where("comments", r -> in.test(r) && g(find("articles", "id", g(r, "articleId")), "officeUserId").equals(off)).size(),
                        "consultLogTypeNumCount", target));
            }

            // law office certification (no token)
            case "authApi/findAuthInfo.app":
                row = find("auths", "id", q(p, "id"));
                return ok(o("auth", row == null ? null : pick(row, "#state", "attorneyName", "name", "phone", "password", "description",
                        "certificateNum", "workNum", "workImg", "city", "address", "area", "lat", "lon")));
            case "authApi/saveAuth.app": {
                for (String k : new String[]{"name", "phone", "workNum", "attorneyName", "address", "certificateNum", "city"}) q(p, k);
                if (empty(p.get("workImgFile"))) q(p, "workImg");
                String pay = p.get("payWay") == null ? "" : p.get("payWay");
                if ("1".equals(code("authPay")) && !pay.matches("alipay|wechat")) throw new Fail("0", "请选择支付方式");
                check(p.get("phone"), "auth", q(p, "code"));
                row = empty(p.get("id")) ? null : find("auths", "id", p.get("id"));
                if (g(row, "state").equals("1")) throw new Fail("0", "该申请已通过审核");
                if (row == null) row = add("auths", o("id", nid(), "password", String.format("%06d", rnd.nextInt(1000000))));
                set(row, p, "name", "phone", "workNum", "attorneyName", "address", "area", "certificateNum", "lat", "lon", "city", "workImg", "workImg=workImgFile", "payWay");
                // Applications are only ever saved as state 0 with an empty description. No path
                // here approves or rejects one, so states 1 and 2 come only from the seed or from
                // db() edits, and payment is never confirmed.
                put(row, o("state", 0, "description", "", "createTime", now()), "state", "description", "createTime");
                String order = "AUTH" + g(row, "id") + "_" + nid();
                // The Alipay string has no sign or biz_content, and the WeChat Pay request's sign
                // is a fixed empty string; both services verify a signature on such parameters.
                return ok(o("id", g(row, "id"), "payParams", pay.equals("alipay") ? new JsonPrimitive("app_id=" + code("alipayAppId")
                        + "&method=alipay.trade.app.pay&out_trade_no=" + order + "&total_amount=" + code("authPrice") + "&subject=律所认证")
                        : pay.equals("wechat") ? o("appid", code("wxAppId"), "partnerid", code("wxPartnerId"), "prepayid", order, "package", "Sign=WXPay",
                        "noncestr", UUID.randomUUID().toString().replace("-", ""), "timestamp", String.valueOf(System.currentTimeMillis() / 1000), "sign", "") : null));
            }
            case "authApi/validCertificateNum.app":
            case "authApi/validWorkNum.app": {
                String k = a.contains("Certificate") ? "certificateNum" : "workNum", v = q(p, k);
                return ok(o("isExit", where("auths", r -> g(r, k).equals(v) && !g(r, "state").equals("2")).isEmpty() ? "0" : "1"));
            }

            // system
            case "codeApi/findCode.app":
                return ok(o("codeValue", need(db.getAsJsonObject("codes").get(q(p, "codeKey")), "参数不存在")));
            case "constantApi/findAllConstantList.app": {
                JsonArray res = new JsonArray();
                for (String n : names(q(p, "type"))) res.add(o("name", n));
                return ok(o("comments", res));
            }
            case "codeApi/checkUpdate.app": {
                JsonObject r = db.getAsJsonObject("version").deepCopy();
                String[] x = g(r, "new_version").split("\\."), y = (p.get("version") == null ? "" : p.get("version")).split("\\.");
                int c = 0;
                for (int i = 0; c == 0 && i < Math.max(x.length, y.length); i++) c = toInt(i < x.length ? x[i] : "", 0) - toInt(i < y.length ? y[i] : "", 0);
                return put(r, o("resultState", "1", "msg", "", "update", c > 0 ? "Yes" : "No"), "resultState", "msg", "update");
            }
            case "feedbackApi/auth/saveFeedback.app":
                add("feedback", o("id", nid(), "userId", id, "content", q(p, "content"), "createTime", now()));
                return ok(null);
            default:
                throw new Fail("0", "接口不存在：" + a);
        }
    }

    // ---- rules shared by the paths ----

    /** The attorney with this phone; an approved application without an account gets one, with its office. */
    private JsonObject attorney(String phone) {
        JsonObject u = find("users", "account", phone, "userType", "attorney");
        JsonObject ap = u != null ? null : find("auths", "phone", phone, "state", "1");
        if (ap == null) return u;
        String office = nid();
        add("offices", put(o("id", office, "name", g(ap, "attorneyName")), ap, "address", "city", "area", "lat", "lon"));
        return add("users", put(o("id", nid(), "account", phone, "userType", "attorney", "userTypeSon", "attorney", "role", "master",
                "roleName", "首页统计,文章管理,律所权限", "isOfficeArticlePrivilege", "1", "officeUserId", office, "officeId", office, "position", "律师"),
                ap, "nickname=name", "realName=name", "workNum", "workImg", "certificateNum", "city", "lat", "lon", "password"));
    }

    private JsonObject login(JsonObject u) {
        u.addProperty("token", UUID.randomUUID().toString().replace("-", ""));
        return pick(u, "id", "token", "account", "nickname", "headImg", "vipName", "officeUserId", "officeId");
    }

    private void check(String phone, String type, String code) {
        if (!code.equals(sms.get(phone + "|" + type))) throw new Fail("0", "验证码错误");
        sms.remove(phone + "|" + type);
    }

    private static String third(Map<String, String> p) {
        String t = q(p, "thirdType");
        if (!t.matches("qq|wechat|alipay")) throw new Fail("0", "不支持的第三方类型");
        return t;
    }

    private boolean privileged(String account) {
        return "1".equals(g(find("users", "account", account), "isPrivilegeFlag"));
    }

    private String remark(JsonObject me, JsonObject u) {
        return g(find("friends", "ownerId", g(me, "id"), "userId", g(u, "id")), "userRemark");
    }

    private JsonObject office(JsonObject row) {
        return find("offices", "id", g(row, "officeUserId"));
    }

    private int liked(JsonObject me, String type, String objId) {
        return find("likes", "userId", g(me, "id"), "type", type, "objId", objId) == null ? 0 : 1;
    }

    /** The owner's groups, the default group "默认分组" first (created when missing). */
    private List<JsonObject> teams(JsonObject me) {
        String id = g(me, "id");
        if (find("teams", "ownerId", id, "def", "1") == null) add("teams", o("id", nid(), "ownerId", id, "name", "默认分组", "def", "1"));
        return desc(all("teams", "ownerId", id), "def");
    }

    /** "author" when the writer is an attorney of the article's office. */
    private String kind(JsonObject user, JsonObject art) {
        return g(user, "userType").equals("attorney") && g(user, "officeUserId").equals(g(art, "officeUserId")) ? "author" : "user";
    }

    private JsonObject comment(JsonObject c, JsonObject art, JsonObject me) {
        JsonObject u = find("users", "id", g(c, "userId"));
        return put(put(pick(c, "commentId=id", "commentUserId=userId", "content", "createTime", "#likeDoNum"), u, "userName=nickname",
                "headImg", "userType", "vipName", "authPosition=position", "commentPosition=position"),
                o("type", kind(u, art), "curUserLikeDoNum", liked(me, "comment", g(c, "id"))), "type", "curUserLikeDoNum");
    }

    private JsonObject myComment(JsonObject c) {
        JsonObject art = find("articles", "id", g(c, "articleId"));
        JsonObject r = put(put(pick(c, "id", "articleId", "createTime", "content", "#likeDoNum"), find("users", "id", g(c, "userId")),
                "headImg", "userName=nickname"), art, "title", "articleType=type", "#browseNumInner", "#browseNumOut", "#browseNumView");
        r.add("sonModuleList", list(all("comments", "rootId", g(c, "id")), s -> o("id", g(s, "id"), "content", g(s, "content"),
                "type", kind(find("users", "id", g(s, "userId")), art))));
        return r;
    }

    private JsonObject conv(JsonObject c, JsonObject me) {
        JsonObject u = find("users", "account", g(c, "targetAccount"));
        JsonObject r = put(pick(c, "id", "targetAccount", "msg", "updateTime", "#unReadNum", "#sticky"), u, "targetId=id", "headImg", "vipName", "userType");
        r.addProperty("remarks", empty(g(c, "remarks")) ? remark(me, u) : g(c, "remarks"));
        return r;
    }

    // ---- table and JSON helpers ----

    private JsonArray t(String table) {
        if (!db.has(table)) db.add(table, new JsonArray());
        return db.getAsJsonArray(table);
    }

    private List<JsonObject> where(String table, Predicate<JsonObject> f) {
        List<JsonObject> r = new ArrayList<>();
        for (JsonElement e : t(table)) if (f.test(e.getAsJsonObject())) r.add(e.getAsJsonObject());
        return r;
    }

    private List<JsonObject> all(String table, String... kv) {
        return where(table, r -> {
            for (int i = 0; i < kv.length; i += 2) if (!g(r, kv[i]).equals(kv[i + 1])) return false;
            return true;
        });
    }

    private JsonObject get(String table, String... kv) {
        return need(find(table, kv), "数据不存在");
    }

    private JsonObject add(String table, JsonObject row) {
        t(table).add(row);
        return row;
    }

    private void remove(String table, Predicate<JsonObject> f) {
        for (Iterator<JsonElement> it = t(table).iterator(); it.hasNext(); ) if (f.test(it.next().getAsJsonObject())) it.remove();
    }

    /** Removes row when present, else adds the new one. */
    private void toggle(String table, JsonObject row, JsonObject add) {
        if (row == null) add(table, add);
        else remove(table, r -> r == row);
    }

    private static List<JsonObject> desc(List<JsonObject> rows, String key) {
        rows.sort((x, y) -> g(y, key).compareTo(g(x, key)));
        return rows;
    }

    private List<String> names(String type) {
        List<String> r = new ArrayList<>();
        JsonArray a = db.getAsJsonObject("constants").getAsJsonArray(type);
        for (JsonElement e : a == null ? new JsonArray() : a) r.add(e.getAsString());
        return r;
    }

    private String code(String key) {
        return g(db.getAsJsonObject("codes"), key);
    }

    private String nid() {
        return String.valueOf(++seq);
    }

    /** {totalPage, pageIndex, listMap}; without pageIndex (or indexPage) the whole list is one page. */
    private static JsonObject page(List<JsonObject> rows, Map<String, String> p, Function<JsonObject, JsonObject> f) {
        String pi = p.containsKey("pageIndex") ? p.get("pageIndex") : p.get("indexPage");
        int n = rows.size(), size = pi == null ? Math.max(n, 1) : Math.max(toInt(p.get("pageSize"), 10), 1), index = Math.max(toInt(pi, 1), 1);
        return o("totalPage", (n + size - 1) / size, "pageIndex", index, "listMap", list(rows.subList(Math.min(n, (index - 1) * size), Math.min(n, index * size)), f));
    }

    private static JsonArray list(List<JsonObject> rows, Function<JsonObject, JsonObject> f) {
        JsonArray r = new JsonArray();
        for (JsonObject row : rows) {
            JsonObject v = f.apply(row);
            if (v != null) r.add(v);
        }
        return r;
    }

    private static JsonObject ok(JsonElement data) {
        return o("resultState", "1", "msg", "操作成功", "data", data);
    }

    private static JsonObject o(Object... kv) {
        JsonObject r = new JsonObject();
        for (int i = 0; i < kv.length; i += 2) {
            Object v = kv[i + 1];
            r.add((String) kv[i], v == null ? JsonNull.INSTANCE : v instanceof JsonElement ? (JsonElement) v
                    : v instanceof Number ? new JsonPrimitive((Number) v) : new JsonPrimitive(v.toString()));
        }
        return r;
    }

    private JsonObject pick(JsonObject src, String... keys) {
        return put(new JsonObject(), src, keys);
    }

    /** Copies keys "out=in" from src into dst; absent: officeName from the row's office, "#key" 0, else "". */
    private JsonObject put(JsonObject dst, JsonObject src, String... keys) {
        for (String k : keys) {
            boolean n = k.startsWith("#");
            String[] io = k.substring(n ? 1 : 0).split("=");
            JsonElement e = src == null ? null : src.get(io[io.length - 1]);
            if (e == null || e.isJsonNull()) e = new JsonPrimitive(io[io.length - 1].equals("officeName") ? g(office(src), "name") : n ? "0" : "");
            dst.add(io[0], e);
        }
        return dst;
    }

    /** Sets row fields "field=param" from the params that were sent. */
    private static void set(JsonObject row, Map<String, String> p, String... keys) {
        for (String k : keys) {
            String[] io = k.split("=");
            if (p.containsKey(io[io.length - 1])) row.addProperty(io[0], p.get(io[io.length - 1]));
        }
    }

    private static String g(JsonObject o, String k) {
        JsonElement e = o == null ? null : o.get(k);
        return e == null || e.isJsonNull() ? "" : e.isJsonPrimitive() ? e.getAsString() : e.toString();
    }

    private static int num(JsonObject o, String k) {
        return toInt(g(o, k), 0);
    }

    private static void inc(JsonObject o, String k, int d) {
        if (o != null) o.addProperty(k, num(o, k) + d);
    }

    private static int toInt(String s, int def) {
        try {
            return Integer.parseInt(s);
        } catch (NumberFormatException e) {
            return def;
        }
    }

    private static boolean empty(String s) {
        return s == null || s.isEmpty();
    }

    private static String q(Map<String, String> p, String k) {
        return need(empty(p.get(k)) ? null : p.get(k), "缺少参数：" + k);
    }

    private static <T> T need(T v, String msg) {
        if (v == null) throw new Fail("0", msg);
        return v;
    }

    private static String now() {
        return time(System.currentTimeMillis());
    }

    /** The app's message time format (StringUtils.getMessageTime). */
    private static String time(long ms) {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date(ms));
    }
}
