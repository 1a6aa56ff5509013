/*
 * Holds one recipe record as a plain serializable bean: id, name, heating temperature and time as
 * text, image and cover references, the int fields Viewnum, Thumbnum, Collectinum and Share, type
 * and user ids, an active flag, creator details and an isLike flag. Each private field has a
 * getter and setter that read or write it with no checks, so fields stay null, 0 or false until
 * set.
 */
package com.albevo.vesta.entity;

import java.io.Serializable;

/**
 * No serialVersionUID is declared, so Java computes one from the class shape; renaming, adding or
 * removing members changes it and makes earlier serialized instances fail to deserialize.
 */
public class RecipesContent implements Serializable{
    private int ID;
    private String Name;
    /**
     * Heating temperature and time are raw strings that nothing here parses or validates, so their
     * format is whatever the setter received.
     */
    private String HeatTemp;
    private String HeatTime;
    private String Image;
    private int Viewnum;
    private int Thumbnum;
    private int Collectinum;
    private int Share;
    private int RecipeTypeId;
    private boolean IsActive;
    private int UserId;
    private String Createuser;
    private String Alias;
    private String CoverPicture;
    private String Address;
    private boolean isLike;

    /**
     * These accessors follow the boolean bean pattern, so the derived property name is like, not
     * isLike.
     */
    public boolean isLike() {
        return isLike;
    }

    public void setLike(boolean like) {
        isLike = like;
    }

    public int getID() {
        return ID;
    }

    public void setID(int ID) {
        this.ID = ID;
    }

    public String getName() {
        return Name;
    }

    public void setName(String name) {
        Name = name;
    }

    public String getHeatTemp() {
        return HeatTemp;
    }

    public void setHeatTemp(String heatTemp) {
        HeatTemp = heatTemp;
    }

    public String getHeatTime() {
        return HeatTime;
    }

    public void setHeatTime(String heatTime) {
        HeatTime = heatTime;
    }

    public String getImage() {
        return Image;
    }

    public void setImage(String image) {
        Image = image;
    }

    public int getViewnum() {
        return Viewnum;
    }

    public void setViewnum(int viewnum) {
        Viewnum = viewnum;
    }

    public int getThumbnum() {
        return Thumbnum;
    }

    public void setThumbnum(int thumbnum) {
        Thumbnum = thumbnum;
    }

    public int getCollectinum() {
        return Collectinum;
    }

    public void setCollectinum(int collectinum) {
        Collectinum = collectinum;
    }

    public int getShare() {
        return Share;
    }

    public void setShare(int share) {
        Share = share;
    }

    public int getRecipeTypeId() {
        return RecipeTypeId;
    }

    public void setRecipeTypeId(int recipeTypeId) {
        RecipeTypeId = recipeTypeId;
    }

    /**
     * Because the field is already called IsActive, the boolean getter becomes isIsActive, which
     * still maps to the bean property isActive.
     */
    public boolean isIsActive() {
        return IsActive;
    }

    public void setIsActive(boolean isActive) {
        IsActive = isActive;
    }

    public int getUserId() {
        return UserId;
    }

    public void setUserId(int userId) {
        UserId = userId;
    }

    public String getCreateuser() {
        return Createuser;
    }

    public void setCreateuser(String createuser) {
        Createuser = createuser;
    }

    public String getAlias() {
        return Alias;
    }

    public void setAlias(String alias) {
        Alias = alias;
    }

    public String getCoverPicture() {
        return CoverPicture;
    }

    public void setCoverPicture(String coverPicture) {
        CoverPicture = coverPicture;
    }

    public String getAddress() {
        return Address;
    }

    public void setAddress(String address) {
        Address = address;
    }
}
