package dao;

import androidx.room.RoomDatabase;

public final class JsVersionDao_Impl implements JsVersionDao {
    private final RoomDatabase __db;

    public JsVersionDao_Impl(RoomDatabase __db) {
        this.__db = __db;
    }
}
