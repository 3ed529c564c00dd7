package com.galvonex.checkin.homepage.strategy;

import android.text.TextUtils;

import com.galvonex.checkin.data.DASignFinalData;
import com.galvonex.checkin.data.PointBean;
import com.galvonex.checkin.homepage.model.CheckInModel;

import java.util.ArrayList;
import java.util.List;

/**
 * How the home lists the day by sign mode (CheckInModel.getSignMode): 0 check points (each
 * point with its sign, the first unsigned one current), 1 composite (points, a newer sign of a
 * point replaces the older), 2 free signs (the records alone, no points).
 */
public final class SignStrategyFactory {

    public interface SignStrategy {
        void handle(CheckInModel model, List<DASignFinalData> signList, List<PointBean> points);
    }

    private SignStrategyFactory() {
    }

    public static SignStrategy create(int signMode) {
        switch (signMode) {
            case 0:
                return (model, signs, points) -> model.showSignRecords(signs, safe(points), firstUnsigned(signs, safe(points)));
            case 1:
                return (model, signs, points) -> {
                    List<DASignFinalData> latest = latestByPoint(signs);
                    model.showSignRecords(latest, safe(points), firstUnsigned(latest, safe(points)));
                };
            default:
                return (model, signs, points) -> model.showSignRecords(signs, new ArrayList<>(), 0);
        }
    }

    private static List<PointBean> safe(List<PointBean> points) {
        return points == null ? new ArrayList<>() : points;
    }

    /** Index of the first point no sign has reached; the size when all are signed. */
    static int firstUnsigned(List<DASignFinalData> signs, List<PointBean> points) {
        for (int i = 0; i < points.size(); i++) {
            boolean signed = false;
            for (DASignFinalData sign : signs) {
                if (TextUtils.equals(sign.getPointId(), points.get(i).getPointId())) {
                    signed = true;
                    break;
                }
            }
            if (!signed) {
                return i;
            }
        }
        return points.size();
    }

    /** One sign a point, the newest; signs of no point all stay. */
    static List<DASignFinalData> latestByPoint(List<DASignFinalData> signs) {
        List<DASignFinalData> result = new ArrayList<>();
        for (DASignFinalData sign : signs) {
            DASignFinalData older = null;
            for (DASignFinalData kept : result) {
                if (!TextUtils.isEmpty(sign.getPointId()) && TextUtils.equals(kept.getPointId(), sign.getPointId())) {
                    older = kept;
                }
            }
            if (older == null) {
                result.add(sign);
            } else if (older.getlTime() < sign.getlTime()) {
                result.set(result.indexOf(older), sign);
            }
        }
        return result;
    }
}
