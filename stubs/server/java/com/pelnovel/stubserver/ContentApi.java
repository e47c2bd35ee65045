// Part of the server replacement (see StubServer): the app server's content side, computed from seed/content.json and the state kept here.
package com.pelnovel.stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Tags, channels and their schedules, reservations, media, categories, recommendation pages,
 * search, votes, vote activities and games. The schedule is the seed's daily template of each
 * channel, laid out over the days from three before the server's start to three after (the app
 * shows two either side; the time chooser three). State: reservations ("followers") per user,
 * votes per programme or media, activity tickets, comment likes.
 *
 * Codes with two meanings, told apart by their parameters:
 * 30002 with "type" is a tag list (TagList), without it the user's reservations (ProgramList);
 * 50001 with "password" is the login (AccountApi.login), without it a new reservation (type 2)
 * or a media sent to a box (type 1, kept as the box's message too: AccountApi.mediaToBox);
 * 50002 with "followerIds" deletes reservations, without it adds one.
 *
 * A user is its userId, else its subscriberId ("u:…" / "s:…"). Every id is a string; times are
 * "yyyy-MM-dd HH:mm:ss" in the server's time zone. The public static methods let a test read what
 * the server holds.
 */
public class ContentApi {
    private static volatile ContentApi current;

    private static final int DAYS_BACK = 3;
    private static final int DAYS_AHEAD = 3;
    private static final String[] WEEK = {"周日", "周一", "周二", "周三", "周四", "周五", "周六"};
    /** The bean fields of a recommendation (HomeRecommendedBean), all sent, "" when not known. */
    private static final String[] BEAN_FIELDS = {"recommendId", "recommendType", "businesId", "recommendContentName",
            "recommendContentUrl", "recommendDesc", "contentPicUrl", "cornerMarkUrl", "updateTip", "publishDate",
            "goldNumber", "partakeCount", "parentColumnId", "parentColumnName", "columnName", "displayMode", "programId",
            "programName", "programType", "iptvCode", "channelId", "channelName", "channelCode", "startTime", "endTime",
            "watchingNumber"};

    /** One programme of the schedule. */
    static final class Prog {
        String id, name, type, mediaId;
        JsonObject channel;
        long start, end;
        Prog next;
    }

    /** A reservation of a programme (type 2) or a media sent to a box (type 1). */
    static final class Follower {
        String id, owner, type, sourceType, sourceId, stbUserId;
    }

    private final StubServer server;
    private final JsonObject seed;
    private final Calendar today;
    private final Map<String, JsonObject> tags = new HashMap<String, JsonObject>();
    private final Map<String, JsonObject> channels = new LinkedHashMap<String, JsonObject>();
    private final Map<String, JsonObject> media = new LinkedHashMap<String, JsonObject>();
    private final Map<String, JsonObject> categories = new LinkedHashMap<String, JsonObject>();
    private final Map<String, String> parentOf = new HashMap<String, String>();
    private final List<Prog> programs = new ArrayList<Prog>();
    private final Map<String, Prog> programById = new HashMap<String, Prog>();

    private final Map<String, Follower> followers = new LinkedHashMap<String, Follower>();
    private int lastFollowerId;
    /** "0:programId" or "1:mediaId" to each voter's value ("1" like, "2" dislike). */
    private final Map<String, Map<String, String>> votes = new HashMap<String, Map<String, String>>();
    /** "actId:mediaId" to the tickets the media holds. */
    private final Map<String, Integer> tickets = new HashMap<String, Integer>();
    /** "actId:voter" to the tickets the voter has used. */
    private final Map<String, Integer> ticketsUsed = new HashMap<String, Integer>();
    private final Map<String, Set<String>> commentLikes = new HashMap<String, Set<String>>();

    static void register(StubServer server) {
        ContentApi api = new ContentApi(server);
        api.routes();
        current = api;
    }

    // ---------------------------------------------------------------- what a test can read

    /** The ids of the programmes this user (userId) has reserved, in the order they are shown. */
    public static List<String> reservedProgramIds(String userId) {
        ContentApi a = api();
        synchronized (a) {
            List<String> ids = new ArrayList<String>();
            for (Prog p : a.programs) {
                if (a.follower("u:" + userId, "2", p.id) != null) {
                    ids.add(p.id);
                }
            }
            return ids;
        }
    }

    /** The channel's first programme that starts after now (one that can be reserved), or null. */
    public static String nextProgramId(String channelId) {
        ContentApi a = api();
        synchronized (a) {
            long now = System.currentTimeMillis();
            for (Prog p : a.programs) {
                if (channelId.equals(str(p.channel, "channelId")) && p.start > now) {
                    return p.id;
                }
            }
            return null;
        }
    }

    /** This user's vote ("1" like, "2" dislike) on a programme (busiType "0") or a media ("1"), or null. */
    public static String voteOf(String busiType, String busiId, String userId) {
        ContentApi a = api();
        synchronized (a) {
            return a.votes(busiType + ":" + busiId).get("u:" + userId);
        }
    }

    /** The tickets a media holds in a vote activity. */
    public static int ticketsOf(String actId, String mediaId) {
        ContentApi a = api();
        synchronized (a) {
            Integer n = a.tickets.get(actId + ":" + mediaId);
            return n == null ? 0 : n;
        }
    }

    /** The users (userId) who have liked a comment (20004), in no order. */
    public static Set<String> commentLikers(String commentId) {
        ContentApi a = api();
        synchronized (a) {
            Set<String> likes = a.commentLikes.get(commentId);
            return likes == null ? new HashSet<String>() : new HashSet<String>(likes);
        }
    }

    private static ContentApi api() {
        ContentApi a = current;
        if (a == null) {
            throw new IllegalStateException("no StubServer made yet");
        }
        return a;
    }

    private ContentApi(StubServer server) {
        this.server = server;
        JsonObject content = server.seed.get("content");
        this.seed = content != null ? content : new JsonObject();
        today = Calendar.getInstance();
        today.set(Calendar.HOUR_OF_DAY, 0);
        today.set(Calendar.MINUTE, 0);
        today.set(Calendar.SECOND, 0);
        today.set(Calendar.MILLISECOND, 0);
        JsonObject tagTypes = obj(seed, "tagTypes");
        for (Map.Entry<String, JsonElement> type : tagTypes.entrySet()) {
            for (JsonObject tag : objects(type.getValue())) {
                tags.put(str(tag, "tagId"), tag);
            }
        }
        for (JsonObject c : objects(seed.get("channels"))) {
            channels.put(str(c, "channelId"), c);
        }
        for (JsonObject m : objects(seed.get("media"))) {
            media.put(str(m, "mediaId"), m);
        }
        for (JsonObject top : objects(seed.get("categories"))) {
            categories.put(str(top, "categoryId"), top);
            for (JsonObject sub : objects(top.get("subCategoryList"))) {
                categories.put(str(sub, "categoryId"), sub);
                parentOf.put(str(sub, "categoryId"), str(top, "categoryId"));
            }
        }
        for (JsonObject act : objects(seed.get("activities"))) {
            JsonObject start = obj(act, "tickets");
            for (Map.Entry<String, JsonElement> e : start.entrySet()) {
                tickets.put(str(act, "actId") + ":" + e.getKey(), e.getValue().getAsInt());
            }
        }
        layOutSchedule();
    }

    /** Each channel's daily template, day after day; a slot ends where the next one starts. */
    private void layOutSchedule() {
        int channelNo = 0;
        for (JsonObject channel : channels.values()) {
            channelNo++;
            JsonArray slots = channel.has("schedule") ? channel.getAsJsonArray("schedule") : new JsonArray();
            Prog previous = null;
            for (int day = 0; day <= DAYS_BACK + DAYS_AHEAD; day++) {
                Calendar date = (Calendar) today.clone();
                date.add(Calendar.DATE, day - DAYS_BACK);
                Calendar nextDate = (Calendar) date.clone();
                nextDate.add(Calendar.DATE, 1);
                for (int i = 0; i < slots.size(); i++) {
                    JsonArray slot = slots.get(i).getAsJsonArray();
                    Prog p = new Prog();
                    p.id = String.valueOf(channelNo * 10000 + day * 100 + i + 1);
                    p.channel = channel;
                    p.name = slot.get(1).getAsString();
                    p.type = slot.get(2).getAsString();
                    p.mediaId = slot.size() > 3 ? slot.get(3).getAsString() : null;
                    p.start = at(date, slot.get(0).getAsString());
                    p.end = i + 1 < slots.size() ? at(date, slots.get(i + 1).getAsJsonArray().get(0).getAsString())
                            : nextDate.getTimeInMillis();
                    if (previous != null) {
                        previous.next = p;
                    }
                    previous = p;
                    programs.add(p);
                    programById.put(p.id, p);
                }
            }
        }
        Collections.sort(programs, new Comparator<Prog>() {
            public int compare(Prog a, Prog b) {
                return a.start != b.start ? Long.compare(a.start, b.start) : a.id.compareTo(b.id);
            }
        });
    }

    private void on(int code, final StubServer.Handler handler) {
        final Object lock = this;
        server.on(code, new StubServer.Handler() {
            public Object handle(StubServer.Request r) throws StubServer.Refusal {
                synchronized (lock) {
                    return handler.handle(r);
                }
            }
        });
    }

    private void routes() {
        // live: tags, channels, schedules
        on(30002, r -> r.get("type") != null ? tagList(r.get("type")) : reservations(r));
        on(30019, r -> {
            JsonArray list = new JsonArray();
            for (JsonObject c : channelsOfTag(r.need("tagId"))) {
                Prog now = onAir(c);
                if (now != null) {
                    list.add(program(now, owner(r)));
                }
            }
            return single("programList", list);
        });
        on(30069, r -> {
            JsonArray list = new JsonArray();
            for (JsonObject c : channelsOfTag(r.need("tagId"))) {
                JsonObject ch = copy(c, "channelId", "channelName", "channelIptvCode");
                ch.addProperty("posterUrl", str(c, "logo"));
                ch.addProperty("columnIptvCode", str(c, "channelIptvCode"));
                JsonArray coming = new JsonArray();
                for (Prog p = onAir(c); p != null && coming.size() < 2; p = p.next) {
                    JsonObject ex = new JsonObject();
                    ex.addProperty("programName", p.name);
                    ex.addProperty("startTime", time(p.start));
                    ex.addProperty("posterUrl", posterOf(p));
                    coming.add(ex);
                }
                ch.add("programList", coming);
                list.add(ch);
            }
            return single("channelList", list);
        });
        on(30005, r -> {
            JsonObject channel = lookup(channels, r.need("channelId"), "channel");
            long from = day(r.need("startDate"), 0);
            long to = day(r.need("endDate"), 1);
            JsonArray list = new JsonArray();
            for (Prog p : programs) {
                if (p.channel == channel && p.start >= from && p.start < to) {
                    list.add(program(p, owner(r)));
                }
            }
            return single("programList", list);
        });
        on(30007, r -> {
            String tagId = r.need("tagId");
            if (!tagsOf("TV_PROGRAM_TYPE_CODE").contains(tagId)) {
                throw new StubServer.Refusal(1, "no programme type " + tagId);
            }
            // no range (the live tab's first page, labelled "on air now"): what is on air now and what follows
            long from = r.get("startDate") == null ? System.currentTimeMillis() : moment(r.get("startDate"), false);
            long to = r.get("endDate") == null ? Long.MAX_VALUE : moment(r.get("endDate"), true);
            List<Prog> found = new ArrayList<Prog>();
            for (Prog p : programs) {
                if (p.type.equals(tagId) && p.end > from && p.start < to) {
                    found.add(p);
                }
            }
            JsonArray list = new JsonArray();
            for (Prog p : r.page(found)) {
                list.add(program(p, owner(r)));
            }
            return single("programList", list);
        });
        on(30017, r -> {
            // a channel's detail (ChannelComFragment, MovieAdvAdapter) names no programme: its programme on air
            if (empty(r.get("programId")) && !empty(r.get("channelId"))) {
                Prog now = onAir(lookup(channels, r.get("channelId"), "channel"));
                if (now == null) {
                    throw new StubServer.Refusal(1, "nothing on air on channel " + r.get("channelId"));
                }
                return single("program", program(now, owner(r)));
            }
            return single("program", program(lookup(programById, r.need("programId"), "programme"), owner(r)));
        });
        on(30050, r -> playList(lookup(programById, r.need("programId"), "programme"), owner(r)));
        on(30055, r -> {
            Prog p = lookup(programById, r.need("programId"), "programme");
            JsonArray list = new JsonArray();
            for (JsonObject m : related(p)) {
                list.add(media(m, owner(r), false));
            }
            return single("mediaList", list);
        });
        on(30022, r -> guess(owner(r)));

        // reservations
        on(30001, r -> reservations(r));
        on(50001, r -> r.get("password") != null ? AccountApi.login(r) : addFollower(r));
        on(50002, r -> r.get("followerIds") != null ? deleteFollowers(r) : addFollower(r));
        on(50003, r -> deleteFollowers(r));

        // VOD
        on(30053, r -> {
            JsonArray list = new JsonArray();
            if (empty(r.get("categoryId"))) {
                for (JsonObject top : objects(seed.get("categories"))) {
                    list.add(category(top));
                }
            } else {
                for (JsonObject sub : objects(lookupCategory(r.get("categoryId")).get("subCategoryList"))) {
                    list.add(category(sub));
                }
            }
            return single("categoryList", list);
        });
        on(30054, r -> {
            String categoryId = lookupCategory(r.need("categoryId")).get("categoryId").getAsString();
            JsonArray list = new JsonArray();
            for (JsonObject topic : objects(seed.get("topics"))) {
                String in = str(topic, "categoryId");
                if (in.equals(categoryId) || categoryId.equals(parentOf.get(in))) {
                    list.add(copy(topic, "specialId", "specialName", "specialPicUrl"));
                }
            }
            return single("specialList", list);
        });
        on(30027, r -> mediaList(r));
        on(30028, r -> single("columnList", columns(lookupCategory(r.need("categoryId")))));
        on(30070, r -> single("columnTagList", columns(lookupCategory(r.need("categoryId")))));
        on(30068, r -> single("media", media(lookup(media, r.need("mediaId"), "media"), owner(r), true)));
        on(30066, r -> {
            Set<String> words = new LinkedHashSet<String>();
            for (JsonElement w : arr(seed, "keywords")) {
                words.add(w.getAsString());
            }
            for (JsonObject m : searchable()) {
                words.add(str(m, "mediaName"));
            }
            JsonArray list = new JsonArray();
            for (String w : words) {
                list.add(w);
            }
            return single("keywordList", list);
        });
        on(30067, r -> search(r));
        on(30020, r -> recommend(r.need("recommendCode"), owner(r)));
        on(30023, r -> {
            JsonObject star = find(seed.get("stars"), "starId", r.need("starId"), "star");
            JsonArray albums = new JsonArray();
            for (JsonObject a : objects(star.get("albums"))) {
                JsonObject album = new JsonObject();
                album.addProperty("albumName", str(a, "albumName"));
                JsonArray photos = new JsonArray();
                for (JsonElement url : a.getAsJsonArray("photos")) {
                    JsonObject photo = new JsonObject();
                    photo.addProperty("photoUrl", url.getAsString());
                    photo.addProperty("image_url", url.getAsString());
                    photos.add(photo);
                }
                album.add("albumPosterList", photos);
                albums.add(album);
            }
            return single("starPhotoAlbum", albums);
        });
        on(30024, r -> vote(r));
        on(20004, r -> {
            JsonObject comment = find(seed.get("comments"), "commentId", r.need("commentId"), "comment");
            Set<String> likes = commentLikes.get(str(comment, "commentId"));
            if (likes == null) {
                commentLikes.put(str(comment, "commentId"), likes = new HashSet<String>());
            }
            if (!likes.add(r.need("userId"))) {
                throw new StubServer.Refusal(1, "已经赞过了");
            }
            JsonObject body = copy(comment, "commentId");
            body.addProperty("likeCount", String.valueOf(comment.get("likeCount").getAsInt() + likes.size()));
            return ok("点赞成功", body);
        });

        // vote activities and games
        on(30057, r -> {
            String actId = r.get("actId");
            JsonObject act = empty(actId) ? null : findOrNull(seed.get("activities"), "actId", actId);
            if (act == null) {
                // the app reads the body before the header here, so the refusal carries an empty one
                return refuse(1, empty(actId) ? "missing actId" : "no activity " + actId, new JsonObject());
            }
            JsonObject info = copy(act, "title", "desc", "rules", "posterUrl", "shareUrl");
            info.addProperty("totalTickets", String.valueOf(act.get("ticketsPerUser").getAsInt()));
            info.addProperty("restTickets", String.valueOf(restTickets(act, voter(r))));
            return single("activity", info);
        });
        on(30058, r -> {
            JsonObject act = find(seed.get("activities"), "actId", r.need("actId"), "activity");
            JsonObject body = new JsonObject();
            body.addProperty("totalTickets", String.valueOf(act.get("ticketsPerUser").getAsInt()));
            body.addProperty("restTickets", String.valueOf(restTickets(act, voter(r))));
            return body;
        });
        on(30059, r -> {
            JsonObject act = find(seed.get("activities"), "actId", r.need("actId"), "activity");
            boolean isCurrent = !"false".equalsIgnoreCase(r.get("current"));
            List<JsonObject> films = new ArrayList<JsonObject>();
            for (JsonElement id : arr(act, isCurrent ? "current" : "past")) {
                films.add(lookup(media, id.getAsString(), "media"));
            }
            JsonArray list = new JsonArray();
            for (JsonObject m : r.page(films)) {
                JsonObject out = media(m, owner(r), false);
                out.addProperty("ticketNum", String.valueOf(ticketsOf(act, m)));
                out.addProperty("current", isCurrent);
                list.add(out);
            }
            return single("mediaList", list);
        });
        on(30060, r -> actVote(r));
        on(30061, r -> {
            JsonObject act = find(seed.get("activities"), "actId", r.need("actId"), "activity");
            JsonObject m = lookup(media, r.need("mediaId"), "media");
            boolean isCurrent = contains(arr(act, "current"), str(m, "mediaId"));
            if (!isCurrent && !contains(arr(act, "past"), str(m, "mediaId"))) {
                throw new StubServer.Refusal(1, "media " + str(m, "mediaId") + " is not in activity " + str(act, "actId"));
            }
            JsonObject out = copy(m, "mediaName", "director", "actor", "description");
            out.addProperty("iptvCode", "MV" + str(m, "mediaId"));
            out.add("episodList", episodes(m));
            out.addProperty("ticketNum", String.valueOf(ticketsOf(act, m)));
            out.addProperty("current", isCurrent);
            return single("media", out);
        });
        on(30018, r -> {
            String status = r.get("actStatus");
            JsonArray list = new JsonArray();
            for (JsonObject game : objects(seed.get("games"))) {
                if (empty(status) || status.equals(str(game, "actStatus"))) {
                    list.add(project(game));
                }
            }
            return single("activityList", list);
        });
        on(30039, r -> single("gameNoticeList", arr(seed, "notices")));
    }

    // ---------------------------------------------------------------- live

    private JsonObject tagList(String type) throws StubServer.Refusal {
        JsonArray list = new JsonArray();
        if ("TV_HOT_KEYWORD_CODE".equals(type)) {
            // the hot searches: the most watched titles
            List<JsonObject> hot = searchable();
            Collections.sort(hot, new Comparator<JsonObject>() {
                public int compare(JsonObject a, JsonObject b) {
                    return Integer.compare(b.get("watching").getAsInt(), a.get("watching").getAsInt());
                }
            });
            for (JsonObject m : hot.subList(0, Math.min(6, hot.size()))) {
                JsonObject tag = new JsonObject();
                tag.addProperty("tagId", str(m, "mediaId"));
                tag.addProperty("tagName", str(m, "mediaName"));
                list.add(tag);
            }
        } else if (obj(seed, "tagTypes").has(type)) {
            for (JsonObject tag : objects(obj(seed, "tagTypes").get(type))) {
                list.add(copy(tag, "tagId", "tagName"));
            }
        } else {
            throw new StubServer.Refusal(1, "no tag type " + type);
        }
        return single("typeTagList", list);
    }

    private List<String> tagsOf(String type) {
        List<String> ids = new ArrayList<String>();
        for (JsonObject tag : objects(obj(seed, "tagTypes").get(type))) {
            ids.add(str(tag, "tagId"));
        }
        return ids;
    }

    private List<JsonObject> channelsOfTag(String tagId) throws StubServer.Refusal {
        if (!tagsOf("TV_CHANNEL_TYPE_CODE").contains(tagId)) {
            throw new StubServer.Refusal(1, "no channel type " + tagId);
        }
        List<JsonObject> list = new ArrayList<JsonObject>();
        for (JsonObject c : channels.values()) {
            if (tagId.equals(str(c, "tagId"))) {
                list.add(c);
            }
        }
        return list;
    }

    /** The channel's programme on air now. */
    private Prog onAir(JsonObject channel) {
        long now = System.currentTimeMillis();
        for (Prog p : programs) {
            if (p.channel == channel && p.start <= now && now < p.end) {
                return p;
            }
        }
        return null;
    }

    /** A programme as the app's Program reads it, with the asking user's reservation and vote. */
    private JsonObject program(Prog p, String owner) {
        JsonObject ch = p.channel;
        JsonObject o = new JsonObject();
        o.addProperty("programId", p.id);
        o.addProperty("programName", p.name);
        o.addProperty("startTime", time(p.start));
        o.addProperty("endTime", time(p.end));
        o.addProperty("eventTime", time(p.start));
        Calendar c = Calendar.getInstance();
        c.setTimeInMillis(p.start);
        o.addProperty("week", WEEK[c.get(Calendar.DAY_OF_WEEK) - 1]);
        o.addProperty("channelId", str(ch, "channelId"));
        o.addProperty("channelName", str(ch, "channelName"));
        o.addProperty("channelCode", str(ch, "channelCode"));
        o.addProperty("thirdChannelId", str(ch, "channelCode"));
        o.addProperty("channelPicUrl", str(ch, "logo"));
        o.addProperty("channelIptvCode", str(ch, "channelIptvCode"));
        o.addProperty("columnIptvCode", str(ch, "channelIptvCode"));
        // what a box is sent to play it (ForScreenDialog, InviteActivity): the channel's live stream
        o.addProperty("onlinePlayUrl", "http://stream-host.example/live/1_" + str(ch, "channelIptvCode") + ".m3u8");
        o.addProperty("iptvCode", "PG" + p.id);
        o.addProperty("type", p.type);
        o.addProperty("programTag", tagName(p.type));
        o.addProperty("channelAssort", str(ch, "tagId"));
        o.addProperty("channelAssortName", tagName(str(ch, "tagId")));
        JsonObject m = p.mediaId == null ? null : media.get(p.mediaId);
        String when = new SimpleDateFormat("MM-dd HH:mm", Locale.CHINA).format(new Date(p.start));
        String description = m != null ? str(m, "description") : p.name + "，" + str(ch, "channelName") + " " + when + " 播出。";
        o.addProperty("description", description);
        o.addProperty("programDescription", description);
        o.addProperty("recommendDesc", str(ch, "channelName") + " " + when + " " + p.name);
        o.add("posterList", m != null ? posters(m) : new JsonArray());
        JsonArray games = new JsonArray();
        for (JsonObject game : objects(seed.get("games"))) {
            if (str(ch, "channelId").equals(str(game, "channelId")) && "2".equals(str(game, "actStatus"))) {
                games.add(project(game));
            }
        }
        o.add("activityList", games);
        o.addProperty("activityFlag", games.size() > 0 ? "1" : "0");
        addVotes(o, "0:" + p.id, owner);
        int reserved = 0;
        for (Follower f : followers.values()) {
            reserved += "2".equals(f.type) && p.id.equals(f.sourceId) ? 1 : 0;
        }
        o.addProperty("watchingNumber", String.valueOf(Integer.parseInt(o.get("like").getAsString()) + reserved));
        Follower mine = owner == null ? null : follower(owner, "2", p.id);
        o.addProperty("operationId", mine == null ? "" : mine.id);
        long now = System.currentTimeMillis();
        o.addProperty("timeCharacter", now < p.start ? "预告" : now < p.end ? "直播" : "回看");
        o.addProperty("isScreenProjection", "0");
        o.addProperty("playingTime", 0);
        o.addProperty("nextProgramName", p.next == null ? "" : p.next.name);
        o.addProperty("nextProgramStartTime", p.next == null ? "" : time(p.next.start));
        return o;
    }

    private String posterOf(Prog p) {
        JsonObject m = p.mediaId == null ? null : media.get(p.mediaId);
        return m == null ? "" : str(m, "poster");
    }

    /** Where else the programme is shown (same name, not over yet), grouped by channel. */
    private JsonObject playList(Prog of, String owner) {
        long now = System.currentTimeMillis();
        Map<JsonObject, JsonArray> byChannel = new LinkedHashMap<JsonObject, JsonArray>();
        for (JsonObject c : channels.values()) {
            byChannel.put(c, new JsonArray());
        }
        for (Prog p : programs) {
            if (p.name.equals(of.name) && p.end > now) {
                byChannel.get(p.channel).add(program(p, owner));
            }
        }
        JsonArray list = new JsonArray();
        for (Map.Entry<JsonObject, JsonArray> e : byChannel.entrySet()) {
            if (e.getValue().size() > 0) {
                JsonObject group = new JsonObject();
                group.addProperty("channelName", str(e.getKey(), "channelName"));
                group.add("programList", e.getValue());
                list.add(group);
            }
        }
        return single("playList", list);
    }

    /** The media the programme shows, then others of its kind. */
    private List<JsonObject> related(Prog p) {
        List<JsonObject> list = new ArrayList<JsonObject>();
        if (p.mediaId != null && media.containsKey(p.mediaId)) {
            list.add(media.get(p.mediaId));
        }
        JsonObject type = tags.get(p.type);
        String assetType = type == null ? "" : str(type, "assetType");
        for (JsonObject m : searchable()) {
            if (!list.contains(m) && !assetType.isEmpty() && assetType.equals(str(m, "assetType"))) {
                list.add(m);
            }
        }
        return list.subList(0, Math.min(6, list.size()));
    }

    /**
     * "Guess you like": programmes still to come that the user hasn't reserved, one of each name,
     * the shows (those with a title behind them) first, at most ten.
     */
    private JsonObject guess(String owner) {
        long now = System.currentTimeMillis();
        Set<String> names = new HashSet<String>();
        JsonArray list = new JsonArray();
        for (boolean shows : new boolean[]{true, false}) {
            for (Prog p : programs) {
                if (p.start > now && list.size() < 10 && (p.mediaId != null) == shows
                        && (owner == null || follower(owner, "2", p.id) == null) && names.add(p.name)) {
                    list.add(program(p, owner));
                }
            }
        }
        return single("programList", list);
    }

    // ---------------------------------------------------------------- reservations

    private JsonObject reservations(StubServer.Request r) throws StubServer.Refusal {
        String owner = needOwner(r);
        List<Prog> reserved = new ArrayList<Prog>();
        for (Follower f : followers.values()) {
            if (f.owner.equals(owner) && "2".equals(f.type) && programById.containsKey(f.sourceId)) {
                reserved.add(programById.get(f.sourceId));
            }
        }
        JsonArray list = new JsonArray();
        for (Prog p : programs) {
            if (reserved.contains(p)) {
                list.add(program(p, owner));
            }
        }
        return single("programList", list);
    }

    private Object addFollower(StubServer.Request r) throws StubServer.Refusal {
        String owner = needOwner(r);
        String type = r.need("type");
        String sourceId = r.need("sourceId");
        if ("2".equals(type)) {
            Prog p = lookup(programById, sourceId, "programme");
            if (System.currentTimeMillis() >= p.start) {
                throw new StubServer.Refusal(1, "《" + p.name + "》已经开始，不能预约");
            }
        } else if ("1".equals(type)) {
            JsonObject m = lookup(media, sourceId, "media");
            if (!empty(r.get("stbUserId"))) {
                // a media sent to a box (MovieScreenDialog): the box keeps it as a message
                AccountApi.mediaToBox(r.need("userId"), r.get("stbUserId"), m);
            }
        } else {
            throw new StubServer.Refusal(1, "no follow type " + type);
        }
        Follower f = follower(owner, type, sourceId);
        if (f == null) {
            f = new Follower();
            f.id = String.valueOf(++lastFollowerId);
            f.owner = owner;
            f.type = type;
            f.sourceType = r.get("sourceType");
            f.sourceId = sourceId;
            f.stbUserId = r.get("stbUserId");
            followers.put(f.id, f);
        }
        return ok("预约成功", single("followerId", f.id));
    }

    private Object deleteFollowers(StubServer.Request r) throws StubServer.Refusal {
        String owner = needOwner(r);
        List<Follower> gone = new ArrayList<Follower>();
        for (String id : r.need("followerIds").split(",")) {
            if (id.trim().isEmpty()) {
                continue;
            }
            Follower f = followers.get(id.trim());
            if (f == null || !f.owner.equals(owner)) {
                throw new StubServer.Refusal(1, "预约记录不存在：" + id.trim());
            }
            gone.add(f);
        }
        if (gone.isEmpty()) {
            throw new StubServer.Refusal(1, "missing followerIds");
        }
        JsonObject body = new JsonObject();
        for (Follower f : gone) {
            followers.remove(f.id);
            if (body.size() == 0 && "2".equals(f.type)) {
                body = program(programById.get(f.sourceId), owner);
            }
        }
        return ok("取消预约成功", body);
    }

    private Follower follower(String owner, String type, String sourceId) {
        for (Follower f : followers.values()) {
            if (f.owner.equals(owner) && f.type.equals(type) && f.sourceId.equals(sourceId)) {
                return f;
            }
        }
        return null;
    }

    // ---------------------------------------------------------------- votes

    private Object vote(StubServer.Request r) throws StubServer.Refusal {
        String busiType = r.need("busiType");
        String busiId = r.need("busiId");
        String value = r.need("voteValue");
        if (!"1".equals(value) && !"2".equals(value)) {
            throw new StubServer.Refusal(1, "voteValue is 1 or 2");
        }
        String owner = needOwner(r);
        if ("0".equals(busiType)) {
            lookup(programById, busiId, "programme");
        } else if ("1".equals(busiType)) {
            lookup(media, busiId, "media");
        } else {
            throw new StubServer.Refusal(1, "no busiType " + busiType);
        }
        Map<String, String> cast = votes(busiType + ":" + busiId);
        if (cast.containsKey(owner)) {
            throw new StubServer.Refusal(1, "您已经投过票了");
        }
        cast.put(owner, value);
        Object body = "0".equals(busiType) ? single("program", program(programById.get(busiId), owner))
                : single("media", media(media.get(busiId), owner, false));
        return ok("投票成功", body);
    }

    private Map<String, String> votes(String key) {
        Map<String, String> cast = votes.get(key);
        if (cast == null) {
            votes.put(key, cast = new HashMap<String, String>());
        }
        return cast;
    }

    private void addVotes(JsonObject o, String key, String owner) {
        int like = 0, dislike = 0;
        for (String v : votes(key).values()) {
            like += "1".equals(v) ? 1 : 0;
            dislike += "2".equals(v) ? 1 : 0;
        }
        String mine = owner == null ? null : votes(key).get(owner);
        o.addProperty("like", String.valueOf(like));
        o.addProperty("disLike", String.valueOf(dislike));
        o.addProperty("isVote", mine == null ? "0" : "1");
        o.addProperty("voteResult", mine == null ? "" : mine);
    }

    private Object actVote(StubServer.Request r) throws StubServer.Refusal {
        JsonObject act = find(seed.get("activities"), "actId", r.need("actId"), "activity");
        JsonObject m = lookup(media, r.need("mediaId"), "media");
        String voter = voter(r);
        if (voter == null) {
            throw new StubServer.Refusal(1, "请先登录");
        }
        if (!contains(arr(act, "current"), str(m, "mediaId"))) {
            throw new StubServer.Refusal(1, "只能给本期作品投票");
        }
        if (restTickets(act, voter) <= 0) {
            throw new StubServer.Refusal(1, "您的票已经用完了");
        }
        String key = str(act, "actId") + ":" + voter;
        ticketsUsed.put(key, (ticketsUsed.containsKey(key) ? ticketsUsed.get(key) : 0) + 1);
        tickets.put(str(act, "actId") + ":" + str(m, "mediaId"), ticketsOf(act, m) + 1);
        JsonObject result = new JsonObject();
        result.addProperty("restTickets", String.valueOf(restTickets(act, voter)));
        result.addProperty("totalTickets", String.valueOf(act.get("ticketsPerUser").getAsInt()));
        result.addProperty("mediaTotalTickets", String.valueOf(ticketsOf(act, m)));
        return ok("投票成功", result);
    }

    private int restTickets(JsonObject act, String voter) {
        Integer used = voter == null ? null : ticketsUsed.get(str(act, "actId") + ":" + voter);
        return act.get("ticketsPerUser").getAsInt() - (used == null ? 0 : used);
    }

    private int ticketsOf(JsonObject act, JsonObject m) {
        Integer n = tickets.get(str(act, "actId") + ":" + str(m, "mediaId"));
        return n == null ? 0 : n;
    }

    /** The people who voted in the activity. */
    private int voters(String actId) {
        int n = 0;
        for (String key : ticketsUsed.keySet()) {
            n += key.startsWith(actId + ":") ? 1 : 0;
        }
        return n;
    }

    private JsonObject project(JsonObject game) {
        JsonObject o = copy(game, "actName", "actContent", "actImg", "actLinkUrl", "actType");
        int count = game.has("actCount") ? game.get("actCount").getAsInt() : 0;
        o.addProperty("actCount", String.valueOf(count + (game.has("actId") ? voters(str(game, "actId")) : 0)));
        return o;
    }

    // ---------------------------------------------------------------- media

    /** Media that search and lists show (not clips such as trailers). */
    private List<JsonObject> searchable() {
        List<String> types = tagsOf("MEDIA_TYPE");
        List<JsonObject> list = new ArrayList<JsonObject>();
        for (JsonObject m : media.values()) {
            if (types.contains(str(m, "assetType"))) {
                list.add(m);
            }
        }
        return list;
    }

    private boolean single(JsonObject m) {
        return !m.has("episodes");
    }

    /** A media as the app's Media reads it; full adds the detail page's lists. */
    private JsonObject media(JsonObject m, String owner, boolean full) {
        String id = str(m, "mediaId");
        JsonArray episodes = episodes(m);
        JsonObject category = firstCategory(m);
        JsonObject o = copy(m, "mediaId", "mediaName", "description", "series", "assetType", "score", "director",
                "actor", "duration");
        o.addProperty("watchingNumber", String.valueOf(m.get("watching").getAsInt()));
        o.add("posterList", posters(m));
        o.addProperty("iptvCode", "MV" + id);
        o.addProperty("columnIptvCode", category == null ? "" : "COL" + str(category, "categoryId"));
        o.addProperty("categoryDisplayMode", category == null ? "" : str(category, "displayMode"));
        o.addProperty("type", single(m) ? "0" : "1");
        o.addProperty("mediaType", tagName(str(m, "genre")));
        String latest = latestEpisode(m);
        String tip;
        if (single(m)) {
            tip = "";
        } else if ("ZY".equals(str(m, "assetType"))) {
            tip = "更新至" + latest + "期";
        } else {
            tip = episodes.size() < m.get("total").getAsInt() ? "更新至第" + episodes.size() + "集" : "全" + episodes.size() + "集";
        }
        o.addProperty("updateTip", tip);
        o.addProperty("lastEpisodTip", tip);
        o.addProperty("updateTime", latest);
        o.addProperty("publishDate", "ZY".equals(str(m, "assetType")) ? latest : str(m, "year"));
        o.addProperty("chapters", String.valueOf(episodes.size()));
        o.addProperty("positiveTotal", String.valueOf(m.has("total") ? m.get("total").getAsInt() : episodes.size()));
        o.addProperty("anthologyNumber", episodes.size());
        o.addProperty("shareTitle", str(m, "mediaName"));
        o.addProperty("shareInfo", str(m, "description"));
        o.addProperty("sharePic", str(m, "poster"));
        addVotes(o, "1:" + id, owner);
        if (full) {
            o.add("episodList", episodes);
            JsonArray replays = new JsonArray();
            long now = System.currentTimeMillis();
            for (int i = programs.size() - 1; i >= 0 && replays.size() < 5; i--) {
                Prog p = programs.get(i);
                if (id.equals(p.mediaId) && p.end <= now) {
                    replays.add(program(p, owner));
                }
            }
            o.add("programList", replays);
            o.add("blooperList", new JsonArray());
            JsonArray trailers = new JsonArray();
            for (JsonElement t : arr(m, "trailers")) {
                JsonObject clip = media.get(t.getAsString());
                if (clip != null) {
                    JsonObject b = copy(clip, "mediaId", "mediaName", "duration");
                    b.add("posterList", posters(clip));
                    trailers.add(b);
                }
            }
            o.add("trailerList", trailers);
            JsonArray alike = new JsonArray();
            for (JsonObject other : searchable()) {
                if (other != m && str(other, "assetType").equals(str(m, "assetType"))) {
                    alike.add(media(other, owner, false));
                }
            }
            JsonObject column = new JsonObject();
            // the one column MovieDetailActivity shows: similar films
            column.addProperty("columnId", "VOD_SIMILAR_FILM");
            column.addProperty("columnName", "猜你喜欢");
            column.add("media", alike);
            JsonArray relevant = new JsonArray();
            if (alike.size() > 0) {
                relevant.add(column);
            }
            o.add("relevantMediaList", relevant);
        }
        return o;
    }

    /** A single title has one episode; a series "episodes" of them, a variety show one a week up to the server's day. */
    private JsonArray episodes(JsonObject m) {
        String id = str(m, "mediaId");
        boolean variety = "ZY".equals(str(m, "assetType"));
        int n = single(m) ? 1 : m.get("episodes").getAsInt();
        JsonArray list = new JsonArray();
        for (int k = 1; k <= n; k++) {
            Calendar day = (Calendar) today.clone();
            day.add(Calendar.DATE, -(n - k) * (variety ? 7 : 1));
            String date = new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA).format(day.getTime());
            JsonObject e = new JsonObject();
            e.addProperty("episodId", id + "-" + k);
            e.addProperty("iptvCode", "EP" + id + "-" + k);
            e.addProperty("episodName", single(m) ? "正片" : variety ? str(m, "mediaName") + " " + date + "期" : "第" + k + "集");
            e.addProperty("episodNum", variety ? date.replace("-", "") : String.valueOf(k));
            e.addProperty("createTime", date);
            e.addProperty("watchingNumber", String.valueOf(m.get("watching").getAsInt() / n));
            e.add("posterList", posters(m));
            list.add(e);
        }
        return list;
    }

    /** The day of a series' newest episode ("" for a single title). */
    private String latestEpisode(JsonObject m) {
        if (single(m)) {
            return "";
        }
        JsonArray episodes = episodes(m);
        return str(episodes.get(episodes.size() - 1).getAsJsonObject(), "createTime");
    }

    private JsonArray posters(JsonObject m) {
        JsonArray list = new JsonArray();
        JsonObject poster = new JsonObject();
        poster.addProperty("posterPicUrl", str(m, "poster"));
        poster.addProperty("posterType", "0");
        poster.addProperty("activityFlag", "0");
        list.add(poster);
        return list;
    }

    private JsonObject firstCategory(JsonObject m) {
        for (JsonElement c : arr(m, "categories")) {
            if (categories.containsKey(c.getAsString())) {
                return categories.get(c.getAsString());
            }
        }
        return null;
    }

    private boolean inCategory(JsonObject m, JsonObject category) {
        String id = str(category, "categoryId");
        for (JsonElement c : arr(m, "categories")) {
            if (c.getAsString().equals(id) || id.equals(parentOf.get(c.getAsString()))) {
                return true;
            }
        }
        return false;
    }

    /** A category's (or a topic's) media, filtered by any column the request names, paged. */
    private JsonObject mediaList(StubServer.Request r) throws StubServer.Refusal {
        List<JsonObject> found = new ArrayList<JsonObject>();
        if (!empty(r.get("specialId"))) {
            JsonObject topic = find(seed.get("topics"), "specialId", r.get("specialId"), "topic");
            for (JsonElement id : arr(topic, "mediaIds")) {
                found.add(lookup(media, id.getAsString(), "media"));
            }
        } else {
            JsonObject category = lookupCategory(r.need("categoryId"));
            for (JsonObject m : searchable()) {
                if (inCategory(m, category)) {
                    found.add(m);
                }
            }
        }
        for (JsonObject column : objects(seed.get("columns"))) {
            String want = r.get(str(column, "columnParam"));
            if (!empty(want)) {
                for (Iterator<JsonObject> it = found.iterator(); it.hasNext(); ) {
                    if (!want.equals(str(it.next(), str(column, "columnParam")))) {
                        it.remove();
                    }
                }
            }
        }
        JsonArray list = new JsonArray();
        for (JsonObject m : r.page(found)) {
            list.add(media(m, owner(r), false));
        }
        return single("mediaList", list);
    }

    /** The filter rows of a category: each column with "全部" and the tags its media use. */
    private JsonArray columns(JsonObject category) {
        JsonArray list = new JsonArray();
        for (JsonObject column : objects(seed.get("columns"))) {
            String param = str(column, "columnParam");
            JsonArray used = new JsonArray();
            JsonObject all = new JsonObject();
            all.addProperty("tagId", "");
            all.addProperty("tagName", "全部");
            used.add(all);
            for (JsonObject tag : objects(column.get("tagList"))) {
                for (JsonObject m : searchable()) {
                    if (inCategory(m, category) && str(tag, "tagId").equals(str(m, param))) {
                        used.add(copy(tag, "tagId", "tagName"));
                        break;
                    }
                }
            }
            if (used.size() > 1) {
                JsonObject out = copy(column, "columnName", "columnParam");
                out.add("tagList", used);
                list.add(out);
            }
        }
        return list;
    }

    private JsonObject category(JsonObject c) {
        JsonObject o = copy(c, "categoryId", "categoryName", "categoryCode", "categoryPicUrl", "displayMode");
        JsonArray subs = new JsonArray();
        for (JsonObject sub : objects(c.get("subCategoryList"))) {
            subs.add(category(sub));
        }
        o.add("subCategoryList", subs);
        return o;
    }

    /** A category by its id or its code. */
    private JsonObject lookupCategory(String idOrCode) throws StubServer.Refusal {
        for (JsonObject c : categories.values()) {
            if (idOrCode.equals(str(c, "categoryId")) || idOrCode.equals(str(c, "categoryCode"))) {
                return c;
            }
        }
        throw new StubServer.Refusal(1, "no category " + idOrCode);
    }

    private Object search(StubServer.Request r) {
        String keyword = r.get("keyword");
        if (empty(keyword)) {
            // the app reads the body before the header here, so the refusal carries an empty list
            return refuse(1, "missing keyword", single("mediaList", new JsonArray()));
        }
        String tagId = r.get("tagId");
        String word = keyword.trim().toLowerCase(Locale.ROOT);
        List<JsonObject> found = new ArrayList<JsonObject>();
        for (JsonObject m : searchable()) {
            String text = (str(m, "mediaName") + "|" + str(m, "actor") + "|" + str(m, "director") + "|"
                    + tagName(str(m, "genre")) + "|" + tagName(str(m, "area"))).toLowerCase(Locale.ROOT);
            if (text.contains(word) && (empty(tagId) || tagId.equals(str(m, "assetType")))) {
                found.add(m);
            }
        }
        JsonArray list = new JsonArray();
        for (JsonObject m : r.page(found)) {
            JsonObject o = copy(m, "mediaId", "mediaName", "assetType", "year", "score", "series");
            o.addProperty("posterType", "0");
            o.addProperty("posterUrl", str(m, "poster"));
            o.addProperty("area", tagName(str(m, "area")));
            JsonArray subs = new JsonArray();
            if (!single(m)) {
                for (JsonObject e : objects(episodes(m))) {
                    JsonObject sub = new JsonObject();
                    sub.addProperty("mediaId", str(e, "episodId"));
                    sub.addProperty("mediaName", str(e, "episodName"));
                    sub.addProperty("episodNum", str(e, "episodNum"));
                    subs.add(sub);
                }
            }
            o.addProperty("episodNum", String.valueOf(single(m) ? 1 : subs.size()));
            o.add("subMediaList", subs);
            list.add(o);
        }
        return single("mediaList", list);
    }

    // ---------------------------------------------------------------- recommendations

    /**
     * A recommendation page: the seed's positions for the code, or for "PAGE_" + a category code,
     * positions made from that category's media. The beans also go out flat as recommendColls.
     */
    private JsonObject recommend(String code, String owner) throws StubServer.Refusal {
        JsonObject pages = obj(seed, "recommend");
        JsonArray positions;
        if (pages.has(code)) {
            positions = pages.getAsJsonArray(code);
        } else if (code.startsWith("PAGE_")) {
            positions = categoryPage(lookupCategory(code.substring(5)));
        } else {
            throw new StubServer.Refusal(1, "no recommendation page " + code);
        }
        JsonArray out = new JsonArray();
        JsonArray flat = new JsonArray();
        String day = new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA).format(today.getTime());
        for (JsonObject position : objects(positions)) {
            JsonObject o = copy(position, "name", "code");
            o.addProperty("displayMode", position.get("displayMode").getAsInt());
            JsonObject category = position.has("categoryId") ? lookup(categories, str(position, "categoryId"), "category") : null;
            o.addProperty("categoryId", category == null ? "" : str(category, "categoryId"));
            o.addProperty("categoryCode", category == null ? "" : str(category, "categoryCode"));
            o.addProperty("categoryDisplayMode", category == null ? "" : str(category, "displayMode"));
            o.addProperty("iconUrl", "");
            o.addProperty("switchable", 0);
            JsonArray beans = new JsonArray();
            int updatedToday = 0;
            for (JsonObject item : objects(position.get("items"))) {
                JsonObject bean = bean(item, str(position, "code") + "_" + (beans.size() + 1), owner);
                if (bean != null) {
                    beans.add(bean);
                    flat.add(bean);
                    updatedToday += "media".equals(str(item, "kind")) && day.equals(latestEpisode(media.get(str(item, "id")))) ? 1 : 0;
                }
            }
            o.addProperty("todayUpdate", String.valueOf(updatedToday));
            o.add("recommendList", beans);
            out.add(o);
        }
        JsonObject body = single("recoPositionList", out);
        body.add("recommendColls", flat);
        return body;
    }

    /** A category's own page: its most watched media as the banner, then a row per sub-category (or itself). */
    private JsonArray categoryPage(JsonObject category) {
        List<JsonObject> all = new ArrayList<JsonObject>();
        for (JsonObject m : searchable()) {
            if (inCategory(m, category)) {
                all.add(m);
            }
        }
        List<JsonObject> top = new ArrayList<JsonObject>(all);
        Collections.sort(top, new Comparator<JsonObject>() {
            public int compare(JsonObject a, JsonObject b) {
                return Integer.compare(b.get("watching").getAsInt(), a.get("watching").getAsInt());
            }
        });
        JsonArray positions = new JsonArray();
        positions.add(position("焦点图", str(category, "categoryCode") + "_BANNER", 11, null, top.subList(0, Math.min(3, top.size()))));
        List<JsonObject> rows = objects(category.get("subCategoryList"));
        if (rows.isEmpty()) {
            rows = Collections.singletonList(category);
        }
        for (JsonObject row : rows) {
            List<JsonObject> in = new ArrayList<JsonObject>();
            for (JsonObject m : all) {
                if (inCategory(m, row)) {
                    in.add(m);
                }
            }
            if (!in.isEmpty()) {
                positions.add(position(str(row, "categoryName"), str(row, "categoryCode"), 1, str(row, "categoryId"), in));
            }
        }
        return positions;
    }

    private JsonObject position(String name, String code, int displayMode, String categoryId, List<JsonObject> media) {
        JsonObject p = new JsonObject();
        p.addProperty("name", name);
        p.addProperty("code", code);
        p.addProperty("displayMode", displayMode);
        if (categoryId != null) {
            p.addProperty("categoryId", categoryId);
        }
        JsonArray items = new JsonArray();
        for (JsonObject m : media) {
            JsonObject item = new JsonObject();
            item.addProperty("kind", "media");
            item.addProperty("id", str(m, "mediaId"));
            items.add(item);
        }
        p.add("items", items);
        return p;
    }

    /**
     * One recommendation. recommendType as the adapters read it: 0 single title, 1 series (both
     * open the VOD detail with businesId), 2 a channel, 3 a programme (businesId = programId),
     * 4 a sub-category (parentColumnId; its own displayMode, which picks how the older VOD screen
     * lists it: 1 topics, else media), 5 a web page, 9 a vote activity (businesId = actId),
     * 14 a star (businesId = starId; the first photo of the star's albums); 6 a prize and 7 a
     * product (businesId = their ids, looked up in the account seed; dropped when it has none; the
     * item's own "pic" when they have no picture).
     */
    private JsonObject bean(JsonObject item, String recommendId, String owner) throws StubServer.Refusal {
        JsonObject b = new JsonObject();
        for (String field : BEAN_FIELDS) {
            b.addProperty(field, "");
        }
        b.addProperty("recommendId", recommendId);
        String kind = str(item, "kind");
        String id = str(item, "id");
        if ("media".equals(kind)) {
            JsonObject m = media(lookup(media, id, "media"), owner, false);
            JsonObject category = firstCategory(media.get(id));
            JsonObject parent = category == null ? null : categories.get(parentOf.get(str(category, "categoryId")));
            set(b, "recommendType", "0".equals(str(m, "type")) ? "0" : "1", "businesId", id,
                    "recommendContentName", str(m, "mediaName"), "recommendDesc", str(m, "description"),
                    "contentPicUrl", str(media.get(id), "poster"), "updateTip", str(m, "updateTip"),
                    "publishDate", str(m, "publishDate"), "watchingNumber", str(m, "watchingNumber"),
                    "columnName", category == null ? "" : str(category, "categoryName"),
                    "parentColumnId", parent == null ? "" : str(parent, "categoryId"),
                    "parentColumnName", parent == null ? "" : str(parent, "categoryName"),
                    "displayMode", category == null ? "" : str(category, "displayMode"));
        } else if ("channel".equals(kind) || "program".equals(kind)) {
            JsonObject channel = lookup(channels, "channel".equals(kind) ? id : str(item, "channelId"), "channel");
            Prog p = "channel".equals(kind) || !item.has("time") ? onAir(channel) : todayAt(channel, str(item, "time"));
            if (p == null) {
                throw new StubServer.Refusal(1, "no programme for recommendation " + recommendId);
            }
            JsonObject o = program(p, owner);
            set(b, "recommendType", "channel".equals(kind) ? "2" : "3",
                    "businesId", "channel".equals(kind) ? str(channel, "channelId") : p.id,
                    "recommendContentName", "channel".equals(kind) ? str(channel, "channelName") : p.name,
                    "recommendDesc", "channel".equals(kind) ? "正在播出：" + p.name : str(o, "recommendDesc"),
                    "contentPicUrl", "channel".equals(kind) || posterOf(p).isEmpty() ? str(channel, "logo") : posterOf(p),
                    "programId", p.id, "programName", p.name, "programType", p.type,
                    "iptvCode", "channel".equals(kind) ? str(channel, "channelIptvCode") : str(o, "iptvCode"),
                    "channelId", str(channel, "channelId"), "channelName", str(channel, "channelName"),
                    "channelCode", str(channel, "channelCode"), "startTime", str(o, "startTime"),
                    "endTime", str(o, "endTime"), "watchingNumber", str(o, "watchingNumber"));
        } else if ("category".equals(kind)) {
            JsonObject sub = lookup(categories, id, "category");
            JsonObject parent = categories.get(parentOf.containsKey(id) ? parentOf.get(id) : id);
            set(b, "recommendType", "4", "businesId", id, "recommendContentName", str(sub, "categoryName"),
                    "contentPicUrl", str(sub, "categoryPicUrl"), "parentColumnId", str(parent, "categoryId"),
                    "parentColumnName", str(parent, "categoryName"), "columnName", str(sub, "categoryName"),
                    "displayMode", str(sub, "displayMode"));
        } else if ("activity".equals(kind)) {
            JsonObject act = find(seed.get("activities"), "actId", id, "activity");
            set(b, "recommendType", "9", "businesId", id, "recommendContentName", str(act, "title"),
                    "recommendDesc", str(act, "desc"), "contentPicUrl", str(act, "posterUrl"),
                    "recommendContentUrl", str(act, "shareUrl"), "partakeCount", String.valueOf(voters(id)));
        } else if ("star".equals(kind)) {
            JsonObject star = find(seed.get("stars"), "starId", id, "star");
            set(b, "recommendType", "14", "businesId", id, "recommendContentName", str(star, "starName"),
                    "contentPicUrl", objects(star.get("albums")).get(0).getAsJsonArray("photos").get(0).getAsString());
        } else if ("url".equals(kind)) {
            set(b, "recommendType", "5", "recommendContentName", str(item, "name"), "recommendDesc", str(item, "desc"),
                    "recommendContentUrl", str(item, "url"), "contentPicUrl", str(item, "pic"));
        } else if ("prize".equals(kind) || "product".equals(kind)) {
            JsonObject thing = findOrNull(server.seed.get("account"), kind + "Id", id);
            if (thing == null) {
                return null;
            }
            set(b, "recommendType", "prize".equals(kind) ? "6" : "7", "businesId", id,
                    "recommendContentName", first(thing, kind + "Name", "name"),
                    "recommendDesc", first(thing, "description", "introduce"),
                    "goldNumber", first(thing, "goldNumber", "prizeGolden", "productPrice"),
                    "contentPicUrl", first(thing, "imageUrl", "prizePicUrl", "picUrl", "posterUrl"));
            if (str(b, "contentPicUrl").isEmpty()) {
                b.addProperty("contentPicUrl", str(item, "pic"));
            }
        } else {
            throw new StubServer.Refusal(1, "no recommendation kind " + kind);
        }
        return b;
    }

    /** Today's programme of the channel starting at HH:mm. */
    private Prog todayAt(JsonObject channel, String hhmm) {
        long start = at(today, hhmm);
        for (Prog p : programs) {
            if (p.channel == channel && p.start == start) {
                return p;
            }
        }
        return null;
    }

    // ---------------------------------------------------------------- helpers

    private static JsonObject single(String key, JsonElement value) {
        JsonObject o = new JsonObject();
        o.add(key, value);
        return o;
    }

    private static JsonObject single(String key, String value) {
        JsonObject o = new JsonObject();
        o.addProperty(key, value);
        return o;
    }

    /** A success whose message the screen shows. */
    private static StubServer.Raw ok(String rm, Object body) {
        return refuse(0, rm, body);
    }

    /** The envelope as StubServer writes it, for replies that need their own rm or a body with a refusal. */
    private static StubServer.Raw refuse(int rc, String rm, Object body) {
        Map<String, Object> header = new LinkedHashMap<String, Object>();
        header.put("rc", rc);
        header.put("rm", rm);
        Map<String, Object> response = new LinkedHashMap<String, Object>();
        response.put("header", header);
        response.put("body", body);
        return new StubServer.Raw(Collections.singletonMap("response", response));
    }

    /** The user the request speaks for: its userId, else its subscriberId; null for neither. */
    private static String owner(StubServer.Request r) {
        if (!empty(r.get("userId"))) {
            return "u:" + r.get("userId");
        }
        return empty(r.get("subscriberId")) ? null : "s:" + r.get("subscriberId");
    }

    private static String needOwner(StubServer.Request r) throws StubServer.Refusal {
        String owner = owner(r);
        if (owner == null) {
            throw new StubServer.Refusal(1, "请先登录 (missing userId)");
        }
        return owner;
    }

    /** An activity's voter: the user, else the device (tid). */
    private static String voter(StubServer.Request r) {
        if (!empty(r.get("userId"))) {
            return "u:" + r.get("userId");
        }
        return empty(r.get("tid")) ? null : "t:" + r.get("tid");
    }

    private static <T> T lookup(Map<String, T> map, String id, String what) throws StubServer.Refusal {
        T found = map.get(id);
        if (found == null) {
            throw new StubServer.Refusal(1, "no " + what + " " + id);
        }
        return found;
    }

    private static JsonObject find(JsonElement list, String key, String id, String what) throws StubServer.Refusal {
        for (JsonObject o : objects(list)) {
            if (id.equals(str(o, key))) {
                return o;
            }
        }
        throw new StubServer.Refusal(1, "no " + what + " " + id);
    }

    /** The first object anywhere under root whose key holds id. */
    private static JsonObject findOrNull(JsonElement root, String key, String id) {
        if (root == null) {
            return null;
        }
        if (root.isJsonObject()) {
            JsonObject o = root.getAsJsonObject();
            if (o.has(key) && o.get(key).isJsonPrimitive() && id.equals(o.get(key).getAsString())) {
                return o;
            }
            for (Map.Entry<String, JsonElement> e : o.entrySet()) {
                JsonObject found = findOrNull(e.getValue(), key, id);
                if (found != null) {
                    return found;
                }
            }
        } else if (root.isJsonArray()) {
            for (JsonElement e : root.getAsJsonArray()) {
                JsonObject found = findOrNull(e, key, id);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    private static List<JsonObject> objects(JsonElement list) {
        List<JsonObject> out = new ArrayList<JsonObject>();
        if (list != null && list.isJsonArray()) {
            for (JsonElement e : list.getAsJsonArray()) {
                out.add(e.getAsJsonObject());
            }
        }
        return out;
    }

    private static JsonObject obj(JsonObject o, String key) {
        return o.has(key) && o.get(key).isJsonObject() ? o.getAsJsonObject(key) : new JsonObject();
    }

    private static JsonArray arr(JsonObject o, String key) {
        return o.has(key) && o.get(key).isJsonArray() ? o.getAsJsonArray(key) : new JsonArray();
    }

    private static boolean contains(JsonArray list, String value) {
        for (JsonElement e : list) {
            if (value.equals(e.getAsString())) {
                return true;
            }
        }
        return false;
    }

    private static String str(JsonObject o, String key) {
        return o.has(key) && !o.get(key).isJsonNull() ? o.get(key).getAsString() : "";
    }

    /** The first of the keys that the object has, as a string. */
    private static String first(JsonObject o, String... keys) {
        for (String key : keys) {
            if (!str(o, key).isEmpty()) {
                return str(o, key);
            }
        }
        return "";
    }

    private static JsonObject copy(JsonObject from, String... keys) {
        JsonObject o = new JsonObject();
        for (String key : keys) {
            o.addProperty(key, str(from, key));
        }
        return o;
    }

    private static void set(JsonObject o, String... pairs) {
        for (int i = 0; i < pairs.length; i += 2) {
            o.addProperty(pairs[i], pairs[i + 1]);
        }
    }

    private static boolean empty(String s) {
        return s == null || s.isEmpty();
    }

    /** The name of a tag of any kind (programme, channel, media type or filter column). */
    private String tagName(String tagId) {
        if (tags.containsKey(tagId)) {
            return str(tags.get(tagId), "tagName");
        }
        for (JsonObject column : objects(seed.get("columns"))) {
            for (JsonObject tag : objects(column.get("tagList"))) {
                if (tagId.equals(str(tag, "tagId"))) {
                    return str(tag, "tagName");
                }
            }
        }
        return "";
    }

    private static String time(long millis) {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA).format(new Date(millis));
    }

    private static long at(Calendar day, String hhmm) {
        Calendar c = (Calendar) day.clone();
        String[] parts = hhmm.split(":");
        c.set(Calendar.HOUR_OF_DAY, Integer.parseInt(parts[0]));
        c.set(Calendar.MINUTE, Integer.parseInt(parts[1]));
        return c.getTimeInMillis();
    }

    private static final Pattern NUMBER = Pattern.compile("\\d+");

    /** The numbers of a date or time, however separated ("yyyy-MM-dd HH:mm:ss", "yyyy:MM:dd", …); the last slot counts them. */
    private static int[] numbers(String text) throws StubServer.Refusal {
        int[] out = new int[7];
        Matcher m = NUMBER.matcher(text);
        while (m.find() && out[6] < 6 && m.group().length() <= 4) {
            out[out[6]++] = Integer.parseInt(m.group());
        }
        if (out[6] < 3 || out[1] < 1 || out[1] > 12 || out[2] < 1 || out[2] > 31) {
            throw new StubServer.Refusal(1, "not a date: " + text);
        }
        return out;
    }

    /** The start of the date's day, plus days. */
    private static long day(String text, int plusDays) throws StubServer.Refusal {
        int[] n = numbers(text);
        Calendar c = Calendar.getInstance();
        c.clear();
        c.set(n[0], n[1] - 1, n[2]);
        c.add(Calendar.DATE, plusDays);
        return c.getTimeInMillis();
    }

    /** A moment; a bare date means its start, or its end when endOfDay. */
    private static long moment(String text, boolean endOfDay) throws StubServer.Refusal {
        int[] n = numbers(text);
        if (n[6] <= 3) {
            return day(text, endOfDay ? 1 : 0);
        }
        Calendar c = Calendar.getInstance();
        c.clear();
        c.set(n[0], n[1] - 1, n[2], n[3], n[4], n[5]);
        return c.getTimeInMillis() + (endOfDay && n[5] == 59 ? 999 : 0);
    }
}
