/*
 * Static helpers for tasks that keep a process-wide current task and task list, send the list and
 * completion requests, and wrap EntityDb operations on AppTask rows. setRowsInstance stores a list
 * and at once persists it through save. Done builds its payload from the current user's ID and a
 * device description before posting to the completion URL. The query, delete and update helpers
 * build their SQL conditions by concatenating strings.
 */
package com.weldafen.app.mode;

import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.text.TextUtils;

import com.weldafen.app.MainApplication;
import com.weldafen.app.net.request.ApiRequest;
import com.weldafen.app.net.ResultCallback;
import com.weldafen.app.net.ApiUrl;
import com.weldafen.app.db.EntityDb;
import com.weldafen.app.entity.AppTask_ItemEntity;
import com.weldafen.app.entity.Common_Entity;
import com.weldafen.app.entity.User_ItemEntity;

import java.util.List;

public class AppTask {
    /**
     * Shared by every caller and null until setRowsInstance assigns it; save writes whatever list
     * it holds at that moment.
     */
    static List<AppTask_ItemEntity> rows = null;
    static AppTask_ItemEntity instance = null;

    /**
     * Created on first use and recreated if setInstance stored null, so this never returns null.
     */
    public static AppTask_ItemEntity getInstance() {
        if (instance == null) {
            instance = new AppTask_ItemEntity();
        }
        return instance;
    }

    public static void setInstance(AppTask_ItemEntity temp) {
        instance = temp;
    }

    public static List<AppTask_ItemEntity> getRowsInstance() {
        return rows;
    }

    public static void setRowsInstance(List<AppTask_ItemEntity> temp) {
        rows = temp;
        save();
    }

    /**
     * 任务列表
     *
     * @param finalCallback
     */
    public static void getAll(ResultCallback<AppTask_ItemEntity> finalCallback) {
        String url = ApiUrl.getAllUrl();
        ApiRequest<AppTask_ItemEntity> request = new ApiRequest<>(url);
        // The list request sends no body parameters.
        request.send(null, AppTask_ItemEntity.class, finalCallback);
    }

    /**
     * Each field name becomes a request key.
     */
    static class DoneParams {
        String devinfo;
        // user id; the field name is the request key
        String u;
    }

    /**
     * 任务完成
     *
     * @param id
     * @param finalCallback
     */
    public static void Done(String id, ResultCallback<Common_Entity> finalCallback) {
        // u stays null when no user is logged in.
        DoneParams organizeLeaverPackages = new DoneParams();
        User_ItemEntity user = User.getInstance();
        if (user != null) {
            organizeLeaverPackages.u = user.getID();
        }
        String versionName = getVersionName();
        // Yields for example "ModelX,MakerY,1.0", or "ModelX,MakerY" when the version name is
        // empty.
        StringBuilder sb = new StringBuilder();
        sb.append(Build.MODEL);
        sb.append(",").append(Build.MANUFACTURER);
        if (!TextUtils.isEmpty(versionName)) {
            sb.append(",").append(versionName);
        }
        organizeLeaverPackages.devinfo = sb.toString();
        String url = ApiUrl.getDoneUrl();
        ApiRequest<Common_Entity> request = new ApiRequest<>(url);
        // The task id goes to send as an extra argument, separate from the payload object.
        request.send(organizeLeaverPackages, Common_Entity.class, finalCallback, id);
    }

    /**
     * Returns "" if the package lookup throws NameNotFoundException.
     */
    public static String getVersionName() {
        String versionName = "";
        try {
            // ---get the package info---
            PackageManager pm = MainApplication.context.getPackageManager();
            PackageInfo pi = pm.getPackageInfo(MainApplication.context.getPackageName(), 0);
            versionName = pi.versionName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return versionName;
    }

    public static List<AppTask_ItemEntity> getMessageBy(int type) {
        // Selects rows of the given type whose read column is '0'; type is an int, so only digits
        // enter the quoted literal.
        List<AppTask_ItemEntity> con = EntityDb.query(AppTask_ItemEntity.class, " Type='" + type + "' and read = '0' ");
        return con;
    }

    public static void save() {
        // Writes every element of the shared rows list.
        EntityDb.saveAll(rows, AppTask_ItemEntity.class);
    }

    public static void delete(String con) {
        // quotes are doubled so the id stays inside the SQL literal
        EntityDb.delete(AppTask_ItemEntity.class, " ID='" + String.valueOf(con).replace("'", "''") + "' ");
    }

    public static void update(AppTask_ItemEntity msg) {
        // String.valueOf turns a null ID into the text "null", which then becomes the matched
        // value.
        EntityDb.update(msg, " ID='" + String.valueOf(msg.getID()).replace("'", "''") + "' ");
    }

    public static boolean hasMessage() {
        // True as soon as the table holds at least one row.
        long count = EntityDb.count(AppTask_ItemEntity.class);
        return count > 0;
    }

    public static void insert(AppTask_ItemEntity taskRemote) {
        // Inserts a single record, unlike save, which writes the whole shared list.
        EntityDb.insert(AppTask_ItemEntity.class,taskRemote);
    }
}
