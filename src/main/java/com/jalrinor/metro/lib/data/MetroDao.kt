/*
 * Room data-access interface for the tile, tile-group and application-info tables. Tiles and
 * groups are written through addData and read back either all at once or by key. Application info
 * rows are inserted, updated and looked up by package name. Every insert here uses REPLACE, so
 * writing an entity whose key already exists overwrites the old row instead of failing.
 */
package com.jalrinor.metro.lib.data

import androidx.room.Dao
import androidx.room.Delete
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import androidx.room.Update

@Dao
interface MetroDao
{
    // Returns the row id, which for a tile with a null id is the newly generated key.
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    fun addData(entry: MetroTileEntity): Long

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    fun addData(entry: MetroTileGroupEntity): Long

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    fun insert(entry: ApplicationInfoEntity)

    @Query("SELECT * FROM MetroTileEntity")
    fun getAllTiles(): List<MetroTileEntity>

    @Query("SELECT * FROM MetroTileGroupEntity")
    fun getAllGroups(): List<MetroTileGroupEntity>

    // Despite the parameter name, this matches the tile's primary key and returns null when no row
    // has that id.
    @Query("SELECT * FROM MetroTileEntity WHERE id = :id")
    fun getDataByGID(id: Long): MetroTileEntity?

    @Query("SELECT * FROM MetroTileEntity WHERE groupID = :groupID")
    fun getTilesByGroupID(groupID: Long) : List<MetroTileEntity>

    // Rows are matched by primary key, and an entity whose key matches no row deletes nothing.
    @Delete
    fun removeData(entry: MetroTileEntity?)

    @Delete
    fun removeData(entry: MetroTileGroupEntity?)

    // Update only changes an existing row with the same primary key and never inserts one.
    @Update(onConflict = OnConflictStrategy.REPLACE)
    fun updateData(entry: MetroTileEntity?)

    @Update(onConflict = OnConflictStrategy.REPLACE)
    fun updateApplicationInfo(entry: ApplicationInfoEntity)

    @Query("SELECT * FROM ApplicationInfoEntity")
    fun getApplicationInfos(): List<ApplicationInfoEntity>

    @Query("SELECT * FROM ApplicationInfoEntity WHERE packageName = :packageName")
    fun getApplicationInfo(packageName: String): ApplicationInfoEntity?
}
