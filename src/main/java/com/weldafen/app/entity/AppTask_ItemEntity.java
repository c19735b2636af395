/*
 * A task record stored in the "AppTask" table through the afinal annotations and exchanged as JSON
 * through Jackson. It carries a server-side ID, an executor name, an epoch-millisecond task time
 * and a done flag. It can also hold one nested task or a list of tasks, and toString renders
 * everything, including a formatted timestamp.
 */
package com.weldafen.app.entity;

import com.fasterxml.jackson.annotation.JsonAutoDetect;
import com.weldafen.app.mode.Helper;

import java.io.Serializable;
import java.util.Calendar;
import java.util.List;

import net.tsz.afinal.annotation.sqlite.Id;
import net.tsz.afinal.annotation.sqlite.Table;

@Table(name = "AppTask")
@JsonAutoDetect(getterVisibility = JsonAutoDetect.Visibility.NONE,
        fieldVisibility = JsonAutoDetect.Visibility.ANY)
public class AppTask_ItemEntity extends Common_Entity implements Serializable {
    /**
     * Local primary key column, kept separate from the server-side ID string.
     */
    @Id(column = "_id")
    private int _id;

    public int get_id() {
        return _id;
    }

    public void set_id(int _id) {
        this._id = _id;
    }

    private String ID;

    public String getID() {
        return ID;
    }

    public void setID(String ID) {
        this.ID = ID;
    }

    private String ExecName;

    public String getExecName() {
        return ExecName;
    }

    public void setExecName(String execName) {
        this.ExecName = execName;
    }

    /**
     * Epoch milliseconds, which toString feeds to Calendar.setTimeInMillis.
     */
    private long TaskTime;


    public long getTaskTime() {
        return TaskTime;
    }

    public void setTaskTime(long taskTime) {
        TaskTime = taskTime;
    }

    private boolean TaskDone;

    public boolean isTaskDone() {
        return TaskDone;
    }

    public void setTaskDone(boolean taskDone) {
        TaskDone = taskDone;
    }


    /**
     * Let this record carry one nested task or a list of tasks alongside its own fields.
     */
    AppTask_ItemEntity row;
    List<AppTask_ItemEntity> rows;

    public AppTask_ItemEntity getRow() {
        return row;
    }

    public void setRow(AppTask_ItemEntity row) {
        this.row = row;
    }

    public List<AppTask_ItemEntity> getRows() {
        return rows;
    }

    public void setRows(List<AppTask_ItemEntity> rows) {
        this.rows = rows;
    }

    /**
     * No post-processing is needed for this entity.
     */
    @Override
    public void processResult(Common_Entity entity) {
    }

    @Override
    public String toString() {
        String s = "ID:" + ID;
        s += "\nExecName:" + ExecName;
        s += "\nTaskTime:" + TaskTime;
        s += "\nTaskDone:" + TaskDone;
        // Calendar turns the milliseconds into a Date for Helper, so a TaskTime of 0 prints the
        // epoch start in local time.
        Calendar c = Calendar.getInstance();
        c.setTimeInMillis(TaskTime);
        s += "\nTime:" + Helper.formatDateYMDHMS(c.getTime());
        return s;
    }
}
