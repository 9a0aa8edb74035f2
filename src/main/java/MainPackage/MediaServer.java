/*
 * Starts and runs one media server instance: main validates the optional instance argument, hands
 * JVM options to the checker, hooks the macOS dock on that platform, then builds the server on the
 * AWT event queue. The constructor stores itself in s_SelfReference before anything else, because
 * every static accessor and the static refresh, close and directory helpers reach the help,
 * communication, configuration and surface components through that one field. Media files live in
 * three subfolders of DEFAULTMEDIADIRECTORY; loadMediaSources rebuilds the MediaSource set under
 * s_SyncMediaSources, and setDefaultMediaDirectory queues a job that moves the folders and
 * reloads. The nested RequestMediaSource, kept in a static list, parks waiting MediaObject_Server
 * objects until a source for their file is ready.
 */
package MainPackage;

import ClientPackage.LiveDBClient;

import CommunicationPackage.MediaController;
import CommunicationPackage.MediaServer_Client;
import CommunicationPackage.MediaServer_Communication;

import ConfigurationPackage.MediaServer_Configuration;
import ConfigurationPackage.MediaServer_Help;

import FileToolPackage.FileTools;

import GraphicsDeviceToolsPackage.GraphicsDeviceTools;

import LanguageTools.LiveLanguagePackage.LiveLanguage;

import LiveShowNotificationPackage.LiveShowNotification;

import TelvoTra.FlatHagi_Round;

import MediaMessagePackage.MediaMessage_RequestMediaSource;

import MediaObjectPackage.MediaObject_Server;
import MediaObjectPackage.MediaSource;

import MediaPackage.JFrame_MediaSurface;

import OS.OSChecker;

import ServerAutoDetectPackage.ServerAutoDetect_Server;

import SocketManagementPackage.LiveDBParserManager;

import SoundPackage.SoundMixers;

import SwingFramePackage.JOptionDialog;

import SynchronizationPackage.EventQueueHandler;
import SynchronizationPackage.JobHandler;

import UserJVMOptionsPackage.UserJVMOptionsChecker;

import java.awt.Dimension;
import java.awt.EventQueue;
import java.awt.Image;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.io.ObjectInput;
import java.io.ObjectInputStream;
import java.io.ObjectOutput;
import java.io.ObjectOutputStream;
import java.io.PrintStream;
import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.HashMap;

import javax.swing.ImageIcon;

public class MediaServer 
{
    /**
     * readIni splits each line on this separator and reads only the first two pieces, so "a=b=c"
     * yields key "a" and value "b", and the "c" part is dropped.
     */
    public static final String INIFILE_FIELDSEPARATOR="=";    
    // -----------------------------------------------------------------------------------------------------------------------------------
    public static String CONFIG_FILENAME="LiveShow_MediaServer.msc";    
    
    /**
     * Each of these names is appended to DEFAULTMEDIADIRECTORY to form a media subfolder;
     * getMediaFile searches the three folders in the order images, videos, text.
     */
    public static String MEDIAFOLDER_IMAGES="MediaServer_Images";
    public static String MEDIAFOLDER_VIDEOS="MediaServer_Videos";
    public static String MEDIAFOLDER_TEXT="MediaServer_HTML";    
    
    /**
     * Stays null until initMembers sets it to the config directory; while it is null, the
     * directory getters return null or "", and loadMediaSources returns without doing anything.
     */
    public static File DEFAULTMEDIADIRECTORY=null;        
    /**
     * Lets setDefaultMediaDirectory load the sources once when it is called with the directory
     * already in use; initMembers resets it, and so does the move job that closes all sources.
     */
    private static boolean s_MediaSourcesLoaded=false;
    
    // -----------------------------------------------------------------------------------------------------------------------------------
    public static final ImageIcon s_ImageIcon=new ImageIcon(MediaServer.class.getResource("/IconPackage/LiveShow_Icon_Media.png"));
    /**
     * Shared lock for loadMediaSources, the directory move job and both getMediaSource lookups, so
     * that a lookup never runs while the source set is half rebuilt; Java monitors are reentrant,
     * so nested use on one thread does not block.
     */
    public static final Object s_SyncMediaSources=new Object();
    
    // *******************************************************************************************************************************************
    // *******************************************************************************************************************************************
    // *******************************************************************************************************************************************
    
    public static void main(String[] args)
    {
        // Only the first argument is read; any further arguments are ignored.
        String stringArg=null;
        if ((args!=null) && (args.length>0))
        {
            stringArg=args[0];
        }
        // Final so that the anonymous Runnable at the end of main can capture it; it stays null
        // when no argument is given.
        final String stringMediaServerArgument;
        if (stringArg!=null)
        {
            // The argument is passed through FileTools.validateName before use; the result becomes
            // the instance suffix that sets the program name, the server port and the save path
            // checks.
            stringArg=FileTools.validateName(stringArg);
            stringMediaServerArgument=stringArg;
        }
        else
        {
            stringMediaServerArgument=null;
        }
        
        // check memory settings
        HashMap<String,String> o_MapUserJVMOptions=new HashMap<String,String>();        
        // The fractions 0.3f and 0.4f give the minimum and maximum heap in megabytes; a result of
        // 4915, for example, becomes the value "4915m" for the "-Xms" or "-Xmx" key.
        long longMemorySize_Min=UserJVMOptionsChecker.calculateMemorySizeMBOfPercent(0.3f);
        long longMemorySize_Max=UserJVMOptionsChecker.calculateMemorySizeMBOfPercent(0.4f);
        o_MapUserJVMOptions.put("-Dfile.encoding=","UTF-8");
        o_MapUserJVMOptions.put("-Dsun.jnu.encoding=","UTF-8");
        o_MapUserJVMOptions.put("-Xms",String.valueOf(longMemorySize_Min)+"m");
        o_MapUserJVMOptions.put("-Xmx",String.valueOf(longMemorySize_Max)+"m");        
        // The G1 option is a bare flag, so its value is the empty string and the key alone is the
        // whole option.
        o_MapUserJVMOptions.put("-XX:+UseG1GC","");        
        // Runs before any window or property setup, with the same instance argument that the
        // constructor later receives.
        UserJVMOptionsChecker.checkOptions(o_MapUserJVMOptions,stringMediaServerArgument);        
        
        // Everything in this block is best effort: an exception is printed and startup continues
        // with the event queue step below.
        try
        {
            // Set as a system property early, before any JNA-based code in the program reads it.
            System.setProperty("jna.encoding", "UTF8");            
            
            // Called before JOptionDialog gets its title icon and before any frame is created.
            FlatHagi_Round.setup();
            JOptionDialog.setTitlePaneIcon(s_ImageIcon);

            // OS group flag 3 = macOS
            if (OSChecker.getOSGroupFlag()==3)
            {
                // wenn auf OSX, dann sollte der Dock Eintrag "Beenden" ein gutes Herunterfahren (veranlassen) !!!
                try
                {               
                    // The Apple classes are reached only by name and reflection, so this class
                    // still compiles and loads where com.apple.eawt is absent; the lookup runs
                    // only when the group flag is 3.
                    final String stringApplicationClass="com.apple.eawt.Application";
                    final Class<?> clsApplication = Class.forName(stringApplicationClass);
                    // getApplication is static, so it is invoked with a null target; the extra
                    // newInstance call is there only to obtain the class object again.
                    Object o_Application=clsApplication.newInstance().getClass().getMethod("getApplication").invoke(null);
                    // Gives the dock tile the same icon that is used for the dialogs.
                    o_Application.getClass().getMethod("setDockIconImage", Image.class).invoke(o_Application, s_ImageIcon.getImage()); 
                    
                    // About Handler
                    final String stringAboutHandler="com.apple.eawt.AboutHandler";
                    final Class<?> clsAboutHandler = Class.forName(stringAboutHandler);                    
                    Class<?>[] interfaceAboutHandler = new Class<?>[] { clsAboutHandler };                    
                    // A dynamic proxy implements the handler interface at run time, and its invoke
                    // method dispatches on the method name alone.
                    Object o_AboutHandler = Proxy.newProxyInstance( MediaServer.class.getClassLoader(), interfaceAboutHandler, new InvocationHandler()
                    {
                        @Override
                        public Object invoke(Object proxy, Method method, Object[] args) throws Throwable
                        {
                            String name = method.getName();
                            // Only handleAbout is answered; any other call on the proxy, including
                            // equals, hashCode or toString, throws a RuntimeException.
                            if ( name.equals("handleAbout") ) 
                            {
                                MediaServer_Configuration.showHelp();
                                return null;
                            } 
                            else 
                            {
                                throw new RuntimeException("no method found");

                            }
                        }
                    } );
                    // Registers the proxy as the application's about handler, using the interface
                    // class found by name above.
                    o_Application.getClass().getMethod("setAboutHandler", clsAboutHandler ).invoke(o_Application, o_AboutHandler );                    
                    
                    // Quit Handler
                    final String stringQuitHandler="com.apple.eawt.QuitHandler";
                    final Class<?> clsQuitHandler = Class.forName(stringQuitHandler);                    
                    Class<?>[] interfaceQuitHandler = new Class<?>[] { clsQuitHandler };                    
                    Object o_QuitHandler = Proxy.newProxyInstance( MediaServer.class.getClassLoader(), interfaceQuitHandler, new InvocationHandler()
                    {
                        @Override
                        public Object invoke(Object proxy, Method method, Object[] args) throws Throwable
                        {
                            String name = method.getName();
                            // The dock's quit request closes the configuration through its own
                            // static self reference rather than calling System.exit directly;
                            // other method names throw, as in the about handler.
                            if ( name.equals("handleQuitRequestWith") ) 
                            {
                                MediaServer_Configuration.s_SelfReference.close();
                                return null;
                            } 
                            else 
                            {
                                throw new RuntimeException("no method found");

                            }
                        }
                    } );
                    // After this call, quitting from the dock routes through the proxy above.
                    o_Application.getClass().getMethod("setQuitHandler", clsQuitHandler ).invoke(o_Application, o_QuitHandler );                    
                }
                catch (Exception e)
                {
                    // A failure anywhere in the macOS block is printed, and startup goes on
                    // without the dock icon or the handlers.
                    e.printStackTrace();
                }   
            }                                         
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }    
               
        // start the server on the event queue
        EventQueue.invokeLater(new Runnable()
        {
            @Override
            public void run()
            {                                 
                // The device list is refreshed and the language file base name is set before the
                // constructor runs, so the components it builds start from both.
                GraphicsDeviceTools.refreshGraphicsDevices();
                LiveLanguage.setDefaultLanguageFileBaseName("MediaServer");
                // The new instance is not stored here; the constructor publishes it in
                // s_SelfReference.
                new MediaServer(stringMediaServerArgument);
            }
        });
    }    
    
