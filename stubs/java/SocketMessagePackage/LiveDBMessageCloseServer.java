// Stand-in for the maker's socket message library: a client's request to close the server
// (flag 1 close the listening server, 2 and shut the computer down, 3 and restart it).
package SocketMessagePackage;

import java.io.Serializable;

public class LiveDBMessageCloseServer implements Serializable
{
    private static final long serialVersionUID=1L;
    private final int m_Flag;

    // -----------------------------------------------------------------------------------------------------------------------------------------------------
    public LiveDBMessageCloseServer(int p_Flag)
    {
        m_Flag=p_Flag;
    }

    // -----------------------------------------------------------------------------------------------------------------------------------------------------
    public int getFlag()
    {
        return(m_Flag);
    }

    // -----------------------------------------------------------------------------------------------------------------------------------------------------
    @Override
    public String toString()
    {
        return("LiveDBMessageCloseServer flag="+m_Flag);
    }
}
