/*
 * Pairs a visitor's profile with their activity stats as two nested objects, which Jackson reads
 * under the keys User and UserStat. The class neither extends Common_Entity nor maps to a table,
 * so it only carries data and passes nothing on.
 */
package com.weldafen.app.entity;

import com.fasterxml.jackson.annotation.JsonAutoDetect;

import java.io.Serializable;

@JsonAutoDetect(fieldVisibility = JsonAutoDetect.Visibility.ANY, getterVisibility = JsonAutoDetect.Visibility.NONE)
public class Visitor_CollectionEntity implements Serializable
{
    private static final long serialVersionUID = -3298047271680632831L;
    private User_ItemEntity User;
    private UserStat_ItemEntity UserStat;

    public User_ItemEntity getUser() {
        return User;
    }

    public void setUser(User_ItemEntity user) {
        User = user;
    }

    public UserStat_ItemEntity getUserStat() {
        return UserStat;
    }

    public void setUserStat(UserStat_ItemEntity userStat) {
        UserStat = userStat;
    }
}
