/*
 * Keeps the connected clients, each wrapped in a MediaServer_Client, and turns their messages into
 * media objects. When the kernel reports a client it is added, and when the client goes it is
 * removed and all its media objects are closed. A create message builds a MediaObject_Server,
 * which gets a MediaSource from MediaServer at once if the file is there; otherwise it joins a
 * MediaServer.RequestMediaSource, which asks the client for the file. The client answers with an
 * incoming stream: the stream's start points it at a file in the media folder picked by the file
 * ending, and its end reports the outcome to the waiting request. The client list has its own
 * lock, and loops that send or close work on copies taken under that lock.
 */
package CommunicationPackage;

import ClientPackage.LiveDBClient;

import ConfigurationPackage.MediaServer_Configuration;

import MainPackage.MediaServer;

import MediaMessagePackage.MediaMessage_CloseMediaObject;
import MediaMessagePackage.MediaMessage_CreateMediaObject;
import MediaMessagePackage.MediaMessage_MediaServerInfo;

import MediaObjectPackage.MediaObject_Server;
import MediaObjectPackage.MediaSource;

import SocketManagementPackage.LiveDBStream;

import SocketMessagePackage.LiveDBMessageStreamInfo;

import java.io.File;
import java.io.Serializable;
import java.util.ArrayList;

/**
 * Owns the connected clients and their media objects: creates and closes media objects on the clients'
 * messages, fetches missing media files from the clients and tells them the server's info.
 */
public class MediaController
{
    /**
     * Endings that getMediaDirectory sends to the videos folder; the name is lower-cased before
     * endsWith, so "Clip.MP4" matches ".mp4".
     */
    public static final String[] FILEENDINGS_VIDEOS={".mp4",".m4v",".mov",".avi",".mkv",".mpg",".mpeg",".wmv",".webm"};
    /**
     * Endings sent to the text folder; they are checked only after no video ending matched.
     */
    public static final String[] FILEENDINGS_TEXT={".html",".htm",".txt"};
    // -----------------------------------------------------------------------------------------------------------------------------------------------------
    private final ArrayList<MediaServer_Client> m_MediaServer_Clients=new ArrayList<MediaServer_Client>();
    
    // *******************************************************************************************************************************************
    // Clients
    // -----------------------------------------------------------------------------------------------------------------------------------------------------
    public void addClient(LiveDBClient p_LiveDBClient)
    {
        // Lookup and add run under one lock, so two concurrent adds of the same client make only
        // one entry; getMediaServer_Client takes the same lock again, which Java monitors allow.
        synchronized (m_MediaServer_Clients)
        {
            // Clients are matched by identity, so adding the same LiveDBClient object again is
            // ignored.
            if (getMediaServer_Client(p_LiveDBClient)==null)
            {
                m_MediaServer_Clients.add(new MediaServer_Client(p_LiveDBClient));
            }
        }
    }

    // -----------------------------------------------------------------------------------------------------------------------------------------------------
    public void removeClient(LiveDBClient p_LiveDBClient)
    {
        // An unknown client gives null here; remove(null) then changes nothing and no media
        // objects are closed.
        MediaServer_Client o_MediaServer_Client;
        synchronized (m_MediaServer_Clients)
        {
            o_MediaServer_Client=getMediaServer_Client(p_LiveDBClient);
            m_MediaServer_Clients.remove(o_MediaServer_Client);
        }
        // The media objects are closed after the list lock is released, so closing them does not
        // hold up other threads that look up clients.
        if (o_MediaServer_Client!=null)
        {
            o_MediaServer_Client.closeMediaObjects();
        }
    }

    // -----------------------------------------------------------------------------------------------------------------------------------------------------
    public MediaServer_Client getMediaServer_Client(LiveDBClient p_LiveDBClient)
    {
        // Linear search by reference identity that returns null when the client is not listed;
        // parseMessage relies on that null to drop messages from clients not yet added or already
        // removed.
        synchronized (m_MediaServer_Clients)
        {
            for (int intClient=0; intClient<m_MediaServer_Clients.size(); intClient++)
            {
                if (m_MediaServer_Clients.get(intClient).getLiveDBClient()==p_LiveDBClient)
                {
                    return(m_MediaServer_Clients.get(intClient));
                }
            }
            return(null);
        }
    }

    // -----------------------------------------------------------------------------------------------------------------------------------------------------
    private ArrayList<MediaServer_Client> getMediaServer_Clients_Copy()
    {
        synchronized (m_MediaServer_Clients)
        {
            // The snapshot lets callers send or close without holding the lock, and lets
            // removeClient shrink the live list while they loop.
            return(new ArrayList<MediaServer_Client>(m_MediaServer_Clients));
        }
    }

