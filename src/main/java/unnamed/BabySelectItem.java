/*
 * Holds one dialog row: a title, a selected flag that defaults to false and is copied into the
 * adapter's map, and the data object that callers cast to BabyItemVO.
 */
package unnamed;

import com.prinodor.mmbang.vo.BaseVO;

/**
 * 基本数据项
 * Base选择项数据
 */
public class BabySelectItem {

	private String title;

	private boolean selected =false;

	private BaseVO data;

	public void setTitle(String title) {
		this.title = title;
	}

	public boolean isSelected() {
		return selected;
	}

	public void setSelected(boolean selected) {
		this.selected = selected;
	}

	public BaseVO getData() {
		return data;
	}

	public void setData(BaseVO object) {
		this.data = object;
	}
}
