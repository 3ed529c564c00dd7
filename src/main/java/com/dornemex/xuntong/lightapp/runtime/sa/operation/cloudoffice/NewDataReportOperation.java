package com.dornemex.xuntong.lightapp.runtime.sa.operation.cloudoffice;

import android.app.Activity;

import com.dornemex.xuntong.lightapp.runtime.sa.bridge.BridgeCallback;
import com.dornemex.xuntong.lightapp.runtime.sa.bridge.JsRequest;
import com.dornemex.xuntong.lightapp.runtime.sa.operation.ActivityOperation;
import com.galvonex.web.util.WebLogger;

import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * 数据上报: the page reports its usage data ({event, ...}); the page's host keeps the records of
 * the page (NewDataReport) and the web log notes them.
 */
public class NewDataReportOperation extends ActivityOperation {

    /** The records one page reported, in order. */
    public static class NewDataReport {
        private final List<JSONObject> records = Collections.synchronizedList(new ArrayList<JSONObject>());

        public void add(JSONObject record) {
            records.add(record);
        }

        public List<JSONObject> getRecords() {
            synchronized (records) {
                return new ArrayList<>(records);
            }
        }
    }

    /** The web page's host, keeping its report. */
    public interface ReportProvider {
        NewDataReport getReport();
    }

    /** The mini app's host, keeping its report. */
    public interface ReportDataHolder {
        NewDataReport getReportData();
    }

    public NewDataReportOperation(Activity activity, Object... params) {
        super(activity, params);
    }

    @Override
    public void execute(JsRequest request, BridgeCallback callback) throws Exception {
        JSONObject record = request.getParams();
        NewDataReport report = null;
        ReportProvider provider = (ReportProvider) getOperation(ReportProvider.class);
        if (provider != null) {
            report = provider.getReport();
        } else {
            ReportDataHolder holder = (ReportDataHolder) getOperation(ReportDataHolder.class);
            if (holder != null) {
                report = holder.getReportData();
            }
        }
        if (record == null || report == null) {
            callback.setSuccess(false);
            callback.setError(record == null ? "no data" : "no report for this page");
            return;
        }
        report.add(record);
        WebLogger.f("data report of " + getAppId() + ": " + record);
        callback.setSuccess(true);
    }
}
