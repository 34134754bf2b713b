/*
 * Stand-in for the Sohu Changyan comment SDK (com.sohu.cyan.android.sdk): a small working comment
 * service kept on the device. Topics (one per source id, made on first load), their comments,
 * replies and supports are kept in the app's files folder (cyan_comments.json). The device's user
 * comments as a guest. Answers reach the listener on the main thread, as the SDK's do.
 */
package com.sohu.cyan.android.sdk.api;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.sohu.cyan.android.sdk.entity.Comment;
import com.sohu.cyan.android.sdk.exception.CyanException;
import com.sohu.cyan.android.sdk.http.CyanRequestListener;
import com.sohu.cyan.android.sdk.http.response.CommentActionResp;
import com.sohu.cyan.android.sdk.http.response.SubmitResp;
import com.sohu.cyan.android.sdk.http.response.TopicCommentsResp;
import com.sohu.cyan.android.sdk.http.response.TopicLoadResp;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

public class CyanSdk {

    public enum CommentActionType {
        DING
    }

    private static final String GUEST = "手机网友";
    private static CyanSdk instance;

    private final Context context;
    private final File file;
    private final Handler main = new Handler(Looper.getMainLooper());
    /** topics: [{source, id}], comments: [{id, topic, reply, content, nick, time, support}], dinged: [comment ids]. */
    private JSONObject store;