    // -----------------------------------------------------------------------------------------------------------------------------------
    public static void shutdown()
    {
        // Picks a power-off command by platform and starts it without waiting for it to finish;
        // any exception, including a failure to start the process, is only printed.
        try
        {
            System.out.println("SHUTDOWN COMPUTER");
            String shutdownCommand=null;
            // Mac and Linux are tested before Windows and share the same command text.
            if (OSChecker.getIsMac() || OSChecker.getIsLinux())
            {
                shutdownCommand="shutdown -h now";
            }
            else if (OSChecker.getIsWindows())
            {
                shutdownCommand="shutdown -s -t 0";
            }
            else
            {
                System.out.println("CANNOT SHUTDOWN COMPUTER -> UNKNOWN OS");
            }

            // On an unknown platform the command stays null, nothing is run, and the caller still
            // continues.
            if (shutdownCommand!=null)
            {
                // Runtime.exec splits the string on whitespace into the program and its arguments;
                // it does not go through a shell.
                Runtime.getRuntime().exec(shutdownCommand);
            }
        }
        catch (Exception e)
        {
            System.out.println("Error Shutdown: " + e.getMessage());
        }
    }    

    // -----------------------------------------------------------------------------------------------------------------------------------
    public static void shutdownRestart()
    {
        // Same structure as shutdown, but with the reboot options; close calls it only when
        // p_ShutDown is false and p_Restart is true.
        try
        {
            System.out.println("SHUTDOWN AND RESTART COMPUTER");
            String shutdownCommand=null;
            if (OSChecker.getIsMac() || OSChecker.getIsLinux())
            {
                // For example, on Linux this runs the "shutdown" program with the arguments "-r"
                // and "now".
                shutdownCommand="shutdown -r now";
            }
            else if (OSChecker.getIsWindows())
            {
                shutdownCommand="shutdown -r -t 0";
            }
            else
            {
                System.out.println("CANNOT SHUTDOWN AND RESTART COMPUTER -> UNKNOWN OS");
            }

            // As in shutdown, an unknown platform leaves this null and nothing is executed.
            if (shutdownCommand!=null)
            {
                Runtime.getRuntime().exec(shutdownCommand);
            }
        }
        catch (Exception e)
        {
            System.out.println("Error Shutdown and Restart: " + e.getMessage());
        }
    }        

    // -----------------------------------------------------------------------------------------------------------------------------------------------------
    // -----------------------------------------------------------------------------------------------------------------------------------------------------
    // -----------------------------------------------------------------------------------------------------------------------------------------------------
    // -----------------------------------------------------------------------------------------------------------------------------------------------------
    // -----------------------------------------------------------------------------------------------------------------------------------------------------
    public static boolean s_ReadIni_Active=false;
    /**
     * s_SyncWriteIni serializes writeIni calls, while the s_ReadIni_Active flag above makes
     * writeIni give up with false whenever readIni is in the middle of reading.
     */
    public static final Object s_SyncWriteIni=new Object();
    /**
     * Reads key=value lines from MediaServer.ini in the user config directory; returns false at
     * once when the file is absent and otherwise returns boolIni.
     */
    public boolean readIni()
    {
        // Same path as writeIni builds, with "/" as separator regardless of platform.
        String stringIniFile=OSChecker.getPathUserHomeConfigDirectory()+"/"+"MediaServer"+".ini";
        File o_FileIni=new File(stringIniFile);
        if (!o_FileIni.exists()==true)
        {
            return(false);
        }
        
        // Set only after the existence check, so a missing file never blocks writeIni.
        s_ReadIni_Active=true;
        
        boolean boolIni=false;
        FileReader o_FileReaderIni=null;
        BufferedReader o_BufferedReader=null;
        try
        {
            o_FileReaderIni=new FileReader(o_FileIni);
            o_BufferedReader=new BufferedReader(o_FileReaderIni);
            String stringLine=o_BufferedReader.readLine();
            while (stringLine!=null)
            {                
                // String.split drops trailing empty strings, so "key=" gives ["key"] and is
                // skipped below, while "=x" gives ["", "x"] and reaches the switch with an empty
                // key.
                String[] stringValuePair=stringLine.split(INIFILE_FIELDSEPARATOR);
                if (stringValuePair==null)
                {
                    stringLine=o_BufferedReader.readLine();
                    continue;
                }
                if (stringValuePair.length<2)
                {                    
                    stringLine=o_BufferedReader.readLine();
                    continue;                    
                }
                // A value made only of whitespace, such as "key=   ", is turned into null before
                // the key is matched.
                if (stringValuePair[1].trim().length()<=0)
                {
                    stringValuePair[1]=null;
                }

                // Keys are compared after trimming; the switch has only a default branch, so each
                // key is read and passed over.
                switch(stringValuePair[0].trim())
                {
                    default:
                        break;
                }
                
                stringLine=o_BufferedReader.readLine();
                continue;
            }
        }
        catch (IOException ioe)
        {
            
        }
        
        // Closing happens in its own try block, so it runs after a read failure as well; the
        // buffered reader is closed before the file reader it wraps.
        try
        {
            if (o_BufferedReader!=null)
            {
                o_BufferedReader.close();
            }
            if (o_FileReaderIni!=null)
            {
                o_FileReaderIni.close();
            }
        }
        catch (IOException ioe)
        {
            
        }  
        
        // Only IOException is caught above, so this reset is reached when reading ends normally or
        // with an IOException.
        s_ReadIni_Active=false;
        
        return(boolIni);        
    }
    
