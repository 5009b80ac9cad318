package com.raldebex.player.room.database;

import androidx.room.Database;
import androidx.room.RoomDatabase;

import app.db.skin.SkinDao;
import app.db.skin.VideoCollectionDao;
import app.db.skin.VideoInfoDao;

import com.raldebex.player.common.skin.Skin;
import com.raldebex.player.room.entity.SearchHistoryInfo;
import com.raldebex.player.room.entity.VideoCollectionInfo;
import com.raldebex.player.room.entity.VideoInfo;
import com.raldebex.player.search.data.SearchHistoryDao;

/**
 * The app's own local database: the skins, the search history, and the videos and favourites of
 * the old library that are read once when they are migrated into the media database.
 */
@Database(entities = {VideoInfo.class, VideoCollectionInfo.class, SearchHistoryInfo.class, Skin.class},
        version = 1, exportSchema = false)
public abstract class LocalDatabase extends RoomDatabase {

    public abstract VideoInfoDao getLocalVideoDao();

    public abstract VideoCollectionDao getVideoCollectionDao();

    public abstract SearchHistoryDao getSearchHistoryDao();

    public abstract SkinDao getSkinDao();
}
