/*
 * Starts the main instance once in this JVM and checks its first start, then launches child JVMs
 * for two further checks. One is a direct start with argument "5" and no JVM options, which must
 * print a "Restarting" command line. The other is instance 2, started both by saving the
 * additional-instance checkbox and by the next load. track records every child in s_Processes, and
 * endProcesses forcibly ends each one and its descendants after the class, so failed assertions
 * leave no JVMs running. endProcess waits until the restarted JVM exists before ending the child,
 * so that JVM is ended too.
 */
package MainPackage;

import static TestPackage.TestMediaServer.*;
import static org.junit.jupiter.api.Assertions.*;

import ConfigurationPackage.MediaServer_Configuration;

import java.io.File;
import java.io.IOException;
import java.net.Socket;
import java.nio.file.Files;
import java.util.ArrayList;

import javax.swing.JButton;
import javax.swing.JCheckBox;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

// The main instance, its JVM options check, and the second instance it starts
public class MediaServerStartTest
{
    /**
     * Holds every child launched by a test, including ended ones, and can hold null.
     */
    private static final ArrayList<Process> s_Processes=new ArrayList<Process>();

    // -----------------------------------------------------------------------------------------------------------------------------------------------------
    @BeforeAll
    static void startServer() throws Exception
    {
        start(null);
    }

    // -----------------------------------------------------------------------------------------------------------------------------------------------------
    @AfterAll
    static void endProcesses()
    {
        for (Process o_Process : s_Processes)
        {
            // track runs before assertNotNull, so a missing instance-2 process is recorded as
            // null.
            if (o_Process==null)
            {
                continue;
            }
            // Descendants go first: a restarted JVM is a descendant of the launched process and is
            // not ended with its parent.
            o_Process.descendants().forEach(ProcessHandle::destroyForcibly);
            o_Process.destroyForcibly();
        }
    }

    // -----------------------------------------------------------------------------------------------------------------------------------------------------
    // Ended after the test class even when a test fails
    private static Process track(Process p_Process)
    {
        s_Processes.add(p_Process);
        return(p_Process);
    }

    // -----------------------------------------------------------------------------------------------------------------------------------------------------
    // The program restarts itself once with the JVM options it lacks: waits for that restart, then ends both
    private static void endProcess(Process p_Process)
    {
        // The wait ends once the child has a descendant, the restarted JVM, or has already exited;
        // descendants are then listed again so the new one is included.
        waitFor(() -> (p_Process.descendants().count()>0) || (p_Process.isAlive()!=true),"the restart with JVM options");
        p_Process.descendants().forEach(ProcessHandle::destroyForcibly);
        p_Process.destroyForcibly();
    }

    // -----------------------------------------------------------------------------------------------------------------------------------------------------
    private static String readRestartLine(File p_Output)
    {
        // A one-element array so the lambda can pass the found line back to this method.
        String[] stringLine=new String[1];
        waitFor(() ->
        {
            try
            {
                // Reads the whole file again on each poll; an IOException, such as a file not
                // created yet, leaves the line null and the wait goes on.
                stringLine[0]=Files.readString(p_Output.toPath()).lines().filter(stringText -> stringText.startsWith("Restarting")).findFirst().orElse(null);
            }
            catch (IOException e)
            {
            }
            return(stringLine[0]!=null);
        },"the restart line in "+p_Output);
        return(stringLine[0]);
    }

    // -----------------------------------------------------------------------------------------------------------------------------------------------------
    @Test
    void startsOnItsPortWithItsSettingsFolderAndWindow() throws Exception
    {
        assertEquals(15112,MediaServer.getMediaServer_Communication().getServerPort());
        File o_Folder=new File(s_Home,".MediaServer");
        // The first-start save can finish after start returns, so the file is waited for.
        waitFor(() -> new File(o_Folder,MediaServer.CONFIG_FILENAME).isFile(),"the first-start save");
        assertTrue(new File(o_Folder,"logOut.txt").isFile());
        assertTrue(new File(o_Folder,"logErr.txt").isFile());
        assertTrue(MediaServer_Configuration.s_SelfReference.isShowing());
        try (Socket o_Socket=new Socket("127.0.0.1",15112))
        {
            assertTrue(o_Socket.isConnected());
        }
    }

    // -----------------------------------------------------------------------------------------------------------------------------------------------------
    @Test
    void startedWithoutJvmOptionsRestartsWithThemAndTheArgument() throws Exception
    {
        File o_Output=new File(s_Home,"instance5.txt");
        // Started directly without JVM options, with s_Home as user.home so its files stay in the
        // test home.
        Process o_Process=track(new ProcessBuilder(System.getProperty("java.home")+"/bin/java","-Duser.home="+s_Home,
                                             "-cp",System.getProperty("java.class.path"),"MainPackage.MediaServer","5")
                          .redirectErrorStream(true).redirectOutput(o_Output).start());
        String stringLine=readRestartLine(o_Output);
        endProcess(o_Process);
        // The restart command must add an -Xms option and end with the main class followed by the
        // original argument 5.
        assertTrue(stringLine.contains(" -Xms"),stringLine);
        assertTrue(stringLine.endsWith("MainPackage.MediaServer 5"),stringLine);
    }

    // -----------------------------------------------------------------------------------------------------------------------------------------------------
    @Test
    void savedSecondInstanceFlagStartsInstance2NowAndAtTheNextStart() throws Exception
    {
        MediaServer_Configuration o_Configuration=MediaServer.getMediaServer_Configuration();
        JCheckBox o_CheckBox=field(o_Configuration,"jCheckbox_AdditionalInstance");
        JButton o_Save=field(o_Configuration,"jButton_Save");
        // a class path with a space in it stays one argument of the second instance's command
        String stringClassPath=System.getProperty("java.class.path");
        // The folder with a space goes first on the class path only while the checkbox and Save
        // run, and the old value is restored right afterwards.
        System.setProperty("java.class.path",new File(s_Home,"no such folder")+File.pathSeparator+stringClassPath);
        onEdt(() ->
        {
            o_CheckBox.doClick();
            o_Save.doClick();
        });
        System.setProperty("java.class.path",stringClassPath);
        // Saving with the checkbox set starts instance 2 at once, and its Process is read from
        // s_ProcessMediaServer2.
        Process o_Process=track(MediaServer_Configuration.s_ProcessMediaServer2);
        assertNotNull(o_Process);
        // Instance 2 writes its output to ProcessOutput2.txt in the main instance's .MediaServer
        // folder.
        File o_Output=new File(s_Home,".MediaServer/ProcessOutput2.txt");
        assertTrue(readRestartLine(o_Output).endsWith("MainPackage.MediaServer 2"));
        endProcess(o_Process);
        // The field must be null before the reload, so the Process read after it belongs to a
        // newly started instance 2 rather than the ended one.
        waitFor(() -> MediaServer_Configuration.s_ProcessMediaServer2==null,"the end of instance 2");

        // the next start of the main instance reads the flag and starts it again
        onEdt(() -> MediaServer.s_SelfReference.load());
        o_Process=track(MediaServer_Configuration.s_ProcessMediaServer2);
        assertNotNull(o_Process);
        // The new instance 2 must be running right after load returns.
        assertTrue(o_Process.isAlive());
        endProcess(o_Process);
    }
}
