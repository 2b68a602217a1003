/*
 * Describes one game entry: id, title, url, tnc text, a Banner list, three long timestamps, a
 * priority index and two display flags, all with @DataField names. It also keeps a sequence number
 * that has no @DataField name. Each value has a getter and setter. The Parcelable form writes and
 * reads every field, sequence included, in one fixed order, so a change on one side must be
 * mirrored on the other.
 */
package com.dorbetec.indramayu.core.data;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.List;

import unnamed.DataField;

/**
 * Data model for game data.
 *
 */
public class Game extends BaseData {

    @DataField(name = "id")
    private long id;

    @DataField(name = "title")
    private String title;

    @DataField(name = "url")
    private String url;

    @DataField(name = "tnc")
    private String tnc;

    @DataField(name = "banners")
    private List<Banner> banners;

    @DataField(name = "gameTimestamp")
    private long gameTimestamp;

    @DataField(name = "startTimestamp")
    private long startTimestamp;

    @DataField(name = "endTimestamp")
    private long endTimestamp;

    @DataField(name = "priorityIdx")
    private int priorityIdx;

    @DataField(name = "showNotif")
    private boolean showNotif;

    @DataField(name = "showPopup")
    private boolean showPopup;

    private int sequence;

    /**
     * Leaves banners null, every number 0 and both flags false.
     */
    public Game() {
        // empty
    }

    /**
     * Reads id, title, url, tnc, banners, the three timestamps, priorityIdx, the two flags, then
     * sequence, matching writeToParcel.
     */
    public Game(Parcel in) {
        this.id = in.readLong();
        this.title = in.readString();
        this.url = in.readString();
        this.tnc = in.readString();

        // readList fills a supplied list, so one is created first, and a null banners list written
        // on the other side reads back as an empty list.
        this.banners = new ArrayList<>();
        in.readList(this.banners, Banner.class.getClassLoader());

        this.gameTimestamp = in.readLong();
        this.startTimestamp = in.readLong();
        this.endTimestamp = in.readLong();
        this.priorityIdx = in.readInt();
        // A flag comes back true for any non-zero byte, and writeToParcel writes 1 or 0.
        this.showNotif = in.readByte() != 0;
        this.showPopup = in.readByte() != 0;
        this.sequence = in.readInt();
    }

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getTnc() {
        return tnc;
    }

    public void setTnc(String tnc) {
        this.tnc = tnc;
    }

    /**
     * Returns the held list, not a copy.
     */
    public List<Banner> getBanners() {
        return banners;
    }

    public void setBanners(List<Banner> banners) {
        this.banners = banners;
    }

    public long getGameTimestamp() {
        return gameTimestamp;
    }

    public void setGameTimestamp(long gameTimestamp) {
        this.gameTimestamp = gameTimestamp;
    }

    public long getStartTimestamp() {
        return startTimestamp;
    }

    public void setStartTimestamp(long startTimestamp) {
        this.startTimestamp = startTimestamp;
    }

    public long getEndTimestamp() {
        return endTimestamp;
    }

    public void setEndTimestamp(long endTimestamp) {
        this.endTimestamp = endTimestamp;
    }

    public int getPriorityIdx() {
        return priorityIdx;
    }

    public void setPriorityIdx(int priorityIdx) {
        this.priorityIdx = priorityIdx;
    }

    public boolean isShowNotif() {
        return showNotif;
    }

    public void setShowNotif(boolean showNotif) {
        this.showNotif = showNotif;
    }

    public boolean isShowPopup() {
        return showPopup;
    }

    public void setShowPopup(boolean showPopup) {
        this.showPopup = showPopup;
    }

    public int getSequence() {
        return sequence;
    }

    public void setSequence(int sequence) {
        this.sequence = sequence;
    }

    /**
     * The layout must match the Parcel constructor field for field.
     */
    @Override
    public void writeToParcel(Parcel parcel, int i) {
        parcel.writeLong(this.id);
        parcel.writeString(this.title);
        parcel.writeString(this.url);
        parcel.writeString(this.tnc);
        // writeList writes the list's size and then each element, and the read side rebuilds the
        // Banner elements with Banner's class loader.
        parcel.writeList(this.banners);
        parcel.writeLong(this.gameTimestamp);
        parcel.writeLong(this.startTimestamp);
        parcel.writeLong(this.endTimestamp);
        parcel.writeInt(this.priorityIdx);
        parcel.writeByte((byte) (this.showNotif ? 1 : 0));
        parcel.writeByte((byte) (this.showPopup ? 1 : 0));
        // sequence must stay the last write, because it is the last read in the Parcel
        // constructor.
        parcel.writeInt(this.sequence);
    }

    /**
     * Android unparcels through this field named CREATOR, which delegates to the Parcel
     * constructor. newArray returns an array of nulls of the given size.
     */
    public static final Parcelable.Creator<Game> CREATOR = new Parcelable.Creator<Game>() {
        @Override
        public Game createFromParcel(Parcel in) {
            return new Game(in);
        }

        @Override
        public Game[] newArray(int size) {
            return new Game[size];
        }
    };
}
