// Stand-in for the controlling program: connects to the media server, asks for media objects for files,
// streams a file when the server requests it and prints what the server sends.
package RemoteControlPackage;

import ClientPackage.LiveDBClient;

import MediaMessagePackage.MediaMessage_CloseMediaObject;
import MediaMessagePackage.MediaMessage_CreateMediaObject;
import MediaMessagePackage.MediaMessage_RequestMediaSource;

import SocketMessagePackage.LiveDBMessageCloseServer;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Serializable;

public class RemoteControl extends LiveDBClient
{
    private int m_NextObjectID=1;

    // -----------------------------------------------------------------------------------------------------------------------------------------------------
    public static void main(String[] args) throws IOException, InterruptedException
    {
        if (args.length<2)
        {
            System.err.println("Usage: RemoteControl <host> <port> [file ...]");
            System.exit(1);
        }
        RemoteControl o_RemoteControl;
        try
        {
            o_RemoteControl=new RemoteControl(args[0],Integer.parseInt(args[1]));
        }
        catch (IOException | NumberFormatException e)
        {
            System.err.println("Cannot connect to "+args[0]+" "+args[1]+": "+e.getMessage());
            System.exit(1);
            return;
        }
        System.out.println("Connected to "+o_RemoteControl.getRemoteAddress());
        o_RemoteControl.start();
        for (int i=2;i<args.length;i++)
        {
            o_RemoteControl.openFile(new File(args[i]));
        }

        // Commands: open <file>, close <id>, closeserver <flag>, quit
        BufferedReader o_Reader=new BufferedReader(new InputStreamReader(System.in));
        String stringLine;
        while ((stringLine=o_Reader.readLine())!=null)
        {
            stringLine=stringLine.trim();
            String[] o_Parts=stringLine.split("\\s+",2);
            try
            {
                if ((o_Parts[0].equals("open")==true) && (o_Parts.length==2))
                {
                    o_RemoteControl.openFile(new File(o_Parts[1]));
                }
                else if ((o_Parts[0].equals("close")==true) && (o_Parts.length==2))
                {
                    o_RemoteControl.send(new MediaMessage_CloseMediaObject(Integer.parseInt(o_Parts[1].trim())));
                }
                else if ((o_Parts[0].equals("closeserver")==true) && (o_Parts.length==2))
                {
                    o_RemoteControl.send(new LiveDBMessageCloseServer(Integer.parseInt(o_Parts[1].trim())));
                }
                else if (o_Parts[0].equals("quit")==true)
                {
                    o_RemoteControl.close();
                }
                else if (stringLine.isEmpty()==false)
                {
                    System.out.println("Commands: open <file> | close <id> | closeserver <flag> | quit");
                }
            }
            catch (NumberFormatException e)
            {
                System.out.println("Not a number: "+stringLine);
            }
        }

        // Stays connected until the server closes the connection (handleClosed exits)
        while (true)
        {
            Thread.sleep(60000);
        }
    }

    // -----------------------------------------------------------------------------------------------------------------------------------------------------
    public RemoteControl(String p_Host, int p_Port) throws IOException
    {
        super(p_Host,p_Port);
    }

    // -----------------------------------------------------------------------------------------------------------------------------------------------------
    private void openFile(File p_File)
    {
        send(new MediaMessage_CreateMediaObject(m_NextObjectID++,p_File.getName(),p_File.getAbsolutePath()));
    }

    // -----------------------------------------------------------------------------------------------------------------------------------------------------
    private void send(Serializable p_Message)
    {
        // Printed first: the server's answer may close the connection (and end this program) at once
        System.out.println("Send: "+p_Message);
        if (sendMessage(p_Message)!=true)
        {
            System.out.println("Not sent (connection lost)");
        }
    }

    // -----------------------------------------------------------------------------------------------------------------------------------------------------
    @Override
    protected void handleMessage(Serializable p_Message)
    {
        System.out.println("Received: "+p_Message);
        if (p_Message instanceof MediaMessage_RequestMediaSource)
        {
            // Sent on its own thread, so this connection keeps reading while the file goes out
            final File o_File=new File(((MediaMessage_RequestMediaSource)p_Message).getOriginalPath());
            new Thread(() ->
            {
                boolean boolSent=sendFile(o_File,o_File.getName());
                System.out.println((boolSent ? "Streamed file " : "Cannot stream file ")+o_File.getAbsolutePath());
            }).start();
        }
    }

    // -----------------------------------------------------------------------------------------------------------------------------------------------------
    @Override
    protected void handleClosed()
    {
        System.out.println("Connection closed");
        System.exit(0);
    }
}
