/*
 * Holds a user's activity counters (login count, order count, login time) for JSON binding and the
 * afinal UserStat table. processResult hands a parsed response to UserStat, passing rows first and
 * then row to its static setters. The class is also nested inside Visitor_CollectionEntity.
 */
package com.weldafen.app.entity;

import com.fasterxml.jackson.annotation.JsonAutoDetect;
import com.weldafen.app.mode.UserStat;

import java.io.Serializable;
import java.util.List;

import net.tsz.afinal.annotation.sqlite.Id;
import net.tsz.afinal.annotation.sqlite.Table;

@JsonAutoDetect(fieldVisibility = JsonAutoDetect.Visibility.ANY, getterVisibility = JsonAutoDetect.Visibility.NONE)
@Table(name = "UserStat")
public class UserStat_ItemEntity extends Common_Entity implements Serializable{
    /**
     * Fixed explicitly so that Java serialization does not derive the id from the shape of the
     * class.
     */
    private static final long serialVersionUID = 9165144741897252694L;
    @Id(column = "_id")
    private int _id;

    /**
     * The server ID is a long here, unlike the String IDs of the other entities.
     */
    private long ID;
    /**
     * LoginNum is a boxed Integer and stays null when the key is absent, while OrderNum falls back
     * to 0; callers that unbox getLoginNum must check for null first.
     */
    private Integer LoginNum ;
    private int OrderNum;
    private String LoginTime;

    UserStat_ItemEntity row;
    List<UserStat_ItemEntity> rows;

    public long getID() {
        return ID;
    }

    public void setID(long iD) {
        ID = iD;
    }

    public Integer getLoginNum() {
        return LoginNum;
    }

    public void setLoginNum(Integer loginNum) {
        LoginNum = loginNum;
    }

    public String getLoginTime() {
        return LoginTime;
    }

    public void setLoginTime(String loginTime) {
        LoginTime = loginTime;
    }

    public int getOrderNum() {
        return OrderNum;
    }

    public void setOrderNum(int orderNum) {
        OrderNum = orderNum;
    }

    public int get_id() {
        return _id;
    }

    public void set_id(int _id) {
        this._id = _id;
    }

    public UserStat_ItemEntity getRow() {
        return row;
    }

    public void setRow(UserStat_ItemEntity row) {
        this.row = row;
    }

    public List<UserStat_ItemEntity> getRows() {
        return rows;
    }

    public void setRows(List<UserStat_ItemEntity> rows) {
        this.rows = rows;
    }

    @Override
    public void processResult(Common_Entity itemEntity) {
        super.processResult(itemEntity);
        UserStat_ItemEntity entity = (UserStat_ItemEntity) itemEntity;
        UserStat.setRowsInstance(entity.getRows());
        UserStat.setInstance(entity.getRow());
    }

}