    /**
     * Recreates MediaServer.ini under s_SyncWriteIni; it returns false while readIni is active, or
     * when an existing file cannot be deleted, and otherwise returns whether the writer could be
     * opened.
     */
    public boolean writeIni()
    {
        // This check is made before taking the lock, so a read that starts right after it does not
        // stop the write.
        if (s_ReadIni_Active==true)
        {
            return(false);
        }
        synchronized (s_SyncWriteIni)
        {
            boolean boolOK=true;
            String stringIniFile=OSChecker.getPathUserHomeConfigDirectory()+"/"+"MediaServer"+".ini";
            File o_FileIni=null;
            try
            {
                o_FileIni=new File(stringIniFile);
                if (o_FileIni.exists()==true)
                {
                    // If delete fails, the method returns false and the old file is left in place.
                    boolOK=o_FileIni.delete();
                }
                if (boolOK!=true)
                {
                    return(false);
                }
            }
            catch (Exception e)
            {
                return(false);
            }

            boolean boolIni=false;
            FileWriter o_FileWriterIni=null;
            BufferedWriter o_BufferedWriter=null;
            try
            {
                // FileWriter creates the file anew, and boolIni becomes true only once both
                // writers are open.
                o_FileWriterIni=new FileWriter(o_FileIni);
                o_BufferedWriter=new BufferedWriter(o_FileWriterIni);
                
                boolIni=true;
            }
            catch (IOException ioe)
            {
                
            }

            try
            {
                // The buffered writer is flushed and closed first, then the file writer beneath
                // it.
                if (o_BufferedWriter!=null)
                {
                    o_BufferedWriter.flush();
                    o_BufferedWriter.close();
                }
                if (o_FileWriterIni!=null)
                {
                    o_FileWriterIni.close();
                }
            }
            catch (IOException ioe)
            {

            }  
            return(boolIni);
        }
    }    

    // *******************************************************************************************************************************************
    // *******************************************************************************************************************************************
    // *******************************************************************************************************************************************
    
    public static MediaServer s_SelfReference;
    // -----------------------------------------------------------------------------------------------------------------------------------------------------
    private String						m_MediaServer_Addition;
    // -----------------------------------------------------------------------------------------------------------------------------------------------------
    private boolean 					m_FirstStart;
    /**
     * Built in initMembers in this order: help, communication, configuration (which takes the
     * communication object), then surface; close tears them down in the order communication,
     * surface, configuration.
     */
    private MediaServer_Help 			m_MediaServer_Help;
    private MediaServer_Communication 	m_MediaServer_Communication;
    private MediaServer_Configuration 	m_MediaServer_Configuration;
    private JFrame_MediaSurface			m_JFrame_MediaSurface;
    
    // -----------------------------------------------------------------------------------------------------------------------------------------------------
    private static boolean				s_Closing=false;
    // ----------------------------------------------------------------------------------------------------------------------------------------------------- 
    
    // *******************************************************************************************************************************************
    // *******************************************************************************************************************************************
    // *******************************************************************************************************************************************
    
    public MediaServer(String p_MediaServerAddition)
    {
        // Must be the first step, because initMembers wiring and showInformation reach the
        // components through the static s_SelfReference.
        s_SelfReference=this;
        
        m_MediaServer_Addition=p_MediaServerAddition;
        
        initMembers();
        // Can only run after initMembers, since it goes through s_SelfReference to the surface
        // frame.
        showInformation(true);
        
        // The instance argument picks the port as 15111 plus the number; an empty string counts as
        // no argument here.
        if ((m_MediaServer_Addition!=null) && (m_MediaServer_Addition.length()>0))
        {                        
            int intInstance=2;
            try
            {
                // "3" gives 3 and port 15114; a non-numeric argument such as "abc" throws, the
                // error is swallowed, and the default of 2 gives 15113.
                intInstance=Integer.valueOf(p_MediaServerAddition);
            }
            catch (Exception e)
            {
                
            }            
            getMediaServer_Communication().setServerPort(15111+intInstance);
        }     
        else
        {
            // With no argument the port is 15112, the same value that an argument of "1" would
            // give.
            getMediaServer_Communication().setServerPort(15112);
        }

        // Loading the saved state and the first refresh are handed to EventQueueHandler, so they
        // run as a separate step after this constructor's own work.
        EventQueueHandler.invokeLater(new Runnable()
        {
            @Override
            public void run()
            {                
                load();
                MediaServer.refresh();
            }
        });    
        
        // Old log files are deleted, then System.out and System.err are sent to logOut.txt and
        // logErr.txt in the config directory; output before this point went to the original
        // streams, and any failure leaves those streams in place.
        try
        {
            File o_FileOut=new File(OSChecker.getPathUserHomeConfigDirectory()+File.separator+"logOut.txt");
            if (o_FileOut.exists()==true)
            {
                o_FileOut.delete();
            }
            File o_FileErr=new File(OSChecker.getPathUserHomeConfigDirectory()+File.separator+"logErr.txt");
            if (o_FileErr.exists()==true)
            {
                o_FileErr.delete();
            }
            System.setOut(new PrintStream(o_FileOut));
            System.setErr(new PrintStream(o_FileErr));
        }
        catch (Exception e)
        {
            
        }
    }

    /**
     * Resets the static flags and builds the components and their listeners; readIni runs before
     * any component exists.
     */
    private void initMembers() 
    {
        m_FirstStart=true;
        s_Closing=false;
        s_MediaSourcesLoaded=false;
        
        String stringAddition="";
        if (m_MediaServer_Addition!=null)
        {
            stringAddition=m_MediaServer_Addition;
        }
        // The program name becomes the class's simple name plus the suffix, for example
        // "MediaServer3", and it is set before this class first asks for the config directory.
        OSChecker.setProgramName(getClass().getSimpleName()+stringAddition);
        String stringConfigPath=OSChecker.getPathUserHomeConfigDirectory();
        
        // Assigned directly rather than through setDefaultMediaDirectory, so no subfolders are
        // made and nothing is loaded here; with s_MediaSourcesLoaded false, a later call with the
        // same path loads the sources once.
        DEFAULTMEDIADIRECTORY=new File(stringConfigPath);        
        // The INI path is the config directory with a trailing separator.
        LiveDBParserManager.setINIPath(stringConfigPath+File.separator);
        
        readIni();
        
        SoundMixers.createSoundLinesPreview();
        
        // The help panel is given a preferred size of 500 by 600 pixels and is then added as a
        // window focus listener to both the configuration window and the surface frame.
        m_MediaServer_Help=new MediaServer_Help();
        m_MediaServer_Help.setPreferredSize(new Dimension(500,600));
        
        // Communication gets this instance and the suffix; configuration is built next because its
        // constructor takes the communication object.
        m_MediaServer_Communication=new MediaServer_Communication(this,m_MediaServer_Addition);        
        m_MediaServer_Configuration=new MediaServer_Configuration(this,m_MediaServer_Communication);
        m_MediaServer_Configuration.addWindowFocusListener(m_MediaServer_Help);
        
        m_JFrame_MediaSurface=new JFrame_MediaSurface();
        m_JFrame_MediaSurface.addWindowFocusListener(m_MediaServer_Help);
        // Any mouse click on the surface opens the configuration.
        m_JFrame_MediaSurface.addMouseListener(new MouseAdapter()
        {
            @Override
            public void mouseClicked(MouseEvent evt)
            {
                m_MediaServer_Configuration.showConfiguration();
            }
        });
        
        m_JFrame_MediaSurface.addKeyListener(new KeyAdapter()
        {
			@Override
            public void keyPressed(KeyEvent p_KeyEvent)
            {
                // Space, Escape and Enter fall through to one case that opens the configuration;
                // every other key is ignored.
                switch (p_KeyEvent.getKeyCode())
                {                    
                    case KeyEvent.VK_SPACE:
                    case KeyEvent.VK_ESCAPE:
                    case KeyEvent.VK_ENTER:
                    {						
                        m_MediaServer_Configuration.showConfiguration();
                    }
                    break;	
                    
                    default:
                    {
						
                    }
                }
            }            
        });        
                
        // Closing the surface window calls close with both flags false, so the process exits
        // without a shutdown or reboot.
        getJFrame_MediaSurface().addWindowListener(new WindowAdapter()
        {
            @Override
            public void windowClosing(WindowEvent evt)
            {
                close(false,false);
            }
        });
        
        // Runs after all of the listeners are attached, as the last step of setup.
        m_MediaServer_Configuration.refreshGUI_Config();        
    }
    
