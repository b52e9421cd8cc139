/*
 * A callback that receives a produced value of any type.
 */
package unnamed;

/**
 * Handed a value by the one that produced it.
 */
public interface ObjectValueCallback {

    void onValue(Object value);
}
