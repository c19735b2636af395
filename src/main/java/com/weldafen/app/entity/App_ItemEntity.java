/*
 * Holds an app record of ID, Name and Descr, mapped by afinal to the SQLite table App with _id as
 * key. Jackson sees fields of any visibility and ignores getters, so these field names, capitals
 * included, are the JSON keys it writes.
 */
package com.weldafen.app.entity;

import com.fasterxml.jackson.annotation.JsonAutoDetect;

import java.io.Serializable;

import net.tsz.afinal.annotation.sqlite.Id;
import net.tsz.afinal.annotation.sqlite.Table;

/**
 * APP实体类
 */
@JsonAutoDetect(fieldVisibility = JsonAutoDetect.Visibility.ANY, getterVisibility = JsonAutoDetect.Visibility.NONE)
@Table(name = "App")
public class App_ItemEntity implements Serializable {

    private String ID;
    private String Name;
    private String Descr;

    @Id(column = "_id")
    private int _id;

    public int get_id() {
        return _id;
    }

    public void set_id(int _id) {
        this._id = _id;
    }

    public void setID(String iD) {
        ID = iD;
    }

    public String getID() {
        return ID;
    }

    public String getName() {
        return Name;
    }

    public void setName(String name) {
        Name = name;
    }

    public String getDescr() {
        return Descr;
    }

    public void setDescr(String descr) {
        Descr = descr;
    }

    /**
     * Descr and _id are left out: ID 5 and Name Shop give " ID: 5 name: Shop".
     */
    public String toString() {
        String ret = " ID: " + ID + " name: " + Name;
        return ret;
    }
}