    // -----------------------------------------------------------------------------------------------------------------------------------------------------
    public static void close(boolean p_ShutDown,boolean p_Restart)
    {
        // Only the first call acts; s_Closing is static and unsynchronized, so a second close from
        // another thread or handler just returns.
        if (s_Closing==false)
        {
            // The flag is set before any teardown starts, so handlers fired during teardown, such
            // as a window closing, see true and return at once.
            s_Closing=true;
            if (s_SelfReference!=null)
            {        
                // Waits up to 60000 ms, that is 60 seconds, for the sweep thread to finish before
                // the components are closed; an interrupt during the wait is ignored.
                if (MediaSource.s_Thread_Sweep!=null)
                {
                    if (MediaSource.s_Thread_Sweep.isAlive()==true)
                    {
                        try
                        {
                            MediaSource.s_Thread_Sweep.join(60000);
                        }
                        catch (Exception e)
                        {

                        }
                    }
                }            

                // The components are closed through the static reference in the order
                // communication, surface, configuration.
                s_SelfReference.m_MediaServer_Communication.close();
                s_SelfReference.m_JFrame_MediaSurface.close();
                s_SelfReference.m_MediaServer_Configuration.close();            
            }        
            // Runs even when no instance exists, so the auto-detect server is stopped on every
            // first close.
            ServerAutoDetect_Server.stopServerAutoDetect();        
            // Once this is null, load and save return early, and the static accessors would throw
            // a NullPointerException if called.
            s_SelfReference=null;                        
            
            // When both flags are true, only the power-off command runs.
            if (p_ShutDown==true)
            {
                shutdown();    
            }
            else if (p_Restart==true)
            {
                shutdownRestart();    
            }
            
            // The exit happens right after the command is started, whichever flags were given, and
            // it also runs when no flag is set.
            System.exit(0);
        }
        else
        {
            
        }
    }    
    
    // -----------------------------------------------------------------------------------------------------------------------------------------------------
    public void load()
    {
        // Returns at once when close has already cleared the self reference.
        if (s_SelfReference==null)
        {
            return;
        }        
        // --- Open Input-Stream ---
        FileInputStream o_FileInputStream=null;
        ObjectInput o_ObjectInput=null; 
        // -------------------------
        
        String stringMediaServerAddition=getMediaServer_Addition();
        String stringFileName=null;
        if ((stringMediaServerAddition!=null) && (stringMediaServerAddition.length()>0))
        {            
            stringFileName=OSChecker.getPathUserHomeConfigDirectory()+"/"+CONFIG_FILENAME;
        }        
        else
        {
            stringFileName=OSChecker.getPathUserHomeConfigDirectory()+"/"+CONFIG_FILENAME;
        }
        
        File o_File=new File(stringFileName);
        // A saved file means this is not a first start, so refresh will not trigger the automatic
        // first save.
        if (o_File.exists()==true)
        {
            setFirstStart(false);
            try
            {
                 o_FileInputStream=new FileInputStream(o_File);
                 o_ObjectInput=new ObjectInputStream(o_FileInputStream);  

                 // The read order, communication then configuration, must match the write order in
                 // save, because both parts share one object stream.
                 getMediaServer_Communication().readExternal(o_ObjectInput);
                 getMediaServer_Configuration().readExternal(o_ObjectInput);
                 getMediaServer_Configuration().setConfigurated(true);
                 
                // Reconnects only when the saved state says the server was connected before.
                if (getMediaServer_Communication().getWasConnected()==true)
                {
                    getMediaServer_Communication().connectServer();
                }                 
            }
            catch (Exception e)
            {
                
            }
            // Closing runs in its own try block, so the streams are closed even when reading
            // failed partway; whatever was read before the failure stays applied.
            try
            {
             // --- Close Input-Stream ---
                if (o_ObjectInput!=null)
                {
                    o_ObjectInput.close();
                }
                if (o_FileInputStream!=null)
                {
                    o_FileInputStream.close();
                }
                // --------------------------     
            }
            catch (Exception e)
            {

            }
        }
        else
        {
            // With no saved file, the server connects right away using the port chosen in the
            // constructor.
            getMediaServer_Communication().connectServer();
        }          
        
        getMediaServer_Configuration().refreshGUI_Network();
        getMediaServer_Configuration().refreshGUI_Config();
        getMediaServer_Configuration().showMediaSurface();        
        
        // The surface is given the configuration's default device descriptions, the same call that
        // save and cancel make.
        getJFrame_MediaSurface().setGraphicsDevices(getMediaServer_Configuration().getDefaultGraphicsDeviceDescriptions());  
        
        // checkOK is called only when the communication object reports that it was not connected
        // before.
        if (getMediaServer_Communication().getWasConnected()!=true)
        {
            getMediaServer_Configuration().checkOK();                        
        }
        
        // Only the instance started without an argument launches further instances; an
        // empty-string argument counts as an argument here and launches none.
        if (stringMediaServerAddition==null)
        {
            getMediaServer_Configuration().startAdditionalInstances();
        }
    }    
    
    // -----------------------------------------------------------------------------------------------------------------------------------------------------

    public void setFirstStart(boolean p_FirstStarted)
    {
        // Set to true by initMembers and to false by load when a saved file exists, or by the
        // queued save job in refresh.
        m_FirstStart=p_FirstStarted;
    }
    
    // -----------------------------------------------------------------------------------------------------------------------------------------------------

    public boolean getFirstStart()
    {
        // refresh reads this flag to decide whether to queue the first automatic save.
        return(m_FirstStart);
    }
    
    // -----------------------------------------------------------------------------------------------------------------------------------------------------

    public void save()
    {
        // Like load, this does nothing after close.
        if (s_SelfReference==null)
        {
            return;
        }        
        getJFrame_MediaSurface().setGraphicsDevices(getMediaServer_Configuration().getDefaultGraphicsDeviceDescriptions());
        // refresh can queue a further save only while getFirstStart is true, and that queued job
        // clears the flag before saving, so save and refresh do not call each other without end.
        refresh();

        // --- Open Output-Stream ---
        FileOutputStream o_FileOutputStream=null;
        ObjectOutput o_ObjectOutput=null;
        // --------------------------

        String stringMediaServerAddition=getMediaServer_Addition();
        String stringFileName=null;        
        if ((stringMediaServerAddition!=null) && (stringMediaServerAddition.length()>0))
        {
            // For an extra instance the config directory is created when missing; mkdir creates
            // only the last level, and a failure ends the save before anything is written.
            boolean boolOK=true;
            String stringDirectory=OSChecker.getPathUserHomeConfigDirectory();
            File o_FileDirectory=new File(stringDirectory);
            if (o_FileDirectory.exists()!=true)
            {
                try
                {
                    boolOK=o_FileDirectory.mkdir();
                }
                catch (Exception e)
                {
                    boolOK=false;
                }
            }
            if (boolOK!=true)
            {
                return;
            }
            
            stringFileName=stringDirectory+"/"+CONFIG_FILENAME;
        }        
        else
        {
            stringFileName=OSChecker.getPathUserHomeConfigDirectory()+"/"+CONFIG_FILENAME;
        }
                
        // ---
        File o_File=new File(stringFileName);
        // The old file is deleted before the new one is opened, so if the write below fails, the
        // previous settings are gone.
        if (o_File.exists()==true)
        {
            try
            {
                o_File.delete();
            }
            catch (Exception e)
            {

            }
        }
        try
        {
            o_FileOutputStream=new FileOutputStream(o_File);
            o_ObjectOutput=new ObjectOutputStream(o_FileOutputStream);

            // The write order must match the read order in load: communication first, then
            // configuration.
            getMediaServer_Communication().writeExternal(o_ObjectOutput);
            getMediaServer_Configuration().writeExternal(o_ObjectOutput);
        }
        catch (Exception e)
        {
            
        }
            
        // --- Close Output-Stream ---
        try
        {
            // Closed in its own try block so the stream is released even when writing failed.
            if (o_ObjectOutput!=null)
            {
                o_ObjectOutput.close();
            }
            if (o_FileOutputStream!=null)
            {
                o_FileOutputStream.close();
            }
        }
        catch (Exception e)
        {
            
        }
        // ---------------------------     
        
        writeIni();
    }    
    
