/*
 * Persists messages, watch history and favourites in SQLite tables. Each method builds its own
 * HooDataBaseHelper, opens the database, runs one query or statement and closes it before
 * returning, so no connection or state is shared between calls. Message methods work on
 * tbl_message, and one of them empties tbl_binduser. The history methods upsert and list
 * tbl_history rows keyed by programId, and the favourite methods do the same on tbl_myfavor. The
 * Program and Media addHistory overloads flatten their model into a HistoryBean and hand it to the
 * bean overload, which does the upsert and then broadcasts "add_history_suc"; every read maps
 * cursor columns by position, so it depends on each table's column order.
 */
package com.pelnovel.snm.util;

import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;

import com.google.gson.Gson;
import com.pelnovel.common.database.HooDataBaseHelper;
import com.pelnovel.common.utils.DateUtil;
import com.pelnovel.common.utils.Log;
import com.pelnovel.snm.model.HistoryBean;
import com.pelnovel.snm.model.HooMsgBean;
import com.pelnovel.snm.model.Media;
import com.pelnovel.snm.model.Poster;
import com.pelnovel.snm.model.Program;

import java.text.MessageFormat;
import java.util.ArrayList;

/**
 * The synchronized methods are static, so they all lock StorageUtil.class: the history and
 * favourite calls and loadMessage run one at a time across threads, while the other message
 * methods take no lock and can overlap with them.
 */
public class StorageUtil {
    private static final String TAG = "SystemUtil";
    /**
     * Public numeric system ids: the portal is 0, the others sit in blocks of a thousand, and the
     * live sub-ids 2001 and 2002 follow the live id 2000.
     */
    public static final int SYSTEM_ID_PORTAL = 0;
    public static final int SYSTEM_ID_VOD = 1000;
    public static final int SYSTEM_ID_LIVE = 2000;
    public static final int SYSTEM_ID_LIVE_PLAYER = 2001;
    public static final int SYSTEM_ID_LIVE_GUIDE = 2002;
    public static final int SYSTEM_ID_HOME = 4000;

    /**
     * The result is always true, because a SQLException from the delete is printed and not passed
     * on to the caller.
     */
    public static boolean clearMessage(Context context) {
        HooDataBaseHelper dbhelper = new HooDataBaseHelper(context, "tbl_message", null, 2);
        SQLiteDatabase db = dbhelper.getWritableDatabase();
        try {
            // MessageFormat puts the table name into {0}, producing "DELETE FROM tbl_message",
            // which removes every row.
            db.execSQL(MessageFormat.format("DELETE FROM {0}", new Object[]{"tbl_message"}));
        } catch (SQLException e) {
            e.printStackTrace();
        }
        db.close();
        return true;
    }

    /**
     * Each bean supplies its own SQL text and bind arguments through getInsertSql and
     * getInsertArgs, so HooMsgBean decides which columns get written.
     */
    public static boolean addMessage(Context context, ArrayList<HooMsgBean> msgList) {
        HooDataBaseHelper dbhelper = new HooDataBaseHelper(context, "tbl_message", null, 2);
        SQLiteDatabase db = dbhelper.getWritableDatabase();
        // No transaction wraps the loop, so if the third of five inserts throws, the first two
        // rows stay written and the last two are never attempted.
        try {
            for (HooMsgBean hooMsgBean : msgList) {
                // Logs each statement before it runs, so the last logged statement before an error
                // entry is the one that failed.
                Log.i("SystemUtil", "\u4fdd\u5b58\u6d88\u606f\uff1a" + hooMsgBean.getInsertSql());
                db.execSQL(hooMsgBean.getInsertSql(), hooMsgBean.getInsertArgs());
            }
        } catch (SQLException e) {
            Log.e("SystemUtil", "\u4fdd\u5b58\u5931\u8d25");
            // Closes here because the early return skips the close after the loop.
            db.close();
            return false;
        }
        db.close();
        // Returns true only when every insert succeeded.
        return true;
    }

