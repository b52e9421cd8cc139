/*
 * Adapts the activity's list of joined bangs to rows inflated from item_list_mymmb, hiding the tip
 * and arrow and blanking the today-topics text. The public isEditing flag decides on each bind
 * whether the bang button becomes a delete button, so after changing it callers must refresh the
 * list for rows to update. A delete tap passes the bang's _id and row position to
 * BangMgrListActivity.removeBang.
 */
package unnamed;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.prinodor.mmbang.R;
import com.prinodor.mmbang.activity.BangMgrListActivity;
import com.prinodor.mmbang.engine.AsyncImgLoadEngine;
import com.prinodor.mmbang.vo.BangItemVO;

import java.util.ArrayList;

/**
 * The joined bangs of BangMgrListActivity: icon, title and counts; while isEditing each row shows a
 * delete button that quits that bang through the activity.
 */
public class BangMgrListAdapter extends BaseAdapter {
    /**
     * Read only in getView, so a change shows as rows are bound again.
     */
    public boolean isEditing;

    private final BangMgrListActivity activity;
    /**
     * Held by reference, so changes the activity makes to the list appear after a data-change
     * notification.
     */
    private final ArrayList<BangItemVO> items;
    private final AsyncImgLoadEngine imageEngine;
    private final ListView listView;

    public BangMgrListAdapter(BangMgrListActivity activity, ArrayList<BangItemVO> items,
            AsyncImgLoadEngine imageEngine, ListView listView) {
        this.activity = activity;
        this.items = items;
        this.imageEngine = imageEngine;
        this.listView = listView;
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            // Inflated against the list with attachToRoot false, so the row keeps its layout
            // params without being added to the list here.
            convertView = activity.getLayoutInflater().inflate(R.layout.item_list_mymmb, listView, false);
        }
        final BangItemVO bi = items.get(position);
        ((TextView) convertView.findViewById(R.id.bangTitle)).setText(bi.title);
        convertView.findViewById(R.id.bangTip).setVisibility(View.GONE);
        convertView.findViewById(R.id.arrowIcon).setVisibility(View.GONE);
        ((TextView) convertView.findViewById(R.id.bangUserCount)).setText(bi.members + "");
        ((TextView) convertView.findViewById(R.id.bangTopicCount)).setText(bi.topics + "");
        ((TextView) convertView.findViewById(R.id.today_topics)).setText("");
        imageEngine.display(bi.icons64, (ImageView) convertView.findViewById(R.id.bangIconImg), 1f);

        ImageView deleteButton = (ImageView) convertView.findViewById(R.id.bangbtn);
        if (isEditing) {
            deleteButton.setVisibility(View.VISIBLE);
            deleteButton.setEnabled(true);
            deleteButton.setImageResource(R.drawable.ic_delete);
            // The position captured here is the one at bind time, and it goes to removeBang with
            // the id.
            deleteButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    activity.removeBang(bi._id, position);
                }
            });
        } else {
            deleteButton.setVisibility(View.GONE);
            // The listener is cleared too, so a recycled row that leaves edit mode has no delete
            // action left.
            deleteButton.setOnClickListener(null);
        }
        return convertView;
    }
}
