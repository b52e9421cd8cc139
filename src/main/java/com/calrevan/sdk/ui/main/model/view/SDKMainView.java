/*
 * Callbacks the presenter uses to update the home screen; SDKMainActivity implements them on its
 * pull-to-refresh list and status line.
 */
package com.calrevan.sdk.ui.main.model.view;

import com.calrevan.sdk.adapter.MyDiagnosingAdapter;

/**
 * The SDK's home screen as SDKMainPresenterImpl drives it.
 */
public interface SDKMainView {

    void loadFailure();

    void onCompleteRefresh();

    void smoothScrollToPosition(int position);

    void loadNodata();

    void hideListviewStatusView();

    void setAdapter(MyDiagnosingAdapter adapter);

    /** 1 when more pages can be loaded, 0 when not. */
    void onScrollComplete(int state);
}
