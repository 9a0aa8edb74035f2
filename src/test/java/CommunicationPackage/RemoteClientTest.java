/*
 * Runs the whole media server and drives it through TestClient connections on one fixed port. The
 * tests share one server started once in startServer and run in a fixed order; after each test the
 * client is closed and the test waits until no media object is open, so every test starts with an
 * empty surface. The fixtures are a green picture already in the server's image folder, and a red
 * picture and an HTML page in a client folder whose files the server must request. The checks
 * cover connection status, showing held files at once, fetching missing ones, ending requests the
 * client cannot answer, closing objects on close or disconnect, sending server information on
 * save, disconnecting when the media folder moves, and answering or ignoring the UDP probe.
 */
package CommunicationPackage;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import MainPackage.MediaServer;

import MediaMessagePackage.MediaMessage_CloseMediaObject;
import MediaMessagePackage.MediaMessage_CreateMediaObject;
import MediaMessagePackage.MediaMessage_MediaServerInfo;
import MediaMessagePackage.MediaMessage_RequestMediaSource;

import MediaObjectPackage.MediaObject_Server;

import ServerKernelPackage.LiveDBServerKernel;

import SocketMessagePackage.LiveDBMessageCloseServer;

import TestPackage.TestClient;
import TestPackage.TestMediaServer;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.File;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.SocketTimeoutException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.concurrent.atomic.AtomicBoolean;

import javax.imageio.ImageIO;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JLabel;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.MethodOrderer;
import org.junit.jupiter.api.Order;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.TestMethodOrder;

/**
 * The controlling program's clients, with the MediaServer started as main() starts it. The
 * last two tests move the media directory and stop the server, so the order is fixed.
 */
@TestMethodOrder(MethodOrderer.OrderAnnotation.class)
public class RemoteClientTest
{
    /**
     * Shared by every TestClient connection and by the UDP probe.
     */
    private static final int PORT=15112;
    /**
     * Plays the client's disk: files here reach the server only by being requested.
     */
    private static File s_ClientFolder;
    private TestClient m_TestClient;

    // -----------------------------------------------------------------------------------------------------------------------------------------------------
    @BeforeAll
    public static void startServer() throws Exception
    {
        TestMediaServer.start(null);
        s_ClientFolder=Files.createTempDirectory(TestMediaServer.s_Home.toPath(),"MediaClient").toFile();
        // Written straight into the server's image folder, so the order-2 test finds it without
        // any request.
        writeImage(new File(MediaServer.getMediaServerDirectory_Images(),"have.png"),Color.GREEN);
        // Red and green make it clear from a single pixel which picture the surface painted.
        writeImage(new File(s_ClientFolder,"fetch.png"),Color.RED);
        Files.writeString(new File(s_ClientFolder,"page.html").toPath(),"<html>page</html>");
        // Save loads the media folders' files as media sources
        pressSave();
        // Waits until the save has registered the source for have.png before any test runs.
        TestMediaServer.waitFor(() -> MediaServer.getMediaSource("have.png")!=null,"the media sources");
    }

    // -----------------------------------------------------------------------------------------------------------------------------------------------------
    @AfterEach
    public void disconnect()
    {
        if (m_TestClient!=null)
        {
            m_TestClient.close();
        }
        // Closing the client makes the server close its objects; waiting for an empty list keeps
        // one test's objects out of the next test's paint check.
        TestMediaServer.waitFor(() -> MediaObject_Server.getMediaObject_Servers_Copy().isEmpty(),"the client's media objects to close");
    }

    // -----------------------------------------------------------------------------------------------------------------------------------------------------
    @Test
    @Order(1)
    public void clientConnectsAndLeaves() throws Exception
    {
        m_TestClient=new TestClient(PORT);
        // The status values are those the wait labels name: 3 for listening with clients, 2 for
        // listening without; a connected client also turns the status label green.
        TestMediaServer.waitFor(() -> LiveDBServerKernel.getConnectionStatus()==3,"listening with clients");
        JLabel o_Status=TestMediaServer.field(MediaServer.getMediaServer_Configuration(),"jLabel_ConnectionStatus");
        assertEquals(Color.GREEN,o_Status.getBackground());
        m_TestClient.close();
        TestMediaServer.waitFor(() -> LiveDBServerKernel.getConnectionStatus()==2,"listening without clients");
    }

    // -----------------------------------------------------------------------------------------------------------------------------------------------------
    @Test
    @Order(2)
    public void fileTheServerHoldsIsShownAtOnce() throws Exception
    {
        m_TestClient=new TestClient(PORT);
        m_TestClient.sendMessage(new MediaMessage_CreateMediaObject(1,"have.png","/client/have.png"));
        TestMediaServer.waitFor(() -> mediaObject("have.png")!=null,"the media object");
        // The object uses the very source the server already holds, not a new one for the same
        // file.
        assertSame(MediaServer.getMediaSource("have.png"),mediaObject("have.png").getMediaSource());
        assertEquals(Color.GREEN.getRGB(),paintSurfaceCentre());
        // No request reached the client, since the server already had the file.
        assertTrue(m_TestClient.m_Messages.isEmpty());
    }

