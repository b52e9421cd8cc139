/*
 * Shows a topic's bang block, an avatar and title taken from the topic's JSON, and opens that
 * bang's item list when the whole view is tapped. The constructor inflates the layout and finds
 * its child views. bindBangInfo stores the topic and either fills the block or hides it. The click
 * listener reads the stored topic only when tapped, so setBangClickSource may be called before or
 * after binding. hasBang links binding to showBangInfo, which only re-shows a block that was bound
 * with data.
 */
package unnamed;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.prinodor.mmbang.R;
import com.prinodor.mmbang.bang.activity.BangItemListActivityNew;
import com.prinodor.mmbang.base.MyApplication;
import com.prinodor.mmbang.utils.LogMetricsUtils;
import com.prinodor.mmbang.vo.TopicItemVO;

import org.json.JSONObject;

public class TopicBangInfoView {
    private Context context;
    private View rootView;
    private View bangInfoLayout;
    private ImageView bangAvatar;
    private TextView bangName;
    private boolean hasBang = false;
    private TopicItemVO topic;



    public TopicBangInfoView(Context context) {
    this.context = context;

       // Inflation uses the application instance, while the passed context is kept for starting
       // the activity and loading the avatar.
       rootView = View.inflate(MyApplication.getInstance(), R.layout.layout_topic_detail_banginfo, null);
        bangAvatar = (ImageView) rootView.findViewById(R.id.iv_bang_avater);
        bangName = (TextView) rootView.findViewById(R.id.tv_bang_name);
        bangInfoLayout = rootView.findViewById(R.id.rl_bang_info);
    }

    public void setBangClickSource(final String source) {
        if(rootView!=null) {
            rootView.setOnClickListener(null);
            rootView.setOnClickListener( new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // A tap before bindBangInfo has stored a topic does nothing.
                    if (topic != null) {
                        LogMetricsUtils.trackTopicBangEnter( topic.bang_id+"", topic.topic_id+"", source);
                        Intent intent = new Intent();
                        intent.setClass(context, BangItemListActivityNew.class);
                        intent.putExtra("bangId", topic.bang_id + "");
                        intent.putExtra("bangTitle", topic.bang_title);
                        intent.putExtra("fromType", 0);
                        context.startActivity(intent);
                    }
                }
            });
        }
    }

    public View getView() {
        return rootView;
    }

    public void bindBangInfo(TopicItemVO topic,JSONObject jsonData) {
        this.topic = topic;
        // When the "bang" key is absent, visibility and hasBang stay as they were; only a present
        // but non-object value hides the block.
        if(jsonData.has("bang")) {
            JSONObject object = jsonData.optJSONObject("bang");
            if (object != null) {
                bangInfoLayout.setVisibility(View.VISIBLE);
                // Nothing in this class sets hasBang back to false once it is true.
                hasBang = true;
                String title = object.optString("title");
                // When "icons" is missing or not an object, an empty icon URL is used.
                JSONObject icons = object.optJSONObject("icons");
                String icon = icons != null ? icons.optString("w120") : "";
                ImageLoader.loadThumbnail( context, icon, bangAvatar, R.drawable.ic_default_normal);
                bangName.setText(title);
            } else {
                bangInfoLayout.setVisibility(View.GONE);
            }

        }
    }

    public void hideBangInfo() {
        if (bangInfoLayout != null) {
            bangInfoLayout.setVisibility(View.GONE);
        }
    }

    public void showBangInfo() {
        if (bangInfoLayout != null) {
            if(hasBang)
                bangInfoLayout.setVisibility(View.VISIBLE);
        }
    }

}
