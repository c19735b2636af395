/*
 * Plain record of one sex option, holding a local _id key and the server's ID and Name. It is
 * stored in the afinal table Sex and filled by Jackson straight from its private fields.
 */
package com.weldafen.app.entity;

import com.fasterxml.jackson.annotation.JsonAutoDetect;

import java.io.Serializable;

import net.tsz.afinal.annotation.sqlite.Id;
import net.tsz.afinal.annotation.sqlite.Table;

@JsonAutoDetect(fieldVisibility = JsonAutoDetect.Visibility.ANY, getterVisibility = JsonAutoDetect.Visibility.NONE)
@Table(name = "Sex")
public class Sex_ItemEntity implements Serializable {
    @Id(column = "_id")
    private int _id;
    private String ID;
    private String Name;

    public int get_id() {
        return _id;
    }

    public void set_id(int _id) {
        this._id = _id;
    }

    public void setID(String id) {
        ID = id;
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

    @Override
    public String toString() {
        // Prints only ID and Name; _id is left out.
        return " ID: " + ID + " name: " + Name;
    }
}
