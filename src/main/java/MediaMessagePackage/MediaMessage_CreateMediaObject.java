/*
 * Message from the client to the server asking for a media object with the client's id. The object
 * shows the named file, and the client's original path is passed on only when the server has to
 * ask for the file.
 */
package MediaMessagePackage;

import java.io.Serializable;

/**
 * Client to server: create a media object showing a file (its name, and its original path on the client
 * for the case that the server has to request it).
 */
public class MediaMessage_CreateMediaObject implements Serializable
{
    private static final long serialVersionUID=1L;
    // -----------------------------------------------------------------------------------------------------------------------------------------------------
    private int    m_ObjectID;
    /**
     * The server looks up its media source and any pending request under this name.
     */
    private String m_FileName;
    /**
     * Used only when the server lacks the file; it is handed to requestMediaSource.
     */
    private String m_OriginalPath;

    // -----------------------------------------------------------------------------------------------------------------------------------------------------
    public MediaMessage_CreateMediaObject(int p_ObjectID,String p_FileName,String p_OriginalPath)
    {
        m_ObjectID=p_ObjectID;
        m_FileName=p_FileName;
        m_OriginalPath=p_OriginalPath;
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
    public String getOriginalPath()
    {
        return(m_OriginalPath);
    }

    // -----------------------------------------------------------------------------------------------------------------------------------------------------
    @Override
    public String toString()
    {
        // E.g. "CreateMediaObject 3 clip.mp4 (/home/u/clip.mp4)".
        return("CreateMediaObject "+m_ObjectID+" "+m_FileName+" ("+m_OriginalPath+")");
    }
}
