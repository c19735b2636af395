/*
 * Carries an app version record as strings (name, version, description, force flag, download link
 * and creation time), mapped to the SQLite table AppVersion. The response nests the record in row.
 * processResult first runs the Common_Entity step, then casts the handled entity to this class and
 * passes its row to AppVersion.setInstance.
 */
package com.weldafen.app.entity;

import com.fasterxml.jackson.annotation.JsonAutoDetect;
import com.weldafen.app.mode.AppVersion;

import java.io.Serializable;

import net.tsz.afinal.annotation.sqlite.Id;
import net.tsz.afinal.annotation.sqlite.Table;

@JsonAutoDetect(fieldVisibility = JsonAutoDetect.Visibility.ANY, getterVisibility = JsonAutoDetect.Visibility.NONE)
@Table(name = "AppVersion")
public class AppVersion_ItemEntity extends com.weldafen.app.entity.Common_Entity implements Serializable {

    private String ID;
    private String App;
    private String Name;
    private String Ver;
    private String Descr;
    private String Force;
    private String DownUrl;
    private String CreateTime;
    /**
     * Package-private, unlike the other fields, yet Jackson still binds it because field
     * visibility is ANY; it holds the nested record that processResult passes on.
     */
    AppVersion_ItemEntity row;

    @Id(column = "_id")
    private int _id;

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

    public String getApp() {
        return App;
    }

    public void setApp(String app) {
        App = app;
    }

    public String getName() {
        return Name;
    }

    public void setName(String name) {
        Name = name;
    }

    public String getVer() {
        return Ver;
    }

    public void setVer(String ver) {
        Ver = ver;
    }

    public String getDescr() {
        return Descr;
    }

    public void setDescr(String descr) {
        Descr = descr;
    }

    public String getForce() {
        return Force;
    }

    public void setForce(String force) {
        Force = force;
    }

    public String getDownUrl() {
        return DownUrl;
    }

    public void setDownUrl(String downUrl) {
        DownUrl = downUrl;
    }

    public String getCreateTime() {
        return CreateTime;
    }

    public void setCreateTime(String createTime) {
        CreateTime = createTime;
    }

    public AppVersion_ItemEntity getRow() {
        return row;
    }

    public void setRow(AppVersion_ItemEntity row) {
        this.row = row;
    }

    /**
     * The cast assumes entityData is an AppVersion_ItemEntity, and any other Common_Entity subtype
     * throws ClassCastException; a null row is passed to AppVersion.setInstance unchanged.
     */
    public void processResult(Common_Entity entityData) {
        super.processResult(entityData);
        AppVersion_ItemEntity appVersion = (AppVersion_ItemEntity) entityData;
        AppVersion.setInstance(appVersion.getRow());
    }

    /**
     * Only ID goes into the text, with a leading space: ID 12 gives " ID: 12".
     */
    public String toString() {
        String ret = " ID: " + ID;
        return ret;
    }
}
