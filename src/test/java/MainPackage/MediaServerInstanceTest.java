/*
 * Starts instance "3" once for the class and checks what sets it apart from the main instance:
 * port 15114, a settings folder .MediaServer3 under s_Home holding the settings file and log, no
 * .MediaServer folder, a server name ending in " 3" and a hidden additional-instances panel. A
 * loopback connect to 15114 confirms it is listening.
 */
package MainPackage;

import static TestPackage.TestMediaServer.*;
import static org.junit.jupiter.api.Assertions.*;

import ConfigurationPackage.MediaServer_Configuration;

import java.io.File;
import java.net.Socket;

import javax.swing.JLabel;
import javax.swing.JPanel;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

// An additional instance (argument "3")
public class MediaServerInstanceTest
{
    // -----------------------------------------------------------------------------------------------------------------------------------------------------
    @BeforeAll
    static void startServer() throws Exception
    {
        start("3");
    }

    // -----------------------------------------------------------------------------------------------------------------------------------------------------
    @Test
    void instance3HasItsPortFolderAndNameAndNoSecondInstancePanel() throws Exception
    {
        // 15114 for instance 3, where the main instance uses 15112 in the other tests.
        assertEquals(15114,MediaServer.getMediaServer_Communication().getServerPort());
        File o_Folder=new File(s_Home,".MediaServer3");
        // The first-start settings file can appear after startup, so it is waited for rather than
        // checked at once.
        waitFor(() -> new File(o_Folder,MediaServer.CONFIG_FILENAME).isFile(),"the first-start save");
        assertTrue(new File(o_Folder,"logOut.txt").isFile());
        assertFalse(new File(s_Home,".MediaServer").exists());
        MediaServer_Configuration o_Configuration=MediaServer.getMediaServer_Configuration();
        assertTrue(o_Configuration.isShowing());
        assertTrue(((JLabel)field(o_Configuration,"jLabel_ServerName")).getText().endsWith(" 3"));
        assertFalse(((JPanel)field(o_Configuration,"jPanel_AdditionalInstances")).isShowing());
        try (Socket o_Socket=new Socket("127.0.0.1",15114))
        {
            assertTrue(o_Socket.isConnected());
        }
    }
}
