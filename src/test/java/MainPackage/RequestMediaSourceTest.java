/*
 * Checks the rules of MediaServer.RequestMediaSource over one real socket connection: a source
 * known before an object joins is handed over at once, one object added twice counts once, eight
 * simultaneous requests send one message, and the request stays registered until its last waiting
 * object closes. connect() builds the connection once for the whole class, and s_TestClient, the
 * controlling program's end, records what the server side sends. It never answers with a file, so
 * requests stay pending until a test ends them. Reflection reads and sets the request's private
 * fields.
 */
package MainPackage;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import ClientPackage.LiveDBClient;

import CommunicationPackage.MediaServer_Client;

import MediaMessagePackage.MediaMessage_RequestMediaSource;

import MediaObjectPackage.MediaObject_Server;
import MediaObjectPackage.MediaSource;

import TestPackage.TestClient;
import TestPackage.TestMediaServer;

import java.io.File;
import java.net.ServerSocket;
import java.util.ArrayList;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/**
 * The rules that a pending fetch of a media file (MediaServer.RequestMediaSource) rests on.
 */
public class RequestMediaSourceTest
{
    /**
     * The controlling program's end, shared by all tests; its m_Messages queue is what
     * concurrentRequestsSendOneMessage counts.
     */
    private static TestClient         s_TestClient;
    /**
     * The server's end wrapped as the media controller holds it, handed to requestMediaSource as
     * the connection the request goes out on.
     */
    private static MediaServer_Client s_MediaServer_Client;

    // -----------------------------------------------------------------------------------------------------------------------------------------------------
    @BeforeAll
    public static void connect() throws Exception
    {
        // The server's end of one connection, as the media controller holds it
        try (ServerSocket o_ServerSocket=new ServerSocket(0))
        {
            // Both ends open their object streams at once: the server's end is made beside the client's
            CompletableFuture<LiveDBClient> o_ServerEnd=CompletableFuture.supplyAsync(() ->
            {
                try
                {
                    // accept() blocks until the TestClient below connects, and each LiveDBClient
                    // constructor then waits for the other end's stream header, so this end must
                    // run on its own thread.
                    return(new LiveDBClient(o_ServerSocket.accept()));
                }
                catch (Exception e)
                {
                    // The supplier cannot throw a checked exception; wrapped, it makes
                    // o_ServerEnd.get() throw and fails the whole class in connect().
                    throw new RuntimeException(e);
                }
            });
            // The socket was opened on port 0, so the system chose a free port and getLocalPort()
            // tells the client where to connect.
            s_TestClient=new TestClient(o_ServerSocket.getLocalPort());
            // With m_Answer false no file is streamed back, so each request stays pending and the
            // tests alone decide when it ends.
            s_TestClient.m_Answer=false;
            // get() waits until the server's end has accepted and finished its handshake.
            s_MediaServer_Client=new MediaServer_Client(o_ServerEnd.get());
        }
    }

    // -----------------------------------------------------------------------------------------------------------------------------------------------------
    @AfterAll
    public static void disconnect()
    {
        s_TestClient.close();
    }

    // -----------------------------------------------------------------------------------------------------------------------------------------------------
    @Test
    public void objectAddedAfterSourceIsKnownGetsItAtOnce()
    {
        MediaServer.RequestMediaSource o_Request=new MediaServer.RequestMediaSource("known.png");
        MediaSource o_MediaSource=new MediaSource(new File("known.png"));
        // Puts the source in place as if the file had already arrived, with no transfer over the
        // connection.
        setField(o_Request,"m_MediaSource",o_MediaSource);
        MediaObject_Server o_MediaObject=new MediaObject_Server(1,"known.png");
        o_Request.addMediaObject(o_MediaObject);
        assertSame(o_MediaSource,o_MediaObject.getMediaSource());
        // An empty list shows the object was given the source directly instead of being queued to
        // wait.
        assertTrue(TestMediaServer.<ArrayList<?>>field(o_Request,"m_WaitingMediaObjects").isEmpty());
        o_Request.close();
    }

