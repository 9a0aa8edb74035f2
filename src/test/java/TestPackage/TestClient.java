/*
 * Plays the controlling program's end of a connection for tests. Every message the reader thread
 * hands to handleMessage is queued in m_Messages for next() or a direct poll. While m_Answer is
 * true, a media source request is also answered by streaming the file at the message's original
 * path. m_Closed records that the connection ended.
 */
package TestPackage;

import ClientPackage.LiveDBClient;

import MediaMessagePackage.MediaMessage_RequestMediaSource;

import java.io.File;
import java.io.IOException;
import java.io.Serializable;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

/**
 * Test support: a controlling program's connection that keeps what the server sends and streams a
 * requested file (from its original path) as the controlling program does.
 */
public class TestClient extends LiveDBClient
{
    /**
     * Filled on the reader thread and drained from the test thread, hence a thread-safe queue.
     */
    public final LinkedBlockingQueue<Serializable> m_Messages=new LinkedBlockingQueue<Serializable>();
    public volatile boolean m_Closed=false;
    public volatile boolean m_Answer=true;

    // -----------------------------------------------------------------------------------------------------------------------------------------------------
    public TestClient(int p_Port) throws IOException
    {
        super("127.0.0.1",p_Port);
        start();
    }

    // -----------------------------------------------------------------------------------------------------------------------------------------------------
    @Override
    protected void handleMessage(Serializable p_Message)
    {
        if ((m_Answer==true) && (p_Message instanceof MediaMessage_RequestMediaSource))
        {
            final File o_File=new File(((MediaMessage_RequestMediaSource)p_Message).getOriginalPath());
            // The file is sent from a thread of its own so the reader thread is not held up while
            // the chunks are written.
            new Thread(new Runnable()
            {
                @Override
                public void run()
                {
                    sendFile(o_File,o_File.getName());
                }
            }).start();
        }
        // A request is queued even when it is also answered, so tests can check what was asked
        // for.
        m_Messages.add(p_Message);
    }

    // -----------------------------------------------------------------------------------------------------------------------------------------------------
    @Override
    protected void handleClosed()
    {
        m_Closed=true;
    }

    // -----------------------------------------------------------------------------------------------------------------------------------------------------
    @SuppressWarnings("unchecked")
    public <T> T next(Class<T> p_Class) throws InterruptedException
    {
        long longEnd=System.currentTimeMillis()+15000;
        while (System.currentTimeMillis()<longEnd)
        {
            Serializable o_Message=m_Messages.poll(100,TimeUnit.MILLISECONDS);
            // A null from an empty poll fails isInstance; a message of another type is removed and
            // lost, not kept for a later call.
            if (p_Class.isInstance(o_Message)==true)
            {
                return((T)o_Message);
            }
        }
        throw new AssertionError("no "+p_Class.getSimpleName()+" received");
    }
}
