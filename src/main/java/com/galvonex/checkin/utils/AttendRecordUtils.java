package com.galvonex.checkin.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.text.TextUtils;

import android.util.SparseBooleanArray;
import android.view.View;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.galvonex.checkin.data.DASignFinalData;
import com.galvonex.checkin.data.PointBean;
import com.galvonex.checkin.data.database.DASignData;
import com.galvonex.checkin.homepage.model.DailyAttendPersistenceModel;
import com.galvonex.context.AppContextHolder;
import com.melvenix.client.R;
import com.galvonex.utils.StorageUtil;
import com.melvenix.android.data.team.TeamSettings;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * Helpers of the check-in screens: the Wi-Fi the phone is on (sent with each sign-in), whether
 * the current company checks in at all, and the photo used when a sign-in photo is gone.
 */
public class AttendRecordUtils {

    private static final String UNKNOWN_SSID = "<unknown ssid>";
    private static final String DEFAULT_PHOTO_NAME = "attend_default_photo.jpg";

    private static WifiManager wifiManager;

    /** Called when the home opens: takes the Wi-Fi service for the later look-ups. */
    public static synchronized void init() {
        Context context = AppContextHolder.getApplication();
        if (context != null) {
            wifiManager = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        }
    }

    /** The connection of the Wi-Fi the phone is on, or null when Wi-Fi is off or unknown. */
    public static synchronized WifiInfo getWifiInfo() {
        if (wifiManager == null) {
            init();
        }
        if (wifiManager == null || !wifiManager.isWifiEnabled()) {
            return null;
        }
        return wifiManager.getConnectionInfo();
    }

    /** The SSID without the quotes Android puts around it; "" when there is none. */
    public static String getSsid(WifiInfo info) {
        if (info == null) {
            return "";
        }
        String ssid = info.getSSID();
        if (TextUtils.isEmpty(ssid) || UNKNOWN_SSID.equals(ssid)) {
            return "";
        }
        if (ssid.length() > 1 && ssid.startsWith("\"") && ssid.endsWith("\"")) {
            ssid = ssid.substring(1, ssid.length() - 1);
        }
        return ssid;
    }

    public static String getBssid(WifiInfo info) {
        if (info == null || TextUtils.isEmpty(info.getBSSID())) {
            return "";
        }
        return info.getBSSID();
    }

    public static String getWifiSsid() {
        return getSsid(getWifiInfo());
    }

    /** Check-in is on unless the current company has no sign group. */
    public static boolean isCheckinEnabled() {
        return !TeamSettings.hasNoSignGroup();
    }

    /**
     * A plain grey picture in the image folder, written the first time it is asked for; it
     * stands in for a sign-in photo whose file is gone.
     */
    public static synchronized String getDefaultPhotoPath() {
        File file = new File(StorageUtil.getImageDirPath(), DEFAULT_PHOTO_NAME);
        if (!file.exists()) {
            File dir = file.getParentFile();
            if (dir != null && !dir.exists()) {
                dir.mkdirs();
            }
            Bitmap bitmap = Bitmap.createBitmap(64, 64, Bitmap.Config.RGB_565);
            bitmap.eraseColor(Color.LTGRAY);
            try (FileOutputStream out = new FileOutputStream(file)) {
                bitmap.compress(Bitmap.CompressFormat.JPEG, 80, out);
            } catch (Exception e) {
                return "";
            } finally {
                bitmap.recycle();
            }
        }
        return file.getAbsolutePath();
    }

    /** Rows kept before "show all" is tapped: the newest ones. */
    private static final int FOLDED_ROWS = 3;

    /** The tip of a record row: why it stands out (kept offline, refused, added later). */
    public static String getTipText(DASignFinalData data) {
        Context context = AppContextHolder.getApplication();
        switch (data.getItemType()) {
            case DASignFinalData.ITEM_OFFLINE:
                return context.getString(R.string.attend_tip_record_offline);
            case DASignFinalData.ITEM_FAILED:
                return context.getString(R.string.attend_tip_record_failed);
            case DASignFinalData.ITEM_REISSUE:
                return context.getString(R.string.attend_tip_record_reissue);
            default:
                return null;
        }
    }

    public static void showTipPopup(Context context, View anchor, String text) {
        TextView content = new TextView(context);
        content.setText(text);
        content.setPadding(24, 16, 24, 16);
        content.setBackgroundColor(Color.DKGRAY);
        content.setTextColor(Color.WHITE);
        PopupWindow popup = new PopupWindow(content, android.view.ViewGroup.LayoutParams.WRAP_CONTENT,
                android.view.ViewGroup.LayoutParams.WRAP_CONTENT, true);
        popup.setOutsideTouchable(true);
        popup.showAsDropDown(anchor);
    }

