/*
 * Builds styled price strings as SpannableStringBuilder objects by setting colour, size, bold and
 * strikethrough spans over computed character ranges. Every text size passes through
 * DensityUtil2.toPx before becoming an AbsoluteSizeSpan. Only buildDiscountPrice checks its inputs
 * for null.
 */
package unnamed;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;
import android.text.style.StrikethroughSpan;
import android.text.style.StyleSpan;

/**
 * 创建价格SpannableStringBuilder
 */
public class PriceSpanUtil {

    /**
     * 返回专享价 ¥148 ¥680样式的SpannableStringBuilder
     * @param context
     * @param price 原价
     * @param price_pre 现价
     * @return
     */
    public static SpannableStringBuilder buildDiscountPrice(Context context, String price, String price_pre) {
        // Any null argument gives null instead of a span string.
        if (price != null && price_pre != null && context != null) {
            String fontNormal = "专享价 ";
            String yuan = "\u00a5";
            String prePrice = price_pre + " ";
            String nowPrice = yuan + price;

            SpannableStringBuilder sp = new SpannableStringBuilder(fontNormal + yuan + prePrice + nowPrice);

            // For price "148" and price_pre "680" the text is "专享价 ¥680 ¥148", so firstRange is 4,
            // secondRange 5, thirdRange 9 and fourthRange 13.
            int firstRange = fontNormal.length();
            int secondRange = fontNormal.length() + yuan.length();
            int thirdRange = fontNormal.length() + yuan.length() + prePrice.length();
            int fourthRange = fontNormal.length() + yuan.length() + prePrice.length() + nowPrice.length();

            // 字体颜色
            ForegroundColorSpan span1 = new ForegroundColorSpan(Color.DKGRAY);
            // The label, 0..4 in the example, is dark gray.
            sp.setSpan(span1, 0, firstRange, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

            // The currency sign and price_pre share one colour; price_pre with its trailing space
            // (5..9) is the segment made large and bold below.
            ForegroundColorSpan span2 = new ForegroundColorSpan(0xFFFF7E6D);
            sp.setSpan(span2, firstRange, secondRange, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            ForegroundColorSpan span3 = new ForegroundColorSpan(0xFFFF7E6D);
            sp.setSpan(span3, secondRange, thirdRange, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            // The trailing segment built from price ("¥148", 9..13) is gray, size 10 and struck
            // through.
            ForegroundColorSpan span4 = new ForegroundColorSpan(0xFF999999);
            sp.setSpan(span4, thirdRange, fourthRange, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

            // 字体大小
            AbsoluteSizeSpan textSize = new AbsoluteSizeSpan(DensityUtil2.toPx(context, 10));
            sp.setSpan(textSize, 0, firstRange, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

            AbsoluteSizeSpan textSize2 = new AbsoluteSizeSpan(DensityUtil2.toPx(context, 10));
            sp.setSpan(textSize2, firstRange, secondRange, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            AbsoluteSizeSpan textSize3 = new AbsoluteSizeSpan(DensityUtil2.toPx(context, 16));
            // Only price_pre's segment gets size 16 and bold; every other segment is size 10.
            sp.setSpan(textSize3, secondRange, thirdRange, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            StyleSpan textStyle = new StyleSpan(Typeface.BOLD);    // 加粗
            sp.setSpan(textStyle, secondRange, thirdRange, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

            AbsoluteSizeSpan textSize4 = new AbsoluteSizeSpan(DensityUtil2.toPx(context, 10));
            sp.setSpan(textSize4, thirdRange, fourthRange, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

            // 类型：设置中划线
            StrikethroughSpan strikeSpan = new StrikethroughSpan();
            sp.setSpan(strikeSpan, thirdRange, fourthRange, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

            return sp;
        } else {
            return null;
        }


    }

    /**
     * 返回  ¥148样式的SpannableStringBuilder
     * @param context
     * @param price
     * @return
     */
    public static SpannableStringBuilder buildPrice(Context context, String price) {
        // Delegates with a fixed number size of 16.
        return buildPriceWithSize(context, price, 16);
    }

    /**
     * 返回  ¥148样式的SpannableStringBuilder,大小你决定
     * @param context
     * @param price
     * @return
     */
    public static SpannableStringBuilder buildPriceWithSize(Context context, String price, int size) {

        String yuan = "\u00a5";
        String p = yuan + price;

        SpannableStringBuilder sp = new SpannableStringBuilder(p);
        // ¥
        AbsoluteSizeSpan textSize = new AbsoluteSizeSpan(DensityUtil2.toPx(context, 10));
        // Index 0..1 is the currency sign, always drawn at size 10.
        sp.setSpan(textSize, 0, yuan.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        // 148
        AbsoluteSizeSpan textSize2 = new AbsoluteSizeSpan(DensityUtil2.toPx(context, size));
        // Start 1 equals yuan.length(); for "148" the number spans 1..4 at the caller's size and
        // in bold.
        sp.setSpan(textSize2, 1, p.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        // 加粗
        StyleSpan textStyle = new StyleSpan(Typeface.BOLD);
        sp.setSpan(textStyle, 1, p.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

        return sp;
    }

    /**
     * 返回 邮费: ¥999样式的SpannableStringBuilder
     * @param context
     * @param postage
     * @return
     */
    public static SpannableStringBuilder buildPostageText(Context context, String postage) {

        // The prefix is five characters (two label characters, colon, space, currency sign), so
        // the postage starts at index 5.
        String freightStr = "邮费: \u00a5";
        freightStr += postage;
        SpannableStringBuilder sp = new SpannableStringBuilder(freightStr);

        AbsoluteSizeSpan textSize = new AbsoluteSizeSpan(DensityUtil2.toPx(context, 13));
        // Size 13 covers only the two label characters (0..2), and colour 0xFF151515 covers them
        // plus the colon (0..3); the space at index 3 gets neither.
        sp.setSpan(textSize, 0, 2, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        ForegroundColorSpan span2 = new ForegroundColorSpan(0xFF151515);
        sp.setSpan(span2, 0, 3, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        AbsoluteSizeSpan textSize2 = new AbsoluteSizeSpan(DensityUtil2.toPx(context, 15));
        // Index 4 to the end covers the currency sign and the postage; for "10" that is 4..7, at
        // size 15 in 0xFFCC2E2D.
        sp.setSpan(textSize2, 4, freightStr.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        ForegroundColorSpan span3 = new ForegroundColorSpan(0xFFCC2E2D);
        sp.setSpan(span3, 4, freightStr.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        return sp;
    }

}
