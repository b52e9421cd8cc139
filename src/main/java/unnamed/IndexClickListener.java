package unnamed;

/**
 * Click callback carrying the int index of the tapped element.
 */
public interface IndexClickListener {
	void onClick(int index);
}
