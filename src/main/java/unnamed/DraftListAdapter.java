/*
 * Lists the locally cached topic drafts for TopicDraftActivity, one row per CacheTopic with a
 * title, a relative timestamp and a more button. Tapping a row reopens the draft in its editor:
 * topic type 1 goes to CreateRecordActivity and every other type goes to CreateTopicActivity. The
 * more button asks for confirmation, and then deleteDraft removes the draft from storage and from
 * the list, showing the activity's empty view when none remain. Opening a record and deleting a
 * draft are both blocked with a toast while the activity reports an upload in progress.
 */
package unnamed;

import android.app.Dialog;
import android.content.Intent;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.prinodor.mmbang.R;
import com.prinodor.mmbang.activity.CreateRecordActivity;
import com.prinodor.mmbang.activity.CreateTopicActivity;
import com.prinodor.mmbang.activity.TopicDraftActivity;
import com.prinodor.mmbang.db.module.CacheTopic;
import com.prinodor.mmbang.db.utils.TopicCacheUtils;
import com.prinodor.mmbang.utils.LogMetricsUtils;
import com.prinodor.mmbang.vo.TopicItemVO;

import java.util.ArrayList;
import java.util.List;

public class DraftListAdapter extends BaseAdapter {
	private List<CacheTopic> drafts;
	private TopicDraftActivity activity;
	/**
	 * Holds the last delete dialog so that a new one can dismiss it first and the click handler
	 * can close it.
	 */
	private Dialog dialog;

	public DraftListAdapter(TopicDraftActivity context, List<CacheTopic> list) {
		this.drafts = list;
		this.activity = context;
	}

	@Override
	public int getCount() {
		return drafts.size();
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public Object getItem(int position) {
		return drafts.get(position);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		final CacheTopic ct = drafts.get(position);

		DraftViewHolder holder;
		if (convertView == null) {
			holder = new DraftViewHolder();
			convertView = LayoutInflater.from(activity).inflate(
					R.layout.draft_item, null);
			holder.title = (TextView) convertView.findViewById(R.id.draft_title);
			holder.timestamp = (TextView) convertView.findViewById(R.id.draft_timestamp);
			holder.moreButton = (ImageView) convertView.findViewById(R.id.draft_more);
			convertView.setTag(holder);
		} else {
			holder = (DraftViewHolder) convertView.getTag();
		}

		if (holder != null) {
            bindTitle(holder.title, ct);
			long time = ct.getTimestamp();
			holder.timestamp.setText(RelativeTimeFormatter.formatRelativeTime(time));
			// The listener is rebuilt on every bind so it captures this row's draft.
			holder.moreButton.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
                    if (activity.isNotUploading()) {
                        confirmDelete(ct);
                    } else {
                        SafeToast.showToastById(activity, R.string.not_allow_post_record);
                    }
				}
			});
		}

		convertView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
                // Type 1 drafts are records and open only when no upload is running. Other drafts
                // open in the topic editor without that check.
                if (ct.getTopicType() == 1) {
                    LogMetricsUtils.trackDraftItemClick(activity, false);
                    if (activity.isNotUploading()) {
                        CreateRecordActivity.startWithDraft(activity, ct);
                    } else {
                        SafeToast.showToastById(activity, R.string.not_allow_post_record);
                    }
                } else {
                    LogMetricsUtils.trackDraftItemClick(activity, true);

                    Intent intent = new Intent(activity, CreateTopicActivity.class);
    				// The topic editor receives the draft itself plus bangId -1 and fixed fromType
    				// and topicType values.
    				intent.putExtra("bangId", "-1");
    				intent.putExtra("fromType", 0);
                    intent.putExtra("topicType", 1);
                    intent.putExtra("draft", ct);
    				activity.startActivity(intent);
                }
			}
		});
		return convertView;
	}

    private void bindTitle(TextView title, CacheTopic ct) {
        // Record drafts are labelled from their cached content, prefixed with a record label; if
        // reading fails or returns empty, only the label is shown. Other drafts show their title,
        // or an untitled placeholder when it is empty.
        if (ct.getTopicType() == 1) {
            String text = null;
            try {
                text = TopicCacheUtils.getRecordContent(ct);
            } catch (Exception e) {
                e.printStackTrace();
            }
            if (!TextUtils.isEmpty(text)) {
                title.setText("[时光印迹]" + text);
            } else {
                title.setText("[时光印迹]");
            }
        } else {
            if (!TextUtils.isEmpty(ct.getTitle())) {
                title.setText(ct.getTitle());
            } else {
                title.setText("无标题文章");
            }
        }
    }

	/**
	 * Replaces the backing list and redraws. The list object is kept as given, so removals in
	 * deleteDraft also change the caller's list.
	 */
	public void setDrafts(List<CacheTopic> list) {
		this.drafts = list;
		notifyDataSetChanged();
	}

	private void confirmDelete(final CacheTopic cacheTopic) {
		// Dismisses any dialog still showing before the reference is replaced.
		dismissDialog(dialog);

		List<Integer> integerList = new ArrayList<Integer>();
		integerList.add(TopicItemVO.Operations.DELETE);

		dialog = DialogUtils.showDeleteDialog(activity, new DialogUtils.DialogItemListener() {

            @Override
            public void onItemClick(View v, Object extra) {
                dismissDialog(dialog);
                // The extra is the chosen item's type as an Integer. Only type 1 deletes; any
                // other value just closes the dialog.
                int dialogItemType = (Integer) extra;
                switch (dialogItemType) {
                    case 1:
                        deleteDraft(cacheTopic);
                        SafeToast.showToast(activity, "草稿已删除");
                        break;
                }
            }
        });
		dialog.show();
	}

	private void deleteDraft(CacheTopic topic) {
		// Storage is cleared before the in-memory entry is removed, and then the list redraws.
		TopicCacheUtils.deleteCacheTopicData(topic);
		drafts.remove(topic);
		notifyDataSetChanged();
        // When the last draft goes, the activity swaps in its empty view.
        if (drafts.size() == 0) {
            activity.showEmptyView();
        }
	}

	private void dismissDialog(Dialog dialog) {
		if (dialog != null && dialog.isShowing()) {
			dialog.dismiss();
		}
	}

    class DraftViewHolder {
        TextView title;
        TextView timestamp;
        ImageView moreButton;
    }
}
