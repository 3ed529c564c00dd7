/*
 * Wraps one Room database named search_db, opened through the WCDB open-helper factory, and
 * exposes the recent-search rows as Rx streams and LiveData. saveSearch looks up a row by eId,
 * personId and search-info id, then either inserts a new row or refreshes the existing one. The
 * delete methods remove rows, and queryHistory returns an observed list filtered by search type.
 * The Rx methods run their database work only when subscribed, on whatever scheduler the caller
 * picks.
 */
package com.galvonex.search.dao.history

import android.content.Context
import android.text.TextUtils
import androidx.lifecycle.LiveData
import androidx.room.Room
import androidx.room.RoomDatabase
import androidx.room.migration.Migration
import androidx.sqlite.db.SupportSQLiteDatabase
import com.tencent.wcdb.room.db.WCDBOpenHelperFactory
import com.galvonex.context.AppContextHolder
import com.galvonex.search.entity.SearchInfo
import io.reactivex.Completable
import io.reactivex.Observable

class SearchHistoryRepo private constructor(context: Context) {

  companion object {
    @JvmStatic
    val instance: SearchHistoryRepo by lazy(LazyThreadSafetyMode.SYNCHRONIZED){
      SearchHistoryRepo(AppContextHolder.getApplication())
    }

    /** The same one repository, under the name the search history screen asks for. */
    @JvmStatic
    fun getInstance2(): SearchHistoryRepo = instance
  }

  /**
   * Moves the schema from version 1 to 2 by adding the eId column; rows written before it read
   * back with eId null.
   */
  private class Migration1To2 : Migration(1, 2) {
    override fun migrate(database: SupportSQLiteDatabase) {
      database.execSQL("ALTER TABLE recent_searches ADD COLUMN eId TEXT")
    }
  }

  private val database: SearchHistoryDatabase = Room.databaseBuilder(
    context,
    SearchHistoryDatabase::class.java,
    "search_db")
    .addMigrations(Migration1To2())
    .openHelperFactory(WCDBOpenHelperFactory())
    .setJournalMode(RoomDatabase.JournalMode.TRUNCATE)
    .build()

  fun saveSearch(
    eId: String,
    personId: String,
    keyWord: String,
    searchInfo: SearchInfo
  ): Completable {
    return Completable.fromAction {
      val searchInfoId = searchInfo.getSearchInfoId(keyWord)
      // A null or empty id means nothing is written, and the Completable simply completes.
      if (TextUtils.isEmpty(searchInfoId)) {
        return@fromAction
      }
      val searchHistory = database.getRecentSearchDao().findByKeys(eId, personId, searchInfoId!!)
      //数据库数据不存在 直接进行插入
      if (searchHistory == null) {
        database.getRecentSearchDao()
          .insert(
            SearchHistory(
              eId = eId,
              personId = personId,
              searchType = searchInfo.searchType,
              searchInfoId = searchInfoId,
              keyWord = keyWord,
              updateTime = System.currentTimeMillis(),
              searchInfo = searchInfo
            )
          )
      } else {
        //数据库有了 进行修改更新时间
        searchHistory.apply {
          // Refreshing the time, keyword and payload on the found row keeps a single row per eId,
          // personId and id instead of adding a duplicate.
          updateTime = System.currentTimeMillis()
          this.keyWord = keyWord
          this.searchInfo = searchInfo
          database.getRecentSearchDao().update(this)
        }
      }
    }
  }

  fun clearAll(): Observable<Int> {
    return Observable.create<Int> {
      database.getRecentSearchDao().deleteAll()
      // The -1 only signals that the wipe finished; it is not a count of rows.
      it.onNext(-1)
      it.onComplete()
    }
  }

  fun deleteHistory(searchHistory: SearchHistory): Completable{
    return Completable.fromAction{
      database.getRecentSearchDao().delete(searchHistory)
    }
  }

  fun queryHistory(eId: String, personId: String, searchTypes: List<Int>): LiveData<List<SearchHistory>>{
    return database.getRecentSearchDao().observeByTypes(eId, personId, searchTypes)
  }

  /**
   * Does the same deletion as deleteHistories, but reports it as a single -1 item followed by
   * completion, for Observable callers.
   */
  fun deleteHistoryRx(list: List<SearchHistory>): Observable<Int>{
    return Observable.create<Int>{
      database.getRecentSearchDao().deleteList(list)
      it.onNext(-1)
      it.onComplete()
    }
  }

  fun deleteHistories(list :List<SearchHistory>): Completable {
    return Completable.fromAction{
      database.getRecentSearchDao().deleteList(list)
    }
  }
}
