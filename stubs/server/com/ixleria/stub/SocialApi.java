// Stand-in for the app's backend, which is not available: a small in-process server used by
// the tests and the start command. The app reaches it only through JVM proxy and trust-store
// settings (see StubServer).
package com.ixleria.stub;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;

import javax.imageio.ImageIO;

/**
 * The social endpoints: banners, posts, follows, likes, comments, reports, contacts.
 * Shared tables: "banners" {businessType, areaCode (null = every city), bannerType, bannerName, imageLinkUrl, imageUrl};
 * "posts" {id, userId, userType, tripNum, location, clockContent, clockImgList, createTime, likes (user ids)};
 * "follows" {userId (who follows), byUserId (who is followed), byUserType, time};
 * "comments" {id, topicId, parentId (own id when top-level), userId, content, createTime};
 * "reports" {userId (who reports), byUserId, userType, reportType 1..4, time}.
 */
public class SocialApi implements Api {
    private final AtomicInteger nextId = new AtomicInteger(1);
    private Store store;

    @Override
    public void register(StubServer s) {
        store = s.store();
        banner("2", 2, "拼车出行指南", "http://dev-h5.tripuser.example/#/guide", new Color(0x1E88E5));
        banner("2", 1, "新人礼包", null, new Color(0x43A047));
        banner("0", 2, "拼车圈玩法", "http://dev-h5.tripuser.example/#/circle", new Color(0xFB8C00));

        s.route("POST", "marketing/noauth/banner/get", r -> {
            List<Map<String, Object>> out = new ArrayList<>();
            for (Map<String, Object> b : rows("banners")) {
                Object area = b.get("areaCode");
                if (b.get("businessType").equals(r.str("businessType")) && (area == null || area.equals(r.str("areaCode")))) {
                    out.add(view(b, "bannerType", "bannerName", "imageLinkUrl", "imageUrl"));
                }
            }
            return out;
        });
        s.route("POST", "user/auth/ossUpload/uploadBatchOSSFile", r -> {
            r.userId();
            List<String> urls = new ArrayList<>();
            for (Req.Part p : r.files("files")) {
                urls.add(store.saveFile(p.bytes, p.filename));
            }
            if (urls.isEmpty()) {
                throw new ApiError(1, "请选择要上传的图片");
            }
            return urls;
        });
        s.route("POST", "comment/commentClock/add", r -> {
            int me = r.userId();
            String content = r.str("clockContent");
            Object images = r.body().get("clockImgList");
            List<?> imgs = images instanceof List ? (List<?>) images : new ArrayList<>();
            if (content == null || content.trim().isEmpty()) {
                throw new ApiError(1, "请输入打卡内容");
            }
            if (imgs.size() > 9) {
                throw new ApiError(1, "最多上传9张图片");
            }
            Map<String, Object> p = record("posts");
            p.put("userId", me);
            p.put("userType", 1);
            p.put("tripNum", r.str("tripNum"));
            p.put("location", r.str("location"));
            p.put("clockContent", content.trim());
            p.put("clockImgList", new ArrayList<>(imgs));
            p.put("likes", new ArrayList<Integer>());
            return String.valueOf(p.get("id"));
        });
        s.route("POST", "comment/commentClock/index", r -> {
            int me = r.userId();
            int uid = num(r, "userId");
            Map<String, Object> u = user(uid);
            List<Map<String, Object>> posts = new ArrayList<>();
            int likes = 0;
            for (Map<String, Object> p : rows("posts")) {
                if (p.get("userId").equals(uid)) {
                    posts.add(0, post(p, me));
                    likes += ((List<?>) p.get("likes")).size();
                }
            }
            int size = num(r, "pageSize");
            int from = Math.min(posts.size(), (num(r, "pageNow") - 1) * size);
            Map<String, Object> out = new HashMap<>();
            out.put("userNickname", nick(u));
            out.put("userHeadImg", u.get("head"));
            out.put("attentionNum", follows(uid, null).size());
            out.put("fansNum", follows(null, uid).size());
            out.put("giveNum", likes);
            out.put("score", u.containsKey("scoreValue") ? u.get("scoreValue") : 5.0);
            out.put("attention", !follows(me, uid).isEmpty());
            out.put("self", me == uid);
            out.put("clockList", posts.subList(from, Math.min(posts.size(), from + size)));
            return out;
        });
        s.route("POST", "comment/auth/social/attention/sub", r -> {
            int me = r.userId();
            int by = num(r, "byUserId");
            user(by);
            if (by == me) {
                throw new ApiError(1, "不能关注自己");
            }
            if (!follows(me, by).isEmpty()) {
                throw new ApiError(1, "已关注该用户");
            }
            Map<String, Object> f = record("follows");
            f.put("userId", me);
            f.put("byUserId", by);
            f.put("byUserType", r.str("userType"));
            return null;
        });
        s.route("POST", "comment/auth/social/attention/unsub", r -> {
            List<Map<String, Object>> f = follows(r.userId(), num(r, "byUserId"));
            if (f.isEmpty()) {
                throw new ApiError(1, "尚未关注该用户");
            }
            store.table("follows").removeAll(f);
            return null;
        });
        s.route("POST", "comment/auth/social/attention/attentionList", r -> people(r, true));
        s.route("POST", "comment/auth/social/attention/byAttentionList", r -> people(r, false));
        s.route("GET", "comment/auth/social/attention/list", r -> {
            List<Map<String, Object>> out = new ArrayList<>();
            for (Map<String, Object> f : follows(r.userId(), null)) {
                Map<String, Object> u = user((Integer) f.get("byUserId"));
                Map<String, Object> c = new HashMap<>();
                c.put("name", nick(u));
                c.put("avatar", u.get("head"));
                c.put("byUserId", u.get("id"));
                out.add(c);
            }
            return out;
        });
        s.route("POST", "comment/auth/social/attention/save", r -> {
            int me = r.userId();
            int type = num(r, "reportType");
            if (type < 1 || type > 4) {
                throw new ApiError(1, "请选择举报类型");
            }
            Map<String, Object> rep = record("reports");
            rep.put("userId", me);
            rep.put("byUserId", r.str("byUserId") == null ? null : num(r, "byUserId"));
            rep.put("userType", r.str("userType"));
            rep.put("reportType", type);
            return null;
        });
        s.route("POST", "comment/commentGive/addOrCancel", r -> {
            Integer me = r.userId();
            @SuppressWarnings("unchecked")
            List<Integer> likes = (List<Integer>) topic(r).get("likes");
            if (!likes.remove(me)) {
                likes.add(me);
            }
            return null;
        });
        s.route("POST", "comment/commentMessage/queryPage", r -> {
            Map<String, Object> p = topic(r);
            List<Map<String, Object>> top = new ArrayList<>();
            for (Map<String, Object> c : comments(p.get("id"))) {
                if (c.get("parentId").equals(c.get("id"))) {
                    Map<String, Object> v = comment(c);
                    List<Map<String, Object>> replies = new ArrayList<>();
                    for (Map<String, Object> reply : comments(p.get("id"))) {
                        if (reply.get("parentId").equals(c.get("id")) && reply != c) {
                            replies.add(comment(reply));
                        }
                    }
                    v.put("replyList", replies);
                    top.add(v);
                }
            }
            int size = num(r, "pageSize");
            int from = Math.min(top.size(), (num(r, "pageNow") - 1) * size);
            Map<String, Object> out = new HashMap<>();
            out.put("datas", top.subList(from, Math.min(top.size(), from + size)));
            return out;
        });
        s.route("POST", "comment/commentMessage/add", r -> {
            int me = r.userId();
            Object topicId = topic(r).get("id");
            String content = r.str("content");
            if (content == null || content.trim().isEmpty()) {
                throw new ApiError(1, "评论内容不能为空");
            }
            Object parent = null;
            if (r.str("parentId") != null && !"null".equals(r.str("parentId"))) {
                int pid = num(r, "parentId");
                for (Map<String, Object> c : comments(topicId)) {
                    if (c.get("id").equals(pid)) {
                        parent = c.get("parentId");
                    }
                }
                if (parent == null) {
                    throw new ApiError(1, "回复的评论不存在");
                }
            }
            Map<String, Object> c = record("comments");
            c.put("topicId", topicId);
            c.put("parentId", parent == null ? c.get("id") : parent);
            c.put("userId", me);
            c.put("content", content);
            return null;
        });
    }

