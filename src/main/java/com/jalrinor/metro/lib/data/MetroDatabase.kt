/*
 * Room database at schema version 6 holding the tile, tile-group and application-info tables. It
 * exposes one process-wide instance that getDatabase builds lazily and then reuses.
 */
package com.jalrinor.metro.lib.data

import android.content.Context
import androidx.room.Database
import androidx.room.Room
import androidx.room.RoomDatabase

@Database(entities = [MetroTileEntity::class, MetroTileGroupEntity::class, ApplicationInfoEntity::class], version = 6)
abstract class MetroDatabase : RoomDatabase()
{
    abstract fun metroDao(): MetroDao

    companion object
    {
        @Volatile
        private var instance: MetroDatabase? = null;
        private const val name = "metro.db"

        // Builds the shared database on first use and returns it afterwards
        @JvmStatic
        @Synchronized
        fun getDatabase(context: Context): MetroDatabase {
            // The @Synchronized method and the @Volatile field together ensure that concurrent
            // first calls build only one instance.
            if (instance == null) {
                // The application context keeps the singleton from holding a shorter-lived
                // context. fallbackToDestructiveMigration drops all stored tiles and groups when
                // the version changes without a migration. allowMainThreadQueries lets the DAO's
                // blocking calls run on the UI thread.
                val builder = Room.databaseBuilder(
                    context.applicationContext,
                    MetroDatabase::class.java,
                    name
                ).fallbackToDestructiveMigration().allowMainThreadQueries()
                instance = builder.build()
            }
            return instance as MetroDatabase
        }
    }
}
