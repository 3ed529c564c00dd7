package com.galvonex.checkin.elbs;

import com.melvarex.x.collect.entities.LocationData;

import java.util.Collections;
import java.util.Set;
import java.util.WeakHashMap;

/**
 * The ELBS (indoor, by-POI) locator of the check-in home: listeners wait here for an indoor fix.
 * The indoor positioning service itself is a vendor's device SDK that this build does not hold,
 * so no fix ever comes; the home's ELBS waiting window (LocationModel) runs out and it goes on
 * with its GPS fixes.
 */
public final class ElbsLocator {

    public interface ElbsListener {
        void onElbsLocationError(int elbsResult, String info);

        void onElbsLocationReceived(int elbsResult, String info, LocationData locationData);
    }

    private static final ElbsLocator INSTANCE = new ElbsLocator();

    private final Set<ElbsListener> listeners = Collections.newSetFromMap(new WeakHashMap<>());

    private ElbsLocator() {
    }

    public static ElbsLocator getInstance() {
        return INSTANCE;
    }

    /** Asks for an ELBS position for the listener; a listener already waiting is kept once (weakly: a closed page is not held). */
    public synchronized void addListener(ElbsListener listener) {
        listeners.add(listener);
    }
}
