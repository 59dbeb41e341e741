package dev.torleno.stub;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.Executors;

/**
 * Stand-in for the company's backend server, which cannot be had here: plain Java on this
 * machine, answering the calls the app makes from the data it holds, seeded from
 * stubs/server/seed.json. Run: BackendServer [port] (default 8089).
 */
public class BackendServer {

    /** What it holds, as seeded and as the app changed it; a test may set the company's data here. */
    public final JsonObject data;
    /** Files the app fetches by URL: seeded pictures under /files/, what it uploads under /files/uploads/. */
    private final Path files;
    private final Path uploads;
    private final InetSocketAddress address;
    private HttpServer server;
    /** What the app published to PubNub, with its channel. */
    public final JsonArray pubnubMessages = new JsonArray();
    /** Requests being answered, and when the last one ended, so a caller can wait for the app to go quiet. */
    private final java.util.concurrent.atomic.AtomicInteger answering = new java.util.concurrent.atomic.AtomicInteger();
    private volatile long lastAnswered;
    /** The push triggers the app sent (notify), since no push service exists here. */
    public final JsonArray pushes = new JsonArray();
    /** The push token each user's phone registered last (contact/updatefcmtokenid), by user id. */
    public final Map<String, String> pushTokens = new java.util.concurrent.ConcurrentHashMap<>();
    private int nextChatId = 1000;
    /** When each user last called: at sign-in and at each download of their chat list. */
    private final Map<String, java.time.LocalDateTime> lastCalls = new java.util.concurrent.ConcurrentHashMap<>();

    public BackendServer(int port, Path seed) throws IOException {
        try (InputStreamReader reader = new InputStreamReader(Files.newInputStream(seed), StandardCharsets.UTF_8)) {
            data = new Gson().fromJson(reader, JsonObject.class);
        }
        files = seed.resolveSibling("files").toAbsolutePath().normalize();
        uploads = Files.createTempDirectory("torleno-uploads");
        address = new InetSocketAddress("127.0.0.1", port);
        server = HttpServer.create(address, 0);
        server.createContext("/", this::handle);
        server.setExecutor(Executors.newCachedThreadPool());
    }

    public void start() {
        server.start();
    }

    public void stop() {
        server.stop(0);
    }

    /** Answers again after stop(), with the data it held: a server back from an outage. */
    public void restart() throws IOException {
        server = HttpServer.create(address, 0);
        server.createContext("/", this::handle);
        server.setExecutor(Executors.newCachedThreadPool());
        server.start();
    }

    public int getPort() {
        return address.getPort();
    }

    private void handle(HttpExchange exchange) throws IOException {
        // Each answer closes its connection, so no client keeps one to a stand-in that has since
        // been stopped and started again (the tests start a fresh one for each test).
        exchange.getResponseHeaders().set("Connection", "close");
        // PubNub's subscribe is a long poll that is always open: it does not count as work.
        boolean counted = !exchange.getRequestURI().getPath().startsWith("/v2/subscribe/");
        if (counted) {
            answering.incrementAndGet();
        }
        try {
            answer(exchange);
        } catch (RuntimeException e) {
            e.printStackTrace();
            send(exchange, 500, "{\"status\":\"error\"}");
        } finally {
            if (counted) {
                lastAnswered = System.currentTimeMillis();
                answering.decrementAndGet();
            }
        }
    }

    /** True when no request is being answered and none has been for the given time. */
    public boolean quiet(long millis) {
        return answering.get() == 0 && System.currentTimeMillis() - lastAnswered >= millis;
    }

