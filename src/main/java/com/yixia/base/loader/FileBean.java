/*
 * Holds one media file: path, size, dates, MIME data, dimensions and duration, plus flags for
 * selection, cropping, compression and drafts. equals and hashCode use only title, path, size,
 * dateAdded and dateModified, so two beans for the same file match even when their selection or
 * crop state differs. The bean crosses components as a Parcelable, and the parcel constructor
 * reads fields in exactly the order writeToParcel writes them.
 */
package com.yixia.base.loader;

import android.os.Parcel;
import android.os.Parcelable;

public class FileBean implements Parcelable {

    /**
     * -1 marks an id that has not been set.
     */
    private int id = -1;
    private String title;
    private String path;
    private long size;
    private long dateAdded;
    private long dateModified;
    private int mediaMimeType;
    private String mimeType;
    private boolean selected;
    /**
     * Not written to the parcel, so a bean rebuilt from a parcel comes back with 0.
     */
    private int filetype = 0;//媒体数据类型
    private int duration;
    /**
     * position, moreCheckText and draft are also skipped by writeToParcel, so after a parcel round
     * trip they are 0, an empty string and false.
     */
    public int position;
    private int albumId;
    /**
     * Boxed so it can be null; MediaComparator then falls back to dateModified, and writeValue
     * carries the null through the parcel.
     */
    private Long dateTaken;
    private int width;
    private int height;

    private boolean crop;
    private String cropPath;
    private String compressPath;

    private boolean compressed;

    private boolean draft;

    public String moreCheckText = "";

    public int getDuration() {
        return duration;
    }

    public void setDuration(int duration) {
        this.duration = duration;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public long getSize() {
        return size;
    }

    public void setSize(long size) {
        this.size = size;
    }

    public long getDateAdded() {
        return dateAdded;
    }

    public void setDateAdded(long dateAdded) {
        this.dateAdded = dateAdded;
    }

    public long getDateModified() {
        return dateModified;
    }

    public void setDateModified(long dateModified) {
        this.dateModified = dateModified;
    }

    public int getMediaMimeType() {
        return mediaMimeType;
    }

    public void setMediaMimeType(int mediaMimeType) {
        this.mediaMimeType = mediaMimeType;
    }

    public String getMimeType() {
        return mimeType;
    }

    public void setMimeType(String mimeType) {
        this.mimeType = mimeType;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }

    public int getAlbumId() {
        return albumId;
    }

    public void setAlbumId(int mAlbumId) {
        albumId = mAlbumId;
    }

    public Long getDateTaken() {
        return dateTaken;
    }

    public void setDateTaken(Long dateTaken) {
        this.dateTaken = dateTaken;
    }

    public int getWidth() {
        return width;
    }

    public void setWidth(int width) {
        this.width = width;
    }

    public int getHeight() {
        return height;
    }

    public void setHeight(int height) {
        this.height = height;
    }

    public boolean isCrop() {
        return crop;
    }

    public void setCrop(boolean crop) {
        this.crop = crop;
    }

    public String getCropPath() {
        return cropPath;
    }

    public void setCropPath(String cropPath) {
        this.cropPath = cropPath;
    }

    public String getCompressPath() {
        return compressPath;
    }

    public void setCompressPath(String compressPath) {
        this.compressPath = compressPath;
    }

    public boolean isCompressed() {
        return compressed;
    }

    public void setCompressed(boolean compressed) {
        this.compressed = compressed;
    }

    public boolean isDraft() {
        return draft;
    }

    public void setDraft(boolean draft) {
        this.draft = draft;
    }

    public int getFiletype() {
        return filetype;
    }

    public void setFiletype(int filetype) {
        this.filetype = filetype;
    }

    @Override
    public boolean equals(Object o) {
        // Requires the same runtime class. Calls equals directly on this object's title and path,
        // so both must be non-null on the receiver. id, selection, crop and compress state are
        // ignored.
        if (o != null && this.getClass() == o.getClass()) {
            FileBean fileBean = (FileBean) o;
            return this.title.equals(fileBean.title)
                    && this.path.equals(fileBean.path)
                    && this.size == fileBean.size
                    && this.dateAdded == fileBean.dateAdded
                    && this.dateModified == fileBean.dateModified;
        }
        return false;
    }

    @Override
    public int hashCode() {
        // Combines the same five fields as equals with the usual 31 multiplier, treating null
        // strings as 0. Each long is folded into an int by XOR of its high and low halves.
        int result = title != null ? title.hashCode() : 0;
        result = 31 * result + (path != null ? path.hashCode() : 0);
        result = 31 * result + (int) (size ^ (size >>> 32));
        result = 31 * result + (int) (dateAdded ^ (dateAdded >>> 32));
        result = 31 * result + (int) (dateModified ^ (dateModified >>> 32));
        return result;
    }

    public FileBean() {
    }

    /**
     * Must read in exactly the order writeToParcel writes; a new field has to be added to both in
     * the same position, or every later field is read from the wrong bytes.
     */
    protected FileBean(Parcel in) {
        id = in.readInt();
        title = in.readString();
        path = in.readString();
        size = in.readLong();
        dateAdded = in.readLong();
        dateModified = in.readLong();
        mediaMimeType = in.readInt();
        mimeType = in.readString();
        // Booleans travel as single bytes, and any nonzero byte reads as true.
        selected = in.readByte() != 0;
        duration = in.readInt();
        albumId = in.readInt();
        // readValue pairs with writeValue, which records a type marker, so a null dateTaken comes
        // back as null.
        dateTaken = (Long) in.readValue(Long.class.getClassLoader());
        width = in.readInt();
        height = in.readInt();
        crop = in.readByte() != 0;
        cropPath = in.readString();
        compressPath = in.readString();
        compressed = in.readByte() != 0;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(id);
        dest.writeString(title);
        dest.writeString(path);
        dest.writeLong(size);
        dest.writeLong(dateAdded);
        dest.writeLong(dateModified);
        dest.writeInt(mediaMimeType);
        dest.writeString(mimeType);
        dest.writeByte((byte) (selected ? 1 : 0));
        dest.writeInt(duration);
        dest.writeInt(albumId);
        dest.writeValue(dateTaken);
        dest.writeInt(width);
        dest.writeInt(height);
        dest.writeByte((byte) (crop ? 1 : 0));
        dest.writeString(cropPath);
        dest.writeString(compressPath);
        dest.writeByte((byte) (compressed ? 1 : 0));
    }

    /**
     * Lets the Parcelable machinery rebuild single beans and arrays of beans from a Parcel.
     */
    public static final Creator<FileBean> CREATOR = new Creator<FileBean>() {
        @Override
        public FileBean createFromParcel(Parcel in) {
            return new FileBean(in);
        }

        @Override
        public FileBean[] newArray(int size) {
            return new FileBean[size];
        }
    };
}
