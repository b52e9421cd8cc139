/*
 * Carries a single text string as a public mutable field.
 */
package unnamed;

public class ShareInfo {
	public String text;
}
