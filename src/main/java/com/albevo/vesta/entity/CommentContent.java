/*
 * Holds one comment as plain mutable fields: the ids tying it to a recipe and a user, the text, a
 * creation time, and user display values such as name, alias, picture and address. Each setter
 * stores its argument as given, with no checks, so the int ids read 0 and the Strings read null
 * until set.
 */
package com.albevo.vesta.entity;

import java.io.Serializable;

public class CommentContent implements Serializable{

    private int ID;
    private int RecipeId;
    private int UserId;
    private String Comments;
    /**
     * The creation time is kept as an unparsed String, so any format rule lies with whoever fills
     * or reads it.
     */
    private String CreateTtime;
    private String UserName;
    private String Alias;
    private String CoverPicture;
    private String Address;

    public int getID() {
        return ID;
    }

    public void setID(int ID) {
        this.ID = ID;
    }

    public int getRecipeId() {
        return RecipeId;
    }

    public void setRecipeId(int RecipeId) {
        this.RecipeId = RecipeId;
    }

    public int getUserId() {
        return UserId;
    }

    public void setUserId(int UserId) {
        this.UserId = UserId;
    }

    public String getComments() {
        return Comments;
    }

    public void setComments(String Comments) {
        this.Comments = Comments;
    }

    public String getCreateTtime() {
        return CreateTtime;
    }

    public void setCreateTtime(String CreateTtime) {
        this.CreateTtime = CreateTtime;
    }

    public String getUserName() {
        return UserName;
    }

    public void setUserName(String UserName) {
        this.UserName = UserName;
    }

    public String getAlias() {
        return Alias;
    }

    public void setAlias(String Alias) {
        this.Alias = Alias;
    }

    public String getCoverPicture() {
        return CoverPicture;
    }

    public void setCoverPicture(String CoverPicture) {
        this.CoverPicture = CoverPicture;
    }

    public String getAddress() {
        return Address;
    }

    public void setAddress(String Address) {
        this.Address = Address;
    }
}
