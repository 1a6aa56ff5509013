/*
 * Holds one comment record together with its reply and audit fields, as mutable fields whose
 * setters store their arguments unchecked.
 */
package com.albevo.vesta.entity;

import java.io.Serializable;

public class NotAuditedComment implements Serializable {

    /**
     * The user, recipe, dealer and audit ids are ints and read 0 until set.
     */
    private int UserId;
    private int RecipeId;
    private int DealerId;
    private String Comments;
    /**
     * Reply is a separate String from Comments and reads null until setReply is called.
     */
    private String Reply;
    private int AuditId;
    /**
     * The audit time is typed Object, so it can hold any value. Java serialization of the record
     * throws NotSerializableException if that value is not Serializable.
     */
    private Object AuditTime;
    private boolean IsActive;
    private int ID;
    /**
     * Creation time is typed String while AuditTime is Object, so callers must handle the two
     * times differently.
     */
    private String CreateTime;

    public int getUserId() {
        return UserId;
    }

    public void setUserId(int UserId) {
        this.UserId = UserId;
    }

    public int getRecipeId() {
        return RecipeId;
    }

    public void setRecipeId(int RecipeId) {
        this.RecipeId = RecipeId;
    }

    public int getDealerId() {
        return DealerId;
    }

    public void setDealerId(int DealerId) {
        this.DealerId = DealerId;
    }

    public String getComments() {
        return Comments;
    }

    public void setComments(String Comments) {
        this.Comments = Comments;
    }

    public String getReply() {
        return Reply;
    }

    public void setReply(String Reply) {
        this.Reply = Reply;
    }

    public int getAuditId() {
        return AuditId;
    }

    public void setAuditId(int AuditId) {
        this.AuditId = AuditId;
    }

    public Object getAuditTime() {
        return AuditTime;
    }

    public void setAuditTime(Object AuditTime) {
        this.AuditTime = AuditTime;
    }

    public boolean isIsActive() {
        return IsActive;
    }

    public void setIsActive(boolean IsActive) {
        this.IsActive = IsActive;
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



}
