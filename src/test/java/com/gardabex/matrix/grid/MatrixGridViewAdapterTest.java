/*
 * Checks the matrix grid adapter and its storage helper with containers that carry only a name and
 * a square size. It places a container without a position and one at a given cell, then moves,
 * swaps and switches to a new matrix. A last test places a container beyond the grid of an
 * extendable helper. Robolectric supplies the context the adapter is built with.
 */
package com.gardabex.matrix.grid;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;

import android.graphics.Point;
import android.view.View;

import com.gardabex.matrix.drag.DataViewContainerAdapter;
import com.gardabex.matrix.drag.IDataChangeListener;
import com.gardabex.matrix.drag.IDataViewContainer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class MatrixGridViewAdapterTest {

	/**
	 * Builds a size × size container with no view whose container value is the name; placement in
	 * these tests reads only the sizes.
	 */
	static IDataViewContainer<String> tile(final String name, final int size) {
		return new DataViewContainerAdapter<String>() {
			@Override
			public View getView() {
				return null;
			}

			@Override
			public String getContainer() {
				return name;
			}

			@Override
			public int getColumnCount() {
				return size;
			}

			@Override
			public int getRowCount() {
				return size;
			}
		};
	}

	@Test
	public void placesMovesAndSwapsContainers() {
		MatrixGridViewAdapter<String> adapter = new MatrixGridViewAdapter<String>(RuntimeEnvironment.getApplication());
		final int[] changes = {0};
		adapter.addChangeListener(new IDataChangeListener() {
			@Override
			public void onChangeEvent() {
				changes[0]++;
			}
		});
		IDataViewContainer<String> big = tile("big", 2);
		IDataViewContainer<String> a = tile("a", 1);
		IDataViewContainer<String> b = tile("b", 1);
		// big covers the 2×2 block from (0,0), so getItemAt(1,1) still finds it; a, added without
		// a position, is found beside it at (2,0); b is put at (1,3) explicitly.
		adapter.addItem(big);
		adapter.addItem(a);
		adapter.addItem(b, 1, 3);
		assertSame(big, adapter.getItemAt(1, 1));
		assertSame(a, adapter.getItemAt(2, 0));
		assertSame(b, adapter.getItemAt(1, 3));
		assertEquals(3, adapter.itemCount());
		// Only a lower bound: three adds must fire at least three change events, without fixing
		// the exact count.
		assertEquals(true, changes[0] >= 3);

		// Moving a from (2,0) to (2,2) leaves its old cell empty.
		adapter.moveContainer(a, new Point(2, 0), new Point(2, 2));
		assertNull(adapter.getItemAt(2, 0));
		assertSame(a, adapter.getItemAt(2, 2));

		// a at (2,2) and b at (1,3) trade cells.
		adapter.swapItems(a, b);
		assertSame(b, adapter.getItemAt(2, 2));
		assertSame(a, adapter.getItemAt(1, 3));

		// a new matrix is the one that items are placed in
		IDataViewContainer<String>[][] matrix = new IDataViewContainer[3][4];
		// After setMatrix, a lands at [0][0] of the passed array, so the adapter writes into that
		// very array.
		adapter.setMatrix(matrix);
		adapter.addItem(a);
		assertSame(a, matrix[0][0]);
	}

	@Test
	public void extendableHelperGrowsForAContainerBeyondTheGrid() {
		IDataViewContainer<String> a = tile("a", 1);
		DataViewStorageHelper<String> helper = new DataViewStorageHelper<String>(new IDataViewContainer[3][4]);
		// Extending is switched on before placing at (0,5), which lies outside the array's second
		// dimension of 4; the helper then reports that cell as a's origin.
		helper.setCanExtend(true);
		helper.applyContainer(a, 0, 5);
		assertSame(a, helper.getItemAt(0, 5));
		assertEquals(new Point(0, 5), helper.getOrigin(a));
	}
}
