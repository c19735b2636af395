/*
 * Holds dictionary constants. BANK_ICON_MAP rows are {bank number, drawable id}, with bank numbers
 * 1 to 5 and 11 to 19. Audit states use the codes 1, 5, 7 and 9 rather than a consecutive range.
 * Page and entity types are string codes.
 */
package com.weldafen.app.mode;

import com.weldafen.app.R;

/// <summary>
/// 字典常量
/// </summary>
public class DictConst {

	// 银行编号与图标的对应
	public static int[][] BANK_ICON_MAP = new int[][] {
			new int[] { 1, R.drawable.ic_bank_01 },
					new int[] { 2, R.drawable.ic_bank_02 },
					new int[] { 3, R.drawable.ic_bank_03 },
					new int[] { 4, R.drawable.ic_bank_04 },
					new int[] { 5, R.drawable.ic_bank_05 },
					new int[] { 11, R.drawable.ic_bank_11 },
					new int[] { 12, R.drawable.ic_bank_12 },
					new int[] { 13, R.drawable.ic_bank_13 },
					new int[] { 14, R.drawable.ic_bank_14 },
					new int[] { 15, R.drawable.ic_bank_15 },
					new int[] { 16, R.drawable.ic_bank_16 },
					new int[] { 17, R.drawable.ic_bank_17 },
					new int[] { 18, R.drawable.ic_bank_18 },
					new int[] { 19, R.drawable.ic_bank_19 } };

	// 等待审核
	public static final int AUDIT_WAIT = 1;
	// 审核失败
	public static final int AUDIT_REJECT = 5;
	// 审核成功
	public static final int AUDIT_APPROVAL = 9;
	// 已冻结
	public static final int AUDIT_FROZEN = 7;

	// 页面或实体类型
	public static String PAGETYPE_SERVICE = "1";
	public static String PAGETYPE_PRODUCT = "2";

	public static String PAGETYPE_USER = "3";
	public static String PAGETYPE_CATEGORY = "4";

	/**
	 * The advertisement type skips to "9", so 5 through 8 are not used here.
	 */
	public static String PAGETYPE_ADVERT = "9";// 广告
}
