/*
 * Represents media files on disk and loads picture files into memory on demand. Each instance adds
 * itself to a static registry when constructed; getMediaSource looks one up by absolute path, and
 * close removes it again. getImage reads the file through ImageIO on its first call and keeps the
 * result until refresh clears it; both methods synchronize on the instance. sweepAll starts a
 * background thread that, holding the server's media lock, deletes each image, video or text file
 * whose name no open MediaObject_Server uses, closing that file's source first.
 */
package MediaObjectPackage;

import MainPackage.MediaServer;

import java.awt.image.BufferedImage;
import java.io.File;
import java.util.ArrayList;

import javax.imageio.ImageIO;

/**
 * One media file on disk. Every source registers itself in a static list, from which getMediaSource finds
 * the one for a file.
 */
public class MediaSource
{
    /**
     * Latest sweep thread; sweepAll looks at it so that no second sweep starts while this one is
     * alive.
     */
    public static Thread s_Thread_Sweep=null;
    // -----------------------------------------------------------------------------------------------------------------------------------------------------
    private static final ArrayList<MediaSource> s_MediaSources=new ArrayList<MediaSource>();
    private static final Object s_SyncList=new Object();
    // -----------------------------------------------------------------------------------------------------------------------------------------------------
    private File            m_File;
    private BufferedImage   m_Image;
    /**
     * True once a load was attempted, even one that produced null, so a missing or non-picture
     * file is not read again on every paint.
     */
    private boolean         m_Loaded;
    
    // *******************************************************************************************************************************************
    
    public MediaSource(File p_File)
    {
        m_File=p_File;
        // Construction does not read the file; that waits for the first getImage.
        m_Loaded=false;
        synchronized (s_SyncList)
        {
            // Added without a duplicate check: two sources for one file are both listed, and
            // getMediaSource returns the earlier one.
            s_MediaSources.add(this);
        }
    }

    // -----------------------------------------------------------------------------------------------------------------------------------------------------
    public static MediaSource getMediaSource(File p_File)
    {
        if (p_File==null)
        {
            return(null);
        }
        synchronized (s_SyncList)
        {
            for (int intSource=0; intSource<s_MediaSources.size(); intSource++)
            {
                MediaSource o_MediaSource=s_MediaSources.get(intSource);
                // Compares absolute path strings, so a relative and an absolute File for the same
                // place match, but paths that differ through ".." segments or links do not.
                if ((o_MediaSource.m_File!=null) && (o_MediaSource.m_File.getAbsolutePath().equals(p_File.getAbsolutePath())==true))
                {
                    return(o_MediaSource);
                }
            }
        }
        return(null);
    }

    // -----------------------------------------------------------------------------------------------------------------------------------------------------
    public static void closeAll()
    {
        ArrayList<MediaSource> o_MediaSources;
        synchronized (s_SyncList)
        {
            // Closes from a copy because each close removes its source from the registry, which
            // would shift indices under a loop over the live list; the lock is also not held
            // during the closes.
            o_MediaSources=new ArrayList<MediaSource>(s_MediaSources);
        }
        for (int intSource=0; intSource<o_MediaSources.size(); intSource++)
        {
            o_MediaSources.get(intSource).close();
        }
    }

    // -----------------------------------------------------------------------------------------------------------------------------------------------------
    public void close()
    {
        synchronized (s_SyncList)
        {
            // Removing a source that is no longer listed changes nothing, and the refresh still
            // runs.
            s_MediaSources.remove(this);
        }
        // Also drops the cached picture, so a later getImage on this object would read the file
        // again.
        refresh();
    }

    // -----------------------------------------------------------------------------------------------------------------------------------------------------
    public File getFile()
    {
        return(m_File);
    }

    // -----------------------------------------------------------------------------------------------------------------------------------------------------
    public synchronized BufferedImage getImage()
    {
        // Loaded on first use; null for files that are no pictures (videos, HTML) or are missing
        if (m_Loaded!=true)
        {
            // Set before reading, so an exception caught below still counts as the one attempt.
            m_Loaded=true;
            try
            {
                if ((m_File!=null) && (m_File.isFile()==true))
                {
                    // ImageIO.read gives null when no installed reader knows the format, as for a
                    // video or HTML file.
                    m_Image=ImageIO.read(m_File);
                }
            }
            catch (Exception e)
            {
                // After a failure the image stays null for this and every later call until
                // refresh.
                m_Image=null;
            }
        }
        return(m_Image);
    }

    // -----------------------------------------------------------------------------------------------------------------------------------------------------
    public synchronized void refresh()
    {
        // The file was received again: drop the loaded content, the next use reads it anew
        m_Image=null;
        m_Loaded=false;
    }

    // -----------------------------------------------------------------------------------------------------------------------------------------------------
    public static void sweepAll()
    {
        // A call while the previous sweep runs does nothing, and no sweep is queued for later.
        if ((s_Thread_Sweep!=null) && (s_Thread_Sweep.isAlive()==true))
        {
            return;
        }
        s_Thread_Sweep=new Thread(new Runnable()
        {
            @Override
            public void run()
            {
                // Deletes all media files that are currently not in use
                synchronized (MediaServer.s_SyncMediaSources)
                {
                    // Snapshot taken once at the start; every file below is checked against these
                    // objects.
                    ArrayList<MediaObject_Server> o_MediaObjects=MediaObject_Server.getMediaObject_Servers_Copy();
                    ArrayList<File> o_Files=MediaServer.getMediaServerFiles_Images();
                    o_Files.addAll(MediaServer.getMediaServerFiles_Videos());
                    o_Files.addAll(MediaServer.getMediaServerFiles_Text());
                    for (int intFile=0; intFile<o_Files.size(); intFile++)
                    {
                        File o_File=o_Files.get(intFile);
                        boolean boolInUse=false;
                        for (int intObject=0; intObject<o_MediaObjects.size(); intObject++)
                        {
                            // Matched by the bare file name without its folder, so one open object
                            // named "a.png" keeps every listed file of that name.
                            if (o_File.getName().equals(o_MediaObjects.get(intObject).getFileName())==true)
                            {
                                boolInUse=true;
                                break;
                            }
                        }
                        if (boolInUse==true)
                        {
                            continue;
                        }
                        MediaSource o_MediaSource=getMediaSource(o_File);
                        if (o_MediaSource!=null)
                        {
                            // Closing first takes the source out of the registry, so
                            // getMediaSource no longer returns a source whose file is gone.
                            o_MediaSource.close();
                        }
                        // The boolean result is not checked; a file that could not be deleted
                        // stays and comes up again in the next sweep.
                        o_File.delete();
                    }
                }
            }
        },"MediaSource sweep");
        s_Thread_Sweep.start();
    }
}
