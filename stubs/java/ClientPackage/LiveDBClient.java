// Stand-in for the maker's client library: one TCP connection (used by both ends) carrying Java-serialized
// messages and file streams (a LiveDBMessageStreamInfo followed by byte[] chunks).
package ClientPackage;

import SocketManagementPackage.LiveDBStream;
import SocketMessagePackage.LiveDBMessageStreamInfo;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.EOFException;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.OutputStream;
import java.io.Serializable;
import java.io.StreamCorruptedException;
import java.net.Socket;

public class LiveDBClient
{
    private static final int CHUNKSIZE=65536;

    private final Socket m_Socket;
    private final String m_RemoteAddress;
    private final ObjectOutputStream m_ObjectOutputStream;
    private final ObjectInputStream m_ObjectInputStream;
    private final Object m_SyncOutput=new Object();
    private boolean m_Closed=false;

    // -----------------------------------------------------------------------------------------------------------------------------------------------------
    public LiveDBClient(Socket p_Socket) throws IOException
    {
        m_Socket=p_Socket;
        m_RemoteAddress=p_Socket.getInetAddress().getHostAddress()+":"+p_Socket.getPort();
        try
        {
            // The output header goes out first, else both ends would wait for each other's header
            m_ObjectOutputStream=new ObjectOutputStream(new BufferedOutputStream(p_Socket.getOutputStream()));
            m_ObjectOutputStream.flush();
            m_ObjectInputStream=new ObjectInputStream(new BufferedInputStream(p_Socket.getInputStream()));
        }
        catch (IOException e)
        {
            p_Socket.close();
            throw e;
        }
    }

    // -----------------------------------------------------------------------------------------------------------------------------------------------------
    public LiveDBClient(String p_Host, int p_Port) throws IOException
    {
        this(new Socket(p_Host,p_Port));
    }

    // -----------------------------------------------------------------------------------------------------------------------------------------------------
    public void start()
    {
        Thread o_Thread=new Thread(this::readLoop,"LiveDBClient "+m_RemoteAddress);
        o_Thread.setDaemon(true);
        o_Thread.start();
    }

    // -----------------------------------------------------------------------------------------------------------------------------------------------------
    public boolean sendMessage(Serializable p_Message)
    {
        synchronized (m_SyncOutput)
        {
            try
            {
                writeObject(p_Message);
                return(true);
            }
            catch (IOException e)
            {
                close();
                return(false);
            }
        }
    }

    // -----------------------------------------------------------------------------------------------------------------------------------------------------
    public boolean sendFile(File p_File, String p_StreamName)
    {
        synchronized (m_SyncOutput)
        {
            InputStream o_InputStream;
            try
            {
                o_InputStream=new FileInputStream(p_File);
            }
            catch (IOException e)
            {
                // The receiver reports the stream as cancelled
                sendMessage(new LiveDBMessageStreamInfo(p_StreamName,-1));
                return(false);
            }
            try (InputStream o_Input=o_InputStream)
            {
                long longRemaining=p_File.length();
                writeObject(new LiveDBMessageStreamInfo(p_StreamName,longRemaining));
                while (longRemaining>0)
                {
                    byte[] o_Chunk=new byte[(int)Math.min(CHUNKSIZE,longRemaining)];
                    if (o_Input.readNBytes(o_Chunk,0,o_Chunk.length)<o_Chunk.length)
                    {
                        throw new EOFException("File got shorter while sending: "+p_File);
                    }
                    writeObject(o_Chunk);
                    longRemaining-=o_Chunk.length;
                }
                return(true);
            }
            catch (IOException e)
            {
                // The announced length cannot be kept: the connection ends (the receiver reports an error)
                close();
                return(false);
            }
        }
    }

    // -----------------------------------------------------------------------------------------------------------------------------------------------------
    private void writeObject(Object p_Object) throws IOException
    {
        m_ObjectOutputStream.writeObject(p_Object);
        m_ObjectOutputStream.reset();
        m_ObjectOutputStream.flush();
    }

    // -----------------------------------------------------------------------------------------------------------------------------------------------------
    public void close()
    {
        synchronized (this)
        {
            if (m_Closed==true)
            {
                return;
            }
            m_Closed=true;
        }
        try
        {
            m_Socket.close();
        }
        catch (IOException e)
        {
        }
        handleClosed();
    }

    // -----------------------------------------------------------------------------------------------------------------------------------------------------
    public String getRemoteAddress()
    {
        return(m_RemoteAddress);
    }

