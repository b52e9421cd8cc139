package unnamed;

/**
 * Click callback without arguments for a single clickable target.
 */
public interface SimpleClickListener {
	void onClick();
}
