/*
 * Room entity holding launcher data for one app, keyed by its package name: an optional custom
 * name, a use count, a last-used value and a hidden flag.
 */
package com.jalrinor.metro.lib.data

import androidx.room.ColumnInfo
import androidx.room.Entity
import androidx.room.PrimaryKey

@Entity
class ApplicationInfoEntity
{
    // The defaults let callers record a package with just its name and custom name, giving zero
    // uses and a visible state.
    constructor(packageName: String, customName: String?, useCount: Long = 0, lastUsed: Long = 0, hidden: Boolean = false)
    {
        this.packageName = packageName
        this.customName = customName
        this.useCount = useCount
        this.lastUsed = lastUsed
        this.hidden = hidden
    }

    @PrimaryKey
    var packageName: String = ""

    @ColumnInfo(name = "customName")
    var customName : String? = ""

    @ColumnInfo(name = "useCount", defaultValue = "0")
    var useCount : Long = 0

    @ColumnInfo(name = "lastUsed", defaultValue = "0")
    var lastUsed : Long = 0

    // Room stores the Boolean as an INTEGER, so the column default "0" means not hidden.
    @ColumnInfo(name = "hidden", defaultValue = "0")
    var hidden : Boolean = false
}
