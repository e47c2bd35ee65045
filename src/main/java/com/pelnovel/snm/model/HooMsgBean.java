/*
 * Carries one message between screens and into the message table. The Parcel constructor and
 * writeToParcel copy all twenty fields in one fixed order. getInsertSql and getInsertArgs pair a
 * nineteen-placeholder INSERT with its values, leaving out progress. The Parcel path and the
 * insert path are independent, so a new field must go into the Parcel write, the Parcel read and,
 * if it is stored, both insert methods at the same position. All other members are plain getters
 * and setters with no checks.
 */
package com.pelnovel.snm.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.Serializable;

/**
 * One message: a push or system notice, or a chat message. It is put into Bundles as Parcelable
 * and read back as Serializable, so it implements both. The first nineteen fields are the columns
 * of tbl_message in table order; progress is local to the chat screen.
 */
public class HooMsgBean implements Parcelable, Serializable {

    /**
     * Kept fixed so a serialized copy still reads back after compatible field edits; changing it
     * makes existing serialized copies fail with InvalidClassException.
     */
    private static final long serialVersionUID = 1L;

    /**
     * Held as a long, written with writeLong and bound as a Long, unlike mediaId and channelId,
     * which are ints.
     */
    private long msgId;
    private String receiveId;
    private String senderId;
    private int msgType;
    private String subject;
    private String content;
    /** 1 text, 2 image */
    private int contentType;
    private String mediaName;
    private String mediaPoster;
    private String sendTime;
    private String senderName;
    private String senderLogo;
    /** 0 unread or sending, 1 read or sent, 2 failed */
    private int status;
    private int mediaId;
    private String groupId;
    private String mediaStartTime;
    private String mediaEndTime;
    private String url;
    private int channelId;
    /** upload progress in percent; not stored in tbl_message */
    private int progress;

    /**
     * Leaves strings null and numbers zero, so a fresh bean has status 0 and contentType 0, which
     * is neither text nor image under the contentType comment.
     */
    public HooMsgBean() {
    }

    /**
     * Reads fields in exactly the order writeToParcel writes them. Parcel values carry no names,
     * so two same-typed fields read in swapped order give no error, only swapped values, such as
     * subject and content trading places.
     */
    protected HooMsgBean(Parcel in) {
        msgId = in.readLong();
        receiveId = in.readString();
        senderId = in.readString();
        msgType = in.readInt();
        subject = in.readString();
        content = in.readString();
        contentType = in.readInt();
        mediaName = in.readString();
        mediaPoster = in.readString();
        sendTime = in.readString();
        senderName = in.readString();
        senderLogo = in.readString();
        status = in.readInt();
        mediaId = in.readInt();
        groupId = in.readString();
        mediaStartTime = in.readString();
        mediaEndTime = in.readString();
        url = in.readString();
        channelId = in.readInt();
        progress = in.readInt();
    }

    /**
     * Android looks up this static Creator by the name CREATOR to rebuild instances from a Parcel.
     */
    public static final Creator<HooMsgBean> CREATOR = new Creator<HooMsgBean>() {
        @Override
        public HooMsgBean createFromParcel(Parcel in) {
            return new HooMsgBean(in);
        }

        @Override
        public HooMsgBean[] newArray(int size) {
            // Returns an array of nulls of the requested length, used by Parcel's typed-array
            // reads.
            return new HooMsgBean[size];
        }
    };

    @Override
    public int describeContents() {
        // Zero means the parcel holds no file descriptors, which holds because every field is a
        // number or a string.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The order of these writes is the format shared with the Parcel constructor, and a null
        // string written here comes back as null from readString there.
        dest.writeLong(msgId);
        dest.writeString(receiveId);
        dest.writeString(senderId);
        dest.writeInt(msgType);
        dest.writeString(subject);
        dest.writeString(content);
        dest.writeInt(contentType);
        dest.writeString(mediaName);
        dest.writeString(mediaPoster);
        dest.writeString(sendTime);
        dest.writeString(senderName);
        dest.writeString(senderLogo);
        dest.writeInt(status);
        dest.writeInt(mediaId);
        dest.writeString(groupId);
        dest.writeString(mediaStartTime);
        dest.writeString(mediaEndTime);
        dest.writeString(url);
        dest.writeInt(channelId);
        dest.writeInt(progress);
    }

