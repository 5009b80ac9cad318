/*
 * Opens the Room database for player videos and translations, and hands out its three DAOs through
 * public fields and getters. The static instance is built when the class first loads, so
 * AppContext.getContext() must already return a usable context by then. Calling the public
 * constructor directly builds a separate database object.
 */
package app.store;

import androidx.room.Room;

import app.context.AppContext;
import app.dao.PlayerVideoDao;
import app.dao.TranslateContentDao;
import app.dao.TranslateLanguageDao;

import com.raldebex.pl.ui.history.PlayerVideoDatabase;

public class DatabaseHolder {

    public PlayerVideoDao localVideoDao;

    public TranslateLanguageDao languageModelDao;

    public TranslateContentDao translateContentModelDao;

    public static final DatabaseHolder instance = new DatabaseHolder();

    public static DatabaseHolder getInstance() {
        return instance;
    }

    public DatabaseHolder() {
        // The migrations chain schema versions in single steps from 1 to 10, so Room can upgrade a
        // stored database from any of those versions.
        PlayerVideoDatabase database = Room.databaseBuilder(AppContext.getContext(), PlayerVideoDatabase.class, "player_database")
                .addMigrations(PlayerVideoDatabase.MIGRATION_1_2, PlayerVideoDatabase.MIGRATION_2_3,
                        PlayerVideoDatabase.MIGRATION_3_4, PlayerVideoDatabase.MIGRATION_4_5,
                        PlayerVideoDatabase.MIGRATION_5_6, PlayerVideoDatabase.MIGRATION_6_7,
                        PlayerVideoDatabase.MIGRATION_7_8, PlayerVideoDatabase.MIGRATION_8_9,
                        PlayerVideoDatabase.MIGRATION_9_10)
                .build();
        // The DAOs are fetched once here and reused, so every caller of the shared instance works
        // through the same database object.
        localVideoDao = database.getLocalVideoDao();
        languageModelDao = database.getLanguageModelDao();
        translateContentModelDao = database.getTranslateContentModelDao();
    }

    public PlayerVideoDao getLocalVideoDao() {
        return localVideoDao;
    }

    public TranslateLanguageDao getLanguageModelDao() {
        return languageModelDao;
    }

    public TranslateContentDao getTranslateContentModelDao() {
        return translateContentModelDao;
    }
}
