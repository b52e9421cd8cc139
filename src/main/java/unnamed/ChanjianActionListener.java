package unnamed;

/**
 * Four no-argument action callbacks, named primary through quaternary, for one implementer.
 */
public interface ChanjianActionListener {
	void onPrimaryAction();

	void onSecondaryAction();
	
	void onTertiaryAction();
	
	void onQuaternaryAction();
}