    private CyanSdk(Context context) {
        this.context = context;
        file = new File(context.getFilesDir(), "cyan_comments.json");
        try {
            store = file.exists() ? new JSONObject(new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8)) : null;
        } catch (Exception e) {
            store = null;
        }
        if (store == null) {
            store = new JSONObject();
            try {
                store.put("next", 1000L).put("topics", new JSONArray()).put("comments", new JSONArray()).put("dinged", new JSONArray());
            } catch (Exception e) {
                throw new RuntimeException(e);
            }
        }
    }

    public static synchronized CyanSdk getInstance(Context context) {
        Context app = context.getApplicationContext();
        if (instance == null || instance.context != app) {
            instance = new CyanSdk(app);
        }
        return instance;
    }

    /** Loads (or makes) the topic of a source id; hotSize most supported comments come with it. */
    public void loadTopic(String topicSourceId, String topicUrl, String topicTitle, String categoryId, int pageSize, int hotSize,
            CyanRequestListener<TopicLoadResp> listener) {
        synchronized (this) {
            try {
                JSONArray topics = store.getJSONArray("topics");
                long id = 0;
                for (int i = 0; i < topics.length(); i++) {
                    if (topics.getJSONObject(i).getString("source").equals(topicSourceId)) {
                        id = topics.getJSONObject(i).getLong("id");
                    }
                }
                if (id == 0) {
                    id = nextId();
                    topics.put(new JSONObject().put("source", topicSourceId).put("id", id));
                    save();
                }
                TopicLoadResp resp = new TopicLoadResp();
                resp.topic_id = id;
                ArrayList<Comment> all = comments(id);
                resp.cmt_sum = all.size();
                Collections.sort(all, new Comparator<Comment>() {
                    @Override
                    public int compare(Comment a, Comment b) {
                        return b.support_count - a.support_count;
                    }
                });
                for (Comment c : all) {
                    if (c.support_count > 0 && resp.hots.size() < hotSize) {
                        resp.hots.add(c);
                    }
                }
                succeed(listener, resp);
            } catch (Exception e) {
                fail(listener, e.getMessage());
            }
        }
    }

    /** One page (from 1) of the topic's comments, the newest first. */
    public void getTopicComments(long topicId, int pageSize, int pageNo, CyanRequestListener<TopicCommentsResp> listener) {
        synchronized (this) {
            try {
                if (!hasTopic(topicId)) {
                    fail(listener, "no topic " + topicId);
                    return;
                }
                ArrayList<Comment> all = comments(topicId);
                Collections.reverse(all);
                TopicCommentsResp resp = new TopicCommentsResp();
                resp.cmt_sum = all.size();
                for (int i = (pageNo - 1) * pageSize; i < all.size() && i < pageNo * pageSize; i++) {
                    resp.comments.add(all.get(i));
                }
                succeed(listener, resp);
            } catch (Exception e) {
                fail(listener, e.getMessage());
            }
        }
    }

    /** Adds a comment to the topic; replyId 0 for none, else the comment answered. */
    public void submitComment(long topicId, String content, long replyId, CyanRequestListener<SubmitResp> listener) {
        synchronized (this) {
            try {
                if (content == null || content.trim().length() == 0) {
                    fail(listener, "empty comment");
                    return;
                }
                if (!hasTopic(topicId) || (replyId != 0 && find(replyId) == null)) {
                    fail(listener, "no topic or comment to answer");
                    return;
                }
                SubmitResp resp = new SubmitResp();
                resp.id = nextId();
                store.getJSONArray("comments").put(new JSONObject().put("id", resp.id).put("topic", topicId).put("reply", replyId)
                        .put("content", content).put("nick", GUEST).put("time", System.currentTimeMillis()).put("support", 0));
                save();
                succeed(listener, resp);
            } catch (Exception e) {
                fail(listener, e.getMessage());
            }
        }
    }

    /** Supports (DING) a comment of the topic, once per user. */
    public void commentAction(long topicId, long commentId, CommentActionType type, CyanRequestListener<CommentActionResp> listener) {
        synchronized (this) {
            try {
                JSONObject c = find(commentId);
                JSONArray dinged = store.getJSONArray("dinged");
                if (c == null || c.getLong("topic") != topicId) {
                    fail(listener, "no comment " + commentId);
                    return;
                }
                for (int i = 0; i < dinged.length(); i++) {
                    if (dinged.getLong(i) == commentId) {
                        fail(listener, "supported already");
                        return;
                    }
                }
                c.put("support", c.getInt("support") + 1);
                dinged.put(commentId);
                save();
                CommentActionResp resp = new CommentActionResp();
                resp.count = c.getInt("support");
                succeed(listener, resp);
            } catch (Exception e) {
                fail(listener, e.getMessage());
            }
        }
    }

    private long nextId() throws Exception {
        long id = store.getLong("next") + 1;
        store.put("next", id);
        return id;
    }

    private boolean hasTopic(long topicId) throws Exception {
        JSONArray topics = store.getJSONArray("topics");
        for (int i = 0; i < topics.length(); i++) {
            if (topics.getJSONObject(i).getLong("id") == topicId) {
                return true;
            }
        }
        return false;
    }

    private JSONObject find(long commentId) throws Exception {
        JSONArray all = store.getJSONArray("comments");
        for (int i = 0; i < all.length(); i++) {
            if (all.getJSONObject(i).getLong("id") == commentId) {
                return all.getJSONObject(i);
            }
        }
        return null;
    }

    /** The topic's comments, oldest first; a reply carries the comment it answers. */
    private ArrayList<Comment> comments(long topicId) throws Exception {
        ArrayList<Comment> list = new ArrayList<Comment>();
        JSONArray all = store.getJSONArray("comments");
        for (int i = 0; i < all.length(); i++) {
            JSONObject o = all.getJSONObject(i);
            if (o.getLong("topic") == topicId) {
                Comment c = toComment(o);
                JSONObject parent = o.getLong("reply") == 0 ? null : find(o.getLong("reply"));
                if (parent != null) {
                    c.comments.add(toComment(parent));
                }
                list.add(c);
            }
        }
        return list;
    }

    private static Comment toComment(JSONObject o) throws Exception {
        Comment c = new Comment();
        c.comment_id = o.getLong("id");
        c.content = o.getString("content");
        c.create_time = o.getLong("time");
        c.support_count = o.getInt("support");
        c.passport.nickname = o.getString("nick");
        return c;
    }

    private void save() throws Exception {
        FileOutputStream out = new FileOutputStream(file);
        try {
            out.write(store.toString().getBytes(StandardCharsets.UTF_8));
        } finally {
            out.close();
        }
    }

    private <T> void succeed(final CyanRequestListener<T> listener, final T data) {
        main.post(new Runnable() {
            @Override
            public void run() {
                listener.onRequestSucceeded(data);
            }
        });
    }

    private void fail(final CyanRequestListener<?> listener, final String msg) {
        main.post(new Runnable() {
            @Override
            public void run() {
                listener.onRequestFailed(new CyanException(msg));
            }
        });
    }
}
