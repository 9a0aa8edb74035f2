/*
 * Connects the program to the static LiveDBServerKernel: it registers itself as the listener in
 * the constructor and passes client, message and stream events on to its own MediaController.
 * connectServer starts the kernel on the stored port, and only if that succeeds it starts the
 * auto-detect announcement. close stops the kernel, then the auto-detect, then disconnects the
 * clients, and removes the listener last. The port and whether the server is running are saved
 * through Externalizable; readExternal restores the port and exposes the saved running flag
 * through getWasConnected. Shutdown and restart requests from clients close the program later on
 * the event queue.
 */
package CommunicationPackage;

import ClientPackage.LiveDBClient;

import MainPackage.MediaServer;

import ServerAutoDetectPackage.ServerAutoDetect_Server;

import ServerKernelPackage.LiveDBServerKernel;
import ServerKernelPackage.LiveDBServerKernelListener;

import SocketManagementPackage.LiveDBStream;

import SocketMessagePackage.LiveDBMessageStreamInfo;

import SynchronizationPackage.EventQueueHandler;

import java.io.Externalizable;
import java.io.IOException;
import java.io.ObjectInput;
import java.io.ObjectOutput;
import java.io.Serializable;

/**
 * The program's side of the network: starts and stops the listening server kernel on the server port,
 * hands the clients' events and messages to the media controller and answers their close requests.
 */
public class MediaServer_Communication implements LiveDBServerKernelListener, Externalizable
{
    /**
     * Format number that writeExternal writes first; readExternal reads it and discards it.
     */
    public static final int VERSION=1;
    // -----------------------------------------------------------------------------------------------------------------------------------------------------
    private String              m_MediaServer_Addition;
    /**
     * Port used by connectServer both for the kernel and for the announcement.
     */
    private int                 m_ServerPort;
    /**
     * Only readExternal sets this: whether the server was running when the settings were saved.
     */
    private boolean             m_WasConnected;
    /**
     * Made once in the constructor and kept for the life of this instance.
     */
    private MediaController     m_MediaController;
    
    // *******************************************************************************************************************************************
    
    public MediaServer_Communication(MediaServer p_MediaServer,String p_MediaServer_Addition)
    {
        m_MediaServer_Addition=p_MediaServer_Addition;
        // Default port until setServerPort or readExternal changes it.
        m_ServerPort=15112;
        m_WasConnected=false;
        m_MediaController=new MediaController();
        // Kernel events reach this instance from here on, until close removes it.
        LiveDBServerKernel.addLiveDBServerKernelListener(this);
    }

    // -----------------------------------------------------------------------------------------------------------------------------------------------------
    public void close()
    {
        // The listener is removed only after the kernel, the auto-detect and the clients are
        // closed, so kernel events during this shutdown still reach this instance.
        LiveDBServerKernel.closeServer(1);
        ServerAutoDetect_Server.stopServerAutoDetect();
        m_MediaController.closeAllClients();
        LiveDBServerKernel.removeLiveDBServerKernelListener(this);
    }

    // -----------------------------------------------------------------------------------------------------------------------------------------------------
    public MediaController getMediaController()
    {
        return(m_MediaController);
    }

    // -----------------------------------------------------------------------------------------------------------------------------------------------------
    public void setServerPort(int p_ServerPort)
    {
        // Takes effect on the next connectServer; a server that is already running keeps its port.
        m_ServerPort=p_ServerPort;
    }

    // -----------------------------------------------------------------------------------------------------------------------------------------------------
    public int getServerPort()
    {
        return(m_ServerPort);
    }

    // -----------------------------------------------------------------------------------------------------------------------------------------------------
    public void connectServer()
    {
        // On a failed start nothing is announced.
        if (LiveDBServerKernel.startServer(m_ServerPort)==true)
        {
            // E.g. host "studio" with addition "B" is announced as "studio B"; with a null
            // addition only the host name is announced.
            String stringServerName=LiveDBServerKernel.getServerHostName();
            if (m_MediaServer_Addition!=null)
            {
                stringServerName=stringServerName+" "+m_MediaServer_Addition;
            }
            ServerAutoDetect_Server.startServerAutoDetect(stringServerName,m_ServerPort);
        }
    }

    // -----------------------------------------------------------------------------------------------------------------------------------------------------
    public boolean getIsConnected()
    {
        // Only kernel status codes 2 and 3 count as connected.
        int intStatus=LiveDBServerKernel.getConnectionStatus();
        return((intStatus==2) || (intStatus==3));
    }

