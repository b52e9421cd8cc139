/*
 * Drives the medicine list's paging. A refresh calls MedicineLists.load. Reaching the end asks for
 * the next page of the used list (page 1, then 2, and so on) unless a request is still loading.
 * Search results are not paged, so the footer is set to state 0 instead.
 */
package com.calrevan.sdk.ui;

import com.calrevan.sdk.views.RefreshListener;

/**
 * Pull to refresh loads the list again; the end of the list loads the next page of the medicines
 * used before.
 */
class RefreshCallback implements RefreshListener {
    private final SearchMedicineActivity activity;

    RefreshCallback(SearchMedicineActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onRefresh() {
        MedicineLists.load(activity);
    }

    @Override
    public void onLoadMore() {
        boolean usedList = activity.keyword == null || activity.keyword.trim().length() == 0;
        if (usedList && !activity.loading) {
            activity.loading = true;
            activity.pageNumber++;
            activity.sentRecord.getMedicineRecordSent(activity.pageNumber, activity.itemListener);
        } else if (!usedList) {
            activity.resultList.setFooterState(0);
        }
    }
}
