/*
 * Data stream that, on close, saves the record through its storage and then closes the underlying
 * stream.
 */
package app.store;

import java.io.DataOutputStream;
import java.io.IOException;
import java.io.OutputStream;

class SavingOutputStream extends DataOutputStream
{
	private final RecordStoreStorage storage; 

	public void close() throws IOException
	{
		try
		{
			storage.saveRecord();
		}
		catch (Throwable x) {
			// A save failure becomes an IOException and skips super.close.
			throw new IOException("rs");
		}
		super.close();
	}

	SavingOutputStream(RecordStoreStorage storage, OutputStream os)
	{
		super(os);
		this.storage = storage; 
	} 
}
