/*
 * Holds one service record as the server sends it and as it is stored locally, with a nested row
 * of the same type. Jackson fills it straight from fields, so field names must match the reply's
 * keys, and afinal maps the same fields to a SQLite row keyed by _id. Some fields start with fixed
 * defaults that remain when the reply omits them. Derived values are computed on demand:
 * methodString only when setMethodString() is called, and the page and cover URLs from VerifyCode,
 * ID and Cover on each call.
 */
package com.weldafen.app.entity;

import com.fasterxml.jackson.annotation.JsonAutoDetect;
import com.weldafen.app.net.CacheUtil;
import com.weldafen.app.net.ApiUrl;
import com.weldafen.app.util.ImageLoader;

import java.io.Serializable;
import java.util.List;

import net.tsz.afinal.annotation.sqlite.Id;
import net.tsz.afinal.annotation.sqlite.Transient;

/**
 * Jackson reads and writes fields of any visibility, so the private fields below take part in JSON
 * like the public ones. Getters are ignored, which keeps getHtmlUrl and getCoverUrl out of the
 * serialized output.
 */
@JsonAutoDetect(fieldVisibility = JsonAutoDetect.Visibility.ANY, getterVisibility = JsonAutoDetect.Visibility.NONE)
public class Service_PageItemEntity extends Common_Entity implements Serializable {

    /**
     * Fixed so Java serialization keeps working across compatible edits to the fields.
     */
    private static final long serialVersionUID = 4767294695881069724L;
    /**
     * Local primary key for the afinal table, separate from the server's ID string, and 0 until
     * set.
     */
    @Id(column = "_id")
    private int _id;
    public String ID;
    public String Name;
    public String Catagory;
    public String Catagory2;
    /**
     * This default stays when the reply has no PreFee key, because Jackson leaves absent fields
     * untouched. The same holds for PubMobile and Enable below.
     */
    public String PreFee = "10";
    /**
     * Raw list from the reply; methodString is its joined form and is not kept in step with it
     * automatically.
     */
    public List<String> Method;
    public String PubMobile = "0";
    public String MultiDate;
    public String Cover;
    public String CoverFile;
    public List<String> Images;
    public String Content;
    public String Area;
    public String Street;
    public String Address;
    public String Latitude;
    public String Longitude;
    public String Enable = "-1";
    public String Audit;
    /**
     * Primitive, so it reads 0 rather than null when the reply lacks the key.
     */
    public int CatagoryUpdNum;
    public String CreateTime;
    public String Mobile;
    /**
     * These private fields are still mapped to JSON through the field visibility set above; Java
     * code reaches them only through their getters and setters.
     */
    private String Nick;
    private String Photo;
    private String Price;
    private String VerifyCode;
    private String FavoriteId;
    private String FavoriteNum;
    private String AppraiseNum;
    private String AppraiseScore;


    public String getMobile() {
        return Mobile;
    }

    public void setMobile(String mobile) {
        Mobile = mobile;
    }

    public int getCatagoryUpdNum() {
        return CatagoryUpdNum;
    }

    public void setCatagoryUpdNum(int catagoryUpdNum) {
        CatagoryUpdNum = catagoryUpdNum;
    }

    public int get_id() {
        return _id;
    }

    public void set_id(int _id) {
        this._id = _id;
    }

