/*
 * Builds lower and upper weekly weight curves for a pregnancy from a starting weight and a BMI,
 * appending one value per week to the two lists passed in.
 */
package unnamed;

import java.util.ArrayList;

public class WeightGainTable {
    public static int startWeek = 2;
    public static int fullTermDays = 280;
    public static int weeks = 40;
    /**
     * Each row holds a {low, high} cumulative gain in kg, reached at weeks 12, 28 and 40 in the
     * formulas below.
     */
    private float[][] underweightRanges = new float[][]{{1.0F, 3.0F}, {7.5F, 11.5F}, {12.5F, 18.0F}};
    private float[][] normalRanges = new float[][]{{1.0F, 3.0F}, {7.5F, 10.5F}, {12.0F, 16.5F}};
    private float[][] overweightRanges = new float[][]{{1.0F, 3.0F}, {3.5F, 6.0F}, {7.0F, 12.0F}};
    private float[][] obeseRanges = new float[][]{{0.5F, 2.0F}, {5.5F, 9.0F}, {6.0F, 10.0F}};

    public void computeWeightRange(ArrayList<Double> maxNormal, ArrayList<Double> minNormal, float weight, float bmi) {
        float[][] bmi_array;
        if (bmi < 18.5) {
            bmi_array = underweightRanges;
        } else if (bmi >= 18.5 && bmi < 25) {
            bmi_array = normalRanges;
        } else if (bmi >= 25 && bmi < 30) {
            bmi_array = overweightRanges;
        } else {
            bmi_array = obeseRanges;
        }

        double min, max;
        // Covers weeks 2 through 41, 40 entries, appended without clearing the lists. The three
        // linear pieces join end to end: normal BMI at 50 kg and week 20 gives 51 + 6.5 / 16 × 8 =
        // 54.25 as minimum and 53 + 7.5 / 16 × 8 = 56.75 as maximum.
        for (int week = startWeek, size = week + weeks; week < size; week++) {
            if (week >= 0 && week <= 12) {
                min = bmi_array[0][0] / 12.0f * week + weight;
                max = bmi_array[0][1] / 12.0f * week + weight;
            } else if (week >= 13 && week <= 28) {
                min = (bmi_array[1][0] - bmi_array[0][0]) / (28.0f - 12.0f) * (week - 12) + weight + bmi_array[0][0];
                max = (bmi_array[1][1] - bmi_array[0][1]) / (28.0f - 12.0f) * (week - 12) + weight + bmi_array[0][1];
            } else {
                min = (bmi_array[2][0] - bmi_array[1][0]) / (40.0f - 28.0f) * (week - 28) + weight + bmi_array[1][0];
                max = (bmi_array[2][1] - bmi_array[1][1]) / (40.0f - 28.0f) * (week - 28) + weight + bmi_array[1][1];
            }

            maxNormal.add(max);
            minNormal.add(min);
        }
    }
}
