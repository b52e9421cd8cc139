/*
 * Generic receiver; BabySelectDialog passes the tapped row's data to accept.
 */
package unnamed;

public interface Callback<T> {
	public void accept(T data);
}
