/*
 * Keeps a single byte record in a MIDP RecordStore held in a static field, so all instances share
 * one open store. The constructor opens the store and creates it if absent. openOutput buffers
 * writes in memory, saveRecord stores that buffer, and openInput reads a record back as a
 * DataInputStream. close releases the streams and the store.
 */
package app.store;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;

import javax.microedition.rms.RecordStore;

public class RecordStoreStorage {

	static RecordStore store = null;

	ByteArrayOutputStream os;
	SavingOutputStream output;
	DataInputStream input;

	static int lastRecordId;

	void saveRecord() throws Exception
	{
		byte[] data = os.toByteArray();
		// An empty store gets its first record added; otherwise the record one below the next id
		// is overwritten, e.g. next id 2 replaces record 1.
		if (store.getNumRecords() < 1) {
			store.addRecord(data, 0, data.length);
		} else {
			lastRecordId = store.getNextRecordID();
			store.setRecord(lastRecordId - 1, data, 0, data.length);
		}
	}

	public DataOutputStream openOutput()
	{
		os = new ByteArrayOutputStream();
		output = new SavingOutputStream(this, os);
		return output;
	}

	public void close()
	{
		try
		{
			if (input != null) {
				input.close();
				input = null;
			}
			if (output != null) {
				output.close();
				output = null;
			}
			if (store != null) {
				store.closeRecordStore();
				store = null;
			}
		}
		catch (Throwable x)
		{
			x.printStackTrace();
		}
	}

	public DataInputStream openInput()
	{
		byte[] data = null;
		try {
			ByteArrayInputStream is;

			if (store != null) {
				if (store.getNumRecords() < 1) {
					return null;
				} else {
					// Uses the same id rule as saveRecord; an empty store yields null.
					lastRecordId = store.getNextRecordID();
					data = store.getRecord(lastRecordId - 1);
					if (data != null)
					{
						is = new ByteArrayInputStream(data);
						input = new DataInputStream(is);
						return input;
					}
				}
			}
		} catch (Throwable e) {
			close();
			e.printStackTrace();
		}
		return null;
	}

	public RecordStoreStorage(String storeName)
	{ 
		try
		{
			store = RecordStore.openRecordStore(storeName, true);
		}
		catch (Throwable e1)
		{
			e1.printStackTrace();
		} 
	} 
}
