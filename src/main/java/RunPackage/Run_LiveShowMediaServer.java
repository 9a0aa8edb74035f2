package RunPackage;

import java.io.File;
import java.lang.management.ManagementFactory;
import java.util.ArrayList;

/**
 * How this program is started again as another instance when it is not an installed app.
 */
public class Run_LiveShowMediaServer
{
    // -----------------------------------------------------------------------------------------------------------------------------------------------------
    public static String[] getStartCommand(String p_Addition)
    {
        // An argument list, so a path that contains a space stays one argument. The new instance gets this
        // JVM's options, which have passed the options check already
        ArrayList<String> o_Command=new ArrayList<String>();
        // Uses the java binary of the JRE that runs this instance.
        o_Command.add(System.getProperty("java.home")+File.separator+"bin"+File.separator+"java");
        // Only JVM options are carried over; this instance's program arguments are not, and
        // p_Addition is the new instance's only argument.
        o_Command.addAll(ManagementFactory.getRuntimeMXBean().getInputArguments());
        o_Command.add("-cp");
        o_Command.add(System.getProperty("java.class.path"));
        o_Command.add("MainPackage.MediaServer");
        if (p_Addition!=null)
        {
            // Without an addition, the new instance starts with no argument.
            o_Command.add(p_Addition);
        }
        return(o_Command.toArray(new String[0]));
    }

    // -----------------------------------------------------------------------------------------------------------------------------------------------------
    public static String getWorkingDirectory()
    {
        return(System.getProperty("user.dir"));
    }
}
