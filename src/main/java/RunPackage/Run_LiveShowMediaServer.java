package RunPackage;

import java.io.File;
import java.lang.management.ManagementFactory;
import java.util.List;

/**
 * How this program is started again as another instance when it is not an installed app.
 */
public class Run_LiveShowMediaServer
{
    // -----------------------------------------------------------------------------------------------------------------------------------------------------
    public static String getStartCommand(String p_Addition)
    {
        // Single spaces: MediaServer_Configuration.startProcess splits the command on them. The new instance
        // gets this JVM's options, which have passed the options check already
        String stringCommand=System.getProperty("java.home")+File.separator+"bin"+File.separator+"java";
        List<String> o_Arguments=ManagementFactory.getRuntimeMXBean().getInputArguments();
        for (int intArgument=0; intArgument<o_Arguments.size(); intArgument++)
        {
            stringCommand=stringCommand+" "+o_Arguments.get(intArgument);
        }
        stringCommand=stringCommand+" -cp "+System.getProperty("java.class.path")+" MainPackage.MediaServer";
        if (p_Addition!=null)
        {
            stringCommand=stringCommand+" "+p_Addition;
        }
        return(stringCommand);
    }

    // -----------------------------------------------------------------------------------------------------------------------------------------------------
    public static String getWorkingDirectory()
    {
        return(System.getProperty("user.dir"));
    }
}
