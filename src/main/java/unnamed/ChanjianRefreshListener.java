package unnamed;

import com.prinodor.mmbang.vo.HomeInfoNew;

/**
 * Called by fetchChanjianInfo with a parsed, non-null result only.
 */
public interface ChanjianRefreshListener {
	void onChanjianRefreshed(HomeInfoNew.Chanjian chanjianVO);
}
