/*
 * Drives the main instance's configuration window through its Swing controls and checks what each
 * action does to the server, the settings file, the media directory, the help window and the media
 * surface. One server is started before all tests, and its configuration and communication objects
 * sit in static fields that every test shares, so state left by one test is seen by the next.
 * Where a test needs the server listening, listen() brings it back to listening on 15112. Clicks
 * go through press, which flushes the event queue before the caller asserts. The modal directory
 * chooser is opened with invokeLater, then found among the showing dialogs and answered from the
 * test thread.
 */
package ConfigurationPackage;

import static TestPackage.TestMediaServer.*;
import static org.junit.jupiter.api.Assertions.*;

import CommunicationPackage.MediaServer_Communication;

import GraphicsDeviceToolsPackage.GraphicsDeviceTools;
import GraphicsDeviceToolsPackage.GraphicsDeviceTools.GraphicsDeviceDescription;
import GraphicsDeviceToolsPackage.JPanel_GraphicsDevices;

import MainPackage.MediaServer;

import MediaObjectPackage.MediaObject_Server;
import MediaObjectPackage.MediaSource;

import MediaPackage.JFrame_MediaSurface;

import OS.OSChecker;

import ServerKernelPackage.LiveDBServerKernel;

import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.EventQueue;
import java.awt.Rectangle;
import java.awt.Window;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.awt.event.MouseEvent;
import java.awt.event.WindowEvent;
import java.awt.image.BufferedImage;
import java.io.File;
import java.io.IOException;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.stream.Collectors;

import javax.sound.sampled.AudioSystem;
import javax.sound.sampled.Line;
import javax.sound.sampled.SourceDataLine;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.text.BadLocationException;
import javax.swing.text.Document;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

// The configuration window of the main instance, through its buttons
public class ConfigurationWindowTest
{
    /**
     * Set once in startServer and read by every test and helper; nothing resets the window between
     * tests.
     */
    private static MediaServer_Configuration s_Configuration;
    private static MediaServer_Communication s_Communication;

    // -----------------------------------------------------------------------------------------------------------------------------------------------------
    @BeforeAll
    static void startServer() throws Exception
    {
        // null starts the main instance, as opposed to "3" for the additional instance in
        // MediaServerInstanceTest.
        start(null);
        s_Configuration=MediaServer.getMediaServer_Configuration();
        s_Communication=MediaServer.getMediaServer_Communication();
    }

    // -----------------------------------------------------------------------------------------------------------------------------------------------------
    // Presses the button; its status events and window changes follow on the event queue
    private static void press(String p_Button)
    {
        JButton o_Button=field(s_Configuration,p_Button);
        onEdt(() -> o_Button.doClick());
        // Without this flush, assertions right after press could read button and label states
        // before the updates queued by the click have run.
        flushEventQueue();
    }

    // -----------------------------------------------------------------------------------------------------------------------------------------------------
    private static void setPortText(String p_Text)
    {
        // Only edits the field. Callers press the start button afterwards, as listen does, for the
        // port to be used.
        onEdt(() -> ((JTextField)field(s_Configuration,"jTextField_ServerPort")).setText(p_Text));
    }

    // -----------------------------------------------------------------------------------------------------------------------------------------------------
    private static boolean canConnect(int p_Port)
    {
        // A completed loopback connect counts as listening; any IOException, such as a refused
        // connection, gives false. Try-with-resources closes the socket at once.
        try (Socket o_Socket=new Socket("127.0.0.1",p_Port))
        {
            return(true);
        }
        catch (IOException e)
        {
            return(false);
        }
    }

    // -----------------------------------------------------------------------------------------------------------------------------------------------------
    private static void listen()
    {
        // Starts the server only when it is not connected, so calling this while already listening
        // presses nothing; in both cases it ends by asserting that 15112 accepts connections.
        if (s_Communication.getIsConnected()!=true)
        {
            setPortText("15112");
            press("jButton_StartRemoteServer");
        }
        assertTrue(canConnect(15112));
    }

