/*
 * Holds a current appraisal and an appraisal list as static fields, fetches all appraisals of a
 * service or one by id, and stores and counts them through EntityDb. The list is never loaded
 * here, so save writes whatever setRowsInstance last set, and hasServiceAppraise sees only rows
 * saved before.
 */
package com.weldafen.app.mode;

import com.weldafen.app.net.ApiUrl;
import com.weldafen.app.net.ResultCallback;
import com.weldafen.app.net.request.ApiRequest;
import com.weldafen.app.db.EntityDb;
import com.weldafen.app.entity.ServiceAppraise_ItemEntity;

import java.util.List;

public class ServiceAppraise
{
    static List<ServiceAppraise_ItemEntity> rows = null;
    static ServiceAppraise_ItemEntity instance = null;

    public static ServiceAppraise_ItemEntity getInstance()
    {
        // Created on demand, so this getter never returns null.
        if(instance == null)
            instance = new ServiceAppraise_ItemEntity();
        return instance;
    }

    public static void setInstance(ServiceAppraise_ItemEntity _instance)
    {
        instance = _instance;
    }


    public static List<ServiceAppraise_ItemEntity> getRowsInstance()
    {
        return rows;
    }

    public static void setRowsInstance(List<ServiceAppraise_ItemEntity> _rows)
    {
        rows = _rows;
    }

    /**
     * 获取服务所有评价列表。
     * 
     * @param resultCallback
     *            调用回调,计算后的数据在回调函数中。
     * @param service
     *            服务的编号。
     */
    public static void getAll(ResultCallback<ServiceAppraise_ItemEntity> resultCallback, String service)
    {
        String url = ApiUrl.buildUrl("ServiceAppraise", "GetAll");
        ApiRequest<ServiceAppraise_ItemEntity> request = new ApiRequest<ServiceAppraise_ItemEntity>(url);
        GetAllPara para = new GetAllPara();
        // The service id goes in the body; the id argument is null.
        para.service = service;
        request.send(para, ServiceAppraise_ItemEntity.class, resultCallback, null, true);
    }

    final static class GetAllPara
    {
        String service;
    }

    /**
     * 获取服务评价的帖子。
     * 
     * @param resultCallback
     *            调用回调,计算后的数据在回调函数中。
     * @param id
     *            要获取帖子的编号。
     */

    public static void get(ResultCallback<ServiceAppraise_ItemEntity> resultCallback, int id)
    {
        String url = ApiUrl.buildUrl("ServiceAppraise", "Get");
        ApiRequest<ServiceAppraise_ItemEntity> request = new ApiRequest<ServiceAppraise_ItemEntity>(url);

        // The int id becomes its decimal string, for example 42 becomes "42".
        request.send(null, ServiceAppraise_ItemEntity.class, resultCallback, id + "", true);
    }

    public static void save()
    {

        // Writes the in-memory list as it stands, including null if it was never set.
        EntityDb.saveAll(rows, ServiceAppraise_ItemEntity.class);
    }

    public static boolean hasServiceAppraise()
    {
        // Counts stored rows, not the list in memory.
        return EntityDb.count(ServiceAppraise_ItemEntity.class) > 0;
    }

}
