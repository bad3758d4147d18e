/*
 * Room entity for one tile, with every column nullable and the id generated when it is null on
 * insert. toTile converts the row into the Tile model used elsewhere.
 */
package com.jalrinor.metro.lib.data

import androidx.room.Entity
import androidx.room.PrimaryKey

@Entity
data class MetroTileEntity(
    @PrimaryKey(autoGenerate = true) var id: Long? = null,
    var size: Long? = null,
    var index: Long? = null,
    var smallIndex: Long? = null,
    var groupID: Long? = null,
    var content: String? = null,
    var background: String? = null,
    var type: Long? = null,
    var icon: String? = null
)
{
    fun toTile() : Tile
    {
        var tile = Tile();
        // gid is copied as is, so it stays null for a row that was never saved.
        tile.gid = id
        // Null numeric columns become 0, so a row missing size, index, smallIndex, groupID or type
        // still yields a usable Tile.
        tile.size = size ?: 0
        tile.index = index ?: 0
        tile.smallIndex = smallIndex ?: 0
        tile.groupID = groupID ?: 0
        tile.background = background
        tile.tContent = content
        tile.tType = type ?: 0
        tile.icon = icon

        return tile;
    }
}