    private void answer(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        if (path.startsWith("/files/uploads/")) {
            serveFile(exchange, uploads, uploads.resolve(path.substring("/files/uploads/".length())).normalize());
            return;
        }
        if (path.startsWith("/files/")) {
            serveFile(exchange, files, files.resolve(path.substring("/files/".length())).normalize());
            return;
        }
        if (path.startsWith("/s3/stickers/")) {
            // The app's [UPLOAD_URL] is the server's /s3: sticker images are kept under files/stickers/.
            serveFile(exchange, files, files.resolve(path.substring("/s3/".length())).normalize());
            return;
        }
        Map<String, String> form = readForm(exchange);
        JsonElement reply;
        String[] p = exchange.getRequestURI().getRawPath().split("/");
        String json = "/s3/json/" + company().get("company_id").getAsString() + "/";
        if (path.startsWith("/getslogan/")) {
            reply = slogan();
        } else if (path.equals("/login")) {
            reply = login(form, "password_md5");
        } else if (path.equals("/loginldap")) {
            reply = login(form, "password_plain");
        } else if (path.equals(json + "company_users_new.json")) {
            reply = users();
        } else if (path.equals(json + "company_users_contact_type.json")) {
            reply = contactTypes();
        } else if (path.equals(json + "company_sticker_new.json")) {
            reply = stickers();
        } else if (path.startsWith("/contact/getfavorite2/")) {
            reply = favorites(p[4]);
        } else if (path.startsWith("/getgroupuser/")) {
            reply = groupUsers(p[3]);
        } else if (path.startsWith("/group/getgroupchat2/")) {
            reply = groupChats(p[4]);
        } else if (path.startsWith("/getfavoritechats/")) {
            reply = pinFavorites(p[3], URLDecoder.decode(p[4], "UTF-8"));
        } else if (path.startsWith("/contact/checkupdateandroid/")) {
            reply = checkUpdate();
        } else if (path.equals("/message/getmessage")) {
            reply = messages(form.get("user_id"), form.getOrDefault("createdate", ""));
        } else if (path.equals("/message/getmessageuser")) {
            reply = messageRecipients(form.get("messages"));
        } else if (path.startsWith("/getchats/")) {
            reply = chats(p[3], URLDecoder.decode(p[4], "UTF-8"));
        } else if (path.equals("/chats/sendmessage")) {
            reply = sendMessage(form);
        } else if (path.startsWith("/chats/checkaddgroup/")) {
            reply = findOrCreateChat(p[6], p[8]);
        } else if (path.equals("/group/addgroup")) {
            reply = addGroup(form);
        } else if (path.equals("/message/createmessage")) {
            reply = createMessage(form);
        } else if (path.startsWith("/message/getcommentofcalid/")) {
            JsonArray comments = new JsonArray();
            for (JsonElement c : find("messages", "cal_id", p[6]).getAsJsonArray("comments")) {
                comments.add(comment(c.getAsJsonObject()));
            }
            reply = comments;
        } else if (path.equals("/message/savecomment")) {
            reply = saveComment(form);
        } else if (path.equals("/message/savecomplete") || path.equals("/message/saveevent")) {
            saveComplete(form);
            reply = ok();
        } else if (path.startsWith("/message/getcompleteofcalid/")) {
            JsonArray completes = new JsonArray();
            for (JsonElement c : find("messages", "cal_id", p[6]).getAsJsonArray("completes")) {
                // A task's "true" (done) and an event's Y/N; "" is a task marked undone again.
                if (!c.getAsJsonObject().get("type").getAsString().isEmpty()) {
                    completes.add(c);
                }
            }
            reply = completes;
        } else if (path.equals("/message/deletemessage")) {
            array("messages").remove(find("messages", "cal_id", form.get("cal_id")));
            reply = ok();
        } else if (path.equals("/contact/savefavorite")) {
            saveFavorite(form);
            reply = ok();
        } else if (path.startsWith("/getuseronline/")) {
            reply = online(p[3]);
        } else if (path.equals("/chats/senddataforward")) {
            reply = forward(form);
        } else if (path.equals("/chats/deletechat")) {
            array("chats").remove(find("chats", "id", form.get("chat_id")));
            reply = ok();
        } else if (path.startsWith("/chats/updatereadmessage/")) {
            JsonObject read = new JsonObject();
            read.addProperty("chat_id", p[6]);
            read.addProperty("user_id", p[8]);
            // A reader counts once, however often their phones mark the row read.
            if (!array("chat_reads").contains(read)) {
                array("chat_reads").add(read);
            }
            reply = ok();
        } else if (path.equals("/group/editgroup")) {
            find("groups", "group_id", form.get("group_id")).addProperty("group_name", form.get("group_name"));
            reply = ok();
        } else if (path.equals("/group/leavegroupchat")) {
            JsonArray members = find("groups", "group_id", form.get("group_id")).getAsJsonArray("members");
            members.remove(new com.google.gson.JsonPrimitive(form.get("user_id")));
            reply = ok();
        } else if (path.equals("/group/updateuseringroup")) {
            JsonArray members = find("groups", "group_id", form.get("group_id")).getAsJsonArray("members");
            for (JsonElement id : idsOf(form.get("users"), "user_id")) {
                if (!members.contains(id)) {
                    members.add(id);
                }
            }
            reply = ok();
        } else if (path.equals("/gallery/getgallery")) {
            reply = albums("group_id", form.get("group_id"));
        } else if (path.equals("/chats/saveinviteuser")) {
            JsonArray members = find("groups", "group_id", form.get("group_id")).getAsJsonArray("members");
            for (JsonElement id : idsOf(form.get("user_ids"), "user_id")) {
                if (!members.contains(id)) {
                    members.add(id);
                }
            }
            reply = ok();
        } else if (path.equals("/group/deletegroup")) {
            array("groups").remove(find("groups", "group_id", form.get("group_id")));
            reply = ok();
        } else if (path.equals("/group/updatenotificationchat")) {
            JsonObject group = find("groups", "group_id", form.get("group_id"));
            if (!group.has("notifications")) {
                group.add("notifications", new JsonObject());
            }
            group.getAsJsonObject("notifications").addProperty(form.get("user_id"), form.get("chat_notification"));
            reply = ok();
        } else if (path.equals("/notify")) {
            JsonObject push = new JsonObject();
            push.addProperty("chat_id", form.get("chat_id"));
            push.addProperty("group_id", form.get("group_id"));
            pushes.add(push);
            reply = ok();
        } else if (path.startsWith("/publish/")) {
            JsonObject published = new JsonObject();
            published.addProperty("channel", URLDecoder.decode(p[5], "UTF-8"));
            published.add("message", new Gson().fromJson(URLDecoder.decode(p[7], "UTF-8"), JsonElement.class));
            pubnubMessages.add(published);
            reply = new Gson().fromJson("[1,\"Sent\",\"" + System.currentTimeMillis() * 10000 + "\"]", JsonArray.class);
        } else if (path.startsWith("/v2/subscribe/")) {
            // Nothing is ever delivered here: hold the long poll a while, then give a new timetoken.
            try {
                // Nothing published reaches a subscriber here: each long poll waits five seconds
                // and answers an empty message list with a fresh timetoken, whereas PubNub
                // delivers every message published to a subscribed channel.
                Thread.sleep(5000);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
            reply = new Gson().fromJson("{\"t\":{\"t\":\"" + System.currentTimeMillis() * 10000 + "\",\"r\":1},\"m\":[]}", JsonObject.class);
        } else if (path.startsWith("/v2/presence/")) {
            // Every presence call gets this same fixed success reply whatever it asks, whereas
            // PubNub's here-now and state calls answer with the channel's occupants or stored
            // state.
            reply = new Gson().fromJson("{\"status\":200,\"message\":\"OK\",\"service\":\"Presence\"}", JsonObject.class);
        } else if (path.equals("/savefavoritechats")) {
            reply = savePinFavorite(form);
        } else if (path.equals("/contact/updatefcmtokenid")) {
            pushTokens.put(form.get("user_id"), form.get("player_id"));
            reply = ok();
        } else if (path.equals("/chats/sendmessageimagegroups")) {
            reply = sendToGroups(form);
        } else if (path.equals("/gallery/getpicturesofgallery")) {
            reply = albums("_id", form.get("gallery_id"));
        } else if (path.equals("/gallery/create")) {
            reply = createAlbum(form);
        } else if (path.equals("/gallery/update")) {
            reply = updateAlbum(form);
        } else if (path.equals("/gallery/deletegallery")) {
            reply = deleteAlbum(form);
        } else if (path.equals("/gallery/deletepictures")) {
            reply = deletePictures(form);
        } else if (path.equals("/getchatsmore")) {
            reply = olderChats(form.get("group_id"), form.get("createdate"));
        } else if (path.equals("/chats/getreaded")) {
            reply = readCounts(form.get("chat_ids"));
        } else if (path.equals("/contact/getuserbyids")) {
            reply = usersByIds(form.get("user_ids"));
        } else if (path.equals("/chats/sendmessageimage")) {
            reply = sendPhoto(form);
        } else if (path.equals("/chats/sendmessagevideoandroid")) {
            reply = sendVideo(form);
        } else {
            send(exchange, 404, "{\"status\":\"not found\"}");
            return;
        }
        send(exchange, 200, reply.toString());
    }

    private JsonObject company() {
        return data.getAsJsonObject("company");
    }

    /** GET getslogan/{company_id}: the company's slogan and flags. */
    private JsonElement slogan() {
        JsonObject c = company();
        JsonObject reply = new JsonObject();
        reply.addProperty("company_slogan", c.get("slogan").getAsString());
        reply.addProperty("i_url", c.get("i_url").getAsString());
        reply.addProperty("edit_name", c.get("edit_name").getAsString());
        reply.addProperty("edit_title", c.get("edit_title").getAsString());
        reply.addProperty("show_group_all", c.get("show_group_all").getAsString());
        return reply;
    }

    /** POST login / loginldap: the user whose name and password match, else an empty id. */
    private JsonElement login(Map<String, String> form, String passwordKey) {
        JsonObject reply = new JsonObject();
        if (company().get("company_id").getAsString().equals(form.get("company_id"))) {
            for (JsonElement e : data.getAsJsonArray("users")) {
                JsonObject u = e.getAsJsonObject();
                if (u.get("username").getAsString().equalsIgnoreCase(form.getOrDefault("username", ""))
                        && u.get(passwordKey).getAsString().equals(form.get("password"))) {
                    lastCalls.put(u.get("user_id").getAsString(), java.time.LocalDateTime.now(java.time.ZoneOffset.UTC));
                    return userReply(u);
                }
            }
        }
        reply.addProperty("id", "");
        reply.addProperty("status", "failed");
        return reply;
    }

    private JsonObject userReply(JsonObject u) {
        JsonObject reply = new JsonObject();
        reply.addProperty("id", u.get("user_id").getAsString());
        reply.addProperty("status", "success");
        for (String key : new String[]{"user_id", "username", "firstname", "lastname", "nickname", "title", "employee_code",
                "user_type", "date_of_birth", "address", "address_lat", "address_lon"}) {
            reply.add(key, u.get(key));
        }
        String image = absolute(u.get("profile_img").getAsString());
        for (String key : new String[]{"profile_img", "profile_img2", "profile_img3", "profile_img_blur"}) {
            reply.addProperty(key, image);
        }
        return reply;
    }

    private String absolute(String url) {
        return url.startsWith("/") ? "http://127.0.0.1:" + getPort() + url : url;
    }

    private JsonArray array(String name) {
        return data.getAsJsonArray(name);
    }

    /** company_users_new.json: every user, without passwords. */
    private JsonElement users() {
        JsonArray users = new JsonArray();
        for (JsonElement e : array("users")) {
            JsonObject u = e.getAsJsonObject().deepCopy();
            u.remove("password_md5");
            u.remove("password_plain");
            String image = absolute(u.get("profile_img").getAsString());
            for (String key : new String[]{"profile_img", "profile_img2", "profile_img3", "profile_img_blur"}) {
                u.addProperty(key, image);
            }
            users.add(u);
        }
        JsonObject reply = new JsonObject();
        reply.add("users", users);
        return reply;
    }

    /** company_users_contact_type.json: the kinds of contact detail and each user's details. */
    private JsonElement contactTypes() {
        JsonObject reply = new JsonObject();
        reply.add("mst_contact_type", array("contact_types"));
        reply.add("company_users_contact_type", array("user_contacts"));
        return reply;
    }

    /** company_sticker_new.json: sticker sets and their stickers. */
    private JsonElement stickers() {
        JsonObject reply = new JsonObject();
        reply.add("mst_sticker", array("sticker_heads"));
        reply.add("mst_sticker_detail", array("stickers"));
        return reply;
    }

    /** contact/getuserbyids: the users asked for (user_ids [{"user_id":..}]), as company_users_new.json has them. */
    private JsonElement usersByIds(String userIds) {
        JsonArray ids = idsOf(userIds, "user_id");
        JsonArray reply = new JsonArray();
        for (JsonElement u : users().getAsJsonObject().getAsJsonArray("users")) {
            if (ids.contains(u.getAsJsonObject().get("user_id"))) {
                reply.add(u);
            }
        }
        return reply;
    }

    /**
     * getuseronline/{company}/{user}: "Online" when the user called in the last five minutes, else
     * when they last did; no status for a user who has not called since the server started.
     */
    private JsonElement online(String userId) {
        JsonObject reply = new JsonObject();
        java.time.LocalDateTime last = lastCalls.get(userId);
        if (last != null) {
            boolean recent = last.isAfter(java.time.LocalDateTime.now(java.time.ZoneOffset.UTC).minusMinutes(5));
            reply.addProperty("status", recent ? "Online" : "Last seen " + last.format(java.time.format.DateTimeFormatter.ofPattern("dd/MM/yy HH:mm")));
        }
        return reply;
    }

    /** contact/getfavorite2/{company}/{user}: the user's favourite contacts. */
    private JsonElement favorites(String userId) {
        JsonArray reply = new JsonArray();
        JsonArray ids = data.getAsJsonObject("favorites").getAsJsonArray(userId);
        if (ids != null) {
            for (JsonElement id : ids) {
                JsonObject f = new JsonObject();
                f.add("user_id", id);
                reply.add(f);
            }
        }
        return reply;
    }

    private static boolean isMember(JsonObject group, String userId) {
        for (JsonElement m : group.getAsJsonArray("members")) {
            if (m.getAsString().equals(userId)) {
                return true;
            }
        }
        return false;
    }

    private static JsonObject member(JsonObject group, String userId) {
        JsonObject m = new JsonObject();
        m.add("group_id", group.get("group_id"));
        m.addProperty("user_id", userId);
        m.addProperty("chat_notification", notification(group, userId));
        return m;
    }

    /** A member's notifications for a group: "N" once muted (group/updatenotificationchat), else "Y". */
    private static String notification(JsonObject group, String userId) {
        JsonObject muted = group.getAsJsonObject("notifications");
        return muted != null && muted.has(userId) ? muted.get(userId).getAsString() : "Y";
    }

    private JsonObject groupOf(JsonObject g, String... keys) {
        JsonObject out = new JsonObject();
        for (String key : keys) {
            out.add(key, g.get(key));
        }
        out.addProperty("group_image", g.has("group_image") ? absolute(g.get("group_image").getAsString()) : "");
        out.addProperty("group_image_blur", "");
        out.addProperty("group_user_image", "");
        out.add("updateusertime", g.get("createdate"));
        return out;
    }

    /** getgroupuser/{company}/{user}: the company structure (M and A groups) and M memberships. */
    private JsonElement groupUsers(String userId) {
        JsonArray groups = new JsonArray();
        JsonArray users = new JsonArray();
        for (JsonElement e : array("groups")) {
            JsonObject g = e.getAsJsonObject();
            String type = g.get("group_type").getAsString();
            if (type.equals("M") || type.equals("A")) {
                groups.add(groupOf(g, "group_id", "group_name", "group_type", "createdate"));
            }
            if (type.equals("M")) {
                for (JsonElement m : g.getAsJsonArray("members")) {
                    users.add(member(g, m.getAsString()));
                }
            }
        }
        JsonObject reply = new JsonObject();
        reply.add("groups", groups);
        reply.add("users", users);
        return reply;
    }

    /** group/getgroupchat2/{company}/{user}: the user's chat groups, the A groups, unread counts and members. */
    private JsonElement groupChats(String userId) {
        lastCalls.put(userId, java.time.LocalDateTime.now(java.time.ZoneOffset.UTC));
        JsonArray reply = new JsonArray();
        for (JsonElement e : array("groups")) {
            JsonObject g = e.getAsJsonObject();
            String type = g.get("group_type").getAsString();
            if (type.equals("A") || (!type.equals("M") && isMember(g, userId))) {
                JsonObject out = groupOf(g, "group_id", "group_name", "group_type", "createdate", "updatetime", "last_chat", "last_user", "user_create");
                int unread = 0;
                for (JsonElement c : array("chats")) {
                    JsonObject chat = c.getAsJsonObject();
                    if (chat.get("group_id").equals(g.get("group_id"))) {
                        out.add("last_chat", chat.get("value"));
                        out.add("last_user", chat.get("user_id"));
                        out.add("updatetime", chat.get("createdate"));
                        if (!chat.get("user_id").getAsString().equals(userId) && !isRead(chat, userId)) {
                            unread++;
                        }
                    }
                }
                out.addProperty("num", String.valueOf(unread));
                out.addProperty("chat_notification", notification(g, userId));
                // An A group holds everyone; the app counts its members from the users it has.
                JsonArray users = new JsonArray();
                for (JsonElement m : type.equals("A") ? new JsonArray() : g.getAsJsonArray("members")) {
                    users.add(member(g, m.getAsString()));
                }
                out.add("users", users);
                reply.add(out);
            }
        }
        return reply;
    }

    private boolean isRead(JsonObject chat, String userId) {
        for (JsonElement r : array("chat_reads")) {
            JsonObject read = r.getAsJsonObject();
            if (read.get("chat_id").equals(chat.get("id")) && read.get("user_id").getAsString().equals(userId)) {
                return true;
            }
        }
        return false;
    }

    private boolean isGroupMember(String groupId, String userId) {
        for (JsonElement e : array("groups")) {
            JsonObject g = e.getAsJsonObject();
            if (g.get("group_id").getAsString().equals(groupId)) {
                return isMember(g, userId);
            }
        }
        return false;
    }

    /** A message's creator, its users and the members of its groups see it. */
    private boolean sees(JsonObject m, String userId) {
        if (m.get("user_id").getAsString().equals(userId)) {
            return true;
        }
        for (JsonElement u : m.getAsJsonArray("users")) {
            if (u.getAsString().equals(userId)) {
                return true;
            }
        }
        for (JsonElement g : m.getAsJsonArray("groups")) {
            if (isGroupMember(g.getAsString(), userId)) {
                return true;
            }
        }
        return false;
    }

    private static JsonObject mongoId(JsonElement id) {
        JsonObject o = new JsonObject();
        o.add("$id", id);
        return o;
    }

    /** message/getmessage: the inbox items the user sees, created after createdate. */
    private JsonElement messages(String userId, String createdate) {
        JsonArray reply = new JsonArray();
        for (JsonElement e : array("messages")) {
            JsonObject m = e.getAsJsonObject();
            if (!sees(m, userId) || m.get("createdate").getAsString().compareTo(createdate) <= 0) {
                continue;
            }
            JsonObject out = new JsonObject();
            out.add("_id", mongoId(m.get("cal_id")));
            out.add("user_id", mongoId(m.get("user_id")));
            for (String key : new String[]{"cal_detail", "cal_type", "cal_date", "cal_date_to", "cal_where", "cal_tel_us", "cal_event_type", "cal_photo", "width", "height", "createdate"}) {
                out.add(key, m.get(key));
            }
            JsonArray readed = new JsonArray();
            boolean read = false;
            for (JsonElement r : readers(m)) {
                JsonObject reader = r.getAsJsonObject().deepCopy();
                read |= reader.get("user_id").getAsString().equals(userId);
                reader.add("user_id", mongoId(reader.get("user_id")));
                readed.add(reader);
            }
            out.addProperty("unread", read ? "0" : "1");
            out.addProperty("notification", "");
            out.addProperty("cal_date_group", "");
            out.add("readed", readed);
            JsonArray comments = new JsonArray();
            for (JsonElement c : m.getAsJsonArray("comments")) {
                comments.add(comment(c.getAsJsonObject()));
            }
            out.add("comments", comments);
            JsonArray completes = new JsonArray();
            for (JsonElement c : m.getAsJsonArray("completes")) {
                JsonObject done = c.getAsJsonObject().deepCopy();
                done.add("user_id", mongoId(done.get("user_id")));
                completes.add(done);
            }
            out.add("completes", completes);
            reply.add(out);
        }
        return reply;
    }

    private static JsonObject comment(JsonObject c) {
        JsonObject out = new JsonObject();
        out.add("_id", mongoId(c.get("id")));
        out.add("user_id", mongoId(c.get("user_id")));
        out.add("value", c.get("value"));
        out.add("createdate", c.get("createdate"));
        out.addProperty("notification", "");
        return out;
    }

    /** message/getmessageuser: the recipients (users and groups) of the given messages. */
    private JsonElement messageRecipients(String messagesJson) {
        JsonArray reply = new JsonArray();
        for (JsonElement asked : new Gson().fromJson(messagesJson, JsonArray.class)) {
            String calId = asked.getAsJsonObject().get("_id").getAsString();
            for (JsonElement e : array("messages")) {
                JsonObject m = e.getAsJsonObject();
                if (!m.get("cal_id").getAsString().equals(calId)) {
                    continue;
                }
                for (String kind : new String[]{"users", "groups"}) {
                    for (JsonElement id : m.getAsJsonArray(kind)) {
                        JsonObject row = new JsonObject();
                        row.add("cal_id", mongoId(m.get("cal_id")));
                        row.add("user_id", kind.equals("users") ? mongoId(id) : null);
                        row.add("group_id", kind.equals("groups") ? mongoId(id) : null);
                        reply.add(row);
                    }
                }
            }
        }
        return reply;
    }

    private static String now() {
        return java.time.LocalDateTime.now(java.time.ZoneOffset.UTC).format(java.time.format.DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss"));
    }

    private static JsonArray idsOf(String json, String key) {
        JsonArray ids = new JsonArray();
        if (json != null && !json.isEmpty()) {
            for (JsonElement e : new Gson().fromJson(json, JsonArray.class)) {
                ids.add(e.getAsJsonObject().get(key));
            }
        }
        return ids;
    }

    /** message/createmessage: a new alert, reminder, task or event for the given users and groups. */
    private synchronized JsonElement createMessage(Map<String, String> form) throws IOException {
        JsonObject m = new JsonObject();
        String calId = "m" + nextChatId++;
        m.addProperty("cal_id", calId);
        m.addProperty("user_id", form.get("user_id"));
        m.addProperty("cal_type", form.get("cal_type"));
        m.addProperty("cal_detail", form.get("cal_detail"));
        m.addProperty("cal_date", form.getOrDefault("cal_date", ""));
        for (String key : new String[]{"cal_date_to", "cal_where", "cal_tel_us", "cal_event_type", "cal_photo"}) {
            m.addProperty(key, form.getOrDefault(key, ""));
        }
        m.addProperty("createdate", now());
        m.add("users", idsOf(form.get("users"), "user_id"));
        m.add("groups", idsOf(form.get("groups"), "group_id"));
        m.add("comments", new JsonArray());
        m.add("completes", new JsonArray());
        array("messages").add(m);
        JsonObject reply = new JsonObject();
        reply.addProperty("id", calId);
        if ("E".equals(form.get("cal_type"))) {
            // An event: its photo (if one was sent) is kept with its size; answered as createMessageEReturnACS reads it.
            for (String url : uploaded(form, "cal_photo")) {
                java.awt.image.BufferedImage image = javax.imageio.ImageIO.read(uploads.resolve(url.substring("/files/uploads/".length())).toFile());
                m.addProperty("cal_photo", absolute(url));
                m.addProperty("width", image == null ? "" : String.valueOf(image.getWidth()));
                m.addProperty("height", image == null ? "" : String.valueOf(image.getHeight()));
            }
            reply.add("_id", mongoId(m.get("cal_id")));
            for (String key : new String[]{"cal_photo", "width", "height"}) {
                reply.addProperty(key, m.has(key) ? m.get(key).getAsString() : "");
            }
        }
        return reply;
    }

    /** message/savecomment: a comment on an inbox item, answered as the app reads it. */
    private synchronized JsonElement saveComment(Map<String, String> form) {
        JsonObject c = new JsonObject();
        c.addProperty("id", "k" + nextChatId++);
        c.addProperty("user_id", form.get("user_id"));
        c.addProperty("value", form.get("value"));
        c.addProperty("createdate", now());
        find("messages", "cal_id", form.get("cal_id")).getAsJsonArray("comments").add(c);
        markRead(find("messages", "cal_id", form.get("cal_id")), form.get("user_id"));
        return comment(c);
    }

    /** message/savecomplete and saveevent: the user's answer (task done "true"/"", event Y/N), replacing an earlier one. */
    private synchronized void saveComplete(Map<String, String> form) {
        JsonArray completes = find("messages", "cal_id", form.get("cal_id")).getAsJsonArray("completes");
        for (int i = completes.size() - 1; i >= 0; i--) {
            if (completes.get(i).getAsJsonObject().get("user_id").getAsString().equals(form.get("user_id"))) {
                completes.remove(i);
            }
        }
        JsonObject done = new JsonObject();
        done.addProperty("user_id", form.get("user_id"));
        done.addProperty("createdate", now());
        done.addProperty("type", form.get("type"));
        completes.add(done);
        markRead(find("messages", "cal_id", form.get("cal_id")), form.get("user_id"));
    }

    /** Who has read an inbox item: its creator when it was made, then each user who commented on it or answered it. */
    private static JsonArray readers(JsonObject m) {
        if (!m.has("readed")) {
            JsonObject creator = new JsonObject();
            creator.add("user_id", m.get("user_id"));
            creator.add("createdate", m.get("createdate"));
            JsonArray readers = new JsonArray();
            readers.add(creator);
            m.add("readed", readers);
        }
        return m.getAsJsonArray("readed");
    }

    /** The user has read the item now: one entry per user, with the time of the latest read. */
    private static void markRead(JsonObject m, String userId) {
        JsonArray readers = readers(m);
        for (int i = readers.size() - 1; i >= 0; i--) {
            if (readers.get(i).getAsJsonObject().get("user_id").getAsString().equals(userId)) {
                readers.remove(i);
            }
        }
        JsonObject read = new JsonObject();
        read.addProperty("user_id", userId);
        read.addProperty("createdate", now());
        readers.add(read);
    }

    /** contact/savefavorite: marks or unmarks a favourite contact. */
    private synchronized void saveFavorite(Map<String, String> form) {
        JsonObject favorites = data.getAsJsonObject("favorites");
        if (!favorites.has(form.get("my_id"))) {
            favorites.add(form.get("my_id"), new JsonArray());
        }
        JsonArray ids = favorites.getAsJsonArray(form.get("my_id"));
        ids.remove(new com.google.gson.JsonPrimitive(form.get("user_id")));
        if ("true".equals(form.get("favorite"))) {
            ids.add(form.get("user_id"));
        }
    }

    /** getfavoritechats/{company}/{user}/{createdate}: the user's pinned favourites made after createdate. */
    private JsonElement pinFavorites(String userId, String since) {
        JsonArray reply = new JsonArray();
        for (JsonElement e : array("pin_favorites")) {
            JsonObject f = e.getAsJsonObject();
            if (f.get("user_id").getAsString().equals(userId) && f.get("createdate").getAsString().compareTo(since) > 0) {
                reply.add(f);
            }
        }
        return reply;
    }

    /** savefavoritechats: adds ("F") or removes ("U") the user's favourite pin, a chat by its id, else an album. */
    private synchronized JsonElement savePinFavorite(Map<String, String> form) {
        String key = form.get("chat_id").isEmpty() ? "album_id" : "chat_id";
        JsonArray favorites = array("pin_favorites");
        for (int i = favorites.size() - 1; i >= 0; i--) {
            JsonObject f = favorites.get(i).getAsJsonObject();
            if (f.get("user_id").getAsString().equals(form.get("user_id")) && f.get(key).getAsString().equals(form.get(key))) {
                favorites.remove(i);
            }
        }
        if ("F".equals(form.get("type"))) {
            JsonObject f = new JsonObject();
            for (String field : new String[]{"user_id", "group_id", "chat_id", "album_id", "createdate"}) {
                f.addProperty(field, form.get(field));
            }
            favorites.add(f);
        }
        JsonObject reply = new JsonObject();
        reply.addProperty("id", form.get("user_id"));
        reply.addProperty("status", "success");
        return reply;
    }

    /** contact/checkupdateandroid/...: the newest app version and the company flags. */
    private JsonElement checkUpdate() {
        JsonObject c = company();
        JsonObject company = new JsonObject();
        company.add("edit_name", c.get("edit_name"));
        company.add("edit_title", c.get("edit_title"));
        company.add("show_group_all", c.get("show_group_all"));
        company.add("playstore_link", c.get("playstore_link"));
        JsonObject reply = new JsonObject();
        reply.addProperty("status", "success");
        reply.add("android_version", c.get("android_version"));
        for (String key : new String[]{"update_user", "update_group", "update_contact_type", "update_sticker"}) {
            reply.add(key, c.get(key));
        }
        reply.add("company", company);
        return reply;
    }

    private static JsonElement ok() {
        return new com.google.gson.JsonPrimitive("ok");
    }

    private JsonObject find(String table, String key, String value) {
        for (JsonElement e : array(table)) {
            if (e.getAsJsonObject().get(key).getAsString().equals(value)) {
                return e.getAsJsonObject();
            }
        }
        throw new IllegalArgumentException(table + " has no " + key + "=" + value);
    }

    private static final String[] CHAT_KEYS = {"image", "s_image", "c_image", "width", "height", "type", "file_path", "file_size",
            "file_title", "video", "video_type", "video_image", "album_id", "album_name", "album_photo", "album_update", "album_count",
            "latitude", "longitude"};

    /** A chat as the app reads it: every key present, and its reader count. */
    private JsonObject chatReply(JsonObject chat) {
        JsonObject out = chat.deepCopy();
        for (String key : CHAT_KEYS) {
            if (!out.has(key)) {
                out.addProperty(key, "");
            }
        }
        for (String key : new String[]{"image", "s_image", "c_image", "file_path", "video", "video_image"}) {
            out.addProperty(key, absolute(out.get(key).getAsString()));
        }
        int readers = 0;
        for (JsonElement r : array("chat_reads")) {
            if (r.getAsJsonObject().get("chat_id").equals(chat.get("id"))) {
                readers++;
            }
        }
        out.addProperty("readed", String.valueOf(readers));
        return out;
    }

    private synchronized JsonObject newGroup(String name, String type, String creator, JsonArray members) {
        JsonObject g = new JsonObject();
        g.addProperty("group_id", "g" + nextChatId++);
        g.addProperty("group_name", name);
        g.addProperty("group_type", type);
        g.add("members", members);
        String now = now();
        g.addProperty("createdate", now);
        g.addProperty("updatetime", now);
        g.addProperty("user_create", creator);
        g.addProperty("last_chat", "");
        g.addProperty("last_user", "");
        array("groups").add(g);
        return g;
    }

    /** chats/checkaddgroup/.../user_id/{u}/user_id2/{u2}: the two users' 1:1 group, made on first use. */
    private synchronized JsonElement findOrCreateChat(String userId, String userId2) {
        JsonObject group = null;
        for (String name : new String[]{"[" + userId + "_" + userId2 + "]", "[" + userId2 + "_" + userId + "]"}) {
            for (JsonElement e : array("groups")) {
                if (e.getAsJsonObject().get("group_name").getAsString().equals(name)) {
                    group = e.getAsJsonObject();
                }
            }
        }
        if (group == null) {
            JsonArray members = new JsonArray();
            members.add(userId);
            members.add(userId2);
            group = newGroup("[" + userId + "_" + userId2 + "]", "C", userId, members);
        }
        JsonObject reply = new JsonObject();
        for (String key : new String[]{"group_id", "group_name", "group_type", "last_chat", "last_user"}) {
            reply.add(key, group.get(key));
        }
        return reply;
    }

    /** group/addgroup: a group chat of the creator, the chosen users and the members of the chosen groups. */
    private JsonElement addGroup(Map<String, String> form) {
        java.util.LinkedHashSet<String> ids = new java.util.LinkedHashSet<>();
        ids.add(form.get("user_id"));
        for (JsonElement u : new Gson().fromJson(form.getOrDefault("users", "[]"), JsonArray.class)) {
            ids.add(u.getAsJsonObject().get("user_id").getAsString());
        }
        for (JsonElement g : new Gson().fromJson(form.getOrDefault("groups", "[]"), JsonArray.class)) {
            for (JsonElement m : find("groups", "group_id", g.getAsJsonObject().get("group_id").getAsString()).getAsJsonArray("members")) {
                ids.add(m.getAsString());
            }
        }
        JsonArray members = new JsonArray();
        ids.forEach(members::add);
        JsonObject group = newGroup(form.get("group_name"), "G", form.get("user_id"), members);
        JsonObject reply = new JsonObject();
        reply.add("group_id", group.get("group_id"));
        reply.add("users", members);
        return reply;
    }

    /** The chosen groups ([{group_id}]), then the sender's 1:1 chats with the chosen users ([{user_id}]). */
    private java.util.List<String> targets(String sender, String groupsJson, String usersJson) {
        java.util.List<String> targets = new java.util.ArrayList<>();
        for (JsonElement g : idsOf(groupsJson, "group_id")) {
            targets.add(g.getAsString());
        }
        for (JsonElement u : idsOf(usersJson, "user_id")) {
            targets.add(((JsonObject) findOrCreateChat(sender, u.getAsString())).get("group_id").getAsString());
        }
        return targets;
    }

    /** chats/senddataforward: copies the chats into the chosen groups and the 1:1 chats with the chosen users. */
    private synchronized JsonElement forward(Map<String, String> form) {
        String sender = form.get("user_id");
        java.util.List<String> targets = targets(sender, form.get("group_ids"), form.get("user_ids"));
        JsonArray data = new JsonArray();
        for (JsonElement id : idsOf(form.get("chat_ids"), "chat_id")) {
            for (String groupId : targets) {
                data.add(store(find("chats", "id", id.getAsString()).deepCopy(), groupId, sender));
            }
        }
        JsonObject reply = new JsonObject();
        reply.add("data", data);
        reply.addProperty("type", "");
        return reply;
    }

    /** Rows of a chat the app gets at once, as many as it shows on a page. */
    private static final int CHAT_PAGE = 20;

    /** getchats/{company}/{group}/{createdate}/{user}: the group's newest chats (a page) after createdate. */
    private JsonElement chats(String groupId, String since) {
        JsonArray data = new JsonArray();
        for (JsonElement e : array("chats")) {
            JsonObject chat = e.getAsJsonObject();
            if (chat.get("group_id").getAsString().equals(groupId) && chat.get("createdate").getAsString().compareTo(since) > 0) {
                data.add(chatReply(chat));
            }
        }
        while (data.size() > CHAT_PAGE) {
            data.remove(0);
        }
        JsonObject reply = new JsonObject();
        reply.add("data", data);
        reply.addProperty("type", "");
        return reply;
    }

    /** getchatsmore (group_id, createdate): the page of the group's chats just before createdate, oldest first. */
    private JsonElement olderChats(String groupId, String before) {
        JsonArray data = new JsonArray();
        for (JsonElement e : array("chats")) {
            JsonObject chat = e.getAsJsonObject();
            if (chat.get("group_id").getAsString().equals(groupId) && chat.get("createdate").getAsString().compareTo(before) < 0) {
                data.add(chatReply(chat));
            }
        }
        while (data.size() > CHAT_PAGE) {
            data.remove(0);
        }
        return data;
    }

    /** chats/getreaded (chat_ids ["id",...]): each chat's id and how many have read it (updatereadmessage). */
    private JsonElement readCounts(String chatIds) {
        JsonArray reply = new JsonArray();
        for (JsonElement id : new Gson().fromJson(chatIds, JsonArray.class)) {
            for (JsonElement e : array("chats")) {
                if (e.getAsJsonObject().get("id").equals(id)) {
                    JsonObject read = new JsonObject();
                    read.add("id", id);
                    read.add("readed", chatReply(e.getAsJsonObject()).get("readed"));
                    reply.add(read);
                }
            }
        }
        return reply;
    }

    /** chats/sendmessageimage (company_id, user_id, group_id, media): the uploaded photo as a new chat, with its size. */
    private synchronized JsonElement sendPhoto(Map<String, String> form) throws IOException {
        JsonArray reply = new JsonArray();
        reply.add(store(photoChat(uploaded(form, "media").get(0)), form.get("group_id"), form.get("user_id")));
        return reply;
    }

    /** A photo row for the uploaded picture at url, with its size and dimensions. */
    private JsonObject photoChat(String url) throws IOException {
        JsonObject chat = new JsonObject();
        chat.addProperty("value", "[sent a photo]");
        for (String key : new String[]{"image", "s_image", "c_image"}) {
            chat.addProperty(key, url);
        }
        java.awt.image.BufferedImage picture = javax.imageio.ImageIO.read(uploads.resolve(url.substring("/files/uploads/".length())).toFile());
        chat.addProperty("width", picture == null ? "0" : String.valueOf(picture.getWidth()));
        chat.addProperty("height", picture == null ? "0" : String.valueOf(picture.getHeight()));
        chat.addProperty("file_size", String.valueOf(uploadedSize(url)));
        return chat;
    }

    /** Stamps a new chat row of userId in groupId (id, time), stores it and answers it as the app reads it. */
    private JsonObject store(JsonObject chat, String groupId, String userId) {
        chat.addProperty("id", "c" + nextChatId++);
        chat.addProperty("group_id", groupId);
        chat.addProperty("user_id", userId);
        chat.addProperty("createdate", now());
        array("chats").add(chat);
        return chatReply(chat);
    }

    /**
     * chats/sendmessagevideoandroid (company_id, user_id, group_id, video_type "video" or "voice",
     * file_size, media): the uploaded clip as a new chat. A voice clip keeps the length it is sent
     * with ("mm:ss"); a video's size is the upload's, in KB.
     */
    private synchronized JsonElement sendVideo(Map<String, String> form) throws IOException {
        String url = uploaded(form, "media").get(0);
        boolean voice = "voice".equals(form.get("video_type"));
        JsonObject chat = new JsonObject();
        chat.addProperty("value", voice ? "[sent a voice message]" : "[sent a video]");
        chat.addProperty("video", url);
        chat.addProperty("video_type", form.get("video_type"));
        chat.addProperty("file_title", url.substring(url.lastIndexOf('/') + 1));
        chat.addProperty("file_size", voice ? form.get("file_size") : (uploadedSize(url) + 1023) / 1024 + " KB");
        JsonArray reply = new JsonArray();
        reply.add(store(chat, form.get("group_id"), form.get("user_id")));
        return reply;
    }

    /** chats/sendmessage: stores the text (and place) as a new chat and answers with it. */
    private synchronized JsonElement sendMessage(Map<String, String> form) {
        JsonObject chat = new JsonObject();
        chat.addProperty("value", form.get("message"));
        if (form.containsKey("latitude")) {
            chat.addProperty("latitude", form.get("latitude"));
            chat.addProperty("longitude", form.get("longitude"));
        }
        JsonArray reply = new JsonArray();
        reply.add(store(chat, form.get("group_id"), form.get("user_id")));
        return reply;
    }

    /** The pictures of an album, in the order they were added. */
    private java.util.List<JsonObject> picturesOf(JsonObject album) {
        java.util.List<JsonObject> pictures = new java.util.ArrayList<>();
        for (JsonElement e : array("album_pictures")) {
            if (e.getAsJsonObject().get("gallery_id").equals(album.get("_id"))) {
                pictures.add(e.getAsJsonObject());
            }
        }
        return pictures;
    }

    /** An album's cover: the picture added last, or "" when it has none. */
    private String cover(JsonObject album) {
        java.util.List<JsonObject> pictures = picturesOf(album);
        return pictures.isEmpty() ? "" : absolute(pictures.get(pictures.size() - 1).get("image").getAsString());
    }

    /**
     * gallery/getgallery (key group_id) and getpicturesofgallery (key _id): the albums whose key
     * has the value, and their pictures, as the app reads them.
     */
    private JsonObject albums(String key, String value) {
        JsonArray gallerys = new JsonArray();
        JsonArray pictures = new JsonArray();
        for (JsonElement e : array("albums")) {
            JsonObject album = e.getAsJsonObject();
            if (!album.get(key).getAsString().equals(value)) {
                continue;
            }
            JsonObject gallery = album.deepCopy();
            gallery.addProperty("cover_image", cover(album));
            gallerys.add(gallery);
            for (JsonObject p : picturesOf(album)) {
                JsonObject picture = p.deepCopy();
                for (String image : new String[]{"image", "s_image", "c_image", "i_image", "r_image"}) {
                    picture.addProperty(image, absolute(p.get("image").getAsString()));
                }
                pictures.add(picture);
            }
        }
        JsonObject reply = new JsonObject();
        reply.add("gallerys", gallerys);
        reply.add("pictures", pictures);
        return reply;
    }

    /** Keeps the files uploaded under pictures[] as new pictures of the album. */
    private synchronized void addPictures(JsonObject album, Map<String, String> form) throws IOException {
        for (String url : uploaded(form, "pictures[]")) {
            JsonObject picture = new JsonObject();
            picture.addProperty("_id", "p" + nextChatId++);
            picture.add("gallery_id", album.get("_id"));
            picture.addProperty("user_id", form.get("user_id"));
            picture.addProperty("image", url);
            picture.addProperty("file_size", String.valueOf(uploadedSize(url)));
            picture.addProperty("createdate", now());
            array("album_pictures").add(picture);
        }
    }

    /**
     * An album event: a chat row in the album's group that shows the album, with the marker text
     * as its value; answered in the shape the app reads ("chats").
     */
    private synchronized JsonObject albumChat(JsonObject album, String userId, String value, String update) {
        JsonObject chat = new JsonObject();
        chat.addProperty("id", "c" + nextChatId++);
        chat.add("group_id", album.get("group_id"));
        chat.addProperty("user_id", userId);
        chat.addProperty("value", value);
        chat.addProperty("createdate", now());
        chat.add("album_id", album.get("_id"));
        chat.add("album_name", album.get("gallery_name"));
        chat.addProperty("album_photo", cover(album));
        chat.addProperty("album_count", String.valueOf(picturesOf(album).size()));
        chat.addProperty("album_update", update);
        array("chats").add(chat);
        JsonObject reply = new JsonObject();
        reply.add("_id", chat.get("id"));
        reply.add("group_id", chat.get("group_id"));
        reply.add("user_id", chat.get("user_id"));
        reply.add("gallery_name", chat.get("album_name"));
        reply.add("createdate", chat.get("createdate"));
        reply.addProperty("gallery_count", picturesOf(album).size());
        reply.add("gallery_photo", chat.get("album_photo"));
        reply.add("gallery_id", chat.get("album_id"));
        reply.add("gallery_update", chat.get("album_update"));
        reply.addProperty("notification", "");
        return reply;
    }

    /** gallery/create: a new album of the group with the uploaded pictures. */
    private synchronized JsonElement createAlbum(Map<String, String> form) throws IOException {
        JsonObject album = new JsonObject();
        album.addProperty("_id", "a" + nextChatId++);
        album.addProperty("group_id", form.get("group_id"));
        album.addProperty("user_id", form.get("user_id"));
        album.addProperty("gallery_name", form.get("gallery_name"));
        album.addProperty("createdate", now());
        album.addProperty("recent_update", now());
        array("albums").add(album);
        addPictures(album, form);
        JsonObject reply = albums("_id", album.get("_id").getAsString());
        reply.add("chats", albumChat(album, form.get("user_id"), "[add a album]", "ALBUM CREATED"));
        return reply;
    }

    /** gallery/update: a new name (when sent) and the uploaded pictures added to the album. */
    private synchronized JsonElement updateAlbum(Map<String, String> form) throws IOException {
        JsonObject album = find("albums", "_id", form.get("id"));
        if (form.containsKey("gallery_name")) {
            album.addProperty("gallery_name", form.get("gallery_name"));
        }
        addPictures(album, form);
        album.addProperty("recent_update", now());
        JsonObject reply = albums("_id", album.get("_id").getAsString());
        reply.add("chats", albumChat(album, form.get("user_id"), "[update a album]", "ALBUM UPDATED"));
        return reply;
    }

    /** gallery/deletegallery: removes the album and its pictures. */
    private synchronized JsonElement deleteAlbum(Map<String, String> form) {
        JsonObject album = find("albums", "_id", form.get("id"));
        array("albums").remove(album);
        for (JsonObject picture : picturesOf(album)) {
            array("album_pictures").remove(picture);
        }
        JsonObject reply = new JsonObject();
        reply.add("chats", albumChat(album, form.get("user_id"), "[delete a album]", "ALBUM DELETED"));
        return reply;
    }

    /** gallery/deletepictures: removes the given pictures ([{"_id"}]) from the album; answers its new cover. */
    private synchronized JsonElement deletePictures(Map<String, String> form) {
        JsonObject album = find("albums", "_id", form.get("gallery_id"));
        for (JsonElement id : idsOf(form.get("pictures"), "_id")) {
            array("album_pictures").remove(find("album_pictures", "_id", id.getAsString()));
        }
        album.addProperty("recent_update", now());
        JsonObject reply = new JsonObject();
        reply.addProperty("cover_image", cover(album));
        reply.add("chats", albumChat(album, form.get("user_id"), "[update a album]", "ALBUM UPDATED"));
        return reply;
    }

    /**
     * chats/sendmessageimagegroups: what was shared, as new chats in the chosen groups and in the
     * 1:1 chats with the chosen users: the text, then each uploaded picture with its size.
     */
    private synchronized JsonElement sendToGroups(Map<String, String> form) throws IOException {
        String sender = form.get("user_id");
        java.util.List<String> targets = targets(sender, form.get("groups"), form.get("users"));
        JsonArray reply = new JsonArray();
        for (String groupId : targets) {
            java.util.List<JsonObject> rows = new java.util.ArrayList<>();
            if (!form.getOrDefault("message", "").isEmpty()) {
                JsonObject text = new JsonObject();
                text.addProperty("value", form.get("message"));
                rows.add(text);
            }
            for (String url : uploaded(form, "media")) {
                rows.add(photoChat(url));
            }
            for (JsonObject chat : rows) {
                reply.add(store(chat, groupId, sender));
            }
        }
        return reply;
    }

    /**
     * The request's fields, from its query and its body (URL-encoded or multipart). A file part is
     * stored under the uploads folder and its field holds the file's address (/files/uploads/...);
     * several files under one name are separated by new lines (see uploaded).
     */
    private Map<String, String> readForm(HttpExchange exchange) throws IOException {
        Map<String, String> form = new HashMap<>();
        String query = exchange.getRequestURI().getRawQuery();
        byte[] bytes;
        try (InputStream in = exchange.getRequestBody()) {
            bytes = in.readAllBytes();
        }
        String contentType = exchange.getRequestHeaders().getFirst("Content-Type");
        if (contentType != null && contentType.startsWith("multipart/form-data")) {
            readMultipart(form, bytes, contentType.substring(contentType.indexOf("boundary=") + "boundary=".length()).replace("\"", ""));
            bytes = new byte[0];
        }
        for (String part : new String[]{query, new String(bytes, StandardCharsets.UTF_8)}) {
            if (part == null || part.isEmpty()) {
                continue;
            }
            for (String pair : part.split("&")) {
                String[] kv = pair.split("=", 2);
                form.put(URLDecoder.decode(kv[0], "UTF-8"), kv.length > 1 ? URLDecoder.decode(kv[1], "UTF-8") : "");
            }
        }
        return form;
    }

    /** Splits a multipart body into its fields; a part with a file name is kept as an uploaded file. */
    private void readMultipart(Map<String, String> form, byte[] body, String boundary) throws IOException {
        // ISO-8859-1 maps each byte to one char, so the file bytes come back unchanged.
        String text = new String(body, StandardCharsets.ISO_8859_1);
        for (String part : text.split("--" + java.util.regex.Pattern.quote(boundary))) {
            int headerEnd = part.indexOf("\r\n\r\n");
            if (headerEnd < 0) {
                continue;
            }
            String headers = part.substring(0, headerEnd);
            String content = part.substring(headerEnd + 4, part.endsWith("\r\n") ? part.length() - 2 : part.length());
            java.util.regex.Matcher name = java.util.regex.Pattern.compile("name=\"([^\"]*)\"").matcher(headers);
            java.util.regex.Matcher fileName = java.util.regex.Pattern.compile("filename=\"([^\"]*)\"").matcher(headers);
            if (!name.find()) {
                continue;
            }
            if (fileName.find()) {
                Path folder = Files.createTempDirectory(uploads, "f");
                Files.write(folder.resolve(Paths.get(fileName.group(1)).getFileName()), content.getBytes(StandardCharsets.ISO_8859_1));
                String url = "/files/uploads/" + folder.getFileName() + "/" + Paths.get(fileName.group(1)).getFileName();
                form.merge(name.group(1), url, (a, b) -> a + "\n" + b);
            } else {
                form.put(name.group(1), new String(content.getBytes(StandardCharsets.ISO_8859_1), StandardCharsets.UTF_8));
            }
        }
    }

    /** The addresses of the files uploaded under a field, in the order sent. */
    private static java.util.List<String> uploaded(Map<String, String> form, String field) {
        return form.containsKey(field) ? java.util.Arrays.asList(form.get(field).split("\n")) : new java.util.ArrayList<>();
    }

    /** The size in bytes of an uploaded file, from its address. */
    private long uploadedSize(String url) throws IOException {
        return Files.size(uploads.resolve(url.substring("/files/uploads/".length())));
    }

    /** A stored file; its name is the last part of its URL. */
    private void serveFile(HttpExchange exchange, Path root, Path file) throws IOException {
        if (!file.startsWith(root) || !Files.isRegularFile(file)) {
            send(exchange, 404, "{\"status\":\"not found\"}");
            return;
        }
        byte[] bytes = Files.readAllBytes(file);
        String type = Files.probeContentType(file);
        exchange.getResponseHeaders().set("Content-Type", type == null ? "application/octet-stream" : type);
        exchange.sendResponseHeaders(200, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    private static void send(HttpExchange exchange, int code, String json) throws IOException {
        byte[] bytes = json.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        exchange.sendResponseHeaders(code, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    public static void main(String[] args) throws IOException {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 8089;
        BackendServer server = new BackendServer(port, Paths.get("stubs/server/seed.json"));
        server.start();
        System.out.println("Backend stand-in listening on http://127.0.0.1:" + server.getPort());
    }
}
