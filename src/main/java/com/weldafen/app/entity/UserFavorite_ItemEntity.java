/*
 * Holds one user favourite for JSON binding and for the afinal UserFavorite table, and passes a
 * parsed response on to UserFavoriteMode. A response object of this type carries a single
 * favourite in row or a list in rows. processResult casts the entity it is given to this type and
 * hands both fields to the mode class's static setters, even when they are null.
 */
package com.weldafen.app.entity;

import com.fasterxml.jackson.annotation.JsonAutoDetect;
import com.weldafen.app.mode.UserFavoriteMode;

import java.io.Serializable;
import java.util.List;

import net.tsz.afinal.annotation.sqlite.Id;
import net.tsz.afinal.annotation.sqlite.Table;

/**
 * Jackson binds JSON keys to the fields under their own capitalised names, such as ID and Service,
 * and ignores getters when serialising, so getProductId adds no productId key to the output.
 */
@JsonAutoDetect(fieldVisibility = JsonAutoDetect.Visibility.ANY, getterVisibility = JsonAutoDetect.Visibility.NONE)
@Table(name = "UserFavorite")
public class UserFavorite_ItemEntity extends Common_Entity implements Serializable {

    /**
     * Local key column for the afinal table, kept apart from the server-side ID string.
     */
    @Id(column = "_id")
    private int _id;

    private String ID;
    private String Service;
    private String CreateTime;
    private String Product;
    /**
     * Nested product object sent with the favourite, while Product holds only the product's id
     * string.
     */
    private ProductFavoriteList_ItemEntity ProductRow;

    /**
     * Package-private wrapper fields: a response fills row for one favourite or rows for a list,
     * and processResult reads them directly off the entity.
     */
    UserFavorite_ItemEntity row;
    List<UserFavorite_ItemEntity> rows;

    public ProductFavoriteList_ItemEntity getProductRow() {
        return ProductRow;
    }

    public void setProductRow(ProductFavoriteList_ItemEntity productRow) {
        ProductRow = productRow;
    }

    public UserFavorite_ItemEntity getRow() {
        return row;
    }

    public void setRow(UserFavorite_ItemEntity row) {
        this.row = row;
    }

    public List<UserFavorite_ItemEntity> getRows() {
        return rows;
    }

    public void setRows(List<UserFavorite_ItemEntity> rows) {
        this.rows = rows;
    }

    /**
     * @return the _id
     */
    public int get_id() {
        return _id;
    }

    /**
     * @param _id the _id to set
     */
    public void set_id(int _id) {
        this._id = _id;
    }

    public void setID(String _ID) {
        this.ID = _ID;
    }

    /**
     * @return the _ID
     */
    public String getID() {
        return ID;
    }

    /**
     * @return the service
     */
    public String getService() {
        return Service;
    }

    /**
     * @param service the service to set
     */
    public void setService(String service) {
        Service = service;
    }

    /**
     * @return the createTime
     */
    public String getCreateTime() {
        return CreateTime;
    }

    /**
     * @param createTime the createTime to set
     */
    public void setCreateTime(String createTime) {
        CreateTime = createTime;
    }

    public String getProduct() {
        return Product;
    }


    public void setProduct(String product) {
        Product = product;
    }

    /** The favourite product's id, the same as getProduct. */
    public String getProductId() {
        return Product;
    }

    @Override
    public void processResult(Common_Entity itemEntity) {
        super.processResult(itemEntity);

        // Throws ClassCastException for any other Common_Entity subtype, so callers must pass the
        // entity that was parsed as this class.
        UserFavorite_ItemEntity entity = (UserFavorite_ItemEntity) itemEntity;
        UserFavoriteMode.setInstance(entity.row);
        UserFavoriteMode.setRowsInstance(entity.rows);
    }
}