    /**
     * Counts distinct tbl_message rows with msgType 1 and status 0 whose senderId differs from
     * userId. A null userId becomes the text "null" through String.valueOf, and a SQLException
     * leads to a result of 0.
     */
    public static int getUnreadMsgCount(Context context, String userId) {
        HooDataBaseHelper dbhelper = new HooDataBaseHelper(context, "tbl_message", null, 2);
        SQLiteDatabase db = dbhelper.getReadableDatabase();


        Cursor cursor = null;
        try {

            cursor = db.query(true, "tbl_message", null, " senderId!=? and msgType=1 and status=0 ", new String[]{String.valueOf(userId)}, null, null, "sendTime", null);
            // getCount is evaluated before the finally block closes the database and cursor, so
            // the count is already taken when the method returns.
            return cursor.getCount();
        } catch (SQLException e) {
            e.printStackTrace();
        } finally {
            db.close();
            if (cursor != null) {
                cursor.close();
            }
        }
        return 0;
    }

    /**
     * Sets status on every row whose msgId equals messageId. Status 0 is the value
     * getUnreadMsgCount counts as unread, so writing any other value drops a type-1 message from
     * that count.
     */
    public static void updateMessageStatus(Context context, long messageId, int status) {
        HooDataBaseHelper dbhelper = new HooDataBaseHelper(context, "tbl_message", null, 2);
        SQLiteDatabase db = dbhelper.getWritableDatabase();

        ContentValues cv = new ContentValues();
        cv.put("status", Integer.valueOf(status));
        String whereClause = "msgId=?";
        // The id is bound as text, like the other ids in this class.
        String[] whereArgs = {String.valueOf(messageId)};
        db.update("tbl_message", cv, whereClause, whereArgs);
        db.close();
    }

    /**
     * Returns tbl_message rows whose sendTime lies strictly between the two bounds, ordered by
     * descending sendTime. Each bound is optional: a null or empty one is left out of the filter.
     */
    public static synchronized ArrayList<HooMsgBean> loadMessage(Context context, String earliertime, String latertime) {
        ArrayList<HooMsgBean> msgList = new ArrayList();
        HooDataBaseHelper dbhelper = new HooDataBaseHelper(context, "tbl_message", null, 2);
        SQLiteDatabase db = dbhelper.getReadableDatabase();

        Cursor cursor = null;
        String queryString = "";
        ArrayList<String> queryArgs = new ArrayList<>();
        // With earliertime "a" and latertime "b", the filter becomes "sendTime > ? and sendTime <
        // ?" with args [a, b]. With only latertime it is "sendTime < ?". With neither, the
        // selection is empty and every row is returned.
        if (earliertime != null && earliertime.length() > 0) {
            queryString = queryString + "sendTime > ?";
            queryArgs.add(earliertime);
        }
        if (latertime != null && latertime.length() > 0) {
            if (queryString.length() > 0) {
                queryString = queryString + " and ";
            }
            queryString = queryString + "sendTime < ?";
            queryArgs.add(latertime);
        }
        try {
            // distinct is true and all columns are selected, so only rows that match in every
            // column are collapsed into one.
            cursor = db.query(true, "tbl_message", null, queryString, queryArgs.toArray(new String[0]), null, null, "sendTime desc", null);
            if (cursor != null) {
                while (cursor.moveToNext()) {
                    // Columns are read by position, from 0 for msgId up to 18 for channelId, so
                    // this mapping must follow the table's column order; if the schema were
                    // reordered, values would land in the wrong fields.
                    HooMsgBean msg = new HooMsgBean();
                    msg.setMsgId(cursor.getLong(0));
                    msg.setReceiveId(cursor.getString(1));
                    msg.setSenderId(cursor.getString(2));
                    msg.setMsgType(cursor.getInt(3));
                    msg.setSubject(cursor.getString(4));
                    msg.setContent(cursor.getString(5));
                    msg.setContentType(cursor.getInt(6));
                    msg.setMediaName(cursor.getString(7));
                    msg.setMediaPoster(cursor.getString(8));
                    msg.setSendTime(cursor.getString(9));
                    msg.setSenderName(cursor.getString(10));
                    msg.setSenderLogo(cursor.getString(11));
                    msg.setStatus(cursor.getInt(12));
                    msg.setMediaId(cursor.getInt(13));
                    msg.setGroupId(cursor.getString(14));
                    msg.setMediaStartTime(cursor.getString(15));
                    msg.setMediaEndTime(cursor.getString(16));
                    msg.setUrl(cursor.getString(17));
                    msg.setChannelId(cursor.getInt(18));
                    msgList.add(msg);
                }
            }
        } catch (SQLException e) {
            e.printStackTrace();
        } finally {
            // When the query throws, the method still returns whatever rows were collected before
            // the failure, which may be an empty list.
            if (cursor != null) {
                cursor.close();
            }
            db.close();
        }
        return msgList;
    }