    // -----------------------------------------------------------------------------------------------------------------------------------------------------
    @Test
    @Order(3)
    public void missingFilesAreFetchedIntoTheFolderOfTheirType() throws Exception
    {
        m_TestClient=new TestClient(PORT);
        String stringPath=new File(s_ClientFolder,"fetch.png").getAbsolutePath();
        m_TestClient.sendMessage(new MediaMessage_CreateMediaObject(1,"fetch.png",stringPath));
        // The request carries the path from the create message, so the client can find the file in
        // its own folder.
        assertEquals(stringPath,m_TestClient.next(MediaMessage_RequestMediaSource.class).getOriginalPath());
        File o_Fetched=new File(MediaServer.getMediaServerDirectory_Images(),"fetch.png");
        // Waits for both the object and its source, because the source is attached only after the
        // file arrives.
        TestMediaServer.waitFor(() -> (mediaObject("fetch.png")!=null) && (mediaObject("fetch.png").getMediaSource()!=null),"the fetched source");
        assertEquals(o_Fetched.getAbsolutePath(),mediaObject("fetch.png").getMediaSource().getFile().getAbsolutePath());
        // A red centre pixel shows the fetched picture was painted, not the file name.
        assertEquals(Color.RED.getRGB(),paintSurfaceCentre());
        // HTML lands in the text folder
        m_TestClient.sendMessage(new MediaMessage_CreateMediaObject(2,"page.html",new File(s_ClientFolder,"page.html").getAbsolutePath()));
        // For the HTML page only the file's arrival in the text folder is checked.
        TestMediaServer.waitFor(() -> new File(MediaServer.getMediaServerDirectory_Text(),"page.html").isFile(),"the HTML file");
    }

    // -----------------------------------------------------------------------------------------------------------------------------------------------------
    @Test
    @Order(4)
    public void requestTheClientCannotAnswerEnds() throws Exception
    {
        m_TestClient=new TestClient(PORT);
        m_TestClient.sendMessage(new MediaMessage_CreateMediaObject(1,"gone.png","/client/gone.png"));
        // The client is asked for a path that does not exist in its folder, so the request can
        // only end without the file.
        m_TestClient.next(MediaMessage_RequestMediaSource.class);
        TestMediaServer.waitFor(() -> (mediaObject("gone.png")!=null) && (MediaServer.getRequestMediaSource("gone.png")==null),"the request to end");
        // The object still ends up with a source, and the client stays connected.
        assertNotNull(mediaObject("gone.png").getMediaSource());
        assertEquals(3,LiveDBServerKernel.getConnectionStatus());
    }

    // -----------------------------------------------------------------------------------------------------------------------------------------------------
    @Test
    @Order(5)
    public void closedOrDisconnectedObjectsCloseAndLeaveTheirRequest() throws Exception
    {
        m_TestClient=new TestClient(PORT);
        // Both requests are left pending, so only the close message and the disconnect can end
        // them.
        m_TestClient.m_Answer=false;
        m_TestClient.sendMessage(new MediaMessage_CreateMediaObject(1,"late.png","/client/late.png"));
        m_TestClient.sendMessage(new MediaMessage_CreateMediaObject(2,"later.png","/client/later.png"));
        TestMediaServer.waitFor(() -> (MediaServer.getRequestMediaSource("late.png")!=null) && (MediaServer.getRequestMediaSource("later.png")!=null),"the requests");
        AtomicBoolean o_Closed=new AtomicBoolean(false);
        // Registered before the close message is sent, so the event cannot be missed.
        mediaObject("late.png").addPropertyChangeListener(evt -> o_Closed.set("mediaobjectClosed".equals(evt.getPropertyName())));
        m_TestClient.sendMessage(new MediaMessage_CloseMediaObject(1));
        TestMediaServer.waitFor(() -> o_Closed.get() && (mediaObject("late.png")==null),"the closed object");
        TestMediaServer.waitFor(() -> MediaServer.getRequestMediaSource("late.png")==null,"the request to end");
        // Object 2 is never closed by message, so this shows a disconnect closes it and ends its
        // request as well.
        m_TestClient.close();
        TestMediaServer.waitFor(() -> (mediaObject("later.png")==null) && (MediaServer.getRequestMediaSource("later.png")==null),"the disconnected client's object to close");
    }

    // -----------------------------------------------------------------------------------------------------------------------------------------------------
    @Test
    @Order(6)
    public void saveSendsTheServerInfoToEveryClient() throws Exception
    {
        m_TestClient=new TestClient(PORT);
        TestMediaServer.waitFor(() -> LiveDBServerKernel.getConnectionStatus()==3,"the client");
        pressSave();
        // The save click sends this message to connected clients without them asking.
        MediaMessage_MediaServerInfo o_Info=m_TestClient.next(MediaMessage_MediaServerInfo.class);
        assertEquals(MediaServer.getMediaServer_Configuration().getServerName(),o_Info.getServerName());
        // No server addition is configured in this run, so the field arrives as null.
        assertNull(o_Info.getServerAddition());
        assertTrue(o_Info.getFileNames_Images().contains("have.png"));
        assertTrue(o_Info.getFileNames_Text().contains("page.html"));
    }