    // -----------------------------------------------------------------------------------------------------------------------------------------------------
    private static List<String> ids(List<GraphicsDeviceDescription> p_Descriptions)
    {
        // Keeps the list order, so two lists compare equal only when they hold the same screen IDs
        // in the same order.
        return(p_Descriptions.stream().map(GraphicsDeviceDescription::getIDString).collect(Collectors.toList()));
    }

    // -----------------------------------------------------------------------------------------------------------------------------------------------------
    private static <T> T find(Container p_Container,Class<T> p_Class)
    {
        // Depth-first in component order. A component that matches is returned before its children
        // are searched, the first match wins, and the result is null when nothing matches.
        for (Component o_Component : p_Container.getComponents())
        {
            if (p_Class.isInstance(o_Component)==true)
            {
                return(p_Class.cast(o_Component));
            }
            // Only containers are searched further; any other component gives null and the loop
            // moves on.
            T o_Found=(o_Component instanceof Container) ? find((Container)o_Component,p_Class) : null;
            if (o_Found!=null)
            {
                return(o_Found);
            }
        }
        return(null);
    }

    // -----------------------------------------------------------------------------------------------------------------------------------------------------
    private static JFileChooser findShowingChooser()
    {
        // Window.getWindows also returns hidden windows, so only showing dialogs are searched and
        // a chooser dialog already closed is not found again.
        for (Window o_Window : Window.getWindows())
        {
            if ((o_Window instanceof JDialog) && (o_Window.isShowing()==true))
            {
                JFileChooser o_Chooser=find(((JDialog)o_Window).getContentPane(),JFileChooser.class);
                if (o_Chooser!=null)
                {
                    return(o_Chooser);
                }
            }
        }
        return(null);
    }

    // -----------------------------------------------------------------------------------------------------------------------------------------------------
    // The media directory button's chooser (modal, so pressed later on the event queue) picks the directory
    private static void chooseMediaDirectory(File p_Directory)
    {
        JButton o_Button=field(s_Configuration,"jButton_DefaultMediaFolder");
        EventQueue.invokeLater(() -> o_Button.doClick());
        // The click is still blocked inside the modal dialog while this thread polls for it.
        waitFor(() -> findShowingChooser()!=null,"the media directory chooser");
        onEdt(() ->
        {
            JFileChooser o_Chooser=findShowingChooser();
            o_Chooser.setSelectedFile(p_Directory);
            // Approving the selection closes the dialog, which lets the blocked click finish and
            // pass the chosen folder to the window.
            o_Chooser.approveSelection();
        });
        JLabel o_Label=field(s_Configuration,"jLabel_DefaultMediaFolder");
        // The label shows the chosen folder at this point; the cancel and save tests show that it
        // only takes effect on Save.
        waitFor(() -> p_Directory.getAbsolutePath().equals(o_Label.getText()),"the staged media directory");
    }

    // -----------------------------------------------------------------------------------------------------------------------------------------------------
    @Test
    void portFieldTakesWholeNumbersInRangeAndCheckClampsTheRest()
    {
        JTextField o_Field=field(s_Configuration,"jTextField_ServerPort");
        JLabel o_Range=field(s_Configuration,"jLabel_ServerPortRange");
        ArrayList<Object> o_Results=new ArrayList<Object>();
        onEdt(() ->
        {
            Document o_Document=o_Field.getDocument();
            // Each string is inserted into the document one character at a time, so the field
            // treats every character as it would a keystroke instead of handling a single setText.
            for (String stringTyping : new String[] {"-1024a","70000","80"})
            {
                // Empties the field so each string is typed from nothing.
                o_Field.setText("");
                for (char charKey : stringTyping.toCharArray())
                {
                    try
                    {
                        o_Document.insertString(o_Document.getLength(),String.valueOf(charKey),null);
                    }
                    catch (BadLocationException e)
                    {
                        throw new RuntimeException(e);
                    }
                }
                o_Results.add(o_Field.getText());
            }
            // "80" may still become 8000 while typing; the check clamps it and marks the range
            o_Results.add(s_Configuration.checkServerPort());
            // After a failing check the field holds the clamped value and the range label is
            // recoloured.
            o_Results.add(o_Field.getText());
            o_Results.add(o_Range.getForeground());
            // Puts 15112 back, the port listen and the other tests expect, so the shared window is
            // left as it was found.
            o_Field.setText("15112");
            o_Results.add(s_Configuration.checkServerPort());
            s_Configuration.refreshGUI_Network();
        });
        // In order: "-1024a" becomes "1024" because the sign and the letter are dropped; "70000"
        // stops at "7000" because the fifth digit would leave the range; "80" stays as typed; the
        // check of 80 fails, clamps the text to "1024" and turns the range label red; the check of
        // 15112 passes.
        assertEquals(List.of("1024","7000","80",false,"1024",Color.RED,true),o_Results);
    }

