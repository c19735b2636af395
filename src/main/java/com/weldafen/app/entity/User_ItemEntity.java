/*
 * Holds a user's profile (nickname, photo, birthday, sex, star sign, work, school, hometown,
 * description, verify code) for JSON binding and the afinal User table. It is also the response
 * wrapper whose row carries the profile. processResult casts the parsed entity and makes its row
 * the current instance through User.setInstance. It then saves that same row with EntityDb under
 * the User_ItemEntity class. Visitor_CollectionEntity reuses this class to carry another user's
 * profile.
 */
package com.weldafen.app.entity;

import com.fasterxml.jackson.annotation.JsonAutoDetect;
import com.weldafen.app.db.EntityDb;
import com.weldafen.app.mode.User;

import java.io.Serializable;

import net.tsz.afinal.annotation.sqlite.Id;
import net.tsz.afinal.annotation.sqlite.Table;

@JsonAutoDetect(fieldVisibility = JsonAutoDetect.Visibility.ANY, getterVisibility = JsonAutoDetect.Visibility.NONE)
@Table(name="User")
public class User_ItemEntity extends Common_Entity implements
        Serializable {

    /**
     * Local key for the afinal User table, kept apart from the server ID string.
     */
    @Id(column = "_id")
    private int _id;

    private String ID;
    private String Nick;
    private String Photo;
    private String BirthDay;
    private String Sex;
    private String StarSign;
    private String Profession;
    private String Position;
    private String Company;
    private String School;
    private String Hometown;
    private String Descr;
    /**
     * VerifyCode travels with the profile in JSON and also appears in the toString output.
     */
    private String VerifyCode;
    private String CreateTime;
    /**
     * Package-private nesting field: a response fills row with the profile, and processResult
     * reads it straight off the entity.
     */
    User_ItemEntity row;

    /**
     * @return the _id
     */
    public int get_id() {
        return _id;
    }

    /**
     * @param _id the _id to set
     */
    public void set_id(int _id) {
        this._id = _id;
    }

    public String getID() {
        return ID;
    }

    public void setID(String iD) {
        ID = iD;
    }

    public String getNick() {
        return Nick;
    }

    public void setNick(String nick) {
        Nick = nick;
    }

    public String getPhoto() {
        return Photo;
    }

    public void setPhoto(String photo) {
        Photo = photo;
    }

    public String getBirthDay() {
        return BirthDay;
    }

    public void setBirthDay(String birthDay) {
        BirthDay = birthDay;
    }

    public String getSex() {
        return Sex;
    }

    public void setSex(String sex) {
        Sex = sex;
    }

    public String getStarSign() {
        return StarSign;
    }

    public void setStarSign(String starSign) {
        StarSign = starSign;
    }

    public String getProfession() {
        return Profession;
    }

    public void setProfession(String profession) {
        Profession = profession;
    }

    public String getPosition() {
        return Position;
    }

    public void setPosition(String position) {
        Position = position;
    }

    public String getCompany() {
        return Company;
    }

    public void setCompany(String company) {
        Company = company;
    }

    public String getSchool() {
        return School;
    }

    public void setSchool(String school) {
        School = school;
    }

    public String getHometown() {
        return Hometown;
    }

    public void setHometown(String hometown) {
        Hometown = hometown;
    }

    public String getDescr() {
        return Descr;
    }

    public void setDescr(String descr) {
        Descr = descr;
    }

    public String getVerifyCode() {
        return VerifyCode;
    }

    public void setVerifyCode(String verifyCode) {
        VerifyCode = verifyCode;
    }

    public String getCreateTime() {
        return CreateTime;
    }

    public void setCreateTime(String createTime) {
        CreateTime = createTime;
    }

    @Override
    public String toString() {
        // Prints every field, including the nested row, which is expanded through its own
        // toString.
        return "User_ItemEntity [_id=" + _id + ", ID=" + ID + ", Nick=" + Nick + ", Photo=" + Photo + ", BirthDay="
                + BirthDay + ", Sex=" + Sex + ", StarSign=" + StarSign + ", Profession=" + Profession + ", Position="
                + Position + ", Company=" + Company + ", School=" + School + ", Hometown=" + Hometown + ", Descr="
                + Descr + ", VerifyCode=" + VerifyCode + ", CreateTime=" + CreateTime + ", row=" + row + "]";
    }

    @Override
    public void processResult(Common_Entity itemEntity) {
        super.processResult(itemEntity);
        // The row is taken from the argument, not from this, and no null check is made before it
        // goes to User.setInstance and EntityDb.save.
        User.setInstance(((User_ItemEntity) itemEntity).row);
        // The save runs after the in-memory instance is set, so the current user has already
        // changed if the save throws.
        EntityDb.save(((User_ItemEntity) itemEntity).row, User_ItemEntity.class);
    }
}
