// Stand-in for the maker's socket message library: announces a file stream (its name and length in bytes;
// length -1 means the sender cannot send the file).
package SocketMessagePackage;

import java.io.Serializable;

public class LiveDBMessageStreamInfo implements Serializable
{
    private static final long serialVersionUID=1L;
    private final String m_Name;
    private final long m_Length;

    // -----------------------------------------------------------------------------------------------------------------------------------------------------
    public LiveDBMessageStreamInfo(String p_Name, long p_Length)
    {
        m_Name=p_Name;
        m_Length=p_Length;
    }

    // -----------------------------------------------------------------------------------------------------------------------------------------------------
    public String getName()
    {
        return(m_Name);
    }

    // -----------------------------------------------------------------------------------------------------------------------------------------------------
    public long getLength()
    {
        return(m_Length);
    }
}
