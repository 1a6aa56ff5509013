/*
 * Holds one user's profile as a serializable bean: name, alias, cover picture, gender, position,
 * birth date, phone, email, address, branch id, record id and creation time. Fields are reached
 * through getters and setters that do no checks, and toString gives a short one-line summary.
 */
package com.albevo.vesta.entity;

import java.io.Serializable;

public class User implements Serializable {
    private String Name;
    private String Alias;
    private String CoverPicture;
    /**
     * Gender and Position are bare ints; the class defines no allowed values or range for them.
     */
    private int Gender;
    private int Position;
    /**
     * Birth date and creation time are plain strings with no parsing, so any date format passes
     * through unchanged.
     */
    private String BirthDate;
    private String Tel;
    private String Email;
    private String Address;
    private int BranchId;
    private int ID;
    private String CreateTime;

    /**
     * The only constructor takes no arguments, so every field starts at null or 0 and must be
     * filled through the setters.
     */
    public User() {}


    public String getName() {
        return Name;
    }

    public void setName(String name) {
        Name = name;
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

    public int getGender() {
        return Gender;
    }

    public void setGender(int gender) {
        Gender = gender;
    }

    public int getPosition() {
        return Position;
    }

    public void setPosition(int position) {
        Position = position;
    }

    public String getBirthDate() {
        return BirthDate;
    }

    public void setBirthDate(String birthDate) {
        BirthDate = birthDate;
    }

    public String getTel() {
        return Tel;
    }

    public void setTel(String tel) {
        Tel = tel;
    }

    public String getEmail() {
        return Email;
    }

    public void setEmail(String email) {
        Email = email;
    }

    public String getAddress() {
        return Address;
    }

    public void setAddress(String address) {
        Address = address;
    }

    public int getBranchId() {
        return BranchId;
    }

    public void setBranchId(int branchId) {
        BranchId = branchId;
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

    public void setCreateTime(String createTime) {
        CreateTime = createTime;
    }

    @Override
    public String toString() {
        // Concatenates the email, alias and cover picture values; a null field shows up as the
        // text null rather than throwing.
        return "user==Name:"+getEmail()+",Alias:"+getAlias()+",Avatar:"+getCoverPicture();
    }
}
