/*
 * Builds its layout in code, with a consult button, a hidden status line and a pull-to-refresh
 * list, and leaves loading to SDKMainPresenterImpl, which answers through SDKMainView. Every
 * resume and every pull reloads with -1, while loading more passes the presenter's last message
 * time. A tapped row is routed by its DiagnoseInfo. Both new and draft consultations open
 * TellPatientConditionActivity, with the order type saved first in the "order" settings.
 */
package com.calrevan.sdk.ui.main.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.calrevan.sdk.adapter.MyDiagnosingAdapter;
import com.calrevan.sdk.coreflow.order.OrderType;
import com.calrevan.sdk.entity.DiagnoseInfo;
import com.calrevan.sdk.ui.DiagnosisHistoryV4Activity;
import com.calrevan.sdk.ui.EkuActivity;
import com.calrevan.sdk.ui.TalkActivity;
import com.calrevan.sdk.ui.main.model.presenter.SDKMainPresenter;
import com.calrevan.sdk.ui.main.model.presenter.impl.SDKMainPresenterImpl;
import com.calrevan.sdk.ui.main.model.view.SDKMainView;
import com.calrevan.sdk.ui.manager.DiagnosisHistoryManager;
import com.calrevan.sdk.utils.Rms;
import com.calrevan.sdk.views.PullToRefreshListView;
import com.calrevan.sdk.views.RefreshListener;

/**
 * Home of the SDK: the user's current consultations (SDKMainPresenterImpl), the entry to the
 * history, and a button that starts a new consultation.
 */
public class SDKMainActivity extends EkuActivity implements SDKMainView, RefreshListener {
    private SDKMainPresenter presenter;
    private PullToRefreshListView listView;
    /**
     * Shared line for the no-data and failure texts; it stays hidden until showStatus.
     */
    private TextView statusText;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        Button askButton = new Button(this);
        askButton.setText("我要咨询");
        askButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Saved before the form is started, so the type is in place when
                // TellPatientConditionActivity opens.
                new Rms(SDKMainActivity.this, "order").saveString("orderType", OrderType.EmptyOrder.getOrderType());
                startActivity(new Intent(SDKMainActivity.this, TellPatientConditionActivity.class));
            }
        });
        root.addView(askButton, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        statusText = new TextView(this);
        statusText.setVisibility(View.GONE);
        root.addView(statusText, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        listView = new PullToRefreshListView(this);
        listView.setOnRefreshListener(this);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Taps on rows that hold no DiagnoseInfo do nothing.
                Object item = parent.getItemAtPosition(position);
                if (item instanceof DiagnoseInfo) {
                    open((DiagnoseInfo) item);
                }
            }
        });
        // Height 0 with weight 1 lets the list fill all the space left under the button and status
        // line.
        root.addView(listView, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1));
        setContentView(root);
        // Created after setContentView, so any immediate callback such as setAdapter finds
        // listView in place.
        presenter = new SDKMainPresenterImpl(this);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Reloading on every resume updates the list after returning from a chat or form; -1 is
        // passed where onLoadMore passes the last message time.
        presenter.getDiagnoseOrderData(-1);
    }

    /** The history entry (id -2) opens the history, a draft its form, an order its chat. */
    void open(DiagnoseInfo info) {
        if (info.getId() == -2) {
            startActivity(new Intent(this, DiagnosisHistoryV4Activity.class)
                    .putExtra(DiagnosisHistoryManager.SHOW_TYPE_KEY, DiagnosisHistoryManager.SHOW_ALL));
        } else if (info.isDraftOrder()) {
            // Drafts reopen the form with DraftOrder saved as the type, where the consult button
            // saves EmptyOrder.
            new Rms(this, "order").saveString("orderType", OrderType.DraftOrder.getOrderType());
            startActivity(new Intent(this, TellPatientConditionActivity.class));
        } else {
            // Any other order opens the chat with the DiagnoseInfo as the "diagnoseInfo" extra,
            // which requires it to be Parcelable or Serializable.
            startActivity(new Intent(this, TalkActivity.class).putExtra("diagnoseInfo", info));
        }
    }

    @Override
    public void onRefresh() {
        presenter.getDiagnoseOrderData(-1);
    }

    @Override
    public void onLoadMore() {
        // Without a next page, the footer is set to state 0 and no request is made; otherwise
        // paging goes on from the last message time.
        if (presenter.isHaveNext()) {
            presenter.getDiagnoseOrderData(presenter.getLastMsgTime());
        } else {
            listView.setFooterState(0);
        }
    }

    @Override
    public void loadFailure() {
        // The refresh indicator is closed first, so a failed pull does not keep spinning, then the
        // failure text is shown.
        listView.onRefreshComplete();
        showStatus("加载失败，下拉重试");
    }

    @Override
    public void onCompleteRefresh() {
        listView.onRefreshComplete();
    }

    @Override
    public void smoothScrollToPosition(int position) {
        listView.smoothScrollToPosition(position);
    }

    @Override
    public void loadNodata() {
        showStatus("暂无咨询");
    }

    @Override
    public void hideListviewStatusView() {
        statusText.setVisibility(View.GONE);
    }

    @Override
    public void setAdapter(MyDiagnosingAdapter adapter) {
        listView.setAdapter(adapter);
    }

    @Override
    public void onScrollComplete(int state) {
        // The adapter is redrawn only once the presenter has one; footer state 1 is passed on, and
        // any other value becomes 0.
        if (presenter.getDiagnosingAdapter() != null) {
            presenter.getDiagnosingAdapter().notifyDataSetChanged();
        }
        listView.setFooterState(state == 1 ? 1 : 0);
    }

    /**
     * After onCreate, only hideListviewStatusView hides the line again.
     */
    void showStatus(String text) {
        statusText.setText(text);
        statusText.setVisibility(View.VISIBLE);
    }
}
