/*
 * Creates the app's four local tables, for messages, watch history, favourites and linked users,
 * when SQLite first builds or upgrades a database file. The helper keeps no state of its own
 * beyond what SQLiteOpenHelper holds.
 */
package com.pelnovel.common.database;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * The app's local tables. StorageUtil opens one database a table, named after it; each database
 * holds every table, so a helper opened under one name can reach the others' tables too.
 */
public class HooDataBaseHelper extends SQLiteOpenHelper {

    public HooDataBaseHelper(Context context, String name, SQLiteDatabase.CursorFactory factory, int version) {
        super(context, name, factory, version);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // Every statement uses IF NOT EXISTS, so running onCreate on a database that already has
        // some of these tables adds only the missing ones and leaves existing rows untouched.
        db.execSQL("CREATE TABLE IF NOT EXISTS tbl_message(msgId INTEGER, receiveId TEXT, senderId TEXT, msgType INTEGER,"
                + " subject TEXT, content TEXT, contentType INTEGER, mediaName TEXT, mediaPoster TEXT, sendTime TEXT,"
                + " senderName TEXT, senderLogo TEXT, status INTEGER, mediaId INTEGER, groupId TEXT, mediaStartTime TEXT,"
                + " mediaEndTime TEXT, url TEXT, channelId INTEGER)");
        db.execSQL("CREATE TABLE IF NOT EXISTS tbl_history(programId TEXT, programName TEXT, description TEXT,"
                + " watchingNumber TEXT, posterPicUrl TEXT, activityFlag TEXT, playingTime INTEGER, type INTEGER,"
                + " insertTime TEXT, episode INTEGER)");
        db.execSQL("CREATE TABLE IF NOT EXISTS tbl_myfavor(programId TEXT, programName TEXT, description TEXT,"
                + " watchingNumber TEXT, posterPicUrl TEXT, activityFlag TEXT, playingTime INTEGER, type INTEGER,"
                + " insertTime TEXT)");
        db.execSQL("CREATE TABLE IF NOT EXISTS tbl_binduser(userId TEXT, stbNo TEXT)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // An upgrade only reruns the create statements, so a table that already exists keeps its
        // old columns and a column added to a CREATE here never reaches it.
        onCreate(db);
    }
}
