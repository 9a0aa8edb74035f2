package TestPackage;

import GraphicsDeviceToolsPackage.GraphicsDeviceTools;

import MainPackage.MediaServer;

import java.awt.EventQueue;
import java.io.File;
import java.io.PrintStream;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.function.BooleanSupplier;

/**
 * Test support: starts one MediaServer in this JVM (surefire forks one JVM per test class) as main() does,
 * with its settings in a new temporary folder under the user.home the build gives, and waits for what it does later on the event queue.
 */
public class TestMediaServer
{
    public static File s_Home;

    // -----------------------------------------------------------------------------------------------------------------------------------------------------
    public static MediaServer start(String p_Addition) throws Exception
    {
        // A new folder for each run, under the build's user.home, which is created if absent.
        s_Home=Files.createTempDirectory(Files.createDirectories(Path.of(System.getProperty("user.home"))),"MediaServerTest").toFile();
        // Set before the constructor so MediaServer keeps its settings in the temporary folder.
        System.setProperty("user.home",s_Home.getAbsolutePath());
        PrintStream o_Out=System.out;
        PrintStream o_Err=System.err;
        // The constructor runs on the event queue, as Swing requires.
        EventQueue.invokeAndWait(new Runnable()
        {
            @Override
            public void run()
            {
                GraphicsDeviceTools.refreshGraphicsDevices();
                new MediaServer(p_Addition);
            }
        });
        // MediaServer sends its output to its log files; the tests' output stays on the console
        System.setOut(o_Out);
        System.setErr(o_Err);
        // load() and the first-start save run on the event queue after the constructor
        flushEventQueue();
        // Each flush waits only for events queued before it. Work queued while the first flush
        // runs needs the second.
        flushEventQueue();
        return(MediaServer.s_SelfReference);
    }

    // -----------------------------------------------------------------------------------------------------------------------------------------------------
    public static void onEdt(Runnable p_Runnable)
    {
        try
        {
            // Must not be called on the event queue's own thread; there invokeAndWait throws an
            // Error, which is not caught here.
            EventQueue.invokeAndWait(p_Runnable);
        }
        catch (Exception e)
        {
            throw new RuntimeException(e);
        }
    }

    // -----------------------------------------------------------------------------------------------------------------------------------------------------
    public static void flushEventQueue()
    {
        // The empty task returns once every event queued before it has run.
        onEdt(new Runnable()
        {
            @Override
            public void run()
            {
            }
        });
    }

    // -----------------------------------------------------------------------------------------------------------------------------------------------------
    public static void waitFor(BooleanSupplier p_Condition,String p_What)
    {
        // Checks every 50 ms and fails after 15 seconds. The condition is read on the calling
        // thread.
        long longEnd=System.currentTimeMillis()+15000;
        while (p_Condition.getAsBoolean()!=true)
        {
            if (System.currentTimeMillis()>longEnd)
            {
                throw new AssertionError("timed out waiting for: "+p_What);
            }
            try
            {
                Thread.sleep(50);
            }
            catch (InterruptedException e)
            {
                throw new RuntimeException(e);
            }
        }
        // Lets events queued by whatever made the condition true finish before the caller goes on.
        flushEventQueue();
    }

    // -----------------------------------------------------------------------------------------------------------------------------------------------------
    @SuppressWarnings("unchecked")
    public static <T> T field(Object p_Object,String p_FieldName)
    {
        try
        {
            // Finds only fields declared on the object's own class, not inherited ones.
            Field o_Field=p_Object.getClass().getDeclaredField(p_FieldName);
            o_Field.setAccessible(true);
            return((T)o_Field.get(p_Object));
        }
        catch (Exception e)
        {
            throw new RuntimeException(e);
        }
    }
}
