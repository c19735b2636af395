/*
 * Response wrapper for a user's red papers: JSON fills row with one UserRedPaper_ItemEntity or
 * rows with a list. processResult copies both onto UserRedPaper's static setters, the list first
 * and then the single item. Unlike the item class, it has no afinal table annotation.
 */
package com.weldafen.app.entity;

import com.fasterxml.jackson.annotation.JsonAutoDetect;
import com.weldafen.app.mode.UserRedPaper;

import java.io.Serializable;
import java.util.List;

import net.tsz.afinal.annotation.sqlite.Id;

@JsonAutoDetect(fieldVisibility = JsonAutoDetect.Visibility.ANY, getterVisibility = JsonAutoDetect.Visibility.NONE)
public class UserRedPaper_Entity extends Common_Entity implements Serializable {

    @Id(column = "_id")
    private int _id;

    UserRedPaper_ItemEntity row;
    List<UserRedPaper_ItemEntity> rows;

    public int get_id() {
        return _id;
    }

    public void set_id(int _id) {
        this._id = _id;
    }

    public List<UserRedPaper_ItemEntity> getRows() {
        return rows;
    }

    public void setRows(List<UserRedPaper_ItemEntity> rows) {
        this.rows = rows;
    }

    public UserRedPaper_ItemEntity getRow() {
        return row;
    }

    public void setRow(UserRedPaper_ItemEntity row) {
        this.row = row;
    }

    @Override
    public void processResult(Common_Entity itemEntity) {
        super.processResult(itemEntity);
        // The cast throws ClassCastException for any other Common_Entity subtype.
        UserRedPaper_Entity temp = (UserRedPaper_Entity) itemEntity;
        UserRedPaper.setRowsInstance(temp.getRows());
        UserRedPaper.setInstance(temp.getRow());
    }
}
