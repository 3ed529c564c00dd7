/*
 * Gives the app one shared entry point to the recent-emoji database. It records each emoji use per
 * person, clears the stored history, and exposes a person's recent emojis as emotion groups for
 * display. Writes go through a lookup followed by an insert or update inside a Completable. Reads
 * map the DAO's LiveData of rows through convertToEmojiList.
 */
package com.galvonex.im.recentemoji;

import android.content.Context;

import kotlin.jvm.functions.Function1;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.Transformations;
import androidx.room.Room;
import androidx.room.RoomDatabase;

import com.melvenix.android.config.MelvenixApplication;
import com.melvenix.android.data.emotion.EmojiData;
import com.melvenix.android.data.emotion.EmotionData;
import com.melvenix.android.data.list.EmotionDataList;
import com.melvenix.android.ui.view.emotion.EmotionGroup;
import com.tencent.wcdb.room.db.WCDBOpenHelperFactory;
import com.galvonex.utils.TextFormatter;

import java.util.ArrayList;
import java.util.List;

import io.reactivex.Completable;
import io.reactivex.functions.Action;

public class RecentEmojiRepository {

    /**
     * Created on the first getInstance call from the application context, then held in this static
     * field for reuse.
     */
    private static RecentEmojiRepository instance;

    private RecentEmojiDatabase database;

    public static RecentEmojiRepository getInstance() {
        if (instance == null) {
            instance = new RecentEmojiRepository(MelvenixApplication.getContext());
        }
        return instance;
    }

    private RecentEmojiRepository(Context context) {
        // Opens a database file named recent_emojis through WCDB's open helper, using TRUNCATE
        // journal mode.
        database = Room.databaseBuilder(context, RecentEmojiDatabase.class, "recent_emojis")
                .openHelperFactory(new WCDBOpenHelperFactory())
                .setJournalMode(RoomDatabase.JournalMode.TRUNCATE)
                .build();
    }


    private RecentEmojiDatabase getDatabase() {
        return database;
    }

    /**
     * Returns a list holding exactly one group, keeping the DAO's newest-first order. Null ids and
     * ids missing from TextFormatter.EMOJI_RES_MAP are skipped. For example, rows [a, b] where
     * only a has a resource give one group with one item, and null input gives one empty group.
     */
    private List<EmotionGroup> convertToEmojiList(List<RecentEmoji> recentEmojis) {
        List<EmotionData> emotionDataList = new ArrayList<>();
        if (recentEmojis != null) {
            for (int i = 0; i < recentEmojis.size(); i++) {
                String emojiId = recentEmojis.get(i).getEmojiId();
                Integer resId = emojiId == null ? null : TextFormatter.EMOJI_RES_MAP.get(emojiId);
                if (resId != null) {
                    EmojiData emotionData = new EmojiData(resId, emojiId);
                    emotionData.setType(0);
                    emotionDataList.add(emotionData);
                }
            }
        }
        List<EmotionGroup> emotionGroups = new ArrayList<>();
        EmotionGroup emotionGroup = new EmotionGroup();
        emotionGroup.setEmotionDataList(new EmotionDataList(emotionDataList));
        emotionGroup.setEmotions(emotionDataList);
        emotionGroups.add(emotionGroup);
        return emotionGroups;
    }

    public void clearAll() {
        getDatabase().getRecentEmojiDao().deleteAll();
    }

    /**
     * Nothing runs until the Completable is subscribed, and the work runs on whichever scheduler
     * the subscriber picks. The first use of a person–emoji pair inserts a row with count 1. Each
     * later use adds one (count 3 becomes 4) and refreshes the time.
     */
    public Completable recordUsage(final String personId, final String emojiId) {
        return Completable.fromAction(new Action() {
            @Override
            public void run() throws Exception {
                RecentEmoji recentEmoji = getDatabase().getRecentEmojiDao().getByPersonAndEmoji(personId, emojiId);
                if (recentEmoji == null) {
                    recentEmoji = new RecentEmoji();
                    recentEmoji.setLastUseTime(System.currentTimeMillis());
                    recentEmoji.setCount(1);
                    recentEmoji.setEmojiId(emojiId);
                    recentEmoji.setPersonId(personId);
                    getDatabase().getRecentEmojiDao().insert(recentEmoji);
                } else {
                    recentEmoji.setCount(recentEmoji.getCount() + 1);
                    recentEmoji.setLastUseTime(System.currentTimeMillis());
                    getDatabase().getRecentEmojiDao().update(recentEmoji);
                }
            }
        });
    }

    public LiveData<List<EmotionGroup>> getRecentEmojis(String personId) {
        return Transformations.map(
                getDatabase().getRecentEmojiDao().getRecentEmojisLiveData(personId),
                new Function1<List<RecentEmoji>, List<EmotionGroup>>() {
                    @Override
                    public List<EmotionGroup> invoke(List<RecentEmoji> input) {
                        // Transformations.map calls this on the main thread for each list the DAO
                        // LiveData emits.
                        return convertEmojis(input);
                    }

                    public List<EmotionGroup> convertEmojis(List<RecentEmoji> input) {
                        return RecentEmojiRepository.this.convertToEmojiList(input);
                    }
                }
        );
    }
}
