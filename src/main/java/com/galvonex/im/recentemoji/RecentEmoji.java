/*
 * Holds one row of the recent_emojis table: which emoji a person used, when it was last used, and
 * how many times. Room maps the fields to columns through these getters and setters.
 */
package com.galvonex.im.recentemoji;

import androidx.room.ColumnInfo;
import androidx.room.Entity;
import androidx.room.PrimaryKey;

@Entity(tableName = "recent_emojis")
public class RecentEmoji {
    /**
     * New objects keep id 0, and the insert statement turns that into NULL so SQLite picks the
     * next key.
     */
    @PrimaryKey(autoGenerate = true)
    private int id;
    private String personId;
    private String emojiId;
    private int type;
    /**
     * The column is named lastUseTs, and the queries sort and read it by that name. recordUsage
     * fills it with System.currentTimeMillis.
     */
    @ColumnInfo(name = "lastUseTs")
    private long lastUseTime;
    private int count;

    public long getLastUseTime() {
        return lastUseTime;
    }

    public void setLastUseTime(long lastUseTime) {
        this.lastUseTime = lastUseTime;
    }

    public int getCount() {
        return count;
    }

    public String getEmojiId() {
        return emojiId;
    }

    public int getId() {
        return id;
    }

    public String getPersonId() {
        return personId;
    }

    public int getType() {
        return type;
    }

    public void setCount(int count) {
        this.count = count;
    }

    public void setId(int id) {
        this.id = id;
    }

    public void setPersonId(String personId) {
        this.personId = personId;
    }

    public void setType(int type) {
        this.type = type;
    }

    public void setEmojiId(String emojiId) {
        this.emojiId = emojiId;
    }
}
