/*
 * Describes one area with name, alias, level, letter, hot flag, parent, Baidu value and order,
 * stored in the SQLite table Area under key _id. The data fields are public, so callers can skip
 * the accessors. Jackson binds the fields directly, and afinal reads them too.
 */
package com.weldafen.app.entity;

import com.fasterxml.jackson.annotation.JsonAutoDetect;

import java.io.Serializable;

import net.tsz.afinal.annotation.sqlite.Id;
import net.tsz.afinal.annotation.sqlite.Table;

@JsonAutoDetect(fieldVisibility = JsonAutoDetect.Visibility.ANY, getterVisibility = JsonAutoDetect.Visibility.NONE)
@Table(name = "Area")
public class Area_ItemEntity implements Serializable {

    public String ID;
    public String Name;
    public String Alias;

    /**
     * Level and Baidu are int, so when JSON omits them they stay 0, while each missing String
     * field stays null.
     */
    public int Level;
    public String Letter;
    public String Hot;
    public String Parent;
    public int Baidu;
    public String Orderly;

    /**
     * Package-private, unlike the public data fields; afinal uses it as the primary key column
     * _id.
     */
    @Id(column = "_id")
    int _id;

    public int get_id() {
        return _id;
    }

    public String getHot() {
        return Hot;
    }

    public void setHot(String hot) {
        Hot = hot;
    }

    public void set_id(int _id) {
        this._id = _id;
    }

    public String getParent() {
        return Parent;
    }

    public void setParent(String parent) {
        this.Parent = parent;
    }

    public int getLevel() {
        return Level;
    }

    public void setLevel(int level) {
        this.Level = level;
    }

    public String getLetter() {
        return Letter;
    }

    public void setLetter(String letter) {
        this.Letter = letter;
    }

    public int getBaidu() {
        return Baidu;
    }

    public void setBaidu(int baidu) {
        this.Baidu = baidu;
    }

    public void setID(String iD) {
        this.ID = iD;
    }

    public String getID() {
        return ID;
    }

    public String getName() {
        return Name;
    }

    public void setName(String name) {
        this.Name = name;
    }

    public String getAlias() {
        return Alias;
    }

    public void setAlias(String alias) {
        this.Alias = alias;
    }

    public String getOrderly() {
        return Orderly;
    }

    public void setOrderly(String orderly) {
        this.Orderly = orderly;
    }

    /**
     * Only ID and Name go into the text: ID 11 and Name North give " ID: 11 name: North".
     */
    public String toString() {
        String ret = " ID: " + ID + " name: " + Name;
        return ret;
    }
}
