/*
 * Shows the message list: two fixed rows (replies and flowers) followed by paged conversation
 * items from the server, all in one ArrayList shared with the adapter. loadMessages fetches a
 * page, handleMessageResponse merges it into that list and advances the page counter, and
 * finishLoading then resets the pull list's refresh and load-more state from hasMore. The type
 * argument selects the mode: 0 for the first load, 2 for loading more and 3 for pull-to-refresh.
 * Deleting goes through the context menu, which stores the row index in selectedIndex for the
 * delete callback to remove.
 */
package unnamed;

import android.content.Intent;
import android.os.Bundle;
import android.view.ContextMenu;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;

import com.prinodor.mmbang.R;
import com.prinodor.mmbang.activity.GetFlowListActivity;
import com.prinodor.mmbang.activity.MyMsgRecordListActivity;
import com.prinodor.mmbang.activity.ReplyMeListActivity;
import com.prinodor.mmbang.vo.MyMsgDataVO;
import com.prinodor.mmbang.widget.pulltorefreshview.PullListView;

import java.util.ArrayList;

import org.json.JSONObject;

public class MessageListFragment extends BaseFragment2 implements AdapterView.OnItemClickListener, PullListView.IPullListViewListener {
    private BangMessageAdapter adapter;
    private View rootView;
    private PullListView listView;
    /**
     * After every reset, index 0 is the reply row and index 1 the flower row; server items start
     * at index 2.
     */
    private ArrayList<MyMsgDataVO.MessageItem> items = new ArrayList<MyMsgDataVO.MessageItem>();
    private HttpClient2 requestSender;
    private ApiRequestFactory requestBuilder;
    private boolean hasMore;

    /**
     * Next page to request; starts at 1 and is incremented after each successful response.
     */
    private int page = 1;
    /**
     * Adapter index of the row chosen for deletion, written by onContextItemSelected and read by
     * the delete callback.
     */
    private int selectedIndex;

    public static MessageListFragment newInstance() {
        return new MessageListFragment();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.requestBuilder = new ApiRequestFactory(mBaseActivity);
        this.requestSender = new HttpClient2(getActivity());
    }

    private void showTitle() {
        mBaseActivity.setTitleTruncated("消息", false);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        showTitle();
        this.rootView = inflater.inflate(R.layout.fragment_bang_message_list, null);
        initListView();
        return this.rootView;
    }

    private void initListView() {
        this.listView = (PullListView) this.rootView.findViewById(R.id.listView);
        // Clearing and resetting the page here means a recreated view starts again from page 1
        // with the two fixed rows.
        this.items.clear();
        this.page = 1;
        this.addHeaderItems();
        this.adapter = new BangMessageAdapter(mBaseActivity, this.items, this.listView);
        this.listView.setAdapter(this.adapter);
        this.listView.setPullListViewListener(this);
        this.listView.supportAutoLoad(true);
        this.listView.setPullLoadEnable(true);
        this.listView.supportFootHitRefersh(true);
        this.listView.setOnItemClickListener(this);
        this.setPullListView(listView);
        this.listView.setOnCreateContextMenuListener(new View.OnCreateContextMenuListener() {

            @Override
            public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
                AdapterView.AdapterContextMenuInfo info = (AdapterView.AdapterContextMenuInfo) menuInfo;
                // The list position is one ahead of the adapter index, so position 3 maps to
                // adapter item 2 and position 0 gets no menu. Only rows with show_delete_bt true
                // get a delete entry, and the fixed rows never do, since their init methods set it
                // false.
                int position = info.position - 1;
                if (position >= 0) {
                    MyMsgDataVO.MessageItem bangMessage = (MyMsgDataVO.MessageItem) adapter.getItem(position);
                    if (bangMessage != null) {
                        if (bangMessage.show_delete_bt == true) {
                            menu.add(Menu.NONE, 0, Menu.NONE, "删除");
                        }
                    }
                }
            }
        });