    /**
     * Deletes every row of tbl_binduser; any SQLException is printed and ignored.
     */
    public static void clearBindUserList(Context context) {
        HooDataBaseHelper dbhelper = new HooDataBaseHelper(context, "tbl_message", null, 2);
        SQLiteDatabase db = dbhelper.getWritableDatabase();
        try {
            db.execSQL(MessageFormat.format("DELETE FROM {0}", new Object[]{"tbl_binduser"}));
        } catch (SQLException e) {
            e.printStackTrace();
        }
        db.close();
    }

    public static void deleteMsgByMsgId(Context context, int msgId) {
        HooDataBaseHelper dbhelper = new HooDataBaseHelper(context, "tbl_message", null, 2);
        SQLiteDatabase db = dbhelper.getWritableDatabase();
        try {
            // msgId is turned into a String before MessageFormat sees it. Passed as an int, it
            // would be formatted as a number with grouping, so 12345 would become "12,345" and the
            // SQL would break.
            db.execSQL(MessageFormat.format("DELETE FROM {0} WHERE msgId={1}", "tbl_message", msgId + ""));
        } catch (SQLException e) {
            e.printStackTrace();
        }
        db.close();
    }

    public static void deleteMsgByGroupId(Context context, String groupId) {
        HooDataBaseHelper dbhelper = new HooDataBaseHelper(context, "tbl_message", null, 2);
        SQLiteDatabase db = dbhelper.getWritableDatabase();
        try {
            // groupId is bound as text; a null groupId becomes "null" and then matches only rows
            // that hold that literal text.
            db.execSQL("DELETE FROM tbl_message WHERE groupId=?", new Object[]{String.valueOf(groupId)});
        } catch (SQLException e) {
            e.printStackTrace();
        }
        db.close();
    }

    /**
     * Removes one group's messages whose sendTime lies within startDate and endDate inclusive.
     * Unlike loadMessage, both bounds are always applied, using >= and <=.
     */
    public static void deleteMsgByDate(Context context, String groupId, String startDate, String endDate) {
        HooDataBaseHelper dbhelper = new HooDataBaseHelper(context, "tbl_message", null, 2);
        SQLiteDatabase db = dbhelper.getWritableDatabase();
        try {
            db.execSQL("DELETE FROM tbl_message WHERE groupId=? AND sendTime >= ? AND sendTime <= ?",
                    new Object[]{String.valueOf(groupId), String.valueOf(startDate), String.valueOf(endDate)});
        } catch (SQLException e) {
            e.printStackTrace();
        }
        db.close();
    }

    public static String encodingURL(String originURL) {
        // Uri.encode leaves letters, digits and "_-!.~'()*" unchanged and percent-encodes
        // everything else, so "a b/c" becomes "a%20b%2Fc".
        return Uri.encode(originURL);
    }

    public synchronized static void addHistory(final Context context,
                                               Program program) {

        // Records a Program as a type-0 history entry. The whole Program is serialized to JSON
        // with Gson and stored as the description, so a reader can rebuild it from that text. A
        // null program writes nothing and sends no broadcast.
        HistoryBean historyBean = new HistoryBean();
        // 添加到观看历史记录中
        if (program != null) {
            final Gson gson = new Gson();
            final String data = gson.toJson(program);
            historyBean.setId(program.getProgramId());
            historyBean.setTitle(program.getProgramName());
            historyBean.setPlayingTime(program.getPlayingTime());
            historyBean.setDescription(data);
            historyBean.setWatchingNumber(program.getWatchingNumber());

            ArrayList<Poster> posterList = program.getPosterList();
            // A missing list, an empty list and a null first poster all lead to empty strings for
            // both poster fields.
            if (posterList != null && posterList.size() > 0) {
                Poster poster = posterList.get(0);
                if (poster != null) {
                    historyBean.setPosterActivityFlag(poster.getActivityFlag());
                    historyBean.setPosterUrl(poster.getPosterPicUrl());
                } else {
                    historyBean.setPosterActivityFlag("");
                    historyBean.setPosterUrl("");
                }
            } else {
                historyBean.setPosterActivityFlag("");
                historyBean.setPosterUrl("");
            }
            historyBean.setType(0);
            // Passes the caller's context unchanged; the bean overload itself calls
            // getApplicationContext for the helper and for the broadcast.
            addHistory(context, historyBean);
        }
    }

