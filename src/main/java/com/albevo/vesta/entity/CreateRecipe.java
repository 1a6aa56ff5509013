/*
 * Collects the values of a recipe being created as mutable fields with matching getters and
 * setters. Nothing is validated or derived: each setter stores its argument, so ints read 0, the
 * boolean reads false and Strings read null until set. It can be written with Java serialization
 * because every field is a primitive or a String.
 */
package com.albevo.vesta.entity;

import java.io.Serializable;

public class CreateRecipe implements Serializable{

    /**
     * name
     * dealers
     * heatTemp
     * heatTime
     * image
     * ingredients
     * steps
     * createuser
     * language_type
     * IsActive
     * UserId
     * UserName
     * RecipeTypeId
     * TagString
     * ID
     */
    private String Name;
    private String Dealers;
    /**
     * Heat temperature and time are ints here, while RecipeDetail keeps them as Strings, so moving
     * values between the two classes needs a conversion each way.
     */
    private int HeatTemp;
    private int HeatTime;
    private String Image;
    /**
     * Ingredients and steps are single Strings rather than lists, so splitting them into items is
     * left to the code that builds or reads them.
     */
    private String Ingredients;
    private String Steps;
    private String Createuser;
    private int Language_type;
    /**
     * Reads false unless setIsActive(true) is called. Its getter is named isIsActive.
     */
    private boolean IsActive;
    private int UserId;
    private String UserName;
    private int RecipeTypeId;
    private String TagString;
    /**
     * Like UserId and RecipeTypeId, this reads 0 until its setter is called.
     */
    private int ID;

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

    public int getHeatTemp() {
        return HeatTemp;
    }

    public void setHeatTemp(int HeatTemp) {
        this.HeatTemp = HeatTemp;
    }

    public int getHeatTime() {
        return HeatTime;
    }

    public void setHeatTime(int HeatTime) {
        this.HeatTime = HeatTime;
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
}
