package unnamed;

/** DensityUtil2's sizes, under the name that the timeline uses. */
public class ScreenUtils extends DensityUtil2 {
}
