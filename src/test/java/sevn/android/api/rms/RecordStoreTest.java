/*
 * Tests that a record store keeps its records and record ids when it is closed and reopened under
 * a new activity, and that deleting the store removes them.
 */
package sevn.android.api.rms;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import com.obvator.W1.GameActivity;

import java.io.FileNotFoundException;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class RecordStoreTest {
	@Test
	public void recordsOutliveCloseUntilTheStoreIsDeleted() throws Exception {
		Robolectric.buildActivity(GameActivity.class).setup();
		RecordStore rs = RecordStore.openRecordStore("game1", true);
		// Offset 1 and length 3 store only the bytes 1, 2, 3, leaving out the leading 9; the first
		// record gets id 1.
		assertEquals(1, rs.addRecord(new byte[] { 9, 1, 2, 3 }, 1, 3));
		assertEquals(2, rs.addRecord(new byte[] { 4 }, 0, 1));
		rs.closeRecordStore();

		// A new activity reads the same private storage.
		Robolectric.buildActivity(GameActivity.class).setup();
		rs = RecordStore.openRecordStore("game1", false);
		// Two records were added with ids 1 and 2, so the next id is 3.
		assertEquals(3, rs.getNextRecordID());
		assertArrayEquals(new byte[] { 1, 2, 3 }, rs.getRecord(1));
		assertArrayEquals(new byte[] { 4 }, rs.getRecord(2));
		rs.closeRecordStore();

		RecordStore.deleteRecordStore("game1");
		try {
			// Opening without create must throw FileNotFoundException once the store is deleted.
			RecordStore.openRecordStore("game1", false);
			fail("a deleted store opened without create");
		} catch (FileNotFoundException expected) {
		}
		// A store made again after deletion starts its ids at 1.
		assertEquals(1, RecordStore.openRecordStore("game1", true).getNextRecordID());
	}
}
