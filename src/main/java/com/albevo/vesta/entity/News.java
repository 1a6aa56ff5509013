/*
 * Holds one news item as mutable fields with plain getters and setters: id, title, channel id,
 * cover picture, hit count, creation time and a URL string.
 */
package com.albevo.vesta.entity;

import java.io.Serializable;

public class News implements Serializable {
    private int ID;
    private String Title;
    private int ChannelId;
    private String CoverPicture;
    /**
     * The hit count is stored as given, and nothing in this class increments it.
     */
    private int Hits;
    /**
     * Creation time is an unparsed String, while the id fields are ints that read 0 until set.
     */
    private String CreateTime;
    private String urlstr;

    public int getID() {
        return ID;
    }

    public void setID(int ID) {
        this.ID = ID;
    }

    public String getTitle() {
        return Title;
    }

    public void setTitle(String Title) {
        this.Title = Title;
    }

    public int getChannelId() {
        return ChannelId;
    }

    public void setChannelId(int ChannelId) {
        this.ChannelId = ChannelId;
    }

    public String getCoverPicture() {
        return CoverPicture;
    }

    public void setCoverPicture(String CoverPicture) {
        this.CoverPicture = CoverPicture;
    }

    public int getHits() {
        return Hits;
    }

    public void setHits(int Hits) {
        this.Hits = Hits;
    }

    public String getCreateTime() {
        return CreateTime;
    }

    public void setCreateTime(String CreateTime) {
        this.CreateTime = CreateTime;
    }

    public String getUrlstr() {
        return urlstr;
    }

    public void setUrlstr(String urlstr) {
        this.urlstr = urlstr;
    }
}