    /**
     * The INSERT of this message into tbl_message, with the columns in the order that
     * StorageUtil.loadMessage reads them. Text values are quoted, with ' doubled; null text is NULL.
     */
    /** The INSERT of this message into tbl_message; its values are getInsertArgs(). */
    public String getInsertSql() {
        // The column list and the nineteen placeholders must stay in step with getInsertArgs: the
        // nth ? takes the nth array element, so reordering one without the other stores values
        // under the wrong columns.
        return "INSERT INTO tbl_message(msgId,receiveId,senderId,msgType,subject,content,contentType,mediaName,mediaPoster,sendTime,senderName,senderLogo,status,mediaId,groupId,mediaStartTime,mediaEndTime,url,channelId)"
                + " VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
    }

    public Object[] getInsertArgs() {
        // Boxes msgId to Long and the int fields to Integer; progress is omitted to match the
        // column list, so the array length is nineteen.
        return new Object[]{msgId, receiveId, senderId, msgType, subject, content, contentType, mediaName,
                mediaPoster, sendTime, senderName, senderLogo, status, mediaId, groupId, mediaStartTime,
                mediaEndTime, url, channelId};
    }

    public long getMsgId() {
        return msgId;
    }

    public void setMsgId(long msgId) {
        this.msgId = msgId;
    }

    public String getReceiveId() {
        return receiveId;
    }

    public void setReceiveId(String receiveId) {
        this.receiveId = receiveId;
    }

    public String getSenderId() {
        return senderId;
    }

    public void setSenderId(String senderId) {
        this.senderId = senderId;
    }

    public int getMsgType() {
        return msgType;
    }

    public void setMsgType(int msgType) {
        this.msgType = msgType;
    }

    public String getSubject() {
        return subject;
    }

    public void setSubject(String subject) {
        this.subject = subject;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public int getContentType() {
        return contentType;
    }

    public void setContentType(int contentType) {
        this.contentType = contentType;
    }

    public String getMediaName() {
        return mediaName;
    }

    public void setMediaName(String mediaName) {
        this.mediaName = mediaName;
    }

    public String getMediaPoster() {
        return mediaPoster;
    }

    public void setMediaPoster(String mediaPoster) {
        this.mediaPoster = mediaPoster;
    }

    public String getSendTime() {
        return sendTime;
    }

    public void setSendTime(String sendTime) {
        this.sendTime = sendTime;
    }

    public String getSenderName() {
        return senderName;
    }

    public void setSenderName(String senderName) {
        this.senderName = senderName;
    }

    public String getSenderLogo() {
        return senderLogo;
    }

    public void setSenderLogo(String senderLogo) {
        this.senderLogo = senderLogo;
    }

    public int getStatus() {
        return status;
    }

    /**
     * Takes any int with no range check, although the field comment describes only 0, 1 and 2.
     */
    public void setStatus(int status) {
        this.status = status;
    }

    public int getMediaId() {
        return mediaId;
    }

    public void setMediaId(int mediaId) {
        this.mediaId = mediaId;
    }

    public String getGroupId() {
        return groupId;
    }

    public void setGroupId(String groupId) {
        this.groupId = groupId;
    }

    public String getMediaStartTime() {
        return mediaStartTime;
    }

    public void setMediaStartTime(String mediaStartTime) {
        this.mediaStartTime = mediaStartTime;
    }

    public String getMediaEndTime() {
        return mediaEndTime;
    }

    public void setMediaEndTime(String mediaEndTime) {
        this.mediaEndTime = mediaEndTime;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public int getChannelId() {
        return channelId;
    }

    public void setChannelId(int channelId) {
        this.channelId = channelId;
    }

    public int getProgress() {
        return progress;
    }

    public void setProgress(int progress) {
        this.progress = progress;
    }

    @Override
    public String toString() {
        // Lists all twenty fields in declaration order, including progress; null strings print as
        // null.
        return "HooMsgBean [" + "msgId=" + msgId + ", receiveId=" + receiveId + ", senderId=" + senderId + ", msgType=" + msgType + ", subject=" + subject + ", content=" + content + ", contentType=" + contentType + ", mediaName=" + mediaName + ", mediaPoster=" + mediaPoster + ", sendTime=" + sendTime + ", senderName=" + senderName + ", senderLogo=" + senderLogo + ", status=" + status + ", mediaId=" + mediaId + ", groupId=" + groupId + ", mediaStartTime=" + mediaStartTime + ", mediaEndTime=" + mediaEndTime + ", url=" + url + ", channelId=" + channelId + ", progress=" + progress + "]";
    }
}