    // -----------------------------------------------------------------------------------------------------------------------------------------------------
    public boolean getWasConnected()
    {
        return(m_WasConnected);
    }

    // *******************************************************************************************************************************************
    // Save & load (written before the configuration into the settings file)
    // -----------------------------------------------------------------------------------------------------------------------------------------------------
    @Override
    public void writeExternal(ObjectOutput out) throws IOException
    {
        // Writes version, port and running flag in this order, and readExternal reads them in the
        // same order.
        out.writeInt(VERSION);
        out.writeInt(m_ServerPort);
        // The live state at save time is saved here, not the m_WasConnected loaded earlier.
        out.writeBoolean(getIsConnected());
    }

    // -----------------------------------------------------------------------------------------------------------------------------------------------------
    @Override
    public void readExternal(ObjectInput in) throws IOException, ClassNotFoundException
    {
        in.readInt();
        m_ServerPort=in.readInt();
        // Only stored here; whether to connect again is left to whoever reads getWasConnected.
        m_WasConnected=in.readBoolean();
    }

    // *******************************************************************************************************************************************
    // LiveDBServerKernelListener
    // -----------------------------------------------------------------------------------------------------------------------------------------------------
    @Override
    public void eventServerConnectionStatus(int p_ConnectionStatus)
    {
        // The auto-detect stops with the listening server
        if ((p_ConnectionStatus==6) || (p_ConnectionStatus==8))
        {
            ServerAutoDetect_Server.stopServerAutoDetect();
        }
        // The refresh runs only once MediaServer has set its self-reference, so status events
        // before that are skipped.
        if (MediaServer.s_SelfReference!=null)
        {
            MediaServer.refresh();
        }
    }

    // -----------------------------------------------------------------------------------------------------------------------------------------------------
    @Override
    public void eventServerLiveDBClientAdded(LiveDBClient p_LiveDBClient)
    {
        // The controller ignores a second add of the same client.
        m_MediaController.addClient(p_LiveDBClient);
    }

    // -----------------------------------------------------------------------------------------------------------------------------------------------------
    @Override
    public void eventServerLiveDBClientRemoved(LiveDBClient p_LiveDBClient)
    {
        // The controller closes this client's media objects.
        m_MediaController.removeClient(p_LiveDBClient);
    }

    // -----------------------------------------------------------------------------------------------------------------------------------------------------
    @Override
    public boolean verifyCloseServer(LiveDBClient p_LiveDBClient,int p_ShutdownFlag)
    {
        // 1 closes the listening server only (the kernel does it), 2 also shuts the computer down, 3 restarts it
        if (p_ShutdownFlag==2)
        {
            // Closing runs later on the event queue rather than in the kernel's calling thread;
            // the arguments are (true,false) here and (false,true) for flag 3.
            EventQueueHandler.invokeLater(new Runnable()
            {
                @Override
                public void run()
                {
                    MediaServer.close(true,false);
                }
            });
        }
        else if (p_ShutdownFlag==3)
        {
            EventQueueHandler.invokeLater(new Runnable()
            {
                @Override
                public void run()
                {
                    MediaServer.close(false,true);
                }
            });
        }
        // Every request is accepted, whatever the flag.
        return(true);
    }

    // -----------------------------------------------------------------------------------------------------------------------------------------------------
    @Override
    public void parseMessage(LiveDBClient p_LiveDBClient,Serializable p_MessageObject)
    {
        // The controller drops messages from clients it does not know.
        m_MediaController.parseMessage(p_LiveDBClient,p_MessageObject);
    }

    // -----------------------------------------------------------------------------------------------------------------------------------------------------
    @Override
    public void parseMessageIncomingStreamStart(LiveDBClient p_LiveDBClient,LiveDBStream p_IncomingStream,LiveDBMessageStreamInfo p_StreamInfo)
    {
        // The controller acts only if a request is waiting for the stream's file name.
        m_MediaController.parseMessageIncomingStreamStart(p_LiveDBClient,p_IncomingStream,p_StreamInfo);
    }

    // -----------------------------------------------------------------------------------------------------------------------------------------------------
    @Override
    public void parseMessageIncomingStreamEnd(LiveDBClient p_LiveDBClient,LiveDBStream p_IncomingStream,boolean p_EndOfStream,boolean p_Canceled,boolean p_Error,String p_CancelRemark)
    {
        // The controller reports the outcome to the request that is waiting for this file name.
        m_MediaController.parseMessageIncomingStreamEnd(p_LiveDBClient,p_IncomingStream,p_EndOfStream,p_Canceled,p_Error,p_CancelRemark);
    }
}