    // -----------------------------------------------------------------------------------------------------------------------------------------------------
    public static void cancel()
    {
        // Puts the configuration's default device descriptions back on the surface without saving
        // anything.
        getJFrame_MediaSurface().setGraphicsDevices(getMediaServer_Configuration().getDefaultGraphicsDeviceDescriptions());
    }    
    
    // -----------------------------------------------------------------------------------------------------------------------------------------------------
    public static  void showInformation(boolean p_Show)
    {
        // Requires a constructed instance; this dereferences s_SelfReference without a null check.
        s_SelfReference.m_JFrame_MediaSurface.showInformation(p_Show);
    }        
    
    // -----------------------------------------------------------------------------------------------------------------------------------------------------
    public static  void refresh()
    {
        // The surface is refreshed on every call; the first-start save is queued only while
        // getFirstStart is true and the server reports a connection.
        s_SelfReference.m_JFrame_MediaSurface.refresh();
        
        if (s_SelfReference.getFirstStart()==true)
        {
            if (s_SelfReference.m_MediaServer_Communication.getIsConnected()==true)
            {
                EventQueueHandler.invokeLater(new Runnable()
                {
                    @Override
                    public void run()
                    {
                        // The flag is cleared inside the job, just before save, which stores the
                        // settings reached after the first successful connection.
                        s_SelfReference.setFirstStart(false);
                        s_SelfReference.save();
                    }
                });                
            }
        }        
    }    

    // *******************************************************************************************************************************************    
    
    public static String getMediaServer_Addition()
    {
        // Like the other static getters below, this reads through s_SelfReference and so needs the
        // constructor to have run and close not to have cleared the reference.
        return(s_SelfReference.m_MediaServer_Addition);
    }
    
    // -----------------------------------------------------------------------------------------------------------------------------------------------------
    public static MediaServer_Help getMediaServer_Help() 
    {
        return(s_SelfReference.m_MediaServer_Help);
    }        
    
    // -----------------------------------------------------------------------------------------------------------------------------------------------------
    public static MediaServer_Communication getMediaServer_Communication() 
    {
        return(s_SelfReference.m_MediaServer_Communication);
    }
    
    // -----------------------------------------------------------------------------------------------------------------------------------------------------
    public static MediaServer_Configuration getMediaServer_Configuration() 
    {
        return(s_SelfReference.m_MediaServer_Configuration);
    }    
    
    // -----------------------------------------------------------------------------------------------------------------------------------------------------
    public static JFrame_MediaSurface getJFrame_MediaSurface()
    {
        return(s_SelfReference.m_JFrame_MediaSurface);
    }   
    
    // -----------------------------------------------------------------------------------------------------------------------------------------------------
    public ArrayList<GraphicsDeviceTools.GraphicsDeviceDescription> getSelectedGraphicsDeviceDescriptions()
    {
        // An instance method that delegates straight to the configuration.
        return(m_MediaServer_Configuration.getSelectedGraphicsDeviceDescriptions());
    }
    
    // *******************************************************************************************************************************************
    // MediaSource erzeugen
    // -----------------------------------------------------------------------------------------------------------------------------------------------------
    public static void loadMediaSources()
    {
        // Does nothing until a default directory is known.
        if (DEFAULTMEDIADIRECTORY==null)
        {
            return;
        }
        synchronized (s_SyncMediaSources)
        {
            // Every existing source is closed before the three folders are scanned again, so the
            // set afterwards matches the files now on disk.
            MediaSource.closeAll();
            // -----
            File o_File;
            // The file getters return an empty list rather than null, so each loop simply runs
            // zero times for an empty or missing folder; for example, two images and one video
            // give three new sources.
            ArrayList<File> o_Files=getMediaServerFiles_Images();
            if (o_Files!=null)
            {
                for (int intFile=0; intFile<o_Files.size(); intFile++)
                {
                    o_File=o_Files.get(intFile);
                    // The new object is not kept here; later lookups go through
                    // MediaSource.getMediaSource.
                    new MediaSource(o_File);
                }
            }
            o_Files=getMediaServerFiles_Videos();
            if (o_Files!=null)
            {
                for (int intFile=0; intFile<o_Files.size(); intFile++)
                {
                    o_File=o_Files.get(intFile);
                    new MediaSource(o_File);
                }
            }
            o_Files=getMediaServerFiles_Text();
            if (o_Files!=null)
            {
                for (int intFile=0; intFile<o_Files.size(); intFile++)
                {
                    o_File=o_Files.get(intFile);
                    new MediaSource(o_File);
                }
            }
            // -----
        }
    }
        
    // *******************************************************************************************************************************************
    // Default Directory Handling    
    // -----------------------------------------------------------------------------------------------------------------------------------------------------
    public static boolean checkDefaultMediaDirectory(File p_Directory)
    {
        // A null path, a path that does not exist or is not a directory, or a directory that
        // FileTools.checkWritable rejects, each gives false.
        if (p_Directory==null)
        {
            return(false);
        }
        if (p_Directory.isDirectory()!=true)
        {
            return(false);
        }
        boolean boolWritable=FileTools.checkWritable(p_Directory);
        if (boolWritable!=true)
        {
            return(false);
        }
        return(true);
    }
    
