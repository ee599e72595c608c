/*
 * Contract for objects that write themselves onto a binary DataOutput.
 */
package app.io;

import java.io.DataOutput;
import java.io.IOException;

public interface BinaryWritable
{
	void writeTo(DataOutput out) throws IOException;
}