    // -----------------------------------------------------------------------------------------------------------------------------------------------------
    @Test
    void startAndStopListenAndAPortInUseGivesTheErrorStatus() throws Exception
    {
        // Starts from a known listening state on 15112, whatever an earlier test left.
        listen();
        JButton o_Start=field(s_Configuration,"jButton_StartRemoteServer");
        JButton o_Stop=field(s_Configuration,"jButton_StopRemoteServer");
        JLabel o_Status=field(s_Configuration,"jLabel_ConnectionStatus");

        press("jButton_StopRemoteServer");
        // After stopping, the kernel status must be 8, nothing accepts on 15112, and only the
        // start button is enabled.
        assertEquals(8,LiveDBServerKernel.getConnectionStatus());
        assertFalse(canConnect(15112));
        assertTrue(o_Start.isEnabled());
        assertFalse(o_Stop.isEnabled());

        press("jButton_StartRemoteServer");
        // After starting again the status must be 2, the port accepts, only stop is enabled and
        // the status label is green.
        assertEquals(2,LiveDBServerKernel.getConnectionStatus());
        assertTrue(canConnect(15112));
        assertFalse(o_Start.isEnabled());
        assertTrue(o_Stop.isEnabled());
        assertEquals(Color.GREEN,o_Status.getBackground());

        // Holding 15200 with an open ServerSocket makes the start on that port fail; the test
        // expects status 6, a red status label and start still enabled.
        try (ServerSocket o_InUse=new ServerSocket(15200))
        {
            press("jButton_StopRemoteServer");
            setPortText("15200");
            press("jButton_StartRemoteServer");
            assertEquals(6,LiveDBServerKernel.getConnectionStatus());
            assertEquals(Color.RED,o_Status.getBackground());
            assertTrue(o_Start.isEnabled());
        }
        // Sets 15112 again and starts listening if the failed start left the server unconnected,
        // so later tests find it as before.
        listen();
    }

    // -----------------------------------------------------------------------------------------------------------------------------------------------------
    @Test
    void saveWritesTheSettingsThatTheNextStartReadsBack() throws Exception
    {
        listen();
        ArrayList<GraphicsDeviceDescription> o_Screens=GraphicsDeviceTools.getGraphicsDeviceDescriptions();
        File o_Settings=new File(OSChecker.getPathUserHomeConfigDirectory(),MediaServer.CONFIG_FILENAME);
        // The delete must succeed, so the file seen after Save can only have come from this save.
        assertTrue(o_Settings.delete());
        // Every screen becomes a default display before saving, so the reload must bring back all
        // of their IDs.
        onEdt(() -> s_Configuration.getJPanel_GraphicsDevices().setSelectedGraphicsDeviceDescriptions(o_Screens));
        press("jButton_Save");
        assertTrue(o_Settings.isFile());
        // Recorded before the directory is changed below, so the reload can be compared with it.
        String stringMediaDirectory=MediaServer.DEFAULTMEDIADIRECTORY.getAbsolutePath();

        // changed after the save; the next start reads the file again
        press("jButton_StopRemoteServer");
        s_Communication.setServerPort(16000);
        onEdt(() -> s_Configuration.eventGraphicsDeviceRemoved(o_Screens.get(0)));
        MediaServer.DEFAULTMEDIADIRECTORY=Files.createTempDirectory(s_Home.toPath(),"other").toFile();
        MediaServer_Configuration.s_StartAdditionalInstances.set(0,true);
        // load reads the settings file again. The checks that follow require every value changed
        // after the save to be back at its saved value: port 15112, all screens, the old directory
        // and the flag false.
        onEdt(() -> MediaServer.s_SelfReference.load());
        flushEventQueue();

        assertEquals(15112,s_Communication.getServerPort());
        assertEquals(ids(o_Screens),ids(s_Configuration.getDefaultGraphicsDeviceDescriptions()));
        assertEquals(stringMediaDirectory,MediaServer.DEFAULTMEDIADIRECTORY.getAbsolutePath());
        assertFalse(MediaServer_Configuration.s_StartAdditionalInstances.get(0));
        // it listened when it was saved
        assertEquals(2,LiveDBServerKernel.getConnectionStatus());
        assertTrue(canConnect(15112));
    }