    // -----------------------------------------------------------------------------------------------------------------------------------------------------
    public static boolean setDefaultMediaDirectory(File p_Directory)
    {
        // An invalid directory changes nothing and returns false.
        if (checkDefaultMediaDirectory(p_Directory)!=true)
        {
            return(false);
        }  
        
        // The previous directory is kept so that its subfolders can be moved; the new value is
        // stored before the subfolders are created, so a later exception returns false with the
        // new directory already set.
        final File oldDirectory=DEFAULTMEDIADIRECTORY;
        DEFAULTMEDIADIRECTORY=p_Directory;
        // *******************************************************************************************************************************************
        final File newDirectoryImages; 
        final File newDirectoryVideos; 
        final File newDirectoryText;
        final File oldDirectoryImages; 
        final File oldDirectoryVideos;
        final File oldDirectoryText;
        try
        {
            // Missing subfolders are created with mkdir, and its boolean result is not checked.
            newDirectoryImages=new File(DEFAULTMEDIADIRECTORY.getAbsolutePath()+File.separator+MEDIAFOLDER_IMAGES);
            if (newDirectoryImages.exists()!=true)
            {
                newDirectoryImages.mkdir();
            }

            newDirectoryVideos=new File(DEFAULTMEDIADIRECTORY.getAbsolutePath()+File.separator+MEDIAFOLDER_VIDEOS);
            if (newDirectoryVideos.exists()!=true)
            {
                newDirectoryVideos.mkdir();
            }

            newDirectoryText=new File(DEFAULTMEDIADIRECTORY.getAbsolutePath()+File.separator+MEDIAFOLDER_TEXT);
            if (newDirectoryText.exists()!=true)
            {
                newDirectoryText.mkdir();
            }                

            // The same absolute path as before means there is nothing to move; the sources are
            // loaded once if needed, for example on the first call after initMembers with the
            // config directory, and no job is queued.
            if ((oldDirectory!=null) && (oldDirectory.getAbsolutePath().equals(p_Directory.getAbsolutePath())==true))
            {
                if (s_MediaSourcesLoaded!=true)
                {
                    loadMediaSources();
                    s_MediaSourcesLoaded=true;
                }
                return(true);
            }

            // With no previous directory, the old folder values are null and the job skips all
            // three copy steps.
            if (oldDirectory!=null)
            {                
                oldDirectoryImages=new File(oldDirectory.getAbsolutePath()+File.separator+MEDIAFOLDER_IMAGES);
                oldDirectoryVideos=new File(oldDirectory.getAbsolutePath()+File.separator+MEDIAFOLDER_VIDEOS);
                oldDirectoryText=new File(oldDirectory.getAbsolutePath()+File.separator+MEDIAFOLDER_TEXT);
            }
            else
            {
                oldDirectoryImages=null;
                oldDirectoryVideos=null;
                oldDirectoryText=null;                
            }
        }
        catch (Exception e)
        {
            return(false);
        }
        // *******************************************************************************************************************************************
        Runnable o_RunnableCopyFiles=new Runnable()
        {
            @Override
            public void run()
            {
                // The lock is held for the whole move, so getMediaSource callers wait until the
                // files are copied and reloaded.
                synchronized (s_SyncMediaSources)
                {
                    LiveShowNotification o_LiveShowNotification=null;
                    try
                    {
                        MediaSource.closeAll();//<- vor dem Dateikopieren
                        s_MediaSourcesLoaded=false;                            
                        // -----------
                        o_LiveShowNotification=new LiveShowNotification(MediaServer_Configuration.MOVE_MEDIAFILES,4,0,true);
                        // --- Alle Clients schliessen ---
                        MediaServer_Communication o_MediaServer_Communication=s_SelfReference.m_MediaServer_Communication;
                        // The notification counts four steps: images, videos and text copied, then
                        // the sources reloaded. All clients of the media controller are closed
                        // before any file moves.
                        if (o_MediaServer_Communication!=null)
                        {
                            MediaController o_MediaController=o_MediaServer_Communication.getMediaController();
                            if (o_MediaController!=null)
                            {
                                o_MediaController.closeAllClients();
                            }
                        }
                        // ----------------------------------------

                        // *******************************************************************************************************************************************
                        // Dateien aus den alten Verzeichnissen kopieren
                        // -----------------------------------------------------------------------------------------------------------------------------------------------------                            
                        if (oldDirectoryImages!=null)
                        {
                            o_LiveShowNotification.setActionText(MediaServer_Configuration.MOVE_MEDIAIMAGEFILES);
                            if (oldDirectoryImages.exists()==true)
                            {
                                // Files are copied into the new folder, and then the old folder is
                                // deleted; File.delete removes only an empty directory and
                                // otherwise returns false without throwing.
                                FileTools.copyFilesTo(oldDirectoryImages,newDirectoryImages,true,true);
                                try
                                {
                                    oldDirectoryImages.delete();
                                }
                                catch (Exception e)
                                {
                                    
                                }
                            }
                        }
                        // Progress moves to 1 of 4 even when there was no old image folder.
                        o_LiveShowNotification.setProgress(1);

                        // -----------------------------------------------------------------------------------------------------------------------------------------------------                            
                        if (oldDirectoryVideos!=null)
                        {
                            o_LiveShowNotification.setActionText(MediaServer_Configuration.MOVE_MEDIAVIDEOFILES);
                            if (oldDirectoryVideos.exists()==true)
                            {
                                FileTools.copyFilesTo(oldDirectoryVideos,newDirectoryVideos,true,true);
                                try
                                {
                                    oldDirectoryVideos.delete();
                                }
                                catch (Exception e)
                                {
                                    
                                }
                            }
                        }
                        o_LiveShowNotification.setProgress(2);

                        // -----------------------------------------------------------------------------------------------------------------------------------------------------                            
                        if (oldDirectoryText!=null)
                        {
                            o_LiveShowNotification.setActionText(MediaServer_Configuration.MOVE_MEDIATEXTFILES);
                            if (oldDirectoryText.exists()==true)
                            {
                                FileTools.copyFilesTo(oldDirectoryText,newDirectoryText,true,true);
                                try
                                {
                                    oldDirectoryText.delete();
                                }
                                catch (Exception e)
                                {
                                    
                                }
                            }
                        }    
                        o_LiveShowNotification.setProgress(3);
                        o_LiveShowNotification.setText(MediaServer_Configuration.LOAD_MEDIAFILES);                            
                        // The action text is cleared because the last step is loading, not moving.
                        o_LiveShowNotification.setActionText("");

                        // Reloads from the new directory while the lock is still held; the inner
                        // synchronized block on the same object does not block, because the
                        // monitor is reentrant.
                        loadMediaSources();
                        o_LiveShowNotification.setProgress(4);
                        // -----------
                    }
                    catch (Exception e)
                    {

                    }
                    // -----------
                    if (o_LiveShowNotification!=null)
                    {
                        // The notification is closed even after an exception, provided it was
                        // created.
                        o_LiveShowNotification.close();
                    }
                }
            }
        };
        // The move runs later as a job, so the method returns true before any file has been
        // copied.
        JobHandler.addJob(o_RunnableCopyFiles);   
        
        return(true);
    }    
        
    // *******************************************************************************************************************************************
    // Directory Handling
    // -----------------------------------------------------------------------------------------------------------------------------------------------------
    public static File getMediaServerDirectory_Images()
    {
        // Returns null without a default directory; otherwise the images subfolder is created if
        // it is missing.
        if (DEFAULTMEDIADIRECTORY==null)
        {
            return(null);
        }
        
        File directoryImages=new File(DEFAULTMEDIADIRECTORY.getAbsolutePath()+File.separator+MEDIAFOLDER_IMAGES);
        if (directoryImages.exists()!=true)
        {
            try
            {
                // mkdir reports failure by returning false, so the folder is returned even when it
                // could not be created, and callers such as getMediaServerFiles_Images then get
                // null from listFiles.
                directoryImages.mkdir();
            }
            catch (Exception e)
            {
                return(null);
            }
        }
        return(directoryImages);
    }

    // -----------------------------------------------------------------------------------------------------------------------------------------------------
    public static String getMediaServerDirectoryPath_Images()
    {
        // Only builds the path string; unlike getMediaServerDirectory_Images it never creates the
        // folder, and it gives "" instead of null.
        if (DEFAULTMEDIADIRECTORY==null)
        {
            return("");
        }
        return(DEFAULTMEDIADIRECTORY.getAbsolutePath()+File.separator+MEDIAFOLDER_IMAGES);
    }

    // -----------------------------------------------------------------------------------------------------------------------------------------------------
    public static File getMediaServerDirectory_Videos()
    {
        // Same rules as the images folder: null without a default directory, and created on
        // demand.
        if (DEFAULTMEDIADIRECTORY==null)
        {
            return(null);
        }
        
        File directoryVideos=new File(DEFAULTMEDIADIRECTORY.getAbsolutePath()+File.separator+MEDIAFOLDER_VIDEOS);
        if (directoryVideos.exists()!=true)
        {
            try
            {
                directoryVideos.mkdir();
            }
            catch (Exception e)
            {
                return(null);
            }
        }
        return(directoryVideos);
    }

    // -----------------------------------------------------------------------------------------------------------------------------------------------------
    public static String getMediaServerDirectoryPath_Videos()
    {
        // Path only, with no folder creation; "" when no default directory is set.
        if (DEFAULTMEDIADIRECTORY==null)
        {
            return("");
        }
        return(DEFAULTMEDIADIRECTORY.getAbsolutePath()+File.separator+MEDIAFOLDER_VIDEOS);
    }
    
    // -----------------------------------------------------------------------------------------------------------------------------------------------------
    public static File getMediaServerDirectory_Text()
    {
        // Same rules as the images folder, applied to the HTML text folder.
        if (DEFAULTMEDIADIRECTORY==null)
        {
            return(null);
        }
        
        File directoryText=new File(DEFAULTMEDIADIRECTORY.getAbsolutePath()+File.separator+MEDIAFOLDER_TEXT);
        if (directoryText.exists()!=true)
        {
            try
            {
                directoryText.mkdir();
            }
            catch (Exception e)
            {
                return(null);
            }
        }
        return(directoryText);
    }

    // -----------------------------------------------------------------------------------------------------------------------------------------------------
    public static String getMediaServerDirectoryPath_Text()
    {
        // Path only, with no folder creation; "" when no default directory is set.
        if (DEFAULTMEDIADIRECTORY==null)
        {
            return("");
        }
        return(DEFAULTMEDIADIRECTORY.getAbsolutePath()+File.separator+MEDIAFOLDER_TEXT);
    }    
        
