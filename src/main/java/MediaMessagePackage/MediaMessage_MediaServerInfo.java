/*
 * Message from the server to each client carrying the server's name, its addition and the bare
 * file names of its image, video and text folders. The constructor stores the given lists
 * themselves, not copies, and the getters return those same lists.
 */
package MediaMessagePackage;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * Server to client: the server's name, its instance addition (or null) and the file names in its three
 * media folders.
 */
public class MediaMessage_MediaServerInfo implements Serializable
{
    /**
     * Client and server must share this value for the message to deserialize.
     */
    private static final long serialVersionUID=1L;
    // -----------------------------------------------------------------------------------------------------------------------------------------------------
    private String            m_ServerName;
    /**
     * May be null; toString then leaves it out.
     */
    private String            m_ServerAddition;
    /**
     * Bare file names without folders, in the order the folder list was given.
     */
    private ArrayList<String> m_FileNames_Images;
    private ArrayList<String> m_FileNames_Videos;
    private ArrayList<String> m_FileNames_Text;

    // -----------------------------------------------------------------------------------------------------------------------------------------------------
    public MediaMessage_MediaServerInfo(String p_ServerName,String p_ServerAddition,ArrayList<String> p_FileNames_Images,ArrayList<String> p_FileNames_Videos,ArrayList<String> p_FileNames_Text)
    {
        m_ServerName=p_ServerName;
        m_ServerAddition=p_ServerAddition;
        m_FileNames_Images=p_FileNames_Images;
        m_FileNames_Videos=p_FileNames_Videos;
        m_FileNames_Text=p_FileNames_Text;
    }

    // -----------------------------------------------------------------------------------------------------------------------------------------------------
    public String getServerName()
    {
        return(m_ServerName);
    }

    // -----------------------------------------------------------------------------------------------------------------------------------------------------
    public String getServerAddition()
    {
        return(m_ServerAddition);
    }

    // -----------------------------------------------------------------------------------------------------------------------------------------------------
    public ArrayList<String> getFileNames_Images()
    {
        return(m_FileNames_Images);
    }

    // -----------------------------------------------------------------------------------------------------------------------------------------------------
    public ArrayList<String> getFileNames_Videos()
    {
        return(m_FileNames_Videos);
    }

    // -----------------------------------------------------------------------------------------------------------------------------------------------------
    public ArrayList<String> getFileNames_Text()
    {
        return(m_FileNames_Text);
    }

    // -----------------------------------------------------------------------------------------------------------------------------------------------------
    @Override
    public String toString()
    {
        // E.g. name "Studio", null addition and one image give "MediaServerInfo Studio
        // images=[a.png] videos=[] text=[]".
        return("MediaServerInfo "+m_ServerName+((m_ServerAddition!=null)?" "+m_ServerAddition:"")+" images="+m_FileNames_Images+" videos="+m_FileNames_Videos+" text="+m_FileNames_Text);
    }
}
