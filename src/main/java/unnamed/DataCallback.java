/*
 * Callback interface that delivers a result as an int state and an untyped payload.
 */
package unnamed;

public interface DataCallback {
	/** 
	 * 数据返回
	 */
	void onResult(int state, Object data);

}