    // -----------------------------------------------------------------------------------------------------------------------------------------------------
    public void closeAllClients()
    {
        // Disconnects every client, the server keeps listening; their media objects close
        ArrayList<MediaServer_Client> o_MediaServer_Clients=getMediaServer_Clients_Copy();
        // The loop runs over the snapshot because each removeClient call shrinks the live list.
        for (int intClient=0; intClient<o_MediaServer_Clients.size(); intClient++)
        {
            MediaServer_Client o_MediaServer_Client=o_MediaServer_Clients.get(intClient);
            // Removing first drops the wrapper and closes its media objects, so a later removed
            // event for this client finds nothing to do.
            removeClient(o_MediaServer_Client.getLiveDBClient());
            // The connection itself is closed only after its media objects are gone.
            o_MediaServer_Client.getLiveDBClient().close();
        }
    }

    // *******************************************************************************************************************************************
    // Server info
    // -----------------------------------------------------------------------------------------------------------------------------------------------------
    public void changedMediaServerInfo()
    {
        // One message is built for all clients from the configured name and addition plus the bare
        // file names of the three media folders.
        MediaServer_Configuration o_MediaServer_Configuration=MediaServer.getMediaServer_Configuration();
        MediaMessage_MediaServerInfo o_MediaServerInfo=new MediaMessage_MediaServerInfo(o_MediaServer_Configuration.getServerName(),
                                                                                        o_MediaServer_Configuration.getServerAddition(),
                                                                                        getFileNames(MediaServer.getMediaServerFiles_Images()),
                                                                                        getFileNames(MediaServer.getMediaServerFiles_Videos()),
                                                                                        getFileNames(MediaServer.getMediaServerFiles_Text()));
        // Sending runs over a snapshot, so a client added during the loop gets no message from
        // this call.
        ArrayList<MediaServer_Client> o_MediaServer_Clients=getMediaServer_Clients_Copy();
        for (int intClient=0; intClient<o_MediaServer_Clients.size(); intClient++)
        {
            o_MediaServer_Clients.get(intClient).sendMessage(o_MediaServerInfo);
        }
    }

    // -----------------------------------------------------------------------------------------------------------------------------------------------------
    private static ArrayList<String> getFileNames(ArrayList<File> p_Files)
    {
        // Returns only the names, without folders, in the list's order; an empty list gives an
        // empty result.
        ArrayList<String> o_FileNames=new ArrayList<String>(p_Files.size());
        for (int intFile=0; intFile<p_Files.size(); intFile++)
        {
            // getName keeps the last path part, e.g. "/media/images/a.png" gives "a.png".
            o_FileNames.add(p_Files.get(intFile).getName());
        }
        return(o_FileNames);
    }

    // *******************************************************************************************************************************************
    // Messages
    // -----------------------------------------------------------------------------------------------------------------------------------------------------
    public void parseMessage(LiveDBClient p_LiveDBClient,Serializable p_MessageObject)
    {
        // Messages from a client that has no wrapper are dropped.
        MediaServer_Client o_MediaServer_Client=getMediaServer_Client(p_LiveDBClient);
        if (o_MediaServer_Client==null)
        {
            return;
        }
        // Only create and close messages are handled; any other message type falls through and is
        // ignored.
        if (p_MessageObject instanceof MediaMessage_CreateMediaObject)
        {
            MediaMessage_CreateMediaObject o_Message=(MediaMessage_CreateMediaObject)p_MessageObject;
            createMediaObject(o_MediaServer_Client,o_Message.getObjectID(),o_Message.getFileName(),o_Message.getOriginalPath());
        }
        else if (p_MessageObject instanceof MediaMessage_CloseMediaObject)
        {
            // closeMediaObject ignores an id that this client does not have.
            o_MediaServer_Client.closeMediaObject(((MediaMessage_CloseMediaObject)p_MessageObject).getObjectID());
        }
    }