    // -----------------------------------------------------------------------------------------------------------------------------------------------------
    @Test
    void cancelDropsAStagedMediaDirectory() throws Exception
    {
        String stringMediaDirectory=MediaServer.DEFAULTMEDIADIRECTORY.getAbsolutePath();
        // A new empty folder, so an images subfolder appearing in it could only come from the
        // staged directory being applied.
        File o_Staged=Files.createTempDirectory(s_Home.toPath(),"staged").toFile();
        chooseMediaDirectory(o_Staged);
        press("jButton_Cancel");
        // Cancel resets the label to the directory in use.
        assertEquals(stringMediaDirectory,((JLabel)field(s_Configuration,"jLabel_DefaultMediaFolder")).getText());
        press("jButton_Save");
        assertEquals(stringMediaDirectory,MediaServer.DEFAULTMEDIADIRECTORY.getAbsolutePath());
        // Saving after Cancel keeps the old directory, and no images folder is created in the
        // staged one.
        assertFalse(new File(o_Staged,MediaServer.MEDIAFOLDER_IMAGES).exists());
    }

    // -----------------------------------------------------------------------------------------------------------------------------------------------------
    @Test
    void savedMediaDirectoryTakesTheMediaFilesAndLoadsThem() throws Exception
    {
        // The images, videos and text folders of the current media directory, in the same order as
        // the folder names and file names below.
        File[] o_OldFolders={MediaServer.getMediaServerDirectory_Images(),MediaServer.getMediaServerDirectory_Videos(),MediaServer.getMediaServerDirectory_Text()};
        String[] stringFolders={MediaServer.MEDIAFOLDER_IMAGES,MediaServer.MEDIAFOLDER_VIDEOS,MediaServer.MEDIAFOLDER_TEXT};
        String[] stringFiles={"moved.png","moved.mp4","moved.html"};
        File o_NewDirectory=Files.createTempDirectory(s_Home.toPath(),"media").toFile();
        File[] o_NewFiles=new File[3];
        // Writes one file into each old folder and records where it must end up: the new
        // directory, then the folder with the same name, then the same file name, for example the
        // images folder with moved.png.
        for (int intFolder=0; intFolder<3; intFolder++)
        {
            Files.writeString(new File(o_OldFolders[intFolder],stringFiles[intFolder]).toPath(),"media");
            o_NewFiles[intFolder]=new File(new File(o_NewDirectory,stringFolders[intFolder]),stringFiles[intFolder]);
        }
        chooseMediaDirectory(o_NewDirectory);
        press("jButton_Save");
        // A MediaSource for each of the three files at its new path shows they were moved and then
        // loaded from there.
        waitFor(() -> (MediaSource.getMediaSource(o_NewFiles[0])!=null) && (MediaSource.getMediaSource(o_NewFiles[1])!=null)
                      && (MediaSource.getMediaSource(o_NewFiles[2])!=null),"the media sources in the new directory");
        for (int intFolder=0; intFolder<3; intFolder++)
        {
            assertTrue(o_NewFiles[intFolder].isFile());
            // The old folders themselves must be gone, not just emptied.
            assertFalse(o_OldFolders[intFolder].exists());
        }
        assertEquals(o_NewDirectory.getAbsolutePath(),MediaServer.DEFAULTMEDIADIRECTORY.getAbsolutePath());
    }