    /**
     * Returns the last matching history row for the given program id, or null.
     */
    public synchronized static HistoryBean queryHistory(Context context,
                                                        String id) {
        HistoryBean bean = null;
        HooDataBaseHelper dbhelper = new HooDataBaseHelper(context, "tbl_history", null, 2);
        SQLiteDatabase db = dbhelper.getReadableDatabase();
        Cursor cursor = null;
        try {
            // Reads column 9 for the episode but skips column 8, so the returned bean has no
            // insert time, unlike those from queryHistoryRecord.
            cursor = db.query(true, "tbl_history", null, "programId=?", new String[]{String.valueOf(id)}, null, null, null, null);
            if (cursor != null) {
                while (cursor.moveToNext()) {
                    bean = new HistoryBean();
                    bean.setId(cursor.getString(0));
                    bean.setTitle(cursor.getString(1));
                    bean.setDescription(cursor.getString(2));
                    bean.setWatchingNumber(cursor.getString(3));
                    bean.setPosterUrl(cursor.getString(4));
                    bean.setPosterActivityFlag(cursor.getString(5));
                    bean.setPlayingTime(cursor.getInt(6));
                    bean.setType(cursor.getInt(7));
                    bean.setEpisode(cursor.getInt(9));
                    Log.w("SystemUtil", bean.toString());
                }
            }
        } catch (SQLException e) {
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
            db.close();
        }
        return bean;
    }

    public synchronized static void addHistory(final Context context,
                                               Media media, int playingTime, int playingEpisode) {

        // Records a Media as a type-1 history entry with the caller's playback position and
        // episode. Unlike the Program overload, the description is the media's own text rather
        // than JSON, and watchingNumber is never set on the bean.
        HistoryBean historyBean = new HistoryBean();
        // 添加到观看历史记录中
        if (media != null) {
            historyBean.setId(media.getMediaId());
            historyBean.setTitle(media.getMediaName());
            historyBean.setPlayingTime(playingTime);
            historyBean.setDescription(media.getDescription());
            historyBean.setEpisode(playingEpisode);

            ArrayList<Poster> posterList = media.getPosterList();
            if (posterList != null && posterList.size() > 0) {
                Poster poster = posterList.get(0);
                if (poster != null) {
                    historyBean.setPosterActivityFlag(poster.getActivityFlag());
                    historyBean.setPosterUrl(poster.getPosterPicUrl());
                } else {
                    historyBean.setPosterActivityFlag("");
                    historyBean.setPosterUrl("");
                }
            } else {
                historyBean.setPosterActivityFlag("");
                historyBean.setPosterUrl("");
            }
            historyBean.setType(1);
            // Hands over the application context, so the stored work does not hold the caller's
            // context.
            addHistory(context.getApplicationContext(), historyBean);
        }
    }