    public void setID(String id) {
        this.ID = id;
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

    public String getCatagory() {
        return Catagory;
    }

    public void setCatagory(String catagory) {
        Catagory = catagory;
    }

    public String getCatagory2() {
        return Catagory2;
    }

    public void setCatagory2(String catagory2) {
        Catagory2 = catagory2;
    }

    public String getPreFee() {
        return PreFee;
    }

    public void setPreFee(String preFee) {
        PreFee = preFee;
    }

    public String getPubMobile() {
        return PubMobile;
    }

    public void setPubMobile(String pubMobile) {
        PubMobile = pubMobile;
    }

    public String getMultiDate() {
        return MultiDate;
    }

    public void setMultiDate(String multiDate) {
        MultiDate = multiDate;
    }

    public String getCover() {
        return Cover;
    }

    public void setCover(String cover) {
        Cover = cover;
    }

    public String getCoverFile() {
        return CoverFile;
    }

    public void setCoverFile(String coverFile) {
        CoverFile = coverFile;
    }

    public List<String> getImages() {
        return Images;
    }

    public void setImages(List<String> images) {
        Images = images;
    }

    public String getContent() {
        return Content;
    }

    public void setContent(String content) {
        Content = content;
    }

    public String getArea() {
        return Area;
    }

    public void setArea(String area) {
        Area = area;
    }

    public String getStreet() {
        return Street;
    }

    public void setStreet(String street) {
        Street = street;
    }

    public String getAddress() {
        return Address;
    }

    public void setAddress(String address) {
        Address = address;
    }

    public String getLatitude() {
        return Latitude;
    }

    public void setLatitude(String latitude) {
        Latitude = latitude;
    }

    public String getLongitude() {
        return Longitude;
    }

    public void setLongitude(String longitude) {
        Longitude = longitude;
    }

    public String getEnable() {
        return Enable;
    }

    public void setEnable(String enable) {
        Enable = enable;
    }

    public String getAudit() {
        return Audit;
    }

    public void setAudit(String audit) {
        Audit = audit;
    }

    public String getCreateTime() {
        return CreateTime;
    }

    public void setCreateTime(String createTime) {
        CreateTime = createTime;
    }

    public String getVerifyCode() {
        return VerifyCode;
    }

    public void setVerifyCode(String verifyCode) {
        this.VerifyCode = verifyCode;
    }

    @Override
    public String toString() {
        // Lists most fields but leaves out Nick, Photo, Price, FavoriteId, FavoriteNum,
        // AppraiseNum and AppraiseScore. The nested row is printed through its own toString.
        return "Service_ItemEntity [_id=" + _id + ", ID=" + ID + ", Name="
                + Name + ", Catagory=" + Catagory + ", Catagory2=" + Catagory2
                + ", PreFee=" + PreFee + ", Method=" + Method + ", PubMobile="
                + PubMobile + ", Mobile=" + Mobile + ", MultiDate="
                + MultiDate + ", Cover=" + Cover + ", CoverFile=" + CoverFile
                + ", Images=" + Images + ", Content=" + Content + ", Area="
                + Area + ", Street=" + Street + ", Address=" + Address
                + ", Latitude=" + Latitude + ", Longitude=" + Longitude
                + ", Enable=" + Enable + ", Audit=" + Audit
                + ", CatagoryUpdNum=" + CatagoryUpdNum + ", VerifyCode="
                + VerifyCode + ", CreateTime=" + CreateTime + ", methodString=" + methodString + ", row=" + row + "]";
    }

    public List<String> getMethod() {
        return Method;
    }

    public void setMethod(List<String> method) {
        Method = method;
    }

    /**
     * Returns what the last setMethodString() call stored, or a value Jackson read into the public
     * field. It is null if neither has happened.
     */
    public String getMethodString() {
        return methodString;
    }

    /**
     * Takes no argument, so it is not a bean setter; call it after Method is filled to refresh
     * methodString.
     */
    public void setMethodString() {
        // A null Method leaves methodString as it was instead of clearing it, so an earlier joined
        // value can outlive a later reset of Method to null.
        if (Method != null)
            methodString = CacheUtil.joinList(Method);
    }

    public String methodString;

    /**
     * This excludes the field from the afinal table only. Jackson still fills it, so a reply's
     * nested row object lands here.
     */
    @Transient
    public Service_PageItemEntity row;

    public Service_PageItemEntity getRow() {
        return row;
    }

    public void setRow(Service_PageItemEntity row) {
        this.row = row;
    }


    /**
     * 获取服务网页的连接
     */
    public String getHtmlUrl() {
        // Built fresh on every call from the literal "s", VerifyCode and ID; if either field is
        // still null, that null is passed on to ApiUrl.
        return ApiUrl.buildHtmlUrl("s", this.VerifyCode, this.ID);
    }


    /**
     * 处理图片路径
     */
    public String getCoverUrl() {
        // Passes the stored Cover path to ImageLoader unchanged on each call; nothing is cached
        // here.
        return ImageLoader.getImageUrl(this.Cover);
    }

    public String getNick() {
        return Nick;
    }

    public void setNick(String nick) {
        Nick = nick;
    }

    public String getPhoto() {
        return Photo;
    }

    public void setPhoto(String photo) {
        Photo = photo;
    }

    public String getFavoriteNum() {
        return FavoriteNum;
    }

    public void setFavoriteNum(String favoriteNum) {
        FavoriteNum = favoriteNum;
    }

    public String getPrice() {
        return Price;
    }

    public void setPrice(String price) {
        Price = price;
    }

    public String getFavoriteId() {
        return FavoriteId;
    }

    public void setFavoriteId(String favoriteId) {
        FavoriteId = favoriteId;
    }

    public String getAppraiseNum() {
        return AppraiseNum;
    }

    public void setAppraiseNum(String appraiseNum) {
        AppraiseNum = appraiseNum;
    }

    public String getAppraiseScore() {
        return AppraiseScore;
    }

    public void setAppraiseScore(String appraiseScore) {
        AppraiseScore = appraiseScore;
    }
}
