/*
 * Room entity for a named tile group whose id is generated on insert; toGroup copies its name and
 * id into a TileGroup.
 */
package com.jalrinor.metro.lib.data

import androidx.room.Entity
import androidx.room.PrimaryKey

@Entity
data class MetroTileGroupEntity(
    @PrimaryKey(autoGenerate = true) var id: Long? = null,
    var name: String? = null,
)
{
    fun toGroup() : TileGroup
    {
        var group = TileGroup();
        group.name = name;
        group.gid = id
        return group;
    }
}
