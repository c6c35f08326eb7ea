package sevn.android.api.rms;

import android.content.Context;

import com.obvator.W1.GameActivity;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Arrays;
import java.util.Map;
import java.util.TreeMap;

/**
 * A J2ME-style record store: numbered byte records, kept as one file per store in the app's
 * private storage. Records get the ids 1, 2, ... in the order they are added, and each is
 * written to the file when it is added, so it outlives closeRecordStore and the activity.
 * Opening a missing store without createIfNecessary, or deleting a missing store, throws
 * FileNotFoundException, as J2ME throws RecordStoreNotFoundException.
 */
public class RecordStore {
	private final File mFile;
	private final TreeMap<Integer, byte[]> mRecords = new TreeMap<Integer, byte[]>();
	/**
	 * Ids are never reused. read restores this counter from the file, so a reopened store goes on
	 * numbering where it left off.
	 */
	private int mNextId = 1;

	private RecordStore(File file) {
		mFile = file;
	}

	private static File storeFile(String name) {
		// The name is used as the file name inside the app's "rms" directory.
		return new File(GameActivity.getInstance().getDir("rms", Context.MODE_PRIVATE), name);
	}

	public static RecordStore openRecordStore(String name, boolean createIfNecessary) throws IOException {
		RecordStore rs = new RecordStore(storeFile(name));
		// An existing file is read whatever createIfNecessary says.
		if (rs.mFile.exists()) {
			rs.read();
		} else if (createIfNecessary) {
			// A new store is written at once as 8 bytes (next id 1, count 0), so the file exists
			// for later opens and for deleteRecordStore.
			rs.write();
		} else {
			throw new FileNotFoundException("no record store " + name);
		}
		return rs;
	}

	public static void deleteRecordStore(String name) throws IOException {
		// File.delete returns false both for a missing file and for one it could not delete;
		// either way this throws.
		if (!storeFile(name).delete()) {
			throw new FileNotFoundException("no record store " + name);
		}
	}

	/** The id the next added record gets. */
	public int getNextRecordID() {
		return mNextId;
	}

	public int addRecord(byte[] data, int offset, int numBytes) throws IOException {
		int id = mNextId++;
		// The bytes are copied, so later changes to the caller's array do not reach the record.
		mRecords.put(id, Arrays.copyOfRange(data, offset, offset + numBytes));
		// The whole store is rewritten on every add. If this throws, the record stays in memory
		// and its id is used up.
		write();
		return id;
	}

	/** A copy of the record's data, or null for a record of no bytes, as in J2ME. */
	public byte[] getRecord(int recordId) throws IOException {
		byte[] data = mRecords.get(recordId);
		if (data == null) {
			// Also thrown for every id after closeRecordStore, which empties the map.
			throw new IOException("no record " + recordId + " in " + mFile.getName());
		}
		// The copy keeps callers from changing the stored record.
		return data.length == 0 ? null : data.clone();
	}

	/** Drops the records read into memory; they stay in the store's file. */
	public void closeRecordStore() {
		mRecords.clear();
	}

	/** The file holds the next id, the record count, then each record's id, length and bytes. */
	private void read() throws IOException {
		DataInputStream in = new DataInputStream(new FileInputStream(mFile));
		try {
			mNextId = in.readInt();
			int count = in.readInt();
			for (int i = 0; i < count; i++) {
				int id = in.readInt();
				// One record of 3 bytes takes 11 bytes: id, length, data. A store holding only
				// that record is 19 bytes.
				byte[] data = new byte[in.readInt()];
				in.readFully(data);
				mRecords.put(id, data);
			}
		} finally {
			in.close();
		}
	}

	private void write() throws IOException {
		DataOutputStream out = new DataOutputStream(new FileOutputStream(mFile));
		try {
			out.writeInt(mNextId);
			out.writeInt(mRecords.size());
			// TreeMap iterates by key, so records are written in ascending id order.
			for (Map.Entry<Integer, byte[]> record : mRecords.entrySet()) {
				out.writeInt(record.getKey());
				out.writeInt(record.getValue().length);
				out.write(record.getValue());
			}
		} finally {
			out.close();
		}
	}
}