    /**
     * Updates the history row of the bean's id or inserts a new one,
     * then broadcasts "add_history_suc".
     */
    public synchronized static void addHistory(final Context context,
                                               HistoryBean historyBean) {

        // 添加到观看历史记录中
        HooDataBaseHelper dbhelper = new HooDataBaseHelper(context.getApplicationContext(), "tbl_history", null, 2);
        SQLiteDatabase db = dbhelper.getWritableDatabase();
        Cursor cursor = null;
        try {
            // The query only checks whether a row with this programId exists: if moveToNext
            // succeeds the row is updated, otherwise a new one is inserted. This keeps one row per
            // programId as long as writes go through this method.
            String[] idArgs = {String.valueOf(historyBean.getId())};
            cursor = db.query(true, "tbl_history", null, "programId=?", idArgs, null, null, null, null);
            if (cursor != null && cursor.moveToNext()) {
                ContentValues values = new ContentValues();
                values.put("programName", historyBean.getTitle());
                values.put("description", historyBean.getDescription());
                values.put("watchingNumber", historyBean.getWatchingNumber());
                values.put("posterPicUrl", historyBean.getPosterUrl());
                values.put("activityFlag", historyBean.getPosterActivityFlag());
                values.put("playingTime", historyBean.getPlayingTime());
                values.put("type", historyBean.getType());
                // insertTime is refreshed on update as well, so watching an item again moves it to
                // the front of the descending-insertTime lists in queryHistoryRecord and
                // loadHistoryRecord.
                values.put("insertTime", DateUtil.getNow());
                values.put("episode", historyBean.getEpisode());
                db.update("tbl_history", values, "programId=?", idArgs);
            } else {
                // playingTime and episode are appended to "" here and so are bound as text,
                // whereas the update path puts the int values.
                db.execSQL("INSERT INTO tbl_history(programId,programName,description,watchingNumber,posterPicUrl,activityFlag,playingTime,type,insertTime,episode) values (?,?,?,?,?,?,?,?,?,?)",
                        new Object[]{
                                historyBean.getId(),
                                historyBean.getTitle(),
                                historyBean.getDescription(),
                                historyBean.getWatchingNumber(),
                                historyBean.getPosterUrl(),
                                historyBean.getPosterActivityFlag(),
                                historyBean.getPlayingTime() + "",
                                historyBean.getType(),
                                DateUtil.getNow(),
                                historyBean.getEpisode() + ""});
            }

        } catch (SQLException e) {
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
            db.close();

            // The broadcast is sent from finally, after the database is closed, so receivers of
            // "add_history_suc" are notified even when the write threw a SQLException that was
            // only printed.
            Intent intent = new Intent();
            intent.setAction("add_history_suc");
            context.getApplicationContext().sendBroadcast(intent);
        }

    }

    public synchronized static void deleteHistory(final Context context, String id) {

        HooDataBaseHelper dbhelper = new HooDataBaseHelper(context, "tbl_history", null, 2);
        SQLiteDatabase db = dbhelper.getWritableDatabase();

        try {
            // Removes every history row with this programId; a null id becomes "null" through
            // String.valueOf.
            db.execSQL("DELETE FROM tbl_history WHERE programId=?", new Object[]{String.valueOf(id)});
        } catch (SQLException e) {
            e.printStackTrace();
        }
        db.close();
    }

    /**
     * Uses the same optional-bounds filter as loadMessage, applied to insertTime. With only
     * earliertime "x" the filter is "insertTime > ?" with args [x]. Results come newest insert
     * first.
     */
    public synchronized static ArrayList<HistoryBean> queryHistoryRecord(Context context, String earliertime, String latertime) {

        ArrayList<HistoryBean> progList = new ArrayList();
        HooDataBaseHelper dbhelper = new HooDataBaseHelper(context, "tbl_history", null, 2);
        SQLiteDatabase db = dbhelper.getReadableDatabase();
        String queryString = "";
        ArrayList<String> queryArgs = new ArrayList<>();
        if (earliertime != null && earliertime.length() > 0) {
            queryString = queryString + "insertTime > ?";
            queryArgs.add(earliertime);
        }
        if (latertime != null && latertime.length() > 0) {
            if (queryString.length() > 0) {
                queryString = queryString + " and ";
            }
            queryString = queryString + "insertTime < ?";
            queryArgs.add(latertime);
        }

        Cursor cursor = null;
        try {
            cursor = db.query(true, "tbl_history", null, queryString, queryArgs.toArray(new String[0]), null, null, "insertTime desc", null);
            if (cursor != null) {
                while (cursor.moveToNext()) {
                    HistoryBean bean = new HistoryBean();
                    bean.setId(cursor.getString(0));
                    bean.setTitle(cursor.getString(1));
                    bean.setDescription(cursor.getString(2));
                    bean.setWatchingNumber(cursor.getString(3));
                    bean.setPosterUrl(cursor.getString(4));
                    bean.setPosterActivityFlag(cursor.getString(5));
                    bean.setPlayingTime(cursor.getInt(6));
                    bean.setType(cursor.getInt(7));
                    // Only this history reader copies column 8 into insertTime; queryHistory and
                    // loadHistoryRecord skip it.
                    bean.setInsertTime(cursor.getString(8));
                    bean.setEpisode(cursor.getInt(9));
                    Log.w("SystemUtil", bean.toString());
                    progList.add(bean);
                }
            }
        } catch (SQLException e) {
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
            db.close();
        }
        return progList;
    }

