/*
 * Wraps one LiveDBClient together with the media objects it created, keyed by object id. Changes
 * to the map happen under the map's own lock, while objects that are removed or replaced are
 * closed after the lock is released. Messages go straight to the connection.
 */
package CommunicationPackage;

import ClientPackage.LiveDBClient;

import MediaObjectPackage.MediaObject_Server;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;

/**
 * One connected client as the media controller sees it: its connection and its media objects by id.
 */
public class MediaServer_Client
{
    /**
     * The connection this wrapper stands for; MediaController finds the wrapper by comparing it by
     * identity.
     */
    private LiveDBClient                            m_LiveDBClient;
    /**
     * Media objects by the id the client chose; ids are kept per client, so two clients may use
     * the same id.
     */
    private HashMap<Integer,MediaObject_Server>     m_MediaObjects;
    
    // *******************************************************************************************************************************************
    
    public MediaServer_Client(LiveDBClient p_LiveDBClient)
    {
        m_LiveDBClient=p_LiveDBClient;
        m_MediaObjects=new HashMap<Integer,MediaObject_Server>();
    }

    // -----------------------------------------------------------------------------------------------------------------------------------------------------
    public LiveDBClient getLiveDBClient()
    {
        return(m_LiveDBClient);
    }

    // -----------------------------------------------------------------------------------------------------------------------------------------------------
    public boolean sendMessage(Serializable p_Message)
    {
        // Returns whatever the connection's sendMessage returns.
        return(m_LiveDBClient.sendMessage(p_Message));
    }

    // -----------------------------------------------------------------------------------------------------------------------------------------------------
    public void addMediaObject(MediaObject_Server p_MediaObject_Server)
    {
        MediaObject_Server o_Replaced;
        synchronized (m_MediaObjects)
        {
            // put returns the object that was stored under this id before, or null if there was
            // none.
            o_Replaced=m_MediaObjects.put(p_MediaObject_Server.getObjectID(),p_MediaObject_Server);
        }
        // A client that reuses an id replaces its old object
        if (o_Replaced!=null)
        {
            o_Replaced.close();
        }
    }

    // -----------------------------------------------------------------------------------------------------------------------------------------------------
    public void closeMediaObject(int p_ObjectID)
    {
        MediaObject_Server o_MediaObject_Server;
        synchronized (m_MediaObjects)
        {
            // The int is boxed to an Integer key; remove returns null for an unknown id, and then
            // nothing is closed.
            o_MediaObject_Server=m_MediaObjects.remove(p_ObjectID);
        }
        if (o_MediaObject_Server!=null)
        {
            o_MediaObject_Server.close();
        }
    }

    // -----------------------------------------------------------------------------------------------------------------------------------------------------
    public void closeMediaObjects()
    {
        ArrayList<MediaObject_Server> o_MediaObjects;
        synchronized (m_MediaObjects)
        {
            // The objects are copied and the map cleared under one lock, so each object taken here
            // is closed once by this call and a closeMediaObject running at the same time no
            // longer finds it.
            o_MediaObjects=new ArrayList<MediaObject_Server>(m_MediaObjects.values());
            m_MediaObjects.clear();
        }
        for (int intObject=0; intObject<o_MediaObjects.size(); intObject++)
        {
            // The objects are closed outside the lock.
            o_MediaObjects.get(intObject).close();
        }
    }
}
