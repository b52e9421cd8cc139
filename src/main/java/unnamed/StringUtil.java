package unnamed;

import android.net.Uri;
import android.text.TextUtils;

import java.net.URLDecoder;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class StringUtil {

    /**
     * 空字符串数组
     */
    public static final String[] EMPTY_ARRAY = new String[0];

    /**
     * <p>Checks if a String is empty ("") or null.</p>
     * <p/>
     * <pre>
     * StringUtil.isEmpty(null)      = true
     * StringUtil.isEmpty("")        = true
     * StringUtil.isEmpty(" ")       = false
     * StringUtil.isEmpty("bob")     = false
     * StringUtil.isEmpty("  bob  ") = false
     * </pre>
     *
     * @param str the String to check, may be null
     * @return <code>true</code> if the String is empty or null
     */
    public static boolean isEmpty(String str) {
        return str == null || str.length() == 0;
    }

    /**
     * <p>Strips any of a set of characters from the start of a String.</p>
     * <p/>
     * <p>A <code>null</code> input String returns <code>null</code>.
     * An empty string ("") input returns the empty string.</p>
     * <p/>
     * <p>If the stripChars String is <code>null</code>, whitespace is
     * stripped as defined by {@link Character#isWhitespace(char)}.</p>
     * <p/>
     * <pre>
     * StringUtil.stripStart(null, *)          = null
     * StringUtil.stripStart("", *)            = ""
     * StringUtil.stripStart("abc", "")        = "abc"
     * StringUtil.stripStart("abc", null)      = "abc"
     * StringUtil.stripStart("  abc", null)    = "abc"
     * StringUtil.stripStart("abc  ", null)    = "abc  "
     * StringUtil.stripStart(" abc ", null)    = "abc "
     * StringUtil.stripStart("yxabc  ", "xyz") = "abc  "
     * </pre>
     *
     * @param str        the String to remove characters from, may be null
     * @param stripChars the characters to remove, null treated as whitespace
     * @return the stripped String, <code>null</code> if null String input
     */
    public static String stripStart(String str, String stripChars) {
        return stripInternal(str, stripChars, -1);
    }

    /**
     * <p>Strips any of a set of characters from the end of a String.</p>
     * <p/>
     * <p>A <code>null</code> input String returns <code>null</code>.
     * An empty string ("") input returns the empty string.</p>
     * <p/>
     * <p>If the stripChars String is <code>null</code>, whitespace is
     * stripped as defined by {@link Character#isWhitespace(char)}.</p>
     * <p/>
     * <pre>
     * StringUtil.stripEnd(null, *)          = null
     * StringUtil.stripEnd("", *)            = ""
     * StringUtil.stripEnd("abc", "")        = "abc"
     * StringUtil.stripEnd("abc", null)      = "abc"
     * StringUtil.stripEnd("  abc", null)    = "  abc"
     * StringUtil.stripEnd("abc  ", null)    = "abc"
     * StringUtil.stripEnd(" abc ", null)    = " abc"
     * StringUtil.stripEnd("  abcyx", "xyz") = "  abc"
     * StringUtil.stripEnd("120.00", ".0")   = "12"
     * </pre>
     *
     * @param str        the String to remove characters from, may be null
     * @param stripChars the set of characters to remove, null treated as whitespace
     * @return the stripped String, <code>null</code> if null String input
     */
    public static String stripEnd(String str, String stripChars) {
        return stripInternal(str, stripChars, 1);
    }

    /**
     * The first maxWidth characters of str (str itself when shorter, null for null).
     */
    public static String truncate(String str, int maxWidth) {
        if (str == null || str.length() <= maxWidth) {
            return str;
        }
        return str.substring(0, maxWidth);
    }

    /**
     * Strips the given characters from both ends.
     */
    public static String strip(String str, String stripChars) {
        return stripInternal(str, stripChars, 0);
    }

    //-----------------------------------------------------------------------

    /**
     * side <= 0 时去除开头的字符，side >= 0 时去除结尾的字符
     */
    private static String stripInternal(String str, String stripChars, int side) {
        if (str == null) {
            return null;
        }
        int strEnd = str.length();
        int strStart = 0;
        // strip start
        if (side <= 0) {
            if (stripChars == null) {
                while (strStart < strEnd && Character.isWhitespace(str.charAt(strStart))) {
                    strStart++;
                }
            } else if (stripChars.length() == 0) {
                // An empty strip set returns the input unchanged, even for the other side.
                return str;
            } else {
                while (strStart < strEnd && stripChars.indexOf(str.charAt(strStart)) != -1) {
                    strStart++;
                }
            }
        }
        // strip end
        if (side >= 0) {
            if (stripChars == null) {
                while (strStart < strEnd && Character.isWhitespace(str.charAt(strEnd - 1))) {
                    strEnd--;
                }
            } else if (stripChars.length() == 0) {
                return str;
            } else {
                while (strStart < strEnd && stripChars.indexOf(str.charAt(strEnd - 1)) != -1) {
                    strEnd--;
                }
            }
        }
        // Returns the same instance when nothing was stripped.
        if (strStart > 0 || strEnd < str.length()) {
            return str.substring(strStart, strEnd);
        }
        return str;
    }

    /**
     * Empty or null is not numeric; Character.isDigit also accepts non-ASCII digits, which
     * Integer.parseInt can still parse.
     */
    public static boolean isNumeric(String str) {
        boolean result = false;
        if (!TextUtils.isEmpty(str)) {
            result = true;
            for (int i = 0, l = str.length(); i < l; ++i) {
                if (!Character.isDigit(str.charAt(i))) {
                    result = false;
                    break;
                }
            }
        }
        return result;
    }

    /**
     * 判断字符串是否包含有中文
     *
     * @param str
     * @return
     */
    public static boolean containsChinese(String str) {
        // Matches only the basic CJK range; a null str throws.
        Pattern pat = Pattern.compile("[\\u4e00-\\u9fa5]");
        Matcher matcher = pat.matcher(str);
        return matcher.find();
    }

    /**
     * 此方法不能解析urlencode后的值
     * @param url
     * @param filed
     * @return
     */
    public static int getIntQueryParam(String url, String filed) {

        // Returns -1 when the url is empty or the parameter is missing or not an int.
        int value = -1;
        if (!TextUtils.isEmpty(url)) {
            Uri uri = Uri.parse(url);
            String result = uri.getQueryParameter(filed);
            try {
                value = Integer.parseInt(result);
            } catch (Exception e) {
                //do nothing
            }
        }
        return value;
    }

    /**
     * 此方法能解析urlencode后的值
     * @param url
     * @param filed
     * @return
     */
    public static int getIntQueryParamDecoded(String url, String filed) {
        Uri endPointUri = Uri.parse(url);

        Set<String> paramset = AdLoader.getQueryParameterNames(endPointUri);

        for (String key : paramset) {
            if (filed.equals(key)) {
                try {
                    String decodedValue = URLDecoder.decode(endPointUri.getQueryParameter(key), "UTF-8");
                    if (!TextUtils.isEmpty(decodedValue)) {
                        return Integer.parseInt(decodedValue);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
        return -1;
    }

    public static String getQueryParam(String url, String filed) {
        String value = null;
        try {
            Uri uri = Uri.parse(url);
            value = uri.getQueryParameter(filed);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return value;
    }

    /**
     * 数字转换，一万及以上以“万”为单位
     *
     * @param number
     * @return
     */
    public static String formatNumber(long number) {
        String text = "";
        // Values of 10000 and above are truncated, not rounded, e.g. 25999 becomes "2万"; negatives
        // stay plain numbers.
        if (number <= 9999) {
            text = text + number;
        } else if (number >= 10000) {
            int i = (int) (number / 10000);
            text = i + "万";
        }
        return text;
    }

    /**
     * 返回字符串的gb2312长度，一个汉字长度为2，一个字母长度为1
     *
     * @param s
     * @return
     */
    public static int getGbkLength(String s) {
        int length = 0;
        try {
            // An unsupported charset or null input yields 0.
            byte[] temp = s.getBytes("gb2312");
            length = temp.length;
        } catch (Exception e) {

        }
        return length;
    }


    /**
     * 按照长度(长度定义为gb2312编码后的长度，即汉字长度为2，字母长度为1)截取字符串
     *
     * @param strValue
     * @param limit
     * @return
     */
    public static String truncateByBytes(String strValue, int limit) {

        try {

            if (strValue == null) {
                return "";
            }
            String reStr = "";

            int reInt = 0;
            char[] tempChar = strValue.toCharArray();
            // Stops before a char that would overflow the limit, so a 2-byte char never splits,
            // e.g. "ab中" with limit 3 returns "ab".
            for (int kk = 0; (kk < tempChar.length && limit > reInt); kk++) {
                String charText = String.valueOf(tempChar[kk]);
                byte[] b = charText.getBytes("gb2312");
                reInt += b.length;
                if (reInt > limit) break;
                reStr += tempChar[kk];
            }
            return reStr;
        } catch (Exception e) {
            return strValue;
        }
    }


    public static String escapeJson(String str) {
        long beginTime = System.currentTimeMillis();

        StringBuffer sb = new StringBuffer();
        for (int i = 0; i < str.length(); i++) {
            char c = str.charAt(i);
            switch (c) {
                case '\"':
                    // A double quote is appended unescaped, unlike the other special chars.
                    sb.append("\"");
                    break;
                case '\\':
                    sb.append("\\\\");
                    break;
                case '/':
                    sb.append("\\/");
                    break;
                case '\b':
                    sb.append("\\b");
                    break; //退格
                case '\f':
                    sb.append("\\f");
                    break; //走纸换页
                case '\n':
                    sb.append("\\n");
                    break; //换行
                case '\r':
                    sb.append("\\r");
                    break; //回车
                case '\t':
                    sb.append("\\t");
                    break; //横向跳格
                case '\'':
                    sb.append("\\'");
                    break;
                default:
                    sb.append(c);
            }
        }


        long endTime = System.currentTimeMillis();

        LogUtil.logError("StringUtil", endTime - beginTime + "");

        return sb.toString();
    }

    /**
     * 按长度截取字符串（汉字计2，其他单字节字符计1），可选在末尾添加"..."
     */
    public static String ellipsize(String word, int wordLimit, boolean add) {
        if (word == null)
            return null;
        // Length in chars is checked first, so any text up to wordLimit chars returns whole even
        // if it has many Chinese chars.
        if (word.length() <= wordLimit) {
            return word;
        }

        StringBuilder sb = new StringBuilder();
        int byteLen = 0;
        // The limit is counted in half-widths: wordLimit 5 allows 10 units, i.e. 5 Chinese chars
        // or 10 single-byte chars.
        int byteLimit = wordLimit * 2;
        for (char c : word.toCharArray()) {
           // Uses the platform default charset; any multi-byte char counts as 2 regardless of its
           // real byte length.
           int clen = String.valueOf(c).getBytes().length;
           byteLen += clen == 1? 1: 2;
           if (byteLen > byteLimit) {
              if (add) {
                 sb.append("...");
              } 
              break;
           }
           sb.append(c);
        }
        return sb.toString();
    }

    public static String ellipsizeNoPoint(String word, int wordLimit) {
        return ellipsize(word, wordLimit, false);
    }

}
