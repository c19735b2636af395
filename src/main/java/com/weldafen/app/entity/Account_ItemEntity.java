/*
 * Keeps one sign-in record (visitor, mobile, awd, token) as a row of the SQLite table Account,
 * keyed by the _id column. processResult clears the stored account through LoginMode, copies the
 * four values into MainApplication.account, and saves this record. The Common_Entity step runs
 * last here, while the other response classes run it first.
 */
package com.weldafen.app.entity;

import com.fasterxml.jackson.annotation.JsonAutoDetect;
import com.weldafen.app.MainApplication;
import com.weldafen.app.mode.LoginMode;

import java.io.Serializable;

import net.tsz.afinal.annotation.sqlite.Id;
import net.tsz.afinal.annotation.sqlite.Table;
import net.tsz.afinal.annotation.sqlite.Transient;

@JsonAutoDetect(fieldVisibility = JsonAutoDetect.Visibility.ANY, getterVisibility = JsonAutoDetect.Visibility.NONE)
@Table(name = "Account")
public class Account_ItemEntity extends com.weldafen.app.entity.Common_Entity implements Serializable {

    @Transient
    private static final long serialVersionUID = 6986771785409931528L;

    /**
     * Kept as int here while GlobalAccount holds a long, so setValue widens it and LoginAwd_Entity
     * casts it back down.
     */
    private int visitor;
    @Id(column = "_id")
    private int _id;

    public int get_id() {
        return _id;
    }

    public void set_id(int _id) {
        this._id = _id;
    }

    private String mobile;
    private String awd;
    private String token;

    public int getVisitor() {
        return visitor;
    }

    public void setVisitor(int visitor) {
        this.visitor = visitor;
    }

    public String getMobile() {
        return mobile;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }

    public String getAwd() {
        return awd;
    }

    public void setAwd(String awd) {
        this.awd = awd;
    }

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }

    @Override
    public void processResult(Common_Entity entityData) {
        LoginMode.clearAccount();
        MainApplication.account.setValue(visitor, mobile, awd, token);
        LoginMode.saveAccount(this);

        super.processResult(entityData);
    }
}
