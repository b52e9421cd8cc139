/*
 * Holds one mutable boolean switch that starts off (false).
 */
package unnamed;

public class ToggleFlag {
    public boolean enabled = false;
}
