// Stand-in for the maker's socket management library: one incoming file stream and the file it is written to
// (set by the listener when the stream starts; with none, the data is dropped).
package SocketManagementPackage;

import SocketMessagePackage.LiveDBMessageStreamInfo;

import java.io.File;

public class LiveDBStream
{
    private final LiveDBMessageStreamInfo m_StreamInfo;
    private volatile File m_TargetFile=null;
    private volatile long m_ReceivedBytesCount=0;

    // -----------------------------------------------------------------------------------------------------------------------------------------------------
    public LiveDBStream(LiveDBMessageStreamInfo p_StreamInfo)
    {
        m_StreamInfo=p_StreamInfo;
    }

    // -----------------------------------------------------------------------------------------------------------------------------------------------------
    public String getName()
    {
        return(m_StreamInfo.getName());
    }

    // -----------------------------------------------------------------------------------------------------------------------------------------------------
    public long getReceivedBytesCount()
    {
        return(m_ReceivedBytesCount);
    }

    // -----------------------------------------------------------------------------------------------------------------------------------------------------
    public void addReceivedBytesCount(long p_Count)
    {
        // Called by the receiving connection only
        m_ReceivedBytesCount+=p_Count;
    }

    // -----------------------------------------------------------------------------------------------------------------------------------------------------
    public void setTargetFile(File p_TargetFile)
    {
        m_TargetFile=p_TargetFile;
    }

    // -----------------------------------------------------------------------------------------------------------------------------------------------------
    public File getTargetFile()
    {
        return(m_TargetFile);
    }
}
