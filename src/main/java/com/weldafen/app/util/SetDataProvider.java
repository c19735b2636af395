package com.weldafen.app.util;

import com.weldafen.app.entity.SetEntity;

import java.util.ArrayList;
import java.util.List;

/**
 * The rows of the settings screen, by the names TaskRabbit_SetActivity dispatches on.
 */
public class SetDataProvider {
	private static final String[] NAMES = { "买家帮助", "卖家帮助", "用户协议", "关于卖家", "意见反馈", "退出当前账号" };

	public List<SetEntity> getSetList() {
		List<SetEntity> list = new ArrayList<SetEntity>();
		for (String name : NAMES) {
			list.add(new SetEntity(name));
		}
		return list;
	}
}