    /**
     * Lists every history row in descending insertTime order with no filter. The insert time
     * itself is not copied into the beans.
     */
    public synchronized static ArrayList<HistoryBean> loadHistoryRecord(Context context) {

        ArrayList<HistoryBean> progList = new ArrayList();
        HooDataBaseHelper dbhelper = new HooDataBaseHelper(context, "tbl_history", null, 2);
        SQLiteDatabase db = dbhelper.getReadableDatabase();

        Cursor cursor = null;
        try {
            cursor = db.query(true, "tbl_history", null, null, null, null, null, "insertTime desc", null);
            if (cursor != null) {
                while (cursor.moveToNext()) {
                    HistoryBean bean = new HistoryBean();
                    bean.setId(cursor.getString(0));
                    bean.setTitle(cursor.getString(1));
                    bean.setDescription(cursor.getString(2));
                    bean.setWatchingNumber(cursor.getString(3));
                    bean.setPosterUrl(cursor.getString(4));
                    bean.setPosterActivityFlag(cursor.getString(5));
                    bean.setPlayingTime(cursor.getInt(6));
                    bean.setType(cursor.getInt(7));
                    bean.setEpisode(cursor.getInt(9));
                    Log.w("SystemUtil", bean.toString());
                    progList.add(bean);
                }
            }
        } catch (SQLException e) {
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
            db.close();
        }
        return progList;
    }

    /**
     * Updates the favourite row of the media's id or inserts a new one.
     */
    public synchronized static void addMyFavor(final Context context,
                                               Media media) {

        HooDataBaseHelper dbhelper = new HooDataBaseHelper(context, "tbl_myfavor", null, 2);
        SQLiteDatabase db = dbhelper.getWritableDatabase();
        Cursor cursor = null;
        try {
            // Keyed on programId, like the history table. The update path leaves the stored type
            // column unchanged, while a newly inserted row gets type 0.
            String[] idArgs = {String.valueOf(media.getMediaId())};
            cursor = db.query(true, "tbl_myfavor", null, "programId=?", idArgs, null, null, null, null);
            if (cursor != null && cursor.moveToNext()) {
                ContentValues values = new ContentValues();
                values.put("programName", media.getMediaName());
                values.put("description", media.getDescription());
                values.put("watchingNumber", media.getWatchingNumber());
                String postURL = "";
                // The defaults are an empty url and activityFlag "0". When the poster list has
                // entries, the first poster supplies the url, and its poster type is what gets
                // stored as activityFlag; queryMyFavorRecord and loadMyFavorRecord read that back
                // through setPosterType.
                String activityFlag = "0";
                if (media.getPosterList() != null
                        && media.getPosterList().size() > 0) {
                    Poster poster = media.getPosterList().get(0);
                    postURL = poster.getPosterPicUrl();
                    activityFlag = poster.getPosterType();
                }
                values.put("posterPicUrl", postURL);
                values.put("activityFlag", activityFlag);
                values.put("playingTime", media.getPlayingTime());
                values.put("insertTime", DateUtil.getNow());
                db.update("tbl_myfavor", values, "programId=?", idArgs);
            } else {
                String postURL = "";
                String activityFlag = "0";
                if (media.getPosterList() != null
                        && media.getPosterList().size() > 0) {
                    Poster poster = media.getPosterList().get(0);
                    postURL = poster.getPosterPicUrl();
                    activityFlag = poster.getPosterType();
                }
                // The same poster defaults are worked out again for the insert, and insertTime is
                // set to now on this path as well as on the update path.
                db.execSQL("INSERT INTO tbl_myfavor(programId,programName,description,watchingNumber,posterPicUrl,activityFlag,playingTime,type,insertTime) values (?,?,?,?,?,?,?,?,?)",
                        new Object[]{
                                media.getMediaId(),
                                media.getMediaName(),
                                media.getDescription(),
                                media.getWatchingNumber(),
                                postURL,
                                activityFlag,
                                media.getPlayingTime(),
                                0,
                                DateUtil.getNow()});
            }

        } catch (SQLException e) {
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
            db.close();
        }
    }

    public synchronized static void deleteMyfavor(final Context context, String id) {

        HooDataBaseHelper dbhelper = new HooDataBaseHelper(context, "tbl_myfavor", null, 2);
        SQLiteDatabase db = dbhelper.getWritableDatabase();

        try {
            // Removes every favourite row with this programId; a null id becomes "null" through
            // String.valueOf.
            db.execSQL("DELETE FROM tbl_myfavor WHERE programId=?", new Object[]{String.valueOf(id)});
        } catch (SQLException e) {
            e.printStackTrace();
        }
        db.close();
    }

