// Stand-in for the maker's server auto-detect library: answers every UDP datagram on the server's port with
// the server's name and port (UTF-8 "name\nport").
package ServerAutoDetectPackage;

import java.io.IOException;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.SocketException;
import java.nio.charset.StandardCharsets;

public class ServerAutoDetect_Server
{
    private static DatagramSocket s_DatagramSocket=null;

    // -----------------------------------------------------------------------------------------------------------------------------------------------------
    public static synchronized void startServerAutoDetect(String p_ServerName, int p_Port)
    {
        stopServerAutoDetect();
        final DatagramSocket o_DatagramSocket;
        try
        {
            o_DatagramSocket=new DatagramSocket(p_Port);
        }
        catch (SocketException e)
        {
            return;
        }
        s_DatagramSocket=o_DatagramSocket;
        final byte[] o_Answer=(p_ServerName+"\n"+p_Port).getBytes(StandardCharsets.UTF_8);
        Thread o_Thread=new Thread(() -> answerLoop(o_DatagramSocket,o_Answer),"ServerAutoDetect_Server "+p_Port);
        o_Thread.setDaemon(true);
        o_Thread.start();
    }

    // -----------------------------------------------------------------------------------------------------------------------------------------------------
    private static void answerLoop(DatagramSocket p_DatagramSocket, byte[] p_Answer)
    {
        byte[] o_Buffer=new byte[1024];
        while (p_DatagramSocket.isClosed()==false)
        {
            try
            {
                DatagramPacket o_Probe=new DatagramPacket(o_Buffer,o_Buffer.length);
                p_DatagramSocket.receive(o_Probe);
                p_DatagramSocket.send(new DatagramPacket(p_Answer,p_Answer.length,o_Probe.getSocketAddress()));
            }
            catch (IOException e)
            {
                // Closed, or one answer could not be sent
            }
        }
    }

    // -----------------------------------------------------------------------------------------------------------------------------------------------------
    public static synchronized void stopServerAutoDetect()
    {
        if (s_DatagramSocket!=null)
        {
            s_DatagramSocket.close();
            s_DatagramSocket=null;
        }
    }
}
