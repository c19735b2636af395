/*
 * Holds one product record that Jackson fills straight into fields from JSON and that afinal maps
 * to the SQLite table Product, keyed by the local _id column. Besides the product data it carries
 * favorite fields set on the client, plus a nested row and rows used when the class wraps a whole
 * response. After parsing, processResult takes the row and rows of the parsed entity and hands
 * them to the static holders on Product, so other code reads the result there rather than from
 * this object.
 */
package com.weldafen.app.entity;

import com.fasterxml.jackson.annotation.JsonAutoDetect;
import com.fasterxml.jackson.annotation.JsonAutoDetect.Visibility;
import com.weldafen.app.mode.Product;

import java.io.Serializable;
import java.util.List;

import net.tsz.afinal.annotation.sqlite.Id;
import net.tsz.afinal.annotation.sqlite.Table;

/**
 * 产品
 * 
 */
@JsonAutoDetect(fieldVisibility= Visibility.ANY,getterVisibility= Visibility.NONE)
@Table(name = "Product")
public class Product_ItemEntity extends Common_Entity implements Serializable {
	/**
	 * Local key column for afinal, separate from the server-side ID string; as an int it defaults
	 * to 0.
	 */
	@Id(column = "_id")
	private int _id;
	/**
	 * With fields visible at any level and getters ignored, JSON keys are matched to these field
	 * names as written, so the keys must be ID, Name, VerifyCode and so on; renaming a field
	 * changes its key.
	 */
	private String ID;
    private String Name;
    private String VerifyCode;
    
    
    private String PriceUnit;
    private String PriceUnitName;
    private String ZPrice;
    private String ZBeginTime;
    private String ZEndTime;
    
    int Service;
	String Cover;
    String Images;
    String Price;
    String Content;
    String CreateTime;
    private int FavoriteNum;
    
    /**
     * productId starts as an empty string but productFav starts as null, so a check for "not set"
     * must differ between the two.
     */
    private String productId="";//此收藏商品的id
    private String productFav=null;//是否收藏过

    private int proFavNumColl=0;
    private String product;
    
    public String getProduct() {
		return product;
	}
	public void setProduct(String product) {
		this.product = product;
	}
	public int getProFavNumColl() {
		return proFavNumColl;
	}
	public void setProFavNumColl(int proFavNumColl) {
		this.proFavNumColl = proFavNumColl;
	}
	public String getProductFav() {
		return productFav;
	}
	public void setProductFav(String productFav) {
		this.productFav = productFav;
	}
	public String getProductId() {
		return productId;
	}
	public void setProductId(String productId) {
		this.productId = productId;
	}
	public int getFavoriteNum() {
		return FavoriteNum;
	}
	public void setFavoriteNum(int favoriteNum) {
		FavoriteNum = favoriteNum;
	}
    
	public int get_id() {
		return _id;
	}
	public void set_id(int _id) {
		this._id = _id;
	}
	public void setID(String ID) {
		this.ID = ID;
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
	
	public int getService() {
		return Service;
	}
	public void setService(int service) {
		Service = service;
	}
	
	public String getCover() {
		return Cover;
	}
	public void setCover(String cover) {
		Cover = cover;
	}
	
	public String getImages() {
		return Images;
	}
	public void setImages(String images) {
		Images = images;
	}
	
	public String getPrice() {
		return Price;
	}
	public void setPrice(String price) {
		Price = price;
	}
	
	public String getContent() {
		return Content;
	}
	public void setContent(String content) {
		Content = content;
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
		VerifyCode = verifyCode;
	}

	
	
	public String getPriceUnit() {
		return PriceUnit;
	}
	public void setPriceUnit(String priceUnit) {
		PriceUnit = priceUnit;
	}
	public String getPriceUnitName() {
		return PriceUnitName;
	}
	public void setPriceUnitName(String priceUnitName) {
		PriceUnitName = priceUnitName;
	}
	public String getZPrice() {
		return ZPrice;
	}
	public void setZPrice(String zPrice) {
		ZPrice = zPrice;
	}
	public String getZBeginTime() {
		return ZBeginTime;
	}
	public void setZBeginTime(String zBeginTime) {
		ZBeginTime = zBeginTime;
	}
	public String getZEndTime() {
		return ZEndTime;
	}
	public void setZEndTime(String zEndTime) {
		ZEndTime = zEndTime;
	}
	/**
	 * row and rows have no accessors here; Jackson fills them directly and processResult reads
	 * them from the parsed entity.
	 */
	Product_ItemEntity row;
    List<Product_ItemEntity> rows;

    /**
     * Shows only ID and Name with a leading space, e.g. " ID: 7 name: Tea"; a null field prints as
     * "null".
     */
    public String toString(){
    	return " ID: "+ID+" name: "+Name;
    }
    @Override
    public void processResult(Common_Entity entity) {
         // Base handling runs first; then the argument, not this object, is cast, so any other
         // Common_Entity subtype throws ClassCastException.
         super.processResult(entity);
         Product_ItemEntity userEntity = (Product_ItemEntity)entity;
         // Both values are passed on as they are, so a response that carries only one of them
         // passes null for the other.
         Product.setInstance(userEntity.row);
         Product.setRowsInstance(userEntity.rows);
    }
}