    /**
     * The record list's rows: a header, then with check points each point's records (or the point
     * itself while unsigned; filtered: records only), then the records of no point; with no row
     * the empty one. Until all is loaded only the newest rows stay, with a footer to show all.
     */
    public static List<DASignFinalData> buildRecordList(List<DASignFinalData> records, List<PointBean> points,
                                                        SparseBooleanArray highlighted, boolean dataLoaded,
                                                        boolean filterApplied) {
        List<DASignFinalData> body = new ArrayList<>();
        List<DASignFinalData> rest = new ArrayList<>(records);
        for (PointBean point : points) {
            boolean signed = false;
            for (DASignFinalData record : records) {
                if (TextUtils.equals(record.getPointId(), point.getPointId())) {
                    body.add(record);
                    rest.remove(record);
                    signed = true;
                }
            }
            if (!signed && !filterApplied) {
                DASignFinalData row = new DASignFinalData(DASignFinalData.ITEM_POINT);
                row.setPointId(point.getPointId());
                row.setPointIndex(point.getPointIndex());
                row.setPointType(point.getPointType());
                body.add(row);
            }
        }
        body.addAll(rest);
        for (DASignFinalData row : body) {
            row.setHighLight(highlighted != null && highlighted.get(row.getPointIndex(), false)
                    && !TextUtils.isEmpty(row.getPointId()));
        }
        List<DASignFinalData> rows = new ArrayList<>();
        rows.add(new DASignFinalData(DASignFinalData.ITEM_HEADER));
        if (body.isEmpty()) {
            rows.add(new DASignFinalData(DASignFinalData.ITEM_EMPTY));
        } else if (!dataLoaded && body.size() > FOLDED_ROWS) {
            rows.addAll(body.subList(body.size() - FOLDED_ROWS, body.size()));
            rows.add(new DASignFinalData(DASignFinalData.ITEM_FOOTER));
        } else {
            rows.addAll(body);
        }
        return rows;
    }

    /**
     * Another of today's stored records already signed the record's check point (and the record
     * replaces none of them).
     */
    public static boolean isPointRecorded(DASignFinalData record, List<PointBean> points) {
        if (TextUtils.isEmpty(record.getPointId()) || !TextUtils.isEmpty(record.getRemoveRecordId())) {
            return false;
        }
        boolean isPoint = false;
        for (PointBean point : points) {
            isPoint |= TextUtils.equals(point.getPointId(), record.getPointId());
        }
        if (!isPoint) {
            return false;
        }
        for (DASignData sign : new DailyAttendPersistenceModel(AppContextHolder.getApplication()).getSignData()) {
            if (TextUtils.equals(sign.pointId, record.getPointId()) && !TextUtils.equals(sign.recordId, record.getRecordId())) {
                return true;
            }
        }
        return false;
    }

    /** Adds the record (replacing the one it names) to the records and gives the rows anew. */
    public static List<DASignFinalData> addRecordToList(List<DASignFinalData> records, List<PointBean> points,
                                                        DASignFinalData record, SparseBooleanArray highlighted,
                                                        boolean dataLoaded) {
        putRecord(records, record);
        return buildRecordList(records, points, highlighted, dataLoaded, true);
    }

    /** Day mode: the records as shown plus the new one (an offline one keyed by its shoot id), oldest first. */
    public static List<DASignFinalData> addRecordForDate(List<DASignFinalData> records, String shootId,
                                                         DASignFinalData record, List<PointBean> points) {
        List<DASignFinalData> rows = new ArrayList<>();
        for (DASignFinalData row : records) {
            if (row.getItemType() != DASignFinalData.ITEM_EMPTY) {
                rows.add(row);
            }
        }
        if (record.isSignOffline() && TextUtils.isEmpty(record.getRecordId())) {
            record.setRecordId(shootId);
        }
        putRecord(rows, record);
        return rows;
    }

    /** Filtered mode: the newest record alone. */
    public static List<DASignFinalData> addRecordFiltered(List<DASignFinalData> records, DASignFinalData record) {
        putRecord(records, record);
        List<DASignFinalData> rows = new ArrayList<>();
        rows.add(record);
        return rows;
    }

    private static void putRecord(List<DASignFinalData> records, DASignFinalData record) {
        for (int i = records.size() - 1; i >= 0; i--) {
            String id = records.get(i).getRecordId();
            if (!TextUtils.isEmpty(id) && (id.equals(record.getRemoveRecordId()) || id.equals(record.getRecordId()))) {
                records.remove(i);
            }
        }
        records.add(record);
    }
}