    // -----------------------------------------------------------------------------------------------------------------------------------------------------
    @Test
    void sweepDeletesTheMediaFilesNoOpenMediaObjectUses() throws Exception
    {
        File o_Kept=new File(MediaServer.getMediaServerDirectory_Images(),"keep.png");
        File o_Unused=new File(MediaServer.getMediaServerDirectory_Images(),"unused.png");
        File o_UnusedText=new File(MediaServer.getMediaServerDirectory_Text(),"unused.html");
        // Two unused files in the images and text folders and one, keep.png, that an open media
        // object will use.
        for (File o_File : new File[] {o_Kept,o_Unused,o_UnusedText})
        {
            Files.writeString(o_File.toPath(),"media");
        }
        // Registers a media source for unused.png that no media object uses; the sweep must delete
        // the file and drop this source.
        new MediaSource(o_Unused);
        // An open media object naming keep.png is what keeps that file through the sweep.
        MediaObject_Server o_MediaObject=new MediaObject_Server(1,"keep.png");
        try
        {
            press("jButton_Sweep");
            // Waits at most 15 seconds for MediaSource's sweep thread before checking the files.
            MediaSource.s_Thread_Sweep.join(15000);
            assertTrue(o_Kept.isFile());
            assertFalse(o_Unused.exists());
            assertFalse(o_UnusedText.exists());
            assertNull(MediaSource.getMediaSource(o_Unused));
        }
        finally
        {
            // Closed in finally so the object naming keep.png does not stay open for later tests
            // when an assertion fails.
            o_MediaObject.close();
        }
    }

    // -----------------------------------------------------------------------------------------------------------------------------------------------------
    @Test
    void helpShowsThePageOfTheWindowInFocus()
    {
        MediaServer_Help o_Help=MediaServer.getMediaServer_Help();
        // A focus event from the media surface first selects the surface's page, so the
        // configuration page seen after pressing Help shows the press changed it.
        onEdt(() -> o_Help.windowGainedFocus(new WindowEvent(MediaServer.getJFrame_MediaSurface(),WindowEvent.WINDOW_GAINED_FOCUS)));
        assertEquals(MediaServer_Help.HELPPAGE_MEDIASURFACE,o_Help.getHelpPage());
        press("jButton_Help");
        assertTrue(o_Help.isShowing());
        assertEquals(MediaServer_Help.HELPPAGE_CONFIGURATION,o_Help.getHelpPage());
        // Both page paths must resolve as resources of MediaServer_Help, or the help window would
        // have nothing to load.
        assertNotNull(MediaServer_Help.class.getResource(MediaServer_Help.HELPPAGE_CONFIGURATION));
        assertNotNull(MediaServer_Help.class.getResource(MediaServer_Help.HELPPAGE_MEDIASURFACE));
        // Hidden again so the help window is not left showing for other tests.
        onEdt(() -> o_Help.setVisible(false));
    }

