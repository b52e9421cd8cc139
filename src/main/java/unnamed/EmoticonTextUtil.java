/*
 * Turns bracketed emoticon tokens into inline drawable spans or strips them out, and offers two
 * small TextView styling helpers. Both token paths look the bracketed text up in
 * MyApplication.smileMap to get a drawable name, then resolve that name to a resource id with
 * getDrawableIdByName; with an empty map neither produces converted text. setColorfulText colors
 * consecutive pieces of text, and setTextWithBoldDigits bolds each digit through Html.fromHtml.
 */
package unnamed;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.Html;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.DynamicDrawableSpan;
import android.text.style.ForegroundColorSpan;
import android.util.Log;
import android.widget.TextView;

import com.prinodor.mmbang.R;
import com.prinodor.mmbang.base.MyApplication;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class EmoticonTextUtil {

    /**
     * Returns null when context is not an Activity or the smile map is empty, because the
     * exception is caught and logged before value is assigned; a later exception returns the spans
     * set so far.
     */
    public static SpannableString replaceWithEmoticons(CharSequence text, Context context, int size) {
        SpannableString value = null;
        try {
            Activity activity = (Activity) context;
            MyApplication myApp = (MyApplication) activity.getApplication();
            if (myApp.smileMap.size() <= 0) {
                throw new IllegalStateException("need loadSmileInfo first");
            }
            value = new SpannableString(text);
            String temp = text.toString();
            int start = 0;
            while (start < temp.length()) {
                int x = temp.indexOf("[", start);
                // A token runs from a '[' to the next ']' after it, brackets included; for
                // "a[smile]b", x is 1, y is 7 and the span covers 1 to 8.
                int y = temp.indexOf("]", x + 1);
                if (x == -1 || y == -1) {
                    break;
                }
                String emoticonKey = text.subSequence(x, y + 1).toString();
                String resName = myApp.smileMap.get(emoticonKey);
                if (resName != null) {
                    int resId = getDrawableIdByName(resName);
                    if (resId > 0) {// 图片存在
                        try {
                            Drawable d = context.getResources().getDrawable(resId);
                            // Sizes are in dp: "[!topic]" is a fixed 12 square, while with size 16
                            // the wide icons are 32 by 16 and time_diary 64 by 16. The checks run
                            // in order, so a key matching several names takes the first.
                            if (emoticonKey.contains("[!topic]")) {
                                d.setBounds(0, 0, DensityUtil2.dip2px(context, 12), DensityUtil2.dip2px(context, 12));
                            } else if (emoticonKey.contains("essence") || emoticonKey.contains("hot") || emoticonKey.contains("wonderful_answer") || emoticonKey.contains("broadcast")) {// 这些图标宽度为普通表情的两倍
                                d.setBounds(0, 0, DensityUtil2.dip2px(context, size*2), DensityUtil2.dip2px(context, size));
                            } else if (emoticonKey.contains("time_diary")) {// 该图标宽度为普通表情的四倍
                                d.setBounds(0, 0, DensityUtil2.dip2px(context, size*4), DensityUtil2.dip2px(context, size));
                            } else {
                                d.setBounds(0, 0, DensityUtil2.dip2px(context, size), DensityUtil2.dip2px(context, size));
                            }
                            value.setSpan(new EmoticonSpan(context, d, DynamicDrawableSpan.ALIGN_BASELINE), x, y + 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                        } catch (OutOfMemoryError e) {
                            // 内存不足时跳过该表情
                        }
                    }
                }
                // Scanning resumes at the closing bracket whether or not the token matched.
                start = y;
            }// while end
        } catch (Exception e) {
            LogUtil.logException("TextViewUtil", e);
        }
        return value;
    }

    public static SpannableString toEmoticonText(CharSequence text, Context context, int size) {
        return replaceWithEmoticons(text, context, size);
    }

    /**
     * Returns an empty string, not the input, when the smile map is empty; other exceptions are
     * swallowed and the buffer's current content is returned.
     */
    public static String removeEmoticons(CharSequence text) {
        StringBuffer sb = new StringBuffer();
        try {
            MyApplication myApp = MyApplication.getInstance();
            if (myApp.smileMap.size() <= 0) {
                return "";
            }
            String temp = text.toString();
            LogUtil.logDebug("", "removeEmotion==" + temp);
            sb.append(temp);
            int start = 0;
            while (start < sb.length()) {
                int x = sb.indexOf("[", start);
                int y = sb.indexOf("]", x + 1);
                if (x == -1 || y == -1) {
                    break;
                }
                String emoticonKey = sb.subSequence(x, y + 1).toString();
                String resName = myApp.smileMap.get(emoticonKey);
                if (resName != null) {
                    int resId = getDrawableIdByName(resName);
                    if (resId > 0) {
                        // Only tokens mapping to an existing drawable are cut; start moves back to
                        // x so an adjacent token is found next, turning "hi[a][b]!" into "hi!"
                        // when both are known.
                        sb.replace(x, y + 1, "");
                        start = x;
                        continue;
                    }
                }
                start = y;
            }
        } catch (Exception e) {
        }
        LogUtil.logDebug("", "removeEmotion end==" + sb.toString());
        return sb.toString();
    }

    /**
     * Reads the public static field of R.drawable with that name by reflection and returns 0 if
     * there is none, which callers treat as no image.
     */
    public static int getDrawableIdByName(String resName) {
        int resId = 0;
        Class<R.drawable> drawable = R.drawable.class;
        try {
            resId = Integer.parseInt(drawable.getField(resName).get(null).toString());
        } catch (Exception e) {
            Log.d("TAG", "faild to get resource ID !");
        }
        return resId;
    }

    /**
     * colors must not be longer than textContents; piece i gets colors[i], so {"ab","cde"} yields
     * spans 0 to 2 and 2 to 5, and pieces past the end of colors stay uncolored.
     * EXCLUSIVE_INCLUSIVE lets text inserted at a span's end take its color.
     */
    public static void setColorfulText(String[] textContents, int[] colors, TextView tv) {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < textContents.length; i++) {
            sb.append(textContents[i]);
        }

        SpannableStringBuilder builder = new SpannableStringBuilder(sb);
        int startPos = 0;// 当前片段的开始点
        for (int i = 0; i < colors.length; i++) {
            int len = textContents[i].length();
            builder.setSpan(new ForegroundColorSpan(colors[i]), startPos, startPos + len, Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
            startPos += len;
        }
        tv.setText(builder);

    }

    public static void setTextWithBoldDigits(TextView tv, String str) {

        if (TextUtils.isEmpty(str)) {
            tv.setText("");
        } else {
            // $0 wraps each digit on its own, so "a12" becomes "a<B>1</B><B>2</B>"; since the
            // result is parsed as HTML, markup already in str is interpreted too.
            Pattern p = Pattern.compile("[\\d]");
            Matcher m = p.matcher(str);
            String temp = "<B>$0</B>";
            String result = m.replaceAll(temp);
            tv.setText(Html.fromHtml(result));
        }

    }
}
