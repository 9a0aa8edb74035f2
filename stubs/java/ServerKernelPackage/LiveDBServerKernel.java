// Stand-in for the maker's server kernel library: listens on a TCP port, one LiveDBClient per connection,
// hands their messages and streams to the listeners.
package ServerKernelPackage;

import ClientPackage.LiveDBClient;
import SocketManagementPackage.LiveDBStream;
import SocketMessagePackage.LiveDBMessageCloseServer;
import SocketMessagePackage.LiveDBMessageStreamInfo;

import java.awt.EventQueue;
import java.io.IOException;
import java.io.Serializable;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.ArrayList;
import java.util.concurrent.CopyOnWriteArrayList;

public class LiveDBServerKernel
{
    // Status: 0 not started, 1 starting, 2 listening, 3 listening with clients, 6 error, 8 stopped, 9 stopping
    private static volatile int s_ConnectionStatus=0;
    private static ServerSocket s_ServerSocket=null;
    private static final ArrayList<LiveDBClient> s_LiveDBClients=new ArrayList<LiveDBClient>();
    private static final CopyOnWriteArrayList<LiveDBServerKernelListener> s_Listeners=new CopyOnWriteArrayList<LiveDBServerKernelListener>();
    private static final Object s_SyncServer=new Object();
    private static final Object s_SyncClients=new Object();

    // -----------------------------------------------------------------------------------------------------------------------------------------------------
    public static void addLiveDBServerKernelListener(LiveDBServerKernelListener p_Listener)
    {
        s_Listeners.addIfAbsent(p_Listener);
    }

    // -----------------------------------------------------------------------------------------------------------------------------------------------------
    public static void removeLiveDBServerKernelListener(LiveDBServerKernelListener p_Listener)
    {
        s_Listeners.remove(p_Listener);
    }

    // -----------------------------------------------------------------------------------------------------------------------------------------------------
    public static String getServerHostName()
    {
        try
        {
            return(InetAddress.getLocalHost().getHostName());
        }
        catch (IOException e)
        {
            return("localhost");
        }
    }

    // -----------------------------------------------------------------------------------------------------------------------------------------------------
    public static int getConnectionStatus()
    {
        return(s_ConnectionStatus);
    }

    // -----------------------------------------------------------------------------------------------------------------------------------------------------
    private static void setConnectionStatus(int p_ConnectionStatus)
    {
        synchronized (s_SyncClients)
        {
            if (s_ConnectionStatus==p_ConnectionStatus)
            {
                return;
            }
            s_ConnectionStatus=p_ConnectionStatus;
        }
        for (LiveDBServerKernelListener o_Listener : s_Listeners)
        {
            EventQueue.invokeLater(() -> o_Listener.eventServerConnectionStatus(p_ConnectionStatus));
        }
    }

    // -----------------------------------------------------------------------------------------------------------------------------------------------------
    public static boolean startServer(int p_Port)
    {
        synchronized (s_SyncServer)
        {
            if (s_ServerSocket!=null)
            {
                if (s_ServerSocket.getLocalPort()==p_Port)
                {
                    return(true);
                }
                closeServer(1);
            }
            setConnectionStatus(1);
            ServerSocket o_ServerSocket=null;
            try
            {
                o_ServerSocket=new ServerSocket();
                o_ServerSocket.setReuseAddress(true);
                o_ServerSocket.bind(new InetSocketAddress(p_Port));
            }
            catch (IOException | IllegalArgumentException e)
            {
                try
                {
                    if (o_ServerSocket!=null)
                    {
                        o_ServerSocket.close();
                    }
                }
                catch (IOException ex)
                {
                }
                setConnectionStatus(6);
                return(false);
            }
            s_ServerSocket=o_ServerSocket;
            setConnectionStatus(2);
            final ServerSocket o_Listening=o_ServerSocket;
            Thread o_Thread=new Thread(() -> acceptLoop(o_Listening),"LiveDBServerKernel accept "+p_Port);
            o_Thread.setDaemon(true);
            o_Thread.start();
            return(true);
        }
    }

    // -----------------------------------------------------------------------------------------------------------------------------------------------------
    private static void acceptLoop(ServerSocket p_ServerSocket)
    {
        try
        {
            while (true)
            {
                Socket o_Socket=p_ServerSocket.accept();
                // The stream headers are exchanged on the connection's own thread, so a silent peer does not block accepting
                Thread o_Thread=new Thread(() -> connectClient(o_Socket),"LiveDBServerKernel connect");
                o_Thread.setDaemon(true);
                o_Thread.start();
            }
        }
        catch (IOException e)
        {
            // The server socket was closed
        }
    }

