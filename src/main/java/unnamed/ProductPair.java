/*
 * Groups two product items, first and second, as one pair.
 */
package unnamed;

import com.prinodor.mmbang.business.alibc.model.model.AlibcProductItemVO;

/**
 * 成对的两个商品item
 *
 */
public class ProductPair {
	public AlibcProductItemVO first;
	public AlibcProductItemVO second;
}