    // *******************************************************************************************************************************************
    // Files Handling
    // -----------------------------------------------------------------------------------------------------------------------------------------------------
    public static ArrayList<File> getMediaServerFiles_Images()
    {        
        // Never returns null: a missing folder or a failed listing gives an empty list, and only
        // direct entries that are not directories are collected, in the order listFiles returns
        // them.
        ArrayList<File> o_ImageFiles=new ArrayList<File>();
        
        File o_Directory=getMediaServerDirectory_Images();
        if (o_Directory==null)
        {
            return(o_ImageFiles);
        }
        File[] o_ContainedFiles=o_Directory.listFiles();
        // listFiles returns null when the path is not a directory or cannot be read, which also
        // covers a folder that mkdir failed to create.
        if (o_ContainedFiles==null)
        {
            return(o_ImageFiles);
        }
        for (int intFile=0; intFile<o_ContainedFiles.length; intFile++)
        {
            File o_ContainedFile=o_ContainedFiles[intFile];
            if (o_ContainedFile.isDirectory()!=true)
            {
                o_ImageFiles.add(o_ContainedFile);
            }
        }
        return(o_ImageFiles);
    }   
    
    // -----------------------------------------------------------------------------------------------------------------------------------------------------
    public static ArrayList<File> getMediaServerFiles_Videos()
    {        
        // Same listing rules as for images, applied to the videos folder.
        ArrayList<File> o_VideoFiles=new ArrayList<File>();
        
        File o_Directory=getMediaServerDirectory_Videos();
        if (o_Directory==null)
        {
            return(o_VideoFiles);
        }
        File[] o_ContainedFiles=o_Directory.listFiles();
        if (o_ContainedFiles==null)
        {
            return(o_VideoFiles);
        }
        for (int intFile=0; intFile<o_ContainedFiles.length; intFile++)
        {
            File o_ContainedFile=o_ContainedFiles[intFile];
            if (o_ContainedFile.isDirectory()!=true)
            {
                o_VideoFiles.add(o_ContainedFile);
            }
        }
        return(o_VideoFiles);
    }
    
    // -----------------------------------------------------------------------------------------------------------------------------------------------------
    public static ArrayList<File> getMediaServerFiles_Text()
    {        
        // Same listing rules as for images, applied to the text folder.
        ArrayList<File> o_TextFiles=new ArrayList<File>();
        
        File o_Directory=getMediaServerDirectory_Text();
        if (o_Directory==null)
        {
            return(o_TextFiles);
        }
        File[] o_ContainedFiles=o_Directory.listFiles();
        if (o_ContainedFiles==null)
        {
            return(o_TextFiles);
        }
        for (int intFile=0; intFile<o_ContainedFiles.length; intFile++)
        {
            File o_ContainedFile=o_ContainedFiles[intFile];
            if (o_ContainedFile.isDirectory()!=true)
            {
                o_TextFiles.add(o_ContainedFile);
            }
        }
        return(o_TextFiles);
    }    

    // -----------------------------------------------------------------------------------------------------------------------------------------------------
    public static File getMediaFile(String p_FileName)
    {        
        // The first folder that holds the name wins, so "a.png" present in both images and videos
        // resolves to the images copy; null means no folder holds it.
        File o_Directory=getMediaServerDirectory_Images();
        if (o_Directory!=null)
        {
            File o_MediaFile=new File(o_Directory.getAbsoluteFile()+File.separator+p_FileName);
            if (o_MediaFile.exists()==true)
            {
                return(o_MediaFile);
            }
        }
        
        o_Directory=getMediaServerDirectory_Videos();
        if (o_Directory!=null)
        {
            File o_MediaFile=new File(o_Directory.getAbsoluteFile()+File.separator+p_FileName);
            if (o_MediaFile.exists()==true)
            {
                return(o_MediaFile);
            }
        }
        
        o_Directory=getMediaServerDirectory_Text();
        if (o_Directory!=null)
        {
            File o_MediaFile=new File(o_Directory.getAbsoluteFile()+File.separator+p_FileName);
            if (o_MediaFile.exists()==true)
            {
                return(o_MediaFile);
            }
        }        
        
        return(null);
    }    
    
    // -----------------------------------------------------------------------------------------------------------------------------------------------------
    public static MediaSource getMediaSource(File p_File)
    {
        // Taking s_SyncMediaSources here makes the lookup wait while loadMediaSources or the move
        // job is rebuilding the set.
        synchronized (s_SyncMediaSources)
        {
            return(MediaSource.getMediaSource(p_File));
        }
    }
    
    // -----------------------------------------------------------------------------------------------------------------------------------------------------
    public static MediaSource getMediaSource(String p_FileName)
    {
        // A null name gives null; otherwise the name is resolved with getMediaFile and then looked
        // up under the same lock, which the inner call takes again on this thread.
        if (p_FileName==null)
        {
            return(null);
        }
        synchronized (s_SyncMediaSources)
        {
            File o_File=getMediaFile(p_FileName);
            return(getMediaSource(o_File));
        }
    }

    // *******************************************************************************************************************************************
    // Request MediaSource Handling
    // -----------------------------------------------------------------------------------------------------------------------------------------------------
    public static class RequestMediaSource implements PropertyChangeListener
    {
        /**
         * The waiting list is guarded by m_SyncMediaObjects; m_Requesting lets only one request
         * message go out, and m_MediaSource is set once the file is resolved.
         */
        private LiveDBClient 					m_LiveDBClient;
        private String 							m_FileName;
        private MediaSource						m_MediaSource;
        private ArrayList<MediaObject_Server>	m_WaitingMediaObjects;
        private boolean							m_Requesting;
        private final Object					m_SyncMediaObjects=new Object();

        // -----------------------------------------------------------------------------------------------------------------------------------------------------
        public RequestMediaSource(String p_FileName)
        {
            // Registering in the static list lets getRequestMediaSource find this request by its
            // file name until close removes it.
            initMembers();
            m_FileName=p_FileName;
            addRequestMediaSource(this);
        }

        // -----------------------------------------------------------------------------------------------------------------------------------------------------
        private void initMembers() 
        {
            m_WaitingMediaObjects=new ArrayList<MediaObject_Server>();
            m_Requesting=false;            
        }

        // -----------------------------------------------------------------------------------------------------------------------------------------------------
        public void close()
        {
            // Unregisters the request, empties the waiting list and drops the resolved source;
            // close is called at the end of adviseMediaSource.
            removeRequestMediaSource(this);
            synchronized (m_SyncMediaObjects)
            {
                m_WaitingMediaObjects.clear();
            }
            m_MediaSource=null;
        }

        // -----------------------------------------------------------------------------------------------------------------------------------------------------
        public String getFileName() 
        {
            return(m_FileName);
        }

        // -----------------------------------------------------------------------------------------------------------------------------------------------------
        public void addMediaObject(MediaObject_Server p_MediaObject_Server) 
        {
            synchronized (m_SyncMediaObjects)
            {
                // Once the source is resolved, a new object gets it at once and is not tracked; an
                // object already in the list is not added a second time.
                if (m_MediaSource!=null)
                {
                    p_MediaObject_Server.setMediaSource(m_MediaSource);
                    return;
                }
                if (m_WaitingMediaObjects.contains(p_MediaObject_Server)==true)
                {
                    return;
                }
                m_WaitingMediaObjects.add(p_MediaObject_Server);
                // The listener lets a closing object take itself out of the list through
                // propertyChange.
                p_MediaObject_Server.addPropertyChangeListener(this);
            }
        }

