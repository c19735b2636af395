/*
 * Plain data record for one red paper owned by a user, filled by Jackson and mapped to the afinal
 * UserRedPaper table. It does not extend Common_Entity and has no processResult, so it reaches the
 * rest of the app only inside the row or rows of UserRedPaper_Entity.
 */
package com.weldafen.app.entity;

import com.fasterxml.jackson.annotation.JsonAutoDetect;

import java.io.Serializable;

import net.tsz.afinal.annotation.sqlite.Id;
import net.tsz.afinal.annotation.sqlite.Table;

@JsonAutoDetect(fieldVisibility = JsonAutoDetect.Visibility.ANY, getterVisibility = JsonAutoDetect.Visibility.NONE)
@Table(name = "UserRedPaper")
public class UserRedPaper_ItemEntity  implements Serializable {
    @Id(column = "_id")
    private int _id;

    /**
     * These fields are package-private; Jackson still binds them because field visibility is ANY,
     * and it uses the capitalised field names as JSON keys.
     */
    String ID;
    String User;
    String RedPaper;
    String UsedOrder;
    /**
     * Nested red paper object; RedPaper above is a separate plain string field.
     */
    RedPaper_ItemEntity RedPaperRow;
    String UsedTime;
    String CreateTime;

    public int get_id() {
        return _id;
    }

    public void set_id(int _id) {
        this._id = _id;
    }

    public String getID() {
        return ID;
    }

    public void setID(String iD) {
        ID = iD;
    }

    public String getUser() {
        return User;
    }

    public void setUser(String user) {
        User = user;
    }

    public String getRedPaper() {
        return RedPaper;
    }

    public void setRedPaper(String redPaper) {
        RedPaper = redPaper;
    }

    public String getUsedOrder() {
        return UsedOrder;
    }

    public void setUsedOrder(String usedOrder) {
        UsedOrder = usedOrder;
    }

    public RedPaper_ItemEntity getRedPaperRow() {
        return RedPaperRow;
    }

    public void setRedPaperRow(RedPaper_ItemEntity redPaperRow) {
        RedPaperRow = redPaperRow;
    }

    public String getUsedTime() {
        return UsedTime;
    }

    public void setUsedTime(String usedTime) {
        UsedTime = usedTime;
    }

    public String getCreateTime() {
        return CreateTime;
    }

    public void setCreateTime(String createTime) {
        CreateTime = createTime;
    }

}
