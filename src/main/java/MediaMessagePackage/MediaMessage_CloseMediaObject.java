/*
 * Message from the client to the server naming one of the client's media objects to close by its
 * id.
 */
package MediaMessagePackage;

import java.io.Serializable;

/**
 * Client to server: close the client's media object with this id.
 */
public class MediaMessage_CloseMediaObject implements Serializable
{
    /**
     * Client and server must share this value for the message to deserialize.
     */
    private static final long serialVersionUID=1L;
    // -----------------------------------------------------------------------------------------------------------------------------------------------------
    private int m_ObjectID;

    // -----------------------------------------------------------------------------------------------------------------------------------------------------
    public MediaMessage_CloseMediaObject(int p_ObjectID)
    {
        m_ObjectID=p_ObjectID;
    }

    // -----------------------------------------------------------------------------------------------------------------------------------------------------
    public int getObjectID()
    {
        return(m_ObjectID);
    }

    // -----------------------------------------------------------------------------------------------------------------------------------------------------
    @Override
    public String toString()
    {
        // E.g. id 7 gives "CloseMediaObject 7".
        return("CloseMediaObject "+m_ObjectID);
    }
}
