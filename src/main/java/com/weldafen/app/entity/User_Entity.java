/*
 * Response wrapper that holds one User_ItemEntity in row and declares no processResult override of
 * its own.
 */
package com.weldafen.app.entity;

import com.fasterxml.jackson.annotation.JsonAutoDetect;

@JsonAutoDetect(fieldVisibility = JsonAutoDetect.Visibility.ANY, getterVisibility = JsonAutoDetect.Visibility.NONE)
public class User_Entity extends Common_Entity {

    private User_ItemEntity row;
    private static final long serialVersionUID = 3229375056377537485L;

    public User_ItemEntity getRow() {
        return row;
    }

    /**
     * Stores its argument in row, the field that getRow returns.
     */
    public void setRows(User_ItemEntity row) {
        this.row = row;
    }

}