        // -----------------------------------------------------------------------------------------------------------------------------------------------------
        public void removeMediaObject(MediaObject_Server p_MediaObject_Server) 
        {
            if (p_MediaObject_Server==null)
            {
                return;
            }
            boolean boolClose=false;
            synchronized (m_SyncMediaObjects)
            {
                // The listener is removed even when the object was not in the list.
                p_MediaObject_Server.removePropertyChangeListener(this);
                m_WaitingMediaObjects.remove(p_MediaObject_Server);
                if (m_WaitingMediaObjects.size()<=0)
                {
                    boolClose=true;
                }
            }
            // Emptying the list by any path, including the loop in adviseMediaSource, queues a job
            // that ends the stream as cancelled, which resolves from whatever file exists locally.
            if (boolClose==true)
            {
                // Keine wartenden Objekte mehr -> Anfrage beenden
                Runnable o_RunnableClose=new Runnable()
                {
                    @Override
                    public void run()
                    {
                        setStreamEnd(false,true,false);
                    }
                };
                JobHandler.addJob(o_RunnableClose);
            }
            else
            {
                
            }
        }    

        // -----------------------------------------------------------------------------------------------------------------------------------------------------
        public void requestMediaSource(MediaServer_Client p_MediaServer_Client,String p_FileName, String p_OriginalPath)
        {
            // A missing client, name or original path makes this a no-op.
            if (p_MediaServer_Client==null)
            {
                return;
            }
            
            if (p_FileName==null)
            {
                return;
            }
            if (p_OriginalPath==null)
            {
                return;
            }
            synchronized (m_SyncMediaObjects)
            {
                // Checked and set under the lock, so a second call while a request is open returns
                // without sending.
                if (m_Requesting==true)
                {
                    return;
                }
                m_Requesting=true;
            }
            // An already resolved source is handed out at once, and adviseMediaSource resets
            // m_Requesting.
            if (m_MediaSource!=null)
            {
                adviseMediaSource(m_MediaSource);
                return;
            }

            // --- ContentMediaObjects ...
            ArrayList<MediaObject_Server> o_MediaObject_Servers=MediaObject_Server.getMediaObject_Servers_Copy_ByFile(p_FileName);
            // Every server object that currently uses this file joins the waiting list, and its
            // source is cleared until the new one is handed out.
            if (o_MediaObject_Servers!=null)
            {
                MediaObject_Server o_MediaObject_Server=null;
                for (int intMediaObject=0; intMediaObject<o_MediaObject_Servers.size(); intMediaObject++)
                {
                    o_MediaObject_Server=o_MediaObject_Servers.get(intMediaObject);
                    // Like addMediaObject: under the lock, and with the listener that removes the object when it closes
                    synchronized (m_SyncMediaObjects)
                    {
                        if (m_WaitingMediaObjects.contains(o_MediaObject_Server)!=true)
                        {
                            m_WaitingMediaObjects.add(o_MediaObject_Server);
                            o_MediaObject_Server.addPropertyChangeListener(this);
                            o_MediaObject_Server.setMediaSource(null);
                        }                    
                    }
                }
            }

            // *******************************************************************************************************************************************
            MediaMessage_RequestMediaSource o_Message_RequestMediaSource=new MediaMessage_RequestMediaSource(p_OriginalPath);
            // Nothing here waits for a reply; the request stays open until setStreamEnd or
            // adviseMediaSource completes it.
            p_MediaServer_Client.sendMessage(o_Message_RequestMediaSource);                
        }

        // -----------------------------------------------------------------------------------------------------------------------------------------------------
        private void adviseMediaSource(MediaSource p_MediaSource) 
        {
            // A null source ends the request through close, and no waiting object receives
            // anything.
            m_Requesting=false;
            m_MediaSource=p_MediaSource;
            if (m_MediaSource==null)
            {
                close();
                return;
            }
            ArrayList<MediaObject_Server> o_MediaObjects;
            // The list is copied under the lock, because removeMediaObject takes the same lock and
            // changes the list during the loop below.
            synchronized (m_SyncMediaObjects)
            {
                o_MediaObjects=new ArrayList<MediaObject_Server>(m_WaitingMediaObjects.size());
                o_MediaObjects.addAll(m_WaitingMediaObjects);
            }
            // Walks the copy from the end, giving each object the source and then removing it from
            // the waiting list.
            for (int intObject=(o_MediaObjects.size()-1); intObject>=0; intObject--)
            {
                MediaObject_Server o_MediaObject_Server=o_MediaObjects.get(intObject);
                o_MediaObject_Server.setMediaSource(m_MediaSource);
                removeMediaObject(o_MediaObject_Server);
            }
            close();            
        }

        // -----------------------------------------------------------------------------------------------------------------------------------------------------
        @Override
        public void propertyChange(PropertyChangeEvent evt)
        {
            // Reacts only to the "mediaobjectClosed" property fired by a MediaObject_Server; every
            // other event is ignored.
            if (evt.getSource() instanceof MediaObject_Server)
            {
                if ("mediaobjectClosed".equals(evt.getPropertyName())==true)
                {
                    removeMediaObject((MediaObject_Server)evt.getSource());
                }
            }
        } 

        // -----------------------------------------------------------------------------------------------------------------------------------------------------
        public void setStreamStarted()
        {

        }

        // -----------------------------------------------------------------------------------------------------------------------------------------------------
        public void setStreamEnd(boolean p_OK,boolean p_Cancelled,boolean p_Error)
        {
            // Only p_OK chooses the branch: on success an existing source is refreshed so that it
            // reflects the file just received, or a new one is made.
            if (p_OK==true)
            {
                File o_File=getMediaFile(m_FileName);
                MediaSource o_MediaSource=MediaServer.getMediaSource(o_File);
                if (o_MediaSource==null)
                {
                    o_MediaSource=new MediaSource(o_File);
                }
                else
                {
                    o_MediaSource.refresh();
                }
                m_MediaSource=o_MediaSource;                    
                adviseMediaSource(m_MediaSource);
            }
            else
            {
                // On a cancel or error, an existing source is reused without a refresh, or a new
                // one is made from the local file.
                File o_File=getMediaFile(m_FileName);
                MediaSource o_MediaSource=MediaServer.getMediaSource(o_File);
                if (o_MediaSource==null)
                {
                    o_MediaSource=new MediaSource(o_File);
                }
                m_MediaSource=o_MediaSource;                    
                adviseMediaSource(m_MediaSource);                        
            }
        } 
        
        // -----------------------------------------------------------------------------------------------------------------------------------------------------
        public void setStreamException(Exception e)
        {            
        }
    }
    
    // -----------------------------------------------------------------------------------------------------------------------------------------------------
    public static ArrayList<RequestMediaSource> s_RequestMediaSources=new ArrayList<RequestMediaSource>();
    /**
     * The static list and its lock track every open request so that getRequestMediaSource can find
     * one by file name.
     */
    public static final Object s_SyncRequestMediaSources=new Object();
    
    // -----------------------------------------------------------------------------------------------------------------------------------------------------
    public static void addRequestMediaSource(RequestMediaSource p_RequestMediaSource)
    {
        // Null is ignored, and a request that is already listed is not added a second time.
        if (p_RequestMediaSource==null)
        {
            return;
        }
        synchronized (s_SyncRequestMediaSources)
        {
            if (s_RequestMediaSources.contains(p_RequestMediaSource)==true)
            {
                return;
            }
            s_RequestMediaSources.add(p_RequestMediaSource);
        }
    }
    
    // -----------------------------------------------------------------------------------------------------------------------------------------------------
    public static void removeRequestMediaSource(RequestMediaSource p_RequestMediaSource)
    {
        // Null is ignored; removing a request that is not listed changes nothing.
        if (p_RequestMediaSource==null)
        {
            return;
        }
        synchronized (s_SyncRequestMediaSources)
        {
            s_RequestMediaSources.remove(p_RequestMediaSource);
        }
    }
    
    // -----------------------------------------------------------------------------------------------------------------------------------------------------
    public static RequestMediaSource getRequestMediaSource(String p_FileName)
    {
        // A linear search by exact name; if two requests share a name, the one registered first is
        // returned, and null means none is open.
        if (p_FileName==null)
            return(null);
        synchronized (s_SyncRequestMediaSources)
        {
            RequestMediaSource o_RequestMediaSource;
            for (int intRequest=0; intRequest<s_RequestMediaSources.size(); intRequest++)
            {
                o_RequestMediaSource=s_RequestMediaSources.get(intRequest);
                if (p_FileName.equals(o_RequestMediaSource.getFileName())==true)
                {
                    return(o_RequestMediaSource);
                }
            }
            return(null);
        }
    }
}
