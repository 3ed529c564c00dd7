package com.galvonex.checkin.intelligent;

import com.galvonex.checkin.data.database.DASignData;
import com.galvonex.checkin.homepage.model.DailyAttendPersistenceModel;

import java.util.ArrayList;
import java.util.List;

/**
 * The intelligent (automatic) sign's view of the day: the sign records as last stored, refreshed
 * each time the sign list has been saved.
 */
public final class IntelligentSignManager {

    private static final IntelligentSignManager INSTANCE = new IntelligentSignManager();

    private final List<DASignData> signs = new ArrayList<>();

    private IntelligentSignManager() {
    }

    public static IntelligentSignManager getInstance() {
        return INSTANCE;
    }

    public synchronized void updateData(DailyAttendPersistenceModel model) {
        signs.clear();
        signs.addAll(model.getSignData());
    }
}
