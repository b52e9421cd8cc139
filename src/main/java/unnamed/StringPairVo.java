package unnamed;

/**
 * Simple holder for a title and its subtitle.
 */
public class StringPairVo {
    public String title;
    public String subTitle;
}