        mBaseActivity.showLoading();
        this.loadMessages(0);
    }

    @Override
    public boolean onContextItemSelected(MenuItem item) {
        AdapterView.AdapterContextMenuInfo info = (AdapterView.AdapterContextMenuInfo) item.getMenuInfo();
        // Item id 0 is the delete entry added by the context menu listener; the same one-row shift
        // turns the position into selectedIndex.
        if (info != null && item.getItemId() == 0) {
            int position = info.position;
            selectedIndex = position - 1;
            if (selectedIndex >= 0) {
                MyMsgDataVO.MessageItem bangMessage = (MyMsgDataVO.MessageItem) adapter.getItem(selectedIndex);
                if (bangMessage != null) {
                    this.deleteMessage(bangMessage.user_id);
                }
            }
        }
        return super.onContextItemSelected(item);
    }

    /**
     * On a JSON result the row at selectedIndex is removed locally, so selectedIndex must still
     * point at the same row when the response arrives.
     */
    public void deleteMessage(long user_id) {
        RequestUrl requestInfo = requestBuilder.buildMsgUserRequest(String.valueOf(user_id));
        requestSender.post(requestInfo, new JsonResultHandler(mBaseActivity, -1) {

            @Override
            public void onStart() {
                super.onStart();
                mBaseActivity.showCancelableLoading(true);
            }

            @Override
            public void onJsonData(JSONObject jsonResult) {
                super.onJsonData(jsonResult);
                items.remove(selectedIndex);
                adapter.notifyDataSetChanged();
            }

            @Override
            public void onError(Exception e) {
                super.onError(e);
            }

            @Override
            public void onFinish() {
                mBaseActivity.dismissProgressDialog();
            }
        });
    }

    public void loadMessages(final int type) {
        // A refresh (type 3) always asks for page 1; other types ask for the current page counter.
        int page = 1;
        if (type != 3) {
            page = this.page;
        }
        RequestUrl requestInfo = requestBuilder.buildPageRequest(String.valueOf(page), null);
        requestSender.get(requestInfo, new JsonResultHandler(mBaseActivity, -1) {
            @Override
            protected void onCloseProgress() {
                super.onCloseProgress();
                mBaseActivity.hideLoadingView();
            }

            @Override
            public void onJsonData(JSONObject jsonResult) {
                super.onJsonData(jsonResult);
                handleMessageResponse(type, jsonResult.toString());
                adapter.notifyDataSetChanged();
                finishLoading();
            }

            @Override
            public void onFailed(JSONObject jsonObject, String messageFromServer) {
                super.onFailed(jsonObject, messageFromServer);
                finishLoading();
            }

            @Override
            public void onError(Exception e) {
                super.onError(e);
                mBaseActivity.hideLoadingView();
                finishLoading();
                // Only a failed first load replaces the screen with an error view, whose retry
                // resets the page to 1 and loads again as type 0. A failed load-more only changes
                // the bottom hint, and a failed refresh just stops the spinners.
                if (type == 0) {
                    mBaseActivity.showErrorView(new View.OnClickListener() {

                        @Override
                        public void onClick(View v) {
                            MessageListFragment.this.page = 1;
                            mBaseActivity.showLoading();
                            loadMessages(0);
                        }
                    });
                }
                else if (type == 2) {
                    listView.setBottomHintText(ViewStateUtil.getListBottomTip(mBaseActivity));
                }
            }
        });
    }

    private void addHeaderItems() {
        MyMsgDataVO.MessageItem reply = new MyMsgDataVO.MessageItem();
        initReplyItem(reply);
        this.items.add(reply);

        MyMsgDataVO.MessageItem flower = new MyMsgDataVO.MessageItem();
        initFlowerItem(flower);
        this.items.add(flower);
    }

    private void initReplyItem(MyMsgDataVO.MessageItem reply) {
        reply.show_delete_bt = false;
        reply.user_name = "回复";
        reply.ui_type = MyMsgDataVO.MessageItem.TYPE_REPLY;
    }

    private void initFlowerItem(MyMsgDataVO.MessageItem flower) {
        flower.show_delete_bt = false;
        flower.user_name = "鲜花";
        flower.ui_type = MyMsgDataVO.MessageItem.TYPE_FLOW;
    }

    private void handleMessageResponse(int type, String jsonResult) {
        MyMsgDataVO msgDataVO = JsonUtils.fromJson(jsonResult, MyMsgDataVO.class);
        // On page 1 or a refresh, the list is rebuilt and the server's reply and flower items
        // replace the fixed rows after getting their names, types and no delete button. For
        // example, the first load appends page 1's items and sets page to 2, a load-more asks for
        // page 2 and sets 3, and a refresh asks for page 1, rebuilds and sets page back to 2.
        if (this.page == 1 || type == 3) {
            this.page = 1;
            this.items.clear();
            this.addHeaderItems();

            MyMsgDataVO.MessageItem reply = msgDataVO.reply;
            if (reply != null) {
                this.initReplyItem(reply);
                this.items.set(0, reply);
            }
            MyMsgDataVO.MessageItem flower = msgDataVO.flower;
            if (flower != null) {
                this.initFlowerItem(flower);
                this.items.set(1, flower);
            }
        }

        this.page++;
        MyMsgDataVO.Messages messages = msgDataVO.message;
        if (messages != null) {
            if (messages.items != null) {
                // hasMore changes only when the response carries an item list; otherwise the
                // previous value stays.
                this.hasMore = messages.is_more;
                this.items.addAll(messages.items);
            }
        }
    }

    @Override
    public void onListViewRefresh() {
        this.loadMessages(3);
    }

    // 停止刷新
    public void finishLoading() {
        listView.stopRefresh();
        listView.stopLoadMore();
        listView.setRefreshTime("刚刚");
        listView.notifyLoadMore(this.hasMore);
    }

    @Override
    public void onListViewLoadMore(int pageIndex) {
        // With nothing more to load, the footer state is reset without sending a request.
        if (!this.hasMore) {
            finishLoading();
            return;
        }
        loadMessages(2);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        MyMsgDataVO.MessageItem bangMessage = (MyMsgDataVO.MessageItem) parent.getItemAtPosition(position);
        if (bangMessage != null) {

            // 未登录时先跳转登录
            if (!mBaseActivity.isLogin()) {
                // Returns after starting the login screen, so the row is not marked read and the
                // target screen is not opened.
                mBaseActivity.goLogin();
                return;
            }

            // Marks the row so the adapter stops showing its unread amount, before the target
            // screen opens.
            bangMessage.not_show_amount = true;
            this.adapter.notifyDataSetChanged();

            // The fixed rows open their own list screens. Any other row opens the chat thread with
            // the user's id and name, whether replies are allowed and whether it had unread
            // messages.
            if (MyMsgDataVO.MessageItem.isReply(bangMessage)) {
                ActivityLauncher.launchActivity(mBaseActivity, ReplyMeListActivity.class.getName(), null, false);
            }
            else if (MyMsgDataVO.MessageItem.isFlow(bangMessage)) {
                ActivityLauncher.launchActivity(mBaseActivity, GetFlowListActivity.class.getName(), null, false);
            }
            else {
                startActivity(new Intent(mBaseActivity, MyMsgRecordListActivity.class)
                        .putExtra("msg_user_id", bangMessage.user_id)
                        .putExtra("msg_user_name", bangMessage.user_name)
                        .putExtra("msg_can_reply", bangMessage.canReply())
                        .putExtra("isHasUnread", bangMessage.unreads > 0 ? true : false));
            }

            // Runs after every logged-in click, whichever screen was opened.
            PushDialogController pushDialogManager = new PushDialogController();
            pushDialogManager.showPushDialog(mBaseActivity,  0);
        }
    }

}
