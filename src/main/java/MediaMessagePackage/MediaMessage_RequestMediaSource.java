/*
 * Carries a server's request that a client send one media file, identified by the path the file
 * had on the client's side. It is Serializable so it can travel as a message object, holds only
 * that path, returns it through getOriginalPath and shows it in toString.
 */
package MediaMessagePackage;

import java.io.Serializable;

/**
 * Server to client: "send me this file", naming the file's original path on the client.
 */
public class MediaMessage_RequestMediaSource implements Serializable
{
    /**
     * Fixed serialization version; both ends must agree on it for the object to deserialize.
     */
    private static final long serialVersionUID=1L;
    // -----------------------------------------------------------------------------------------------------------------------------------------------------
    private String m_OriginalPath;

    // -----------------------------------------------------------------------------------------------------------------------------------------------------
    public MediaMessage_RequestMediaSource(String p_OriginalPath)
    {
        m_OriginalPath=p_OriginalPath;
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
        return("RequestMediaSource "+m_OriginalPath);
    }
}
