/*
 * Holds one int, product_open_mode, for the baichuan section of the global configuration.
 */
package com.prinodor.mmbang.business.other.model.model;

import com.prinodor.mmbang.vo.BaseVO;

public class BaichuanConfig extends BaseVO {

	public int product_open_mode;
}