    // -----------------------------------------------------------------------------------------------------------------------------------------------------
    @Test
    void clickedDisplayIsSavedCoveredByTheSurfaceAndFollowedWhenItGoesAndComes()
    {
        JPanel_GraphicsDevices o_Panel=s_Configuration.getJPanel_GraphicsDevices();
        JFrame_MediaSurface o_Surface=MediaServer.getJFrame_MediaSurface();
        ArrayList<GraphicsDeviceDescription> o_Screens=GraphicsDeviceTools.getGraphicsDeviceDescriptions();
        GraphicsDeviceDescription o_Screen=o_Screens.get(0);
        // the centre of screen 1 as the panel draws the screens: scaled to fit within a 6 pixel border, centred
        Rectangle o_Virtual=o_Screens.stream().map(GraphicsDeviceDescription::getBounds).reduce(Rectangle::union).get();
        // For example, with a 212x112 panel and a single 1920x1080 screen the scale is
        // min(200/1920, 100/1080) = 0.0926, and the centre of the only screen maps to the panel
        // centre (106, 56).
        double doubleScale=Math.min((o_Panel.getWidth()-12.0)/o_Virtual.width,(o_Panel.getHeight()-12.0)/o_Virtual.height);
        int intX=(int)(o_Panel.getWidth()/2.0+(o_Screen.getBounds().getCenterX()-o_Virtual.getCenterX())*doubleScale);
        int intY=(int)(o_Panel.getHeight()/2.0+(o_Screen.getBounds().getCenterY()-o_Virtual.getCenterY())*doubleScale);
        onEdt(() ->
        {
            // The selection is cleared first, so the single ID expected afterwards can come only
            // from the click.
            o_Panel.setSelectedGraphicsDeviceDescriptions(null);
            o_Panel.dispatchEvent(new MouseEvent(o_Panel,MouseEvent.MOUSE_CLICKED,System.currentTimeMillis(),0,intX,intY,1,false,MouseEvent.BUTTON1));
        });
        assertEquals(List.of(o_Screen.getIDString()),ids(o_Panel.getSelectedGraphicsDeviceDescriptions(null)));
        press("jButton_Save");
        waitFor(() -> o_Surface.isShowing(),"the media surface");
        // After Save the surface must appear with exactly the bounds of the clicked screen, and
        // that screen alone becomes the saved default.
        assertEquals(o_Screen.getBounds(),o_Surface.getBounds());
        assertEquals(List.of(o_Screen.getIDString()),ids(s_Configuration.getDefaultGraphicsDeviceDescriptions()));
        // it shows the network addresses that the configuration lists, with the port
        onEdt(() -> o_Surface.getContentPane().paint(new BufferedImage(800,600,BufferedImage.TYPE_INT_RGB).getGraphics()));
        String stringShown=((JLabel)field(o_Surface,"m_JLabel_ServerAddresses")).getText();
        // The expected text is the configuration's address list, an HTML line break, then "Port"
        // and the current port, such as "<br>Port 15112"; the full label text is the failure
        // message.
        assertTrue(stringShown.contains(s_Configuration.getServerIPAddresses()+"<br>Port "+s_Communication.getServerPort()),stringShown);

        onEdt(() ->
        {
            // The configuration is hidden first, so its showing again proves that removing the
            // displayed screen brought it up while the surface closed.
            s_Configuration.setVisible(false);
            s_Configuration.eventGraphicsDeviceRemoved(o_Screen);
        });
        waitFor(() -> s_Configuration.isShowing(),"the configuration when the display went");
        assertFalse(o_Surface.isShowing());
        // Adding the same screen back must bring the surface back on that screen's bounds.
        onEdt(() -> s_Configuration.eventGraphicsDeviceAdded(o_Screen));
        waitFor(() -> o_Surface.isShowing(),"the media surface when the display came back");
        assertEquals(o_Screen.getBounds(),o_Surface.getBounds());

        // a click or Space on the surface brings the configuration
        onEdt(() ->
        {
            // Hidden before each event, so each wait checks that event alone.
            s_Configuration.setVisible(false);
            Component o_Content=o_Surface.getContentPane();
            o_Content.dispatchEvent(new MouseEvent(o_Content,MouseEvent.MOUSE_CLICKED,System.currentTimeMillis(),0,10,10,1,false,MouseEvent.BUTTON1));
        });
        waitFor(() -> s_Configuration.isShowing(),"the configuration after a click on the surface");
        onEdt(() ->
        {
            s_Configuration.setVisible(false);
            // Space is passed straight to the surface's key listeners instead of dispatched, so
            // keyboard focus does not affect the result.
            KeyEvent o_Space=new KeyEvent(o_Surface,KeyEvent.KEY_PRESSED,System.currentTimeMillis(),0,KeyEvent.VK_SPACE,' ');
            for (KeyListener o_KeyListener : o_Surface.getKeyListeners())
            {
                o_KeyListener.keyPressed(o_Space);
            }
        });
        waitFor(() -> s_Configuration.isShowing(),"the configuration after Space on the surface");
    }

    // -----------------------------------------------------------------------------------------------------------------------------------------------------
    @Test
    void soundPanelListsTheOutputMixersJavaReports()
    {
        // Counts the mixers that can give a SourceDataLine, that is, the ones that can play sound.
        long longOutputs=Arrays.stream(AudioSystem.getMixerInfo())
                               .filter(o_Info -> AudioSystem.getMixer(o_Info).isLineSupported(new Line.Info(SourceDataLine.class))).count();
        // The first JTable found inside the sound panel must have one row for each such mixer.
        JTable o_Table=find((Container)field(s_Configuration,"soundMixerTablePanel1"),JTable.class);
        assertEquals(longOutputs,o_Table.getRowCount());
    }
}
