/*
 * Checks WeightGainTable.computeWeightRange, which fills an upper and a lower list with a weight
 * for each pregnancy week from startWeek on. It takes the weight before pregnancy and the BMI, and
 * the BMI picks the gain range. The tests read weeks 2, 12, 20 and 40, and the group chosen at the
 * BMI boundaries 18.5, 25 and 30.
 */
package unnamed;

import static org.junit.Assert.assertEquals;

import java.util.ArrayList;

import org.junit.Test;

public class WeightGainTableTest {

    /**
     * Allows for the rounding of sums of twelfths, such as 2/12.
     */
    private static final double DELTA = 1e-4;

    private final ArrayList<Double> max = new ArrayList<>();
    private final ArrayList<Double> min = new ArrayList<>();

    /** Index of a pregnancy week in the curves, which start at week 2. */
    private static int at(int week) {
        return week - WeightGainTable.startWeek;
    }

    @Test
    public void normalBmiCurveRunsThroughTheThreeStages() {
        // Arguments are the upper list, the lower list, a weight of 55 and a BMI of 21, which
        // falls in the normal group.
        new WeightGainTable().computeWeightRange(max, min, 55f, 21f);

        assertEquals(40, min.size());
        assertEquals(40, max.size());
        // The lower curve gains 1/12 per week in the first stage, so week 2 gives 55 + 2/12 ≈
        // 55.167.
        assertEquals(55 + 1.0 / 12 * 2, min.get(0), DELTA);   // week 2, first stage
        // The upper curve gains 3 by week 12, which is 0.25 per week.
        assertEquals(58.0, max.get(at(12)), DELTA);           // end of first stage
        assertEquals(59.25, min.get(at(20)), DELTA);          // second stage
        // Normal BMI at full term: the lower curve is 55 + 12 and the upper is 55 + 16.5.
        assertEquals(67.0, min.get(at(40)), DELTA);           // full term
        assertEquals(71.5, max.get(at(40)), DELTA);
    }

    @Test
    public void bmiBoundariesPickTheHigherGroup() {
        new WeightGainTable().computeWeightRange(max, min, 50f, 18.5f);
        // 18.5 gets the normal group's full-term gain of 16.5, not the underweight 18.
        assertEquals(50 + 16.5, max.get(at(40)), DELTA);      // 18.5 is normal

        max.clear();
        min.clear();
        new WeightGainTable().computeWeightRange(max, min, 50f, 25f);
        // 25 gets 12, the overweight group's top gain, not normal's 16.5.
        assertEquals(50 + 12.0, max.get(at(40)), DELTA);      // 25 is overweight

        max.clear();
        min.clear();
        new WeightGainTable().computeWeightRange(max, min, 50f, 30f);
        // 30 gets 10, the obese group's top gain.
        assertEquals(50 + 10.0, max.get(at(40)), DELTA);      // 30 is obese
    }

    @Test
    public void underweightAllowsTheLargestGain() {
        new WeightGainTable().computeWeightRange(max, min, 45f, 17f);

        // Underweight allows 12.5 to 18 by full term, the widest and highest range tested here.
        assertEquals(45 + 12.5, min.get(at(40)), DELTA);
        assertEquals(45 + 18.0, max.get(at(40)), DELTA);
    }
}
