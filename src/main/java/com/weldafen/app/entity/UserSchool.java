/*
 * Describes one education entry of a user (school, profession, education level, and begin and end
 * years, all held as strings). The same type doubles as the response wrapper, whose row and rows
 * carry one entry or a list. processResult casts the parsed entity and passes row and then rows to
 * UserSchoolMode's static setters. The class has no afinal table mapping and no local key column.
 */
package com.weldafen.app.entity;

import com.fasterxml.jackson.annotation.JsonAutoDetect;
import com.weldafen.app.mode.UserSchoolMode;

import java.io.Serializable;
import java.util.List;

/**
 * Jackson reads and writes the private fields directly under their capitalised names, so JSON keys
 * such as BeginYear and EducationName must match these names exactly to bind.
 */
@JsonAutoDetect(fieldVisibility = JsonAutoDetect.Visibility.ANY, getterVisibility = JsonAutoDetect.Visibility.NONE)
public class UserSchool extends Common_Entity implements Serializable {

    private String ID;
    private String BeginYear;
    private String CreateTime;
    private String Descr;
    /**
     * Education and EducationName are separate JSON fields, and nothing here derives one from the
     * other.
     */
    private String Education;
    private String EducationName;
    private String EndYear;
    private String Profession;
    private String School;
    private String User;

    /**
     * The type nests inside itself: a response uses rows for a list of entries and row for a
     * single one.
     */
    private List<UserSchool> rows;
    private UserSchool row;

    public String getID() {
        return ID;
    }

    public void setID(String iD) {
        ID = iD;
    }

    public String getBeginYear() {
        return BeginYear;
    }

    public void setBeginYear(String beginYear) {
        BeginYear = beginYear;
    }

    public String getCreateTime() {
        return CreateTime;
    }

    public void setCreateTime(String createTime) {
        CreateTime = createTime;
    }

    public String getDescr() {
        return Descr;
    }

    public void setDescr(String descr) {
        Descr = descr;
    }

    public String getEducation() {
        return Education;
    }

    public void setEducation(String education) {
        Education = education;
    }

    public String getEducationName() {
        return EducationName;
    }

    public void setEducationName(String educationName) {
        EducationName = educationName;
    }

    public String getEndYear() {
        return EndYear;
    }

    public void setEndYear(String endYear) {
        EndYear = endYear;
    }

    public String getProfession() {
        return Profession;
    }

    public void setProfession(String profession) {
        Profession = profession;
    }

    public String getSchool() {
        return School;
    }

    public void setSchool(String school) {
        School = school;
    }

    public String getUser() {
        return User;
    }

    public void setUser(String user) {
        User = user;
    }

    public List<UserSchool> getRows() {
        return rows;
    }

    public void setRows(List<UserSchool> rows) {
        this.rows = rows;
    }

    public UserSchool getRow() {
        return row;
    }

    public void setRow(UserSchool row) {
        this.row = row;
    }

    @Override
    public String toString() {
        // Prints row and rows through their own toString, so a response object expands every
        // nested entry into one long string; the leading label reads School_Entity.
        return "School_Entity [ID=" + ID + ", BeginYear=" + BeginYear + ", CreateTime=" + CreateTime +
                ", Descr=" + Descr + ", Education=" + Education + ", EducationName=" + EducationName + ", EndYear=" + EndYear +
                ", Profession=" + Profession + ", School=" + School + ", User=" + User +
                ", rows=" + rows + ", row=" + row + "]";
    }


    @Override
    public void processResult(Common_Entity itemEntity) {
        super.processResult(itemEntity);

        // An argument that is not a UserSchool throws ClassCastException here.
        UserSchool t = (UserSchool) itemEntity;
        UserSchoolMode.setInstance(t.row);
        UserSchoolMode.setRows(t.rows);
    }

}
