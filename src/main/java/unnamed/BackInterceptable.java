package unnamed;

/**
 * A page that may handle the back key itself.
 */
public interface BackInterceptable {

    /**
     * True when the press was handled and nothing else should happen.
     */
    boolean handleBack();
}