    // -----------------------------------------------------------------------------------------------------------------------------------------------------
    @Test
    @Order(7)
    public void movingTheMediaDirectoryDisconnectsTheClients() throws Exception
    {
        m_TestClient=new TestClient(PORT);
        TestMediaServer.waitFor(() -> LiveDBServerKernel.getConnectionStatus()==3,"the client");
        // Moving the media folder must report success and drop the connected client.
        assertTrue(MediaServer.setDefaultMediaDirectory(Files.createTempDirectory(TestMediaServer.s_Home.toPath(),"MediaMoved").toFile()));
        TestMediaServer.waitFor(() -> m_TestClient.m_Closed,"the client to be disconnected");
        // Back at status 2, listening without clients, rather than stopped.
        assertEquals(2,LiveDBServerKernel.getConnectionStatus());
    }

    // -----------------------------------------------------------------------------------------------------------------------------------------------------
    @Test
    @Order(8)
    public void autoDetectAnswersWhileListeningAndCloseRequestStopsTheServer() throws Exception
    {
        // While listening, the server answers the probe with its host name, a newline and the
        // port.
        assertEquals(LiveDBServerKernel.getServerHostName()+"\n"+PORT,probe());
        m_TestClient=new TestClient(PORT);
        m_TestClient.sendMessage(new LiveDBMessageCloseServer(1));
        // Status 8 is the stopped server, as the wait label names it.
        TestMediaServer.waitFor(() -> LiveDBServerKernel.getConnectionStatus()==8,"the stopped server");
        // Once stopped, nothing answers, so receive runs into the two-second timeout.
        assertThrows(SocketTimeoutException.class,() -> probe());
    }

    // *******************************************************************************************************************************************
    private static String probe() throws Exception
    {
        try (DatagramSocket o_DatagramSocket=new DatagramSocket())
        {
            // receive blocks up to 2000 ms and then throws SocketTimeoutException.
            o_DatagramSocket.setSoTimeout(2000);
            o_DatagramSocket.send(new DatagramPacket(new byte[] {1},1,InetAddress.getLoopbackAddress(),PORT));
            DatagramPacket o_Answer=new DatagramPacket(new byte[1024],1024);
            o_DatagramSocket.receive(o_Answer);
            // Decodes only the received length, not the whole 1024-byte buffer.
            return(new String(o_Answer.getData(),0,o_Answer.getLength(),StandardCharsets.UTF_8));
        }
    }

    // -----------------------------------------------------------------------------------------------------------------------------------------------------
    private static MediaObject_Server mediaObject(String p_FileName)
    {
        ArrayList<MediaObject_Server> o_MediaObjects=MediaObject_Server.getMediaObject_Servers_Copy_ByFile(p_FileName);
        // The first match in creation order, or null when none is open.
        return(o_MediaObjects.isEmpty()?null:o_MediaObjects.get(0));
    }

    // -----------------------------------------------------------------------------------------------------------------------------------------------------
    private static void pressSave()
    {
        JButton o_Save=TestMediaServer.field(MediaServer.getMediaServer_Configuration(),"jButton_Save");
        // Clicked on the Swing event thread, since the configuration window's components belong to
        // it.
        TestMediaServer.onEdt(() -> o_Save.doClick());
    }

    // -----------------------------------------------------------------------------------------------------------------------------------------------------
    private static int paintSurfaceCentre()
    {
        // Paints the media surface's content as the screen would show it, with only this test's one object open
        BufferedImage o_Image=new BufferedImage(200,100,BufferedImage.TYPE_INT_RGB);
        TestMediaServer.onEdt(() ->
        {
            JComponent o_Surface=(JComponent)MediaServer.getJFrame_MediaSurface().getContentPane();
            // With one object open its cell is the whole 200x100 panel: a 40x40 picture scales by
            // min(5, 2.5) = 2.5 to 100x100 at x 50, y 0, so pixel (100,50) lies inside it.
            o_Surface.setSize(200,100);
            o_Surface.paint(o_Image.getGraphics());
        });
        // A TYPE_INT_RGB image reports full alpha, as Color.getRGB does, so the two values can be
        // compared directly.
        return(o_Image.getRGB(100,50));
    }

    // -----------------------------------------------------------------------------------------------------------------------------------------------------
    private static void writeImage(File p_File,Color p_Color) throws Exception
    {
        // A single solid colour, so any pixel of the scaled picture has that colour.
        BufferedImage o_Image=new BufferedImage(40,40,BufferedImage.TYPE_INT_RGB);
        java.awt.Graphics o_Graphics=o_Image.getGraphics();
        o_Graphics.setColor(p_Color);
        o_Graphics.fillRect(0,0,40,40);
        ImageIO.write(o_Image,"png",p_File);
    }
}
