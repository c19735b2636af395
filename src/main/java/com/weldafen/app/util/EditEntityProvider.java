package com.weldafen.app.util;

import com.weldafen.app.entity.EditEntity;

import java.util.ArrayList;
import java.util.List;

/**
 * The rows of the service edit list, in the order TaskRabbit_EditActivity maps positions to its
 * pages: price, shop pictures, position, service way, real-name check, contact way.
 */
public class EditEntityProvider {

	public static List<EditEntity> getEditEntities() {
		List<EditEntity> list = new ArrayList<EditEntity>();
		list.add(new EditEntity("服务价格"));
		list.add(new EditEntity("店铺图片"));
		list.add(new EditEntity("位置"));
		list.add(new EditEntity("服务方式"));
		list.add(new EditEntity("实名认证"));
		list.add(new EditEntity("联系方式"));
		return list;
	}
}
