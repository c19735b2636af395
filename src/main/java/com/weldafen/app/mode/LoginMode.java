/*
 * Manages the signed-in account: the stored account row, its token, and the static caches of the
 * other mode classes. processLoginUserInfo fills those caches from one login response.
 * clearAccount empties them, deletes the stored account and binding rows and resets the global
 * account held by MainApplication.
 */
package com.weldafen.app.mode;

import com.weldafen.app.MainApplication;
import com.weldafen.app.db.EntityDb;
import com.weldafen.app.entity.Account_ItemEntity;
import com.weldafen.app.entity.Common_Entity;
import com.weldafen.app.entity.GlobalAccount;
import com.weldafen.app.entity.Sver_ItemEntity;

import java.util.List;

import net.tsz.afinal.FinalDb;

public class LoginMode
{

	
	/**
	 * Builds a fresh entity from the global account's awd and mobile plus the given visitor and
	 * token, then updates the stored rows whose visitor column equals visitor.
	 */
	public static void updateTokenBySid(int visitor,String newToken)//更新Account里的token
	{
		FinalDb db = FinalDb.create(MainApplication.context, "weldafen.db");
		GlobalAccount account = MainApplication.account;
		Account_ItemEntity accountEntity = new Account_ItemEntity();
		accountEntity.setAwd(account.getAwd());
		accountEntity.setMobile(account.getMobile());
		accountEntity.setVisitor(visitor);
		accountEntity.setToken(newToken);
		db.update(accountEntity, " visitor=" + visitor);
	}
	
	public static void saveAccount(Account_ItemEntity entity) 
	{
		EntityDb.save(entity, Account_ItemEntity.class);//保存账户信息
	}
	
	/**
	 * Returns the first stored account, or a new empty entity when none exists, so callers never
	 * get null.
	 */
	public static Account_ItemEntity getAccount()//获取账户
	{
		List<Account_ItemEntity> account = EntityDb.findAll(Account_ItemEntity.class);
		if (account != null && account.size() > 0) {
			return account.get(0);
		} else {
			return new Account_ItemEntity();
		}
	}
	
	public static void clearAccount()
	{
		Product.setRowsInstance(null);//设置空
		Service.setInstance(null);
		UserIDCard.setInstance(null);
		User.setInstance(null);
		UserFavoriteMode.setRowsInstance(null);
		ServiceDateMode.setInstance(null);
		ServiceConsult.setRowsInstance(null);
		ServiceStat.setInstance(null);
		ServiceDetail.setInstance(null);
		EntityDb.deleteAll(Account_ItemEntity.class);//删除账户所有数据
		UserBind.setInstance(null);
		UserBind.deleteAll();
		MainApplication.account.reset();//重置账户
	}
	
	public static void processLoginUserInfo(Common_Entity c)//用户所有信息(登陆后调用)
	{
		// A null c passes the cast and is skipped; an object of any other type than
		// Sver_ItemEntity throws ClassCastException.
		Sver_ItemEntity user = (Sver_ItemEntity)c;
		if(user != null)
		{
			Product.setRowsInstance(user.getProduct());//产品信息
			Service.setInstance(user.getService());//服务信息
			UserIDCard.setInstance(user.getUserIDCard());
			User.setInstance(user.getUser());//用户信息
			
			UserFavoriteMode.setRowsInstance(user.getUserFavorite());
			
			ServiceDateMode.setInstance(user.getServiceDate());
			
			ServiceConsult.setRowsInstance(user.getServiceConsult());
			ServiceStat.setInstance(user.getServiceStat());
			
			ServiceDetail.setInstance(user.getServiceDetail());
			UserBind.setRowsInstance(user.getUserBind());//账户绑定信息

		}
	}
}