    // -----------------------------------------------------------------------------------------------------------------------------------------------------
    private static void connectClient(Socket p_Socket)
    {
        LiveDBClient o_LiveDBClient;
        try
        {
            o_LiveDBClient=new LiveDBClient(p_Socket)
            {
                @Override
                protected void handleMessage(Serializable p_Message)
                {
                    if (p_Message instanceof LiveDBMessageCloseServer)
                    {
                        int intFlag=((LiveDBMessageCloseServer)p_Message).getFlag();
                        boolean boolClose=true;
                        for (LiveDBServerKernelListener o_Listener : s_Listeners)
                        {
                            boolClose=o_Listener.verifyCloseServer(this,intFlag) && boolClose;
                        }
                        if (boolClose==true)
                        {
                            closeServer(intFlag);
                        }
                        return;
                    }
                    for (LiveDBServerKernelListener o_Listener : s_Listeners)
                    {
                        o_Listener.parseMessage(this,p_Message);
                    }
                }

                @Override
                protected void handleStreamStart(LiveDBStream p_Stream, LiveDBMessageStreamInfo p_StreamInfo)
                {
                    for (LiveDBServerKernelListener o_Listener : s_Listeners)
                    {
                        o_Listener.parseMessageIncomingStreamStart(this,p_Stream,p_StreamInfo);
                    }
                }

                @Override
                protected void handleStreamEnd(LiveDBStream p_Stream, boolean p_EndOfStream, boolean p_Canceled, boolean p_Error, String p_CancelRemark)
                {
                    for (LiveDBServerKernelListener o_Listener : s_Listeners)
                    {
                        o_Listener.parseMessageIncomingStreamEnd(this,p_Stream,p_EndOfStream,p_Canceled,p_Error,p_CancelRemark);
                    }
                }

                @Override
                protected void handleClosed()
                {
                    removeClient(this);
                }
            };
        }
        catch (IOException e)
        {
            return;
        }
        synchronized (s_SyncClients)
        {
            // The server may have closed while the headers were exchanged
            if ((s_ConnectionStatus!=2) && (s_ConnectionStatus!=3))
            {
                o_LiveDBClient.close();
                return;
            }
            s_LiveDBClients.add(o_LiveDBClient);
        }
        for (LiveDBServerKernelListener o_Listener : s_Listeners)
        {
            o_Listener.eventServerLiveDBClientAdded(o_LiveDBClient);
        }
        synchronized (s_SyncClients)
        {
            if ((s_ConnectionStatus==2) && (s_LiveDBClients.contains(o_LiveDBClient)==true))
            {
                setConnectionStatus(3);
            }
        }
        o_LiveDBClient.start();
    }

    // -----------------------------------------------------------------------------------------------------------------------------------------------------
    private static void removeClient(LiveDBClient p_LiveDBClient)
    {
        synchronized (s_SyncClients)
        {
            if (s_LiveDBClients.remove(p_LiveDBClient)!=true)
            {
                return;
            }
        }
        for (LiveDBServerKernelListener o_Listener : s_Listeners)
        {
            o_Listener.eventServerLiveDBClientRemoved(p_LiveDBClient);
        }
        synchronized (s_SyncClients)
        {
            if ((s_ConnectionStatus==3) && (s_LiveDBClients.isEmpty()==true))
            {
                setConnectionStatus(2);
            }
        }
    }

    // -----------------------------------------------------------------------------------------------------------------------------------------------------
    private static ArrayList<LiveDBClient> getLiveDBClients()
    {
        synchronized (s_SyncClients)
        {
            return(new ArrayList<LiveDBClient>(s_LiveDBClients));
        }
    }

    // -----------------------------------------------------------------------------------------------------------------------------------------------------
    public static void closeServer(int p_Flag)
    {
        // The flag (1 close, 2 and shut down, 3 and restart) is carried out by the listeners in verifyCloseServer
        synchronized (s_SyncServer)
        {
            if (s_ServerSocket==null)
            {
                return;
            }
            setConnectionStatus(9);
            try
            {
                s_ServerSocket.close();
            }
            catch (IOException e)
            {
            }
            s_ServerSocket=null;
            for (LiveDBClient o_LiveDBClient : getLiveDBClients())
            {
                o_LiveDBClient.close();
            }
            setConnectionStatus(8);
        }
    }
}
