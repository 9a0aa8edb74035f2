/*
 * Tracks the media objects that clients have opened on the server. Each instance joins a shared
 * static list when it is constructed and leaves it on close; the list is guarded by synchronizing
 * on itself, and readers get copies so they can iterate without holding the lock. An object starts
 * without a MediaSource, which setMediaSource attaches later. Construction, close and
 * setMediaSource each ask a running server's media surface to repaint, so the output follows the
 * list. Listeners registered on one object learn that it closed through a "mediaobjectClosed"
 * property change.
 */
package MediaObjectPackage;

import MainPackage.MediaServer;

import java.beans.PropertyChangeListener;
import java.beans.PropertyChangeSupport;
import java.util.ArrayList;

/**
 * One media object a client asked for: its id, its file name and its MediaSource (or none yet).
 * Open objects are kept in a static list; closing fires "mediaobjectClosed".
 */
public class MediaObject_Server
{
    /**
     * Shared registry of open objects in creation order; every access synchronizes on this list.
     */
    private static final ArrayList<MediaObject_Server> s_MediaObject_Servers=new ArrayList<MediaObject_Server>();
    // -----------------------------------------------------------------------------------------------------------------------------------------------------
    private final PropertyChangeSupport m_PropertyChangeSupport=new PropertyChangeSupport(this);
    /**
     * Kept as given; nothing here checks it for uniqueness, so several objects may carry the same
     * id.
     */
    private int                         m_ObjectID;
    private String                      m_FileName;
    /**
     * Null until setMediaSource supplies one; the surface then paints the file name instead of a
     * picture.
     */
    private MediaSource                 m_MediaSource;
    
    // *******************************************************************************************************************************************
    
    public MediaObject_Server(int p_ObjectID,String p_FileName)
    {
        m_ObjectID=p_ObjectID;
        m_FileName=p_FileName;
        // Registered before the repaint below, so that paint already includes the new object.
        synchronized (s_MediaObject_Servers)
        {
            s_MediaObject_Servers.add(this);
        }
        refreshSurface();
    }

    // -----------------------------------------------------------------------------------------------------------------------------------------------------
    public void close()
    {
        synchronized (s_MediaObject_Servers)
        {
            // remove gives false when the object was already closed, and returning then makes a
            // second close do nothing, so listeners hear "mediaobjectClosed" at most once.
            if (s_MediaObject_Servers.remove(this)!=true)
            {
                return;
            }
        }
        // Fired after the lock is released, so listeners run without holding the list's monitor;
        // old false and new true always differ, so PropertyChangeSupport never suppresses the
        // event.
        m_PropertyChangeSupport.firePropertyChange("mediaobjectClosed",false,true);
        refreshSurface();
    }

    // -----------------------------------------------------------------------------------------------------------------------------------------------------
    public static ArrayList<MediaObject_Server> getMediaObject_Servers_Copy()
    {
        synchronized (s_MediaObject_Servers)
        {
            // A copy, so callers may iterate while other threads add or remove objects.
            return(new ArrayList<MediaObject_Server>(s_MediaObject_Servers));
        }
    }

    // -----------------------------------------------------------------------------------------------------------------------------------------------------
    public static ArrayList<MediaObject_Server> getMediaObject_Servers_Copy_ByFile(String p_FileName)
    {
        ArrayList<MediaObject_Server> o_MediaObject_Servers=new ArrayList<MediaObject_Server>();
        synchronized (s_MediaObject_Servers)
        {
            for (int intObject=0; intObject<s_MediaObject_Servers.size(); intObject++)
            {
                MediaObject_Server o_MediaObject_Server=s_MediaObject_Servers.get(intObject);
                // Exact, case-sensitive comparison; several objects with the same file name are
                // all returned, in creation order.
                if (o_MediaObject_Server.m_FileName.equals(p_FileName)==true)
                {
                    o_MediaObject_Servers.add(o_MediaObject_Server);
                }
            }
        }
        return(o_MediaObject_Servers);
    }

    // -----------------------------------------------------------------------------------------------------------------------------------------------------
    public int getObjectID()
    {
        return(m_ObjectID);
    }

    // -----------------------------------------------------------------------------------------------------------------------------------------------------
    public String getFileName()
    {
        return(m_FileName);
    }

    // -----------------------------------------------------------------------------------------------------------------------------------------------------
    public MediaSource getMediaSource()
    {
        return(m_MediaSource);
    }

    // -----------------------------------------------------------------------------------------------------------------------------------------------------
    public void setMediaSource(MediaSource p_MediaSource)
    {
        // Null is accepted and clears the source; the surface repaints in both cases.
        m_MediaSource=p_MediaSource;
        refreshSurface();
    }

    // -----------------------------------------------------------------------------------------------------------------------------------------------------
    public void addPropertyChangeListener(PropertyChangeListener p_PropertyChangeListener)
    {
        m_PropertyChangeSupport.addPropertyChangeListener(p_PropertyChangeListener);
    }

    // -----------------------------------------------------------------------------------------------------------------------------------------------------
    public void removePropertyChangeListener(PropertyChangeListener p_PropertyChangeListener)
    {
        m_PropertyChangeSupport.removePropertyChangeListener(p_PropertyChangeListener);
    }

    // -----------------------------------------------------------------------------------------------------------------------------------------------------
    private static void refreshSurface()
    {
        // The surface paints the open objects; without a running MediaServer there is none
        if (MediaServer.s_SelfReference!=null)
        {
            // Repaints the whole surface, not only this object's cell, since the surface lays out
            // all open objects together.
            MediaServer.getJFrame_MediaSurface().refresh();
        }
    }
}
