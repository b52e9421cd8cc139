/*
 * Common contract for the content creators; each one shown adds its view to a parent and returns
 * null.
 */
package unnamed;

import android.view.View;

/**
 * 可以提供视图的结构性接口
 */
public interface ViewProvider {

    public View getView();
}