    private void banner(String businessType, int type, String name, String link, Color color) {
        BufferedImage img = new BufferedImage(320, 150, BufferedImage.TYPE_INT_RGB);
        for (int x = 0; x < 320; x++) {
            for (int y = 0; y < 150; y++) {
                img.setRGB(x, y, color.getRGB());
            }
        }
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        try {
            ImageIO.write(img, "png", png);
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
        Map<String, Object> b = new HashMap<>();
        b.put("businessType", businessType);
        b.put("bannerType", type);
        b.put("bannerName", name);
        b.put("imageLinkUrl", link);
        b.put("imageUrl", store.saveFile(png.toByteArray(), "banner.png"));
        store.table("banners").add(b);
    }

    private List<Map<String, Object>> rows(String table) {
        synchronized (store.table(table)) {
            return new ArrayList<>(store.table(table));
        }
    }

    /** A new record of the table with its own id and creation time. */
    private Map<String, Object> record(String table) {
        Map<String, Object> m = new HashMap<>();
        m.put("id", nextId.getAndIncrement());
        m.put("createTime", System.currentTimeMillis());
        store.table(table).add(m);
        return m;
    }

    private static Map<String, Object> view(Map<String, Object> src, String... keys) {
        Map<String, Object> m = new HashMap<>();
        for (String k : keys) {
            m.put(k, src.get(k));
        }
        return m;
    }

    private static int num(Req r, String key) throws ApiError {
        try {
            return (int) Double.parseDouble(r.str(key));
        } catch (RuntimeException e) {
            throw new ApiError(1, key + " 无效");
        }
    }

    private Map<String, Object> user(int id) throws ApiError {
        Map<String, Object> u = store.user(id);
        if (u == null) {
            throw new ApiError(1, "用户不存在");
        }
        return u;
    }

    static String nick(Map<String, Object> u) {
        Object n = u.get("nickName");
        return n != null ? n.toString() : u.get("mobile") != null ? u.get("mobile").toString() : "用户" + u.get("id");
    }

    /** Follow records matching who follows and whom (null = any). */
    private List<Map<String, Object>> follows(Integer userId, Integer byUserId) {
        List<Map<String, Object>> out = new ArrayList<>();
        for (Map<String, Object> f : rows("follows")) {
            if ((userId == null || userId.equals(f.get("userId"))) && (byUserId == null || byUserId.equals(f.get("byUserId")))) {
                out.add(f);
            }
        }
        return out;
    }

    /** Whom the user follows (following) or who follows the user, each as the viewer sees them. */
    private List<Map<String, Object>> people(Req r, boolean following) throws ApiError {
        int me = r.userId();
        int uid = num(r, "userId");
        List<Map<String, Object>> out = new ArrayList<>();
        for (Map<String, Object> f : following ? follows(uid, null) : follows(null, uid)) {
            int other = (Integer) f.get(following ? "byUserId" : "userId");
            Map<String, Object> u = user(other);
            boolean iFollow = !follows(me, other).isEmpty();
            Map<String, Object> m = new HashMap<>();
            m.put("nickName", nick(u));
            m.put("mobile", u.get("mobile"));
            m.put("head", u.get("head"));
            m.put("userId", other);
            m.put("userType", 1);
            m.put("attentionType", other == me ? 3 : iFollow ? (follows(other, me).isEmpty() ? 0 : 1) : 2);
            out.add(m);
        }
        return out;
    }

    private Map<String, Object> post(Map<String, Object> p, int viewer) {
        Map<String, Object> m = view(p, "id", "userId", "userType", "location", "clockContent", "createTime", "clockImgList");
        List<?> likes = (List<?>) p.get("likes");
        m.put("giveNum", likes.size());
        m.put("give", likes.contains(viewer) ? 0 : 1);
        m.put("commentNum", comments(p.get("id")).size());
        return m;
    }

    private Map<String, Object> topic(Req r) throws ApiError {
        int id = num(r, "topicId");
        for (Map<String, Object> p : rows("posts")) {
            if (p.get("id").equals(id)) {
                return p;
            }
        }
        throw new ApiError(1, "动态不存在");
    }

    private List<Map<String, Object>> comments(Object topicId) {
        List<Map<String, Object>> out = new ArrayList<>();
        for (Map<String, Object> c : rows("comments")) {
            if (c.get("topicId").equals(topicId)) {
                out.add(c);
            }
        }
        out.sort(Comparator.comparing(c -> (Integer) c.get("id")));
        return out;
    }

    private Map<String, Object> comment(Map<String, Object> c) throws ApiError {
        Map<String, Object> m = view(c, "id", "parentId", "content", "userId", "createTime");
        Map<String, Object> u = user((Integer) c.get("userId"));
        m.put("userNickname", nick(u));
        m.put("userHeadImg", u.get("head"));
        return m;
    }
}
