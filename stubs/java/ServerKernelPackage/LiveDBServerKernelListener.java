// Stand-in for the maker's server kernel library: what the kernel tells its listeners (only the calls it makes).
package ServerKernelPackage;

import ClientPackage.LiveDBClient;
import SocketManagementPackage.LiveDBStream;
import SocketMessagePackage.LiveDBMessageStreamInfo;

import java.io.Serializable;

public interface LiveDBServerKernelListener
{
    void eventServerConnectionStatus(int p_ConnectionStatus);

    void eventServerLiveDBClientAdded(LiveDBClient p_LiveDBClient);

    void eventServerLiveDBClientRemoved(LiveDBClient p_LiveDBClient);

    boolean verifyCloseServer(LiveDBClient p_LiveDBClient, int p_ShutdownFlag);

    void parseMessage(LiveDBClient p_LiveDBClient, Serializable p_MessageObject);

    void parseMessageIncomingStreamStart(LiveDBClient p_LiveDBClient, LiveDBStream p_IncomingStream, LiveDBMessageStreamInfo p_StreamInfo);

    void parseMessageIncomingStreamEnd(LiveDBClient p_LiveDBClient, LiveDBStream p_IncomingStream, boolean p_EndOfStream, boolean p_Canceled, boolean p_Error, String p_CancelRemark);
}
