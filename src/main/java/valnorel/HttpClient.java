/*
 * Sends one remote call over a connection opened from url and returns the object read back. The
 * request is written as the request type (an int), the class name and method name (both UTF
 * strings), then the argument array through Serializer. The reply is read as a single object after
 * the output is flushed.
 */
package valnorel;

import app.datum.DatumException;
import app.datum.Serializer;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

import javax.microedition.io.Connection;
import javax.microedition.io.Connector;
import javax.microedition.io.HttpConnection;
import javax.microedition.io.InputConnection;
import javax.microedition.io.OutputConnection;

public class HttpClient
{
    /**
     * Read on every sendRequest call, so it must be assigned before the first call.
     */
    protected String url;

    public Object sendRequest(
        int requestType,
        String className,
        String method,
        Object[] args)
        throws Exception
    {
        Connection c = null;
        DataInputStream is = null;
        DataOutputStream os = null;
        Object result = null;
        try
        {
            c = Connector.open(this.url);
            // POST and the User-Agent header are set only for HTTP connections, but every
            // connection is still cast to OutputConnection and InputConnection below.
            if (c instanceof HttpConnection)
            {
                ((HttpConnection)c).setRequestMethod(HttpConnection.POST);
                ((HttpConnection)c).setRequestProperty("User-Agent", "Profile/MIDP-1.0 Configuration/CLDC-1.0");
            }

            os = ((OutputConnection)c).openDataOutputStream();
            os.writeInt(requestType);
            os.writeUTF(className);
            os.writeUTF(method);
            Serializer.writeObjects(args, os);
            // Flushing before the input stream is opened sends the whole request out before the
            // reply is read.
            os.flush();

            is = ((InputConnection)c).openDataInputStream();

            result = Serializer.readObject(is);

        }
        catch (Exception e)
        {
            // Every failure, including a failed cast or a deserialization error, reaches the
            // caller as a DatumException with a fixed message, and the cause is only printed.
            e.printStackTrace();
            throw new DatumException("Network Error");
        }
        finally
        {
            // Each stream and the connection are closed in separate try blocks, so one failing
            // close does not stop the others, and close errors are dropped.
            try
            {
                if (os != null)
                    os.close();
            }
            catch (IOException ioe)
            {
            }
            try
            {
                if (is != null)
                    is.close();
            }
            catch (IOException ioe)
            {
            }
            try
            {
                if (c != null)
                    c.close();
            }
            catch (IOException ioe)
            {
            }
        }

        return result;
    }
}
