/*
 * Fetches a third-party test configuration and schedules reporting of its tasks. start clears the
 * previous state and submits a DeviceInfoRequest whose success and error handlers call back into
 * this object. parseResponse fills reportUrl and tasks from the reply and calls the listener's
 * onFinished in every case. When a report URL and at least one valid task are present, it builds a
 * TestReporter and has it report 15 seconds later. recordError forwards to that reporter, which
 * exists only after such a parse.
 */
package com.albetor.sdk.device.request;

import android.text.TextUtils;

import com.albetor.sdk.log.Logger;
import com.albetor.sdk.crash.CrashReporter;
import com.albetor.sdk.config.Hashing;
import com.albetor.sdk.task.timer.TaskScheduler;
import com.albetor.sdk.proxy.ProxyManager;

import java.util.ArrayList;
import java.util.List;
import java.util.TimerTask;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 获取第三方测试的配置，然后执行该配置。
 */
public final class ThirdPartyTest {

    /**
     * 配置获取结束的回调。
     */
    public interface Callback {

        void onFinished();
    }

    static final String TAG = Logger.tag("");

    final Callback listener;

    Hashing config;

    String reportUrl;

    final List<TestTask> tasks = new ArrayList<>();

    TestReporter reporter;

    /**
     * 构造函数。
     * @param callback 回调函数
     */
    public ThirdPartyTest(final Callback callback) {
        this.listener = callback;
    }

    /**
     * 获取测试任务列表。
     * @return 列表
     */
    public final List<TestTask> getTasks() {
        return tasks;
    }

    /**
     * 记录测试结果。
     * @param index 测试序号
     * @param result 测试结果
     */
    public final void recordError(int index, String result) {
        // reporter stays null until parseResponse finds both a report URL and a valid task.
        reporter.recordError(index, result);
    }

    /**
     * 获取远程配置，并测速。
     * @param hashing 配置
     */
    public final void start(Hashing hashing) {
        config = hashing;
        // 置空
        reportUrl = "";
        // Cleared here because parseResponse only appends, so a repeated start would otherwise
        // keep the earlier tasks.
        tasks.clear();

        DeviceInfoRequest.Builder builder = new DeviceInfoRequest.Builder().setUrl(config.getUrl())
                .setTestIds(config.getTestIds())
                .setErrorListener(new ErrorHandler(this))
                .setSuccessListener(new SuccessHandler(this));
        DeviceInfoRequest request = new DeviceInfoRequest(builder);
        ProxyManager.getInstance().submit(request);
    }

    /**
     * 解析响应。
     *
     * @param response 总后台返回应答
     */
    void parseResponse(JSONObject response) {
        try {
            Logger.debug(TAG, "parseResponse");
            // getBoolean throws when "success" is missing or not a boolean, which lands in the
            // catch below.
            if (response.getBoolean("success")) {
                Logger.debug(TAG, "Get thirdparty test info success");
                // 上报地址
                reportUrl = response.optString("reportUrl", "");
                Logger.debug(TAG, "report url: %s", reportUrl);
                // 任务列表
                if (!response.has("tasks")) {
                    Logger.warn(TAG, "No tasks found");
                } else {
                    JSONArray array = response.getJSONArray("tasks");
                    for (int i = 0; i < array.length(); i++) {
                        // The second argument is the array position plus 100, for example 102 for
                        // the entry at i = 2.
                        TestTask task = TestTask.fromJson(array.getJSONObject(i), i + 100);
                        if (task.isValid()) {
                            tasks.add(task);
                        } else {
                            Logger.warn(TAG, "task is invalid");
                        }
                    }
                }
            } else {
                String errorMsg = response.optString("errorMsg", "");
                Logger.warn(TAG, "Get thirdparty test info failed: %s", errorMsg);
            }
        } catch (Throwable e) {
            Logger.error(TAG, "parse response", e);
            CrashReporter.getInstance().report(e);
        } finally {
            // Runs whether the reply succeeded, failed or threw, and before any reporting is
            // scheduled.
            listener.onFinished();
        }
        // Checked after the try, so a parse that threw midway can still schedule a report with the
        // URL and the tasks added before the failure.
        if (hasValidConfig()) {
            reporter = new TestReporter(reportUrl, config.getTestIds(), tasks);
            // 延后15秒开始上报
            TaskScheduler.getInstance().schedule(new TimerTask() {
                @Override
                public void run() {
                    reporter.report();
                }
            }, 15000L);
        }
    }

    /**
     * reportUrl is checked first, so only that warning is logged when both the URL and the task
     * list are empty.
     */
    private boolean hasValidConfig() {
        boolean valid = true;
        if (TextUtils.isEmpty(reportUrl)) {
            Logger.warn(TAG, "reportUrl is empty");
            valid = false;
        } else if (tasks.isEmpty()) {
            Logger.warn(TAG, "taskList is empty");
            valid = false;
        }
        return valid;
    }
}
