/*
 * Holds the full data of one recipe as mutable fields with plain getters and setters: content,
 * temperatures and times, audit and recycle state, counters, owner, type, area and tags. No method
 * derives or checks anything. Several fields are typed Object or List<?>, so they contain whatever
 * was stored, and callers must check types before use. Java serialization works only while those
 * values are themselves Serializable.
 */
package com.albevo.vesta.entity;

import java.io.Serializable;
import java.util.List;

public class RecipeDetail implements Serializable {

    private String Name;
    private String Dealers;
    /**
     * Heat and adjust temperatures and times are Strings here, while CreateRecipe holds heat
     * temperature and time as ints. Numeric use therefore needs parsing, plus handling for text
     * that is not a number.
     */
    private String HeatTemp;
    private String HeatTime;
    private String AdjustTemp;
    private String AdjustTime;
    private String Image;
    private String Ingredients;
    private String Steps;
    private String Createuser;
    /**
     * Update time, audit time and audit user are typed Object and read null until set, so callers
     * must test the actual type before casting.
     */
    private Object Updatetime;
    private int Audit;
    private Object Audittime;
    private Object Audituser;
    private int Language_type;
    private boolean IsActive;
    private int Recycle;
    /**
     * The view, thumb, collect and share counts are plain ints stored as given, and nothing in
     * this class increments them.
     */
    private int Viewnum;
    private int Thumbnum;
    private int Collectinum;
    private int Share;
    private int UserId;
    private String UserName;
    /**
     * The type is held twice, as this int id and as the Object field RecipeType. Setting one
     * leaves the other unchanged.
     */
    private int RecipeTypeId;
    private int AreaID;
    /**
     * AreaName is an Object kept beside the int AreaID, and the two are set independently.
     */
    private Object AreaName;
    /**
     * A RecipeType class exists in this package, but this field is typed Object, so a stored
     * RecipeType must be cast back after getRecipeType.
     */
    private Object RecipeType;
    /**
     * Tags appear both as this String and as the Tags list. Nothing here keeps them in step, so a
     * change through one setter does not reach the other.
     */
    private String TagString;
    private int ID;
    /**
     * Creation time is a String, while Updatetime and Audittime are Objects, so the three times
     * are not handled alike.
     */
    private String CreateTime;
    /**
     * The element type is unknown, so getTags returns a List<?> whose elements come back as
     * Object. The list is kept by reference, not copied.
     */
    private List<?> Tags;

    public String getName() {
        return Name;
    }

    public void setName(String Name) {
        this.Name = Name;
    }

    public String getDealers() {
        return Dealers;
    }

    public void setDealers(String Dealers) {
        this.Dealers = Dealers;
    }

    public String getHeatTemp() {
        return HeatTemp;
    }

    public void setHeatTemp(String HeatTemp) {
        this.HeatTemp = HeatTemp;
    }

    public String getHeatTime() {
        return HeatTime;
    }

    public void setHeatTime(String HeatTime) {
        this.HeatTime = HeatTime;
    }

    public String getAdjustTemp() {
        return AdjustTemp;
    }

    public void setAdjustTemp(String AdjustTemp) {
        this.AdjustTemp = AdjustTemp;
    }

    public String getAdjustTime() {
        return AdjustTime;
    }

    public void setAdjustTime(String AdjustTime) {
        this.AdjustTime = AdjustTime;
    }

    public String getImage() {
        return Image;
    }

    public void setImage(String Image) {
        this.Image = Image;
    }

    public String getIngredients() {
        return Ingredients;
    }

    public void setIngredients(String Ingredients) {
        this.Ingredients = Ingredients;
    }

    public String getSteps() {
        return Steps;
    }

    public void setSteps(String Steps) {
        this.Steps = Steps;
    }

    public String getCreateuser() {
        return Createuser;
    }

    public void setCreateuser(String Createuser) {
        this.Createuser = Createuser;
    }

    public Object getUpdatetime() {
        return Updatetime;
    }

    public void setUpdatetime(Object Updatetime) {
        this.Updatetime = Updatetime;
    }

    public int getAudit() {
        return Audit;
    }

    public void setAudit(int Audit) {
        this.Audit = Audit;
    }

    public Object getAudittime() {
        return Audittime;
    }

    public void setAudittime(Object Audittime) {
        this.Audittime = Audittime;
    }

    public Object getAudituser() {
        return Audituser;
    }

    public void setAudituser(Object Audituser) {
        this.Audituser = Audituser;
    }

    public int getLanguage_type() {
        return Language_type;
    }

    public void setLanguage_type(int Language_type) {
        this.Language_type = Language_type;
    }

    public boolean isIsActive() {
        return IsActive;
    }

    public void setIsActive(boolean IsActive) {
        this.IsActive = IsActive;
    }

    public int getRecycle() {
        return Recycle;
    }

    public void setRecycle(int Recycle) {
        this.Recycle = Recycle;
    }

    public int getViewnum() {
        return Viewnum;
    }

    public void setViewnum(int Viewnum) {
        this.Viewnum = Viewnum;
    }

    public int getThumbnum() {
        return Thumbnum;
    }

    public void setThumbnum(int Thumbnum) {
        this.Thumbnum = Thumbnum;
    }

    public int getCollectinum() {
        return Collectinum;
    }

    public void setCollectinum(int Collectinum) {
        this.Collectinum = Collectinum;
    }

    public int getShare() {
        return Share;
    }

    public void setShare(int Share) {
        this.Share = Share;
    }

    public int getUserId() {
        return UserId;
    }

    public void setUserId(int UserId) {
        this.UserId = UserId;
    }

    public String getUserName() {
        return UserName;
    }

    public void setUserName(String UserName) {
        this.UserName = UserName;
    }

    public int getRecipeTypeId() {
        return RecipeTypeId;
    }

    public void setRecipeTypeId(int RecipeTypeId) {
        this.RecipeTypeId = RecipeTypeId;
    }

    public int getAreaID() {
        return AreaID;
    }

    public void setAreaID(int AreaID) {
        this.AreaID = AreaID;
    }

    public Object getAreaName() {
        return AreaName;
    }

    public void setAreaName(Object AreaName) {
        this.AreaName = AreaName;
    }

    public Object getRecipeType() {
        return RecipeType;
    }

    public void setRecipeType(Object RecipeType) {
        this.RecipeType = RecipeType;
    }

    public String getTagString() {
        return TagString;
    }

    public void setTagString(String TagString) {
        this.TagString = TagString;
    }

    public int getID() {
        return ID;
    }

    public void setID(int ID) {
        this.ID = ID;
    }

    public String getCreateTime() {
        return CreateTime;
    }

    public void setCreateTime(String CreateTime) {
        this.CreateTime = CreateTime;
    }

    public List<?> getTags() {
        return Tags;
    }

    public void setTags(List<?> Tags) {
        this.Tags = Tags;
    }
}