    // -----------------------------------------------------------------------------------------------------------------------------------------------------
    @Test
    public void objectIsNotQueuedTwice()
    {
        MediaServer.RequestMediaSource o_Request=new MediaServer.RequestMediaSource("twice.png");
        MediaObject_Server o_MediaObject=new MediaObject_Server(2,"twice.png");
        o_Request.addMediaObject(o_MediaObject);
        o_Request.addMediaObject(o_MediaObject);
        // Queued once, its one leaving empties the request
        o_MediaObject.close();
        // Had the object been queued twice, one close would leave an entry behind, the request
        // would stay registered and waitFor would fail after 15 seconds.
        TestMediaServer.waitFor(() -> MediaServer.getRequestMediaSource("twice.png")==null,"the request to end");
    }

    // -----------------------------------------------------------------------------------------------------------------------------------------------------
    @Test
    public void concurrentRequestsSendOneMessage() throws Exception
    {
        final MediaServer.RequestMediaSource o_Request=new MediaServer.RequestMediaSource("same.png");
        // The latch holds all eight threads until countDown, so their calls to requestMediaSource
        // overlap as closely as possible.
        final CountDownLatch o_Start=new CountDownLatch(1);
        ArrayList<Thread> o_Threads=new ArrayList<Thread>();
        for (int intThread=0; intThread<8; intThread++)
        {
            Thread o_Thread=new Thread(() ->
            {
                try
                {
                    o_Start.await();
                }
                catch (InterruptedException e)
                {
                    // An interrupted thread leaves without requesting.
                    return;
                }
                o_Request.requestMediaSource(s_MediaServer_Client,"same.png","/client/same.png");
            });
            o_Thread.start();
            o_Threads.add(o_Thread);
        }
        o_Start.countDown();
        for (Thread o_Thread : o_Threads)
        {
            // Joining makes sure every call has returned before the messages are counted.
            o_Thread.join();
        }
        // next() waits up to 15 seconds for the first request message and drops any other kind it
        // polls first.
        assertEquals("/client/same.png",s_TestClient.next(MediaMessage_RequestMediaSource.class).getOriginalPath());
        // A second request message within one second would mean more than one thread sent it.
        assertNull(s_TestClient.m_Messages.poll(1,TimeUnit.SECONDS));
        o_Request.close();
    }

    // -----------------------------------------------------------------------------------------------------------------------------------------------------
    @Test
    public void lastObjectLeavingEndsTheRequest() throws Exception
    {
        MediaServer.RequestMediaSource o_Request=new MediaServer.RequestMediaSource("last.png");
        MediaObject_Server o_First=new MediaObject_Server(3,"last.png");
        MediaObject_Server o_Second=new MediaObject_Server(4,"last.png");
        o_Request.addMediaObject(o_First);
        o_Request.addMediaObject(o_Second);
        o_First.close();
        // Gives the first close time to take effect, so the next line proves the request was kept
        // and not merely not yet removed.
        Thread.sleep(300);
        assertSame(o_Request,MediaServer.getRequestMediaSource("last.png"));
        o_Second.close();
        TestMediaServer.waitFor(() -> MediaServer.getRequestMediaSource("last.png")==null,"the request to end");
    }

    // -----------------------------------------------------------------------------------------------------------------------------------------------------
    private static void setField(Object p_Object,String p_FieldName,Object p_Value)
    {
        try
        {
            // getDeclaredField looks only at the runtime class itself, so a field declared in a
            // superclass is not found; that NoSuchFieldException becomes a RuntimeException and
            // fails the test.
            java.lang.reflect.Field o_Field=p_Object.getClass().getDeclaredField(p_FieldName);
            o_Field.setAccessible(true);
            o_Field.set(p_Object,p_Value);
        }
        catch (Exception e)
        {
            throw new RuntimeException(e);
        }
    }
}
