/*
 * Runs a medicine search screen made of a text field with delete and cancel buttons, a
 * pull-to-refresh result list backed by MedicineAdapter and the shared medicines list, and an
 * empty-state hint. onCreate builds the search, sent-record and storage helpers, registers
 * netCallback with the network client and wires the listeners, and each listener is given this
 * activity. The static showSearchResults and showUsedMedicines set the hint, collection title and
 * list visibility from the size of medicines. Paging state is kept in pageNumber and loading.
 */
package com.calrevan.sdk.ui;

import android.os.Bundle;
import android.os.CountDownTimer;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.alibaba.fastjson.JSONArray;
import com.calrevan.sdk.R;
import com.calrevan.sdk.coreflow.medicine.Medicine;
import com.calrevan.sdk.coreflow.medicine.MedicineSearch;
import com.calrevan.sdk.coreflow.medicine.MedicineSentRecord;
import com.calrevan.sdk.net.ChatNetClient;
import com.calrevan.sdk.net.DiagnoseCallback;
import com.calrevan.sdk.ui.listener.BaseDataListener;
import com.calrevan.sdk.utils.Rms;
import com.calrevan.sdk.views.PullToRefreshListView;
import com.calrevan.sdk.views.ProgressDialog;
import com.calrevan.sdk.views.RefreshListener;

import java.util.ArrayList;
import java.util.List;

public class SearchMedicineActivity extends EkuActivity {
    EditText searchEdit;

    private TextView cancelButton;
    PullToRefreshListView resultList;

    TextView emptyHint;
    TextView collectionTitle;
    TextView deleteButton;

    MedicineSearch medicineSearch;

    List<Medicine> medicines;
    JSONArray jsonRecords;
    MedicineAdapter adapter;

    /**
     * Paging starts at page 1 with no request in flight.
     */
    int pageNumber = 1;
    boolean loading = false;
    ChatNetClient requestHelper = new ChatNetClient();

    ProgressDialog progressDialog;

    String keyword;

    CountDownTimer countDownTimer;

    MedicineSentRecord sentRecord;
    Rms orderStore;

    // Shows the search result list, or a hint when nothing was found.
    static void showSearchResults(SearchMedicineActivity activity) {
        // Search results never show the collection title; an empty list swaps the list for a
        // not-found hint.
        if (activity.medicines.size() == 0) {
            activity.collectionTitle.setVisibility(View.GONE);
            activity.emptyHint.setVisibility(View.VISIBLE);
            activity.emptyHint.setText("抱歉没有找到此药品");
            activity.resultList.setVisibility(View.GONE);
        } else {
            activity.collectionTitle.setVisibility(View.GONE);
            activity.emptyHint.setVisibility(View.GONE);
            activity.resultList.setVisibility(View.VISIBLE);
        }
    }

    // Shows the list of previously used medicines, or a hint when there are none.
    static void showUsedMedicines(SearchMedicineActivity activity) {
        // Used medicines show the collection title only when the list is empty; a non-empty list
        // leaves the title's visibility as it was.
        if (activity.medicines.size() == 0) {
            activity.emptyHint.setVisibility(View.VISIBLE);
            activity.collectionTitle.setVisibility(View.VISIBLE);
            activity.emptyHint.setText("您使用过的药品将在此显示");
            activity.resultList.setVisibility(View.GONE);
        } else {
            activity.emptyHint.setVisibility(View.GONE);
            activity.resultList.setVisibility(View.VISIBLE);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.seach_medicine_layout);

        sentRecord = new MedicineSentRecord();
        medicineSearch = new MedicineSearch();

        medicines = new ArrayList<Medicine>();
        adapter = new MedicineAdapter(this);

        progressDialog = new ProgressDialog(this, R.style.custom_progress_dlg);
        progressDialog.setCanceledOnTouchOutside(false);

        orderStore = new Rms(this, "order");

        medicineSearch.setListener(new MedicineSearchListener(this));

        searchEdit = (EditText) findViewById(R.id.seaching_medicine_edit);

        cancelButton = (TextView) findViewById(R.id.cancel_searching);

        resultList = (PullToRefreshListView) findViewById(R.id.seached_medicine_list);
        deleteButton = (TextView) findViewById(R.id.search_content_delete);
        emptyHint = (TextView) findViewById(R.id.no_searched_medicine);
        collectionTitle = (TextView) findViewById(R.id.medicine_collection_title);

        // Adapter and refresh listener are attached while medicines is still empty.
        resultList.setAdapter(adapter);
        resultList.setOnRefreshListener(refreshListener);

        // netCallback comes from a field initializer, which runs during construction before
        // onCreate, so it is already set when it is registered here.
        requestHelper.register(this, netCallback);

        searchEdit.addTextChangedListener(new SearchTextWatcher(this));
        deleteButton.setOnClickListener(new DeleteClickListener(this));

        searchEdit.setOnEditorActionListener(new SearchActionListener(this));

        cancelButton.setOnClickListener(new CancelClickListener(this));
        resultList.setOnItemClickListener(new ResultItemClickListener(this));
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    /**
     * Created with this activity at construction time, like the two listeners below it.
     */
    DiagnoseCallback netCallback = new MedicineNetCallback(this);

    BaseDataListener itemListener = new ItemSelectCallback(this);

    private RefreshListener refreshListener = new RefreshCallback(this);
    
}