    // -----------------------------------------------------------------------------------------------------------------------------------------------------
    private void createMediaObject(MediaServer_Client p_MediaServer_Client,int p_ObjectID,String p_FileName,String p_OriginalPath)
    {
        // The object is registered with the client before its source is known, so a close message
        // for its id works while the file is still awaited; an older object with the same id is
        // closed by addMediaObject.
        MediaObject_Server o_MediaObject_Server=new MediaObject_Server(p_ObjectID,p_FileName);
        p_MediaServer_Client.addMediaObject(o_MediaObject_Server);
        // The server has the file: the object gets its source at once
        MediaSource o_MediaSource=MediaServer.getMediaSource(p_FileName);
        if (o_MediaSource!=null)
        {
            // With a source found, no request is made and the method ends here.
            o_MediaObject_Server.setMediaSource(o_MediaSource);
            return;
        }
        // Else it waits for the file, which the client is asked for (once per file)
        MediaServer.RequestMediaSource o_RequestMediaSource;
        // The pending request for this file name is looked up, or a new one made, under
        // MediaServer's shared request lock.
        synchronized (MediaServer.s_SyncRequestMediaSources)
        {
            o_RequestMediaSource=MediaServer.getRequestMediaSource(p_FileName);
            if (o_RequestMediaSource==null)
            {
                o_RequestMediaSource=new MediaServer.RequestMediaSource(p_FileName);
            }
        }
        // The object is added to the request before requestMediaSource runs, so it is already
        // waiting when the request acts.
        o_RequestMediaSource.addMediaObject(o_MediaObject_Server);
        o_RequestMediaSource.requestMediaSource(p_MediaServer_Client,p_FileName,p_OriginalPath);
    }

    // *******************************************************************************************************************************************
    // Incoming streams (the clients' answers to MediaMessage_RequestMediaSource)
    // -----------------------------------------------------------------------------------------------------------------------------------------------------
    public void parseMessageIncomingStreamStart(LiveDBClient p_LiveDBClient,LiveDBStream p_IncomingStream,LiveDBMessageStreamInfo p_StreamInfo)
    {
        // Only the last path part of the stream's name is kept, e.g. "/home/u/clip.mp4" gives
        // "clip.mp4"; it is both the key of the pending request and the target file's name.
        String stringFileName=new File(p_StreamInfo.getName()).getName();
        MediaServer.RequestMediaSource o_RequestMediaSource=MediaServer.getRequestMediaSource(stringFileName);
        // A stream that no request waits for gets no target file and marks nothing.
        if (o_RequestMediaSource==null)
        {
            return;
        }
        // The folder is picked by ending, e.g. "Clip.MKV" goes to videos, "notes.txt" to text and
        // "photo.jpg" to images.
        File o_Directory=getMediaDirectory(stringFileName);
        p_IncomingStream.setTargetFile(new File(o_Directory,stringFileName));
        // The request is marked as started only after the stream has its target file.
        o_RequestMediaSource.setStreamStarted();
    }

    // -----------------------------------------------------------------------------------------------------------------------------------------------------
    public void parseMessageIncomingStreamEnd(LiveDBClient p_LiveDBClient,LiveDBStream p_IncomingStream,boolean p_EndOfStream,boolean p_Canceled,boolean p_Error,String p_CancelRemark)
    {
        // The same name reduction as at the stream's start, so start and end find the same
        // request.
        String stringFileName=new File(p_IncomingStream.getName()).getName();
        MediaServer.RequestMediaSource o_RequestMediaSource=MediaServer.getRequestMediaSource(stringFileName);
        if (o_RequestMediaSource==null)
        {
            return;
        }
        // Success needs a full end with no cancel and no error, e.g. end=true, canceled=false,
        // error=true gives false; the cancel and error flags are passed on as well, but the cancel
        // remark is not.
        o_RequestMediaSource.setStreamEnd((p_EndOfStream==true) && (p_Canceled!=true) && (p_Error!=true),p_Canceled,p_Error);
    }

    // -----------------------------------------------------------------------------------------------------------------------------------------------------
    private static File getMediaDirectory(String p_FileName)
    {
        // The media folder that fits the file's type, by its ending
        String stringFileName=p_FileName.toLowerCase();
        // Video endings are tried first, then text endings.
        for (int intEnding=0; intEnding<FILEENDINGS_VIDEOS.length; intEnding++)
        {
            if (stringFileName.endsWith(FILEENDINGS_VIDEOS[intEnding])==true)
            {
                return(MediaServer.getMediaServerDirectory_Videos());
            }
        }
        for (int intEnding=0; intEnding<FILEENDINGS_TEXT.length; intEnding++)
        {
            if (stringFileName.endsWith(FILEENDINGS_TEXT[intEnding])==true)
            {
                return(MediaServer.getMediaServerDirectory_Text());
            }
        }
        // A name with any other ending, or with no ending, goes to the images folder.
        return(MediaServer.getMediaServerDirectory_Images());
    }
}
