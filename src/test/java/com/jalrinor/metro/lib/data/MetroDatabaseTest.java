/*
 * Runs the DAO through a full round trip. It adds a group and a tile in that group, reads the tile
 * back through its group, updates its size, reads it by id, then removes it. The group stays
 * stored after the tile is removed.
 */
package com.jalrinor.metro.lib.data;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class MetroDatabaseTest
{
    @Test
    public void tilesAreStoredByGroupUpdatedAndRemoved()
    {
        MetroDao dao = MetroDatabase.getDatabase(RuntimeEnvironment.getApplication()).metroDao();
        // addData returns the new row id. It is used both as the tile's group id and, for the
        // tile, as the key for getDataByGID.
        long group = dao.addData(new MetroTileGroupEntity(null, "Start"));
        // The null first argument leaves the id for the database to assign, and the group id is
        // the fifth argument.
        long id = dao.addData(new MetroTileEntity(null, 1L, 0L, 0L, group, "Store", null, 2L, null));

        MetroTileEntity stored = dao.getTilesByGroupID(group).get(0);
        assertEquals("Store", stored.toTile().getTContent());
        stored.setSize(2L);
        dao.updateData(stored);
        assertEquals(Long.valueOf(2), dao.getDataByGID(id).toTile().getSize());

        // Removing the tile leaves its group in place, which the group lookup below confirms.
        dao.removeData(stored);
        assertNull(dao.getDataByGID(id));
        assertEquals("Start", dao.getAllGroups().get(0).toGroup().getName());
        // a tile not stored yet has no id
        assertNull(new MetroTileEntity(null, 1L, 0L, 0L, group, "Store", null, 2L, null).toTile().getGid());
    }
}
