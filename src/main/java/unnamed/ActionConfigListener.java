/*
 * Callback through which a parsed activity configuration, or null, is handed back to the caller.
 */
package unnamed;

import com.prinodor.mmbang.vo.ActionConfigVO;

//活动配置回调
public interface ActionConfigListener {
    void onActionConfig(ActionConfigVO vo);
}
