package RunPackage;

import java.io.File;

/**
 * How this program is started again as another instance when it is not an installed app.
 */
public class Run_LiveShowMediaServer
{
    // -----------------------------------------------------------------------------------------------------------------------------------------------------
    public static String getStartCommand(String p_Addition)
    {
        // Single spaces: MediaServer_Configuration.startProcess splits the command on them
        String stringJava=System.getProperty("java.home")+File.separator+"bin"+File.separator+"java";
        String stringCommand=stringJava+" -cp "+System.getProperty("java.class.path")+" MainPackage.MediaServer";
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
