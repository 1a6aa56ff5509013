/*
 * Holds one recipe type, with its name, cover picture, description, active flag, hit count, id,
 * creation time and recipes, each with a plain getter and setter.
 */
package com.albevo.vesta.entity;

import java.io.Serializable;
import java.util.List;

public class RecipeType implements Serializable{

    private String Name;
    /**
     * The cover picture is typed Object here, though News and CommentContent keep theirs as
     * Strings, so callers must check its type before use.
     */
    private Object CoverPicture;
    private String Desc;
    private boolean IsActive;
    private int Hits;
    private int ID;
    private String CreateTime;
    /**
     * Recipes is a List<?> stored by reference, and its element type is not fixed here.
     * Serialization needs both the list and its elements to be Serializable.
     */
    private List<?> Recipes;

    public String getName() {
        return Name;
    }

    public void setName(String Name) {
        this.Name = Name;
    }

    public Object getCoverPicture() {
        return CoverPicture;
    }

    public void setCoverPicture(Object CoverPicture) {
        this.CoverPicture = CoverPicture;
    }

    public String getDesc() {
        return Desc;
    }

    public void setDesc(String Desc) {
        this.Desc = Desc;
    }

    public boolean isIsActive() {
        return IsActive;
    }

    public void setIsActive(boolean IsActive) {
        this.IsActive = IsActive;
    }

    public int getHits() {
        return Hits;
    }

    public void setHits(int Hits) {
        this.Hits = Hits;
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

    public List<?> getRecipes() {
        return Recipes;
    }

    public void setRecipes(List<?> Recipes) {
        this.Recipes = Recipes;
    }
}
