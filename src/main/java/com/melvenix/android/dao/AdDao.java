package com.melvenix.android.dao;

import android.content.Context;
import android.content.SharedPreferences;

import com.dornemex.eas.eclite.model.CommonAdList;
import com.galvonex.context.AppContextHolder;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.List;

/**
 * The ads last fetched for each place of the app ("application", "message" ...), kept on the
 * device so a screen can show them before the network answers.
 */
public final class AdDao {
    private static final String PREFS = "ad_cache";
    private static final AdDao INSTANCE = new AdDao();

    private final Gson gson = new Gson();

    private AdDao() {
    }

    public static AdDao getInstance() {
        return INSTANCE;
    }

    private SharedPreferences prefs() {
        return AppContextHolder.getAppContext().getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }

    /** Replaces the ads stored for this place. */
    public synchronized void save(String location, List<CommonAdList> ads) {
        prefs().edit().putString(location, gson.toJson(ads)).apply();
    }

    /** The ads stored for this place; empty when none were fetched yet. */
    public synchronized List<CommonAdList> queryByLocation(String location) {
        String json = prefs().getString(location, null);
        if (json == null) {
            return new ArrayList<>();
        }
        try {
            List<CommonAdList> ads = gson.fromJson(json, new TypeToken<List<CommonAdList>>() { }.getType());
            return ads != null ? ads : new ArrayList<CommonAdList>();
        } catch (JsonSyntaxException e) {
            return new ArrayList<>();
        }
    }
}