    /**
     * Filters on insertTime with the same optional exclusive bounds as queryHistoryRecord and
     * rebuilds each favourite row as a Media, newest insert first.
     */
    public synchronized static ArrayList<Media> queryMyFavorRecord(Context context, String earliertime, String latertime) {

        ArrayList<Media> progList = new ArrayList();
        HooDataBaseHelper dbhelper = new HooDataBaseHelper(context, "tbl_myfavor", null, 2);
        SQLiteDatabase db = dbhelper.getReadableDatabase();
        String queryString = "";
        ArrayList<String> queryArgs = new ArrayList<>();
        if (earliertime != null && earliertime.length() > 0) {
            queryString = queryString + "insertTime > ?";
            queryArgs.add(earliertime);
        }
        if (latertime != null && latertime.length() > 0) {
            if (queryString.length() > 0) {
                queryString = queryString + " and ";
            }
            queryString = queryString + "insertTime < ?";
            queryArgs.add(latertime);
        }

        Cursor cursor = null;
        try {
            cursor = db.query(true, "tbl_myfavor", null, queryString, queryArgs.toArray(new String[0]), null, null, "insertTime desc", null);
            if (cursor != null) {
                while (cursor.moveToNext()) {
                    Media bean = new Media();
                    bean.setMediaId(cursor.getString(0));

                    bean.setMediaName(cursor.getString(1));
                    bean.setDescription(cursor.getString(2));
                    bean.setWatchingNumber(cursor.getString(3));
                    // Each returned Media gets a one-element poster list, even when the stored url
                    // is empty, so reading the first poster of an entry from this method always
                    // finds one.
                    ArrayList<Poster> posterList = new ArrayList<Poster>();
                    Poster poster = new Poster();
                    poster.setPosterPicUrl(cursor.getString(4));
                    poster.setPosterType(cursor.getString(5));
                    posterList.add(poster);
                    bean.setPosterList(posterList);
                    Log.w("SystemUtil", bean.toString());
                    progList.add(bean);
                }
            }
        } catch (SQLException e) {
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
            db.close();
        }
        return progList;
    }

    /**
     * Returns every favourite as a Media in descending insertTime order, with the same column
     * mapping and single poster as queryMyFavorRecord.
     */
    public synchronized static ArrayList<Media> loadMyFavorRecord(Context context) {

        ArrayList<Media> progList = new ArrayList();
        HooDataBaseHelper dbhelper = new HooDataBaseHelper(context, "tbl_myfavor", null, 2);
        SQLiteDatabase db = dbhelper.getReadableDatabase();
        Cursor cursor = null;
        try {
            cursor = db.query(true, "tbl_myfavor", null, null, null, null, null, "insertTime desc", null);
            if (cursor != null) {
                while (cursor.moveToNext()) {
                    Media bean = new Media();
                    bean.setMediaId(cursor.getString(0));

                    bean.setMediaName(cursor.getString(1));
                    bean.setDescription(cursor.getString(2));
                    bean.setWatchingNumber(cursor.getString(3));
                    ArrayList<Poster> posterList = new ArrayList<Poster>();
                    Poster poster = new Poster();
                    poster.setPosterPicUrl(cursor.getString(4));
                    poster.setPosterType(cursor.getString(5));
                    posterList.add(poster);
                    bean.setPosterList(posterList);
                    Log.w("SystemUtil", bean.toString());
                    progList.add(bean);
                }
            }
        } catch (SQLException e) {
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
            db.close();
        }
        return progList;
    }

    public synchronized static boolean isMyFavorExist(Context context, String id) {
        HooDataBaseHelper dbhelper = new HooDataBaseHelper(context, "tbl_myfavor", null, 2);
        SQLiteDatabase db = dbhelper.getWritableDatabase();
        Cursor cursor = null;
        try {
            cursor = db.query(true, "tbl_myfavor", null, "programId=?", new String[]{String.valueOf(id)}, null, null, null, null);
            // Returning inside try still runs finally, so the cursor and database are closed
            // before true reaches the caller. Any matching row gives true; no row, or a
            // SQLException, gives false.
            if (cursor != null && cursor.moveToNext()) {
                return true;
            }
        } catch (SQLException e) {
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
            db.close();
        }

        return false;
    }

}
