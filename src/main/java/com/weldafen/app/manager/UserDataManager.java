/*
 * Clears a signed-out user's data: each listed cache entry is overwritten with null through
 * CacheUtil.saveObject, then the message, address, bank, red-paper and stat tables are emptied
 * through EntityDb.
 */
package com.weldafen.app.manager;

import com.weldafen.app.db.EntityDb;
import com.weldafen.app.entity.Message_ItemEntity;
import com.weldafen.app.entity.UserAddress_ItemEntity;
import com.weldafen.app.entity.UserBank_ItemEntity;
import com.weldafen.app.entity.UserRedPaper_ItemEntity;
import com.weldafen.app.entity.UserStat_ItemEntity;
import com.weldafen.app.net.CacheUtil;

/**
 * Drops what the signed-out user left on the device: the kept lists and the user's tables.
 * LoginMode.clearAccount clears the account and the user's own holders.
 */
public final class UserDataManager {
	private static final UserDataManager INSTANCE = new UserDataManager();

	/**
	 * Keys of the CacheUtil entries that clear() nulls; a cached list whose key is not here stays
	 * after sign-out.
	 */
	private static final String[] CACHE_KEYS = { "Order_ItemEntity.class", "Product_ItemEntityRows.class",
			"Service_ItemEntity.class", "ServiceDate_ItemEntity.class", "UserCompany_ItemEntity.class",
			"School_Entity.class", "Withdraw_ItemEntity.class", "HomePageEntity.class", "PriceUnitEntity.class" };

	public static UserDataManager getInstance() {
		return INSTANCE;
	}

	public void clear() {
		for (String key : CACHE_KEYS) {
			CacheUtil.saveObject(null, key);
		}
		// Holds the pushed messages PushMessageReceiver inserts, so those kept for the last user
		// go too.
		EntityDb.deleteAll(Message_ItemEntity.class);
		EntityDb.deleteAll(UserAddress_ItemEntity.class);
		EntityDb.deleteAll(UserBank_ItemEntity.class);
		EntityDb.deleteAll(UserRedPaper_ItemEntity.class);
		EntityDb.deleteAll(UserStat_ItemEntity.class);
	}
}
