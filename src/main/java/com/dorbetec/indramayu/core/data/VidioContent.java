/*
 * Describes one piece of video content (ids, text fields, a release value and a list of Banner
 * images) and copies it through a Parcel. Fields go out and come back in one fixed order of longs,
 * strings and a trailing list, so the constructor and writeToParcel must change together. Three
 * predicates classify the content by its contentType string, ignoring case.
 */
package com.dorbetec.indramayu.core.data;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.List;

import unnamed.DataField;

public class VidioContent extends BaseData {
    @DataField(value = "vidioId")
    private long vidioId;
    @DataField(value = "title")
    private String title;
    @DataField(value = "contentType")
    private String contentType;
    @DataField(value = "genre")
    private String genre;
    @DataField(value = "description")
    private String description;
    /**
     * releaseDate is a long rather than a string, and it is parceled with writeLong and readLong
     * at the sixth position.
     */
    @DataField(value = "releaseDate")
    private long releaseDate;
    @DataField(value = "posterUrl")
    private String posterUrl;
    @DataField(value = "directors")
    private String directors;
    @DataField(value = "embedUrl")
    private String embedUrl;
    @DataField(value = "watchUrl")
    private String watchUrl;
    /**
     * On the parcel path this list is the last value written, so any field added after it must
     * also be written and read after it.
     */
    @DataField(value = "vidioImage")
    private List<Banner> vidioImage;

    public VidioContent() {

    }

    public VidioContent(Parcel in) {
        vidioId = in.readLong();
        title = in.readString();
        contentType = in.readString();
        genre = in.readString();
        description = in.readString();
        releaseDate = in.readLong();
        posterUrl = in.readString();
        directors = in.readString();
        embedUrl = in.readString();
        watchUrl = in.readString();

        // A fresh list is created because readList adds into the list it is given. As a result
        // vidioImage is non-null after this constructor.
        vidioImage =new ArrayList<Banner>();
        // Banner's class loader lets the parcel rebuild Banner elements, and each element must be
        // something writeList can write.
        in.readList(vidioImage, Banner.class.getClassLoader());
    }

    public long getVidioId() {
        return vidioId;
    }

    public void setVidioId(long vidioId) {
        this.vidioId = vidioId;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getContentType() {
        return contentType;
    }

    public void setContentType(String contentType) {
        this.contentType = contentType;
    }

    public String getGenre() {
        return genre;
    }

    public void setGenre(String genre) {
        this.genre = genre;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public long getReleaseDate() {
        return releaseDate;
    }

    public void setReleaseDate(long releaseDate) {
        this.releaseDate = releaseDate;
    }

    public String getPosterUrl() {
        return posterUrl;
    }

    public void setPosterUrl(String posterUrl) {
        this.posterUrl = posterUrl;
    }

    public String getDirectors() {
        return directors;
    }

    public void setDirectors(String directors) {
        this.directors = directors;
    }

    public String getEmbedUrl() {
        return embedUrl;
    }

    public void setEmbedUrl(String embedUrl) {
        this.embedUrl = embedUrl;
    }

    public String getWatchUrl() {
        return watchUrl;
    }

    public void setWatchUrl(String watchUrl) {
        this.watchUrl = watchUrl;
    }

    public List<Banner> getVidioImage() {
        return vidioImage;
    }

    public void setVidioImage(List<Banner> vidioImage) {
        this.vidioImage = vidioImage;
    }

    /**
     * The isEmpty guard keeps a null contentType from reaching equalsIgnoreCase. For example,
     * "Highlight" or "HIGHLIGHT" returns true, while null or "" returns false.
     */
    public boolean isHighlight() {
        return (!TextUtils.isEmpty(contentType) && contentType.equalsIgnoreCase("highlight"));
    }

    /**
     * Follows the same rule as isHighlight, so "movie" in any case gives true. At most one of the
     * three predicates can be true for a given value.
     */
    public boolean isMovie() {
        return (!TextUtils.isEmpty(contentType) && contentType.equalsIgnoreCase("movie"));
    }

    public boolean isSeries() {
        return (!TextUtils.isEmpty(contentType) && contentType.equalsIgnoreCase("series"));
    }

    public static final Parcelable.Creator<VidioContent> CREATOR = new Parcelable.Creator<VidioContent>() {
        @Override
        public VidioContent createFromParcel(Parcel parcel) {
            return new VidioContent(parcel);
        }

        @Override
        public VidioContent[] newArray(int i) {
            return new VidioContent[i];
        }
    };

    @Override
    public void writeToParcel(Parcel out, int i) {
        out.writeLong(vidioId);
        out.writeString(title);
        out.writeString(contentType);
        out.writeString(genre);
        out.writeString(description);
        out.writeLong(releaseDate);
        out.writeString(posterUrl);
        out.writeString(directors);
        out.writeString(embedUrl);
        out.writeString(watchUrl);
        out.writeList(vidioImage);
    }
}
