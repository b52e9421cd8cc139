/*
 * Static helpers for topic pages. One cuts a summary from a topic's first text block; the other
 * decides from stored preferences whether a topic guide should be shown.
 */
package unnamed;

import android.text.TextUtils;

import com.prinodor.mmbang.base.MyApplication;
import com.prinodor.mmbang.vo.TopicContentItemVO;
import com.prinodor.mmbang.vo.TopicItemVO;

public class TopicUtils {

    /**
     * Takes the data of the first item whose type is "text" and caps it at 50 characters plus
     * "...", so an 80-character text yields 53 characters. With no text item the result is "".
     * contentItemList and each item's type must be non-null.
     */
    public static String getSummary(TopicItemVO tivMain) {
        String content = "";
        int len = tivMain.contentItemList.size() ;
        for(int i= 0 ;i< len; i++)
        {
            TopicContentItemVO tcio = tivMain.contentItemList.get(i);
            if(tcio.type.equals("text"))
            {
                content = tcio.data;
                break;
            }
        }
        if(content.length()>50)
        {
            content = content.substring(0,50)+"...";
        }
        return content;
    }
    /**
     * Returns true when no visit time is stored, and false for a null or deleted topic or for a
     * stored time not in the past.
     */
    public static boolean shouldShowTopicGuide(TopicItemVO topicItemVO) {
        if (topicItemVO != null && !topicItemVO.is_del) {
            String value = AppPreferences.getLastEnterTopicDetailDatetime(MyApplication.getInstance());
            if (!TextUtils.isEmpty(value)) {
                long currentTime = System.currentTimeMillis();
                try {
                    long leavedTime = Long.parseLong(value);
                    if (currentTime > leavedTime) {
                        // Whole days come from integer division, so 7.9 days gives 7 and fails the
                        // check; at least 8 full days must pass.
                        long betweenDays = (currentTime - leavedTime) / (1000 * 3600 * 24);
                        if (betweenDays > 7) {
                            int times = AppPreferences.getTopicDetailsFavTimes(MyApplication.getInstance());
                            // The count read here is the one both favorite actions in the
                            // presenter increment.
                            return times >= 5;
                        }
                    }
                } catch (Exception e) {
                    // unparsable timestamp counts as not due
                }
            } else {
                // no recorded visit yet
                return true;
            }
        }
        return false;
    }
}