    // -----------------------------------------------------------------------------------------------------------------------------------------------------
    private void readLoop()
    {
        try
        {
            while (true)
            {
                Object o_Object;
                try
                {
                    o_Object=m_ObjectInputStream.readObject();
                }
                catch (ClassNotFoundException e)
                {
                    // A message of a class unknown here is skipped
                    continue;
                }
                if (o_Object instanceof LiveDBMessageStreamInfo)
                {
                    readStream((LiveDBMessageStreamInfo)o_Object);
                }
                else if (o_Object instanceof Serializable)
                {
                    handleMessage((Serializable)o_Object);
                }
            }
        }
        catch (IOException e)
        {
            // The connection ended
        }
        catch (RuntimeException e)
        {
            e.printStackTrace();
        }
        close();
    }

    // -----------------------------------------------------------------------------------------------------------------------------------------------------
    private void readStream(LiveDBMessageStreamInfo p_StreamInfo) throws IOException
    {
        LiveDBStream o_Stream=new LiveDBStream(p_StreamInfo);
        handleStreamStart(o_Stream,p_StreamInfo);
        if (p_StreamInfo.getLength()<0)
        {
            handleStreamEnd(o_Stream,false,true,false,"The sender cannot send "+p_StreamInfo.getName());
            return;
        }
        File o_TargetFile=o_Stream.getTargetFile();
        OutputStream o_Output=null;
        String stringError=null;
        if (o_TargetFile!=null)
        {
            try
            {
                o_Output=new BufferedOutputStream(new FileOutputStream(o_TargetFile));
            }
            catch (IOException e)
            {
                stringError="Cannot write "+o_TargetFile+": "+e.getMessage();
            }
        }
        try
        {
            while (o_Stream.getReceivedBytesCount()<p_StreamInfo.getLength())
            {
                Object o_Chunk;
                try
                {
                    o_Chunk=m_ObjectInputStream.readObject();
                }
                catch (ClassNotFoundException e)
                {
                    throw new StreamCorruptedException("Stream data expected");
                }
                if ((o_Chunk instanceof byte[])!=true)
                {
                    throw new StreamCorruptedException("Stream data expected");
                }
                byte[] o_Bytes=(byte[])o_Chunk;
                if (o_Output!=null)
                {
                    try
                    {
                        o_Output.write(o_Bytes);
                    }
                    catch (IOException e)
                    {
                        // The rest is read and dropped to keep the connection in step
                        stringError="Cannot write "+o_TargetFile+": "+e.getMessage();
                        closeQuietly(o_Output);
                        o_Output=null;
                    }
                }
                o_Stream.addReceivedBytesCount(o_Bytes.length);
            }
            if (o_Output!=null)
            {
                try
                {
                    o_Output.close();
                }
                catch (IOException e)
                {
                    stringError="Cannot write "+o_TargetFile+": "+e.getMessage();
                }
                o_Output=null;
            }
        }
        catch (IOException e)
        {
            closeQuietly(o_Output);
            deleteTarget(o_TargetFile);
            handleStreamEnd(o_Stream,false,false,true,"Connection lost: "+e);
            throw e;
        }
        if (stringError!=null)
        {
            deleteTarget(o_TargetFile);
            handleStreamEnd(o_Stream,false,false,true,stringError);
        }
        else
        {
            handleStreamEnd(o_Stream,true,false,false,null);
        }
    }

    // -----------------------------------------------------------------------------------------------------------------------------------------------------
    private static void closeQuietly(OutputStream p_Output)
    {
        if (p_Output==null)
        {
            return;
        }
        try
        {
            p_Output.close();
        }
        catch (IOException e)
        {
        }
    }

    // -----------------------------------------------------------------------------------------------------------------------------------------------------
    private static void deleteTarget(File p_TargetFile)
    {
        if (p_TargetFile!=null)
        {
            p_TargetFile.delete();
        }
    }

    // -----------------------------------------------------------------------------------------------------------------------------------------------------
    // Hooks, called on the reader thread (handleClosed on the thread that closes first)
    // -----------------------------------------------------------------------------------------------------------------------------------------------------
    protected void handleMessage(Serializable p_Message)
    {
    }

    // -----------------------------------------------------------------------------------------------------------------------------------------------------
    protected void handleStreamStart(LiveDBStream p_Stream, LiveDBMessageStreamInfo p_StreamInfo)
    {
    }

    // -----------------------------------------------------------------------------------------------------------------------------------------------------
    protected void handleStreamEnd(LiveDBStream p_Stream, boolean p_EndOfStream, boolean p_Canceled, boolean p_Error, String p_CancelRemark)
    {
    }

    // -----------------------------------------------------------------------------------------------------------------------------------------------------
    protected void handleClosed()
    {
    }
}
