/*
 * Debug screen for stress-testing metrics recording. It writes a chosen number of sample records
 * from several threads at once, and can show or clear what the metrics database and
 * MetricsManager's in-memory pending queue hold. The add button parses the thread count and
 * per-thread record count into fields. writeTestMetrics then starts a fixed pool with one
 * MetricsWriter per thread. Each writer records its samples and waits at a shared CyclicBarrier,
 * and the barrier action closes the loading dialog once all writers finish.
 */
package com.prinodor.mmbang.debug;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.prinodor.mmbang.R;
import com.prinodor.mmbang.base.BaseActivity;
import com.prinodor.mmbang.db.DbManager;
import com.prinodor.mmbang.metrics.MetricsAction;

import java.util.concurrent.BrokenBarrierException;
import java.util.concurrent.CyclicBarrier;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import unnamed.MetricsManager;
import unnamed.SafeToast;

public class TestMetricsActivity extends BaseActivity implements View.OnClickListener {
    /**
     * Four sample payloads that writers cycle through by index modulo 4, so a run contains a mix
     * of page and event shaped records.
     */
    private static final String[] sampleMetricsJson = {
        "{\"page_name\":\"topicdetail\",\"timespan\":1483510559382}",
        "{\"event\":\"onExposure\",\"topic_id\":\"22741809\",\"timespan\":1483510559441,\"source\":\"dynamic_list\"}",
        "{\"duration\":1084,\"page_name\":\"topicdetail\",\"timespan\":1483510562459}",
        "{\"topic_id\":\"22741809\",\"source\":\"dynamic_list\",\"duration\":1084,\"event\":\"onRead\",\"timespan\":1483510562459}",
    };


    private EditText metricsNameEdit;
    private EditText threadCountEdit;
    private EditText metricsNumEdit;
    private Button addMetricsButton;

    private Button queryDbCountButton;

    private Button queryUnuploadCountButton;
    private Button clearDbButton;


    /**
     * Shared by every MetricsWriter, which reads these fields while it runs rather than taking
     * copies.
     */
    private String metricsName = "";
    private int threadCount = 0;
    private int metricsNum = 0;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_test_metrics);

        metricsNameEdit = (EditText) findViewById(R.id.metrics_name);
        threadCountEdit = (EditText) findViewById(R.id.thread_count);
        metricsNumEdit = (EditText) findViewById(R.id.metrics_num);
        addMetricsButton = (Button) findViewById(R.id.add_metrics);

        queryDbCountButton = (Button) findViewById(R.id.query_db_metrics_count);

        queryUnuploadCountButton = (Button) findViewById(R.id.query_unupload_metrics_count);
        clearDbButton = (Button) findViewById(R.id.clear_db);
        addMetricsButton.setOnClickListener(this);
        queryDbCountButton.setOnClickListener(this);
        queryUnuploadCountButton.setOnClickListener(this);
        clearDbButton.setOnClickListener(this);

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.add_metrics:
                // If either number fails to parse, both fall back to one thread and 100 records,
                // even if the thread count parsed. The name keeps whatever was read before the
                // failure.
                try {
                    metricsName = metricsNameEdit.getText().toString();
                    threadCount = Integer.parseInt(threadCountEdit.getText().toString());
                    metricsNum = Integer.parseInt(metricsNumEdit.getText().toString());
                } catch (Exception e) {
                    threadCount = 1;
                    metricsNum = 100;
                }
                writeTestMetrics();
                break;
            case R.id.query_db_metrics_count: {
                showDbCount();
            }
            break;
            case R.id.query_unupload_metrics_count : {
                showPendingCount();
            }
            break;
            case R.id.clear_db : {
                // Clears both stores, the database rows and MetricsManager's pending records, so
                // the two counts start from zero.
                DbManager.getInstance().getMetricsInfoDao().deleteAll();
                MetricsManager.getInstance().clearPending();
                SafeToast.showToast(this, "清除成功~~~");
            }
            break;
            default:
                break;
        }
    }
    private void writeTestMetrics() {
        showCancelableLoading(true);
        // The barrier needs threadCount parties, so the action runs once, after the last writer
        // arrives. For example, 3 threads with 10 records each give 30 records and then one toast.
        // The action runs on that last writer's thread, hence runOnUiThread for the dialog and
        // toast. A parsed count of zero or less makes the CyclicBarrier constructor throw.
        final CyclicBarrier cyclicBarrier = new CyclicBarrier(threadCount, new Runnable() {
            @Override
            public void run() {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        dismissProgressDialog();
                        SafeToast.showToast(TestMetricsActivity.this, "写入完成~~~");
                    }
                });
            }
        });
        // One pool thread per writer, so all writers can block at the barrier at the same time
        // without starving one another.
        ExecutorService executorService = Executors.newFixedThreadPool(threadCount);
        for(int i = 0; i < threadCount; i++) {
            executorService.submit(new MetricsWriter(cyclicBarrier));
        }
    }

    private void showDbCount() {
        // Builds a count query over the metrics table, so only the row total is fetched, not the
        // rows.
        long count = DbManager.getInstance().getMetricsInfoDao().queryBuilder().buildCount().count();
        SafeToast.showToast(this, "DB中埋点的数据量：" + count);
    }

    private void showPendingCount() {
        long countInDB = DbManager.getInstance().getMetricsInfoDao().queryBuilder().buildCount().count();
        // Shows the database row count next to the records MetricsManager still holds in memory,
        // which shows how many are pending.
        SafeToast.showToast(this, "DB数量：" + countInDB + "，内存中数量：" + MetricsManager.getInstance().pendingCount());
    }

    /**
     * Worker that records metricsNum samples under metricsName, then signals completion by waiting
     * at the shared barrier.
     */
    class MetricsWriter implements Runnable {
        private CyclicBarrier barrier;
        public MetricsWriter(CyclicBarrier cyclicBarrier) {
            this.barrier = cyclicBarrier;
        }
        @Override
        public void run() {
            for (int i = 0; i < metricsNum; i++) {
                // Record i uses sample i modulo 4, so 10 records use samples 0,1,2,3,0,1,2,3,0,1.
                MetricsManager.getInstance().recordWithDefaultPolicy(MetricsAction.NORMAL.getValue(),
                        metricsName, sampleMetricsJson[i % 4]);
            }
            try {
                // Each writer must reach this await for the barrier action to fire. An interrupted
                // or broken barrier is only printed, which leaves the loading dialog showing.
                this.barrier.await();
            } catch (InterruptedException e) {
                e.printStackTrace();
            } catch (BrokenBarrierException e) {
                e.printStackTrace();
            }
        }
    }
}
