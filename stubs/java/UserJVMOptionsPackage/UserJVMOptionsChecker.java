// Stand-in for the maker's JVM options library: memory sizes, restarting with missing JVM options and the installed app launcher.
package UserJVMOptionsPackage;

import java.io.File;
import java.lang.management.ManagementFactory;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class UserJVMOptionsChecker
{
    // -----------------------------------------------------------------------------------------------------------------------------------------------------
    // p_Percent (0.3f = 30 percent) of the machine's physical memory in MB
    public static long calculateMemorySizeMBOfPercent(float p_Percent)
    {
        com.sun.management.OperatingSystemMXBean o_OSBean=(com.sun.management.OperatingSystemMXBean)ManagementFactory.getOperatingSystemMXBean();
        long longTotalMB=o_OSBean.getTotalMemorySize()/(1024L*1024L);
        return((long)(longTotalMB*p_Percent));
    }

    // -----------------------------------------------------------------------------------------------------------------------------------------------------
    // When an option of the map is missing from this JVM's arguments, the program is started again with them and
    // this JVM exits with the child's exit code
    public static void checkOptions(HashMap<String,String> p_Options, String p_Addition)
    {
        List<String> o_InputArguments=ManagementFactory.getRuntimeMXBean().getInputArguments();
        boolean boolMissing=false;
        for (String stringKey : p_Options.keySet())
        {
            if (startsWithKey(o_InputArguments,stringKey)!=true)
            {
                boolMissing=true;
                break;
            }
        }
        if (boolMissing!=true)
        {
            return;
        }

        ArrayList<String> o_Command=new ArrayList<String>();
        o_Command.add(System.getProperty("java.home")+File.separator+"bin"+File.separator+"java");
        for (String stringKey : p_Options.keySet())
        {
            String stringValue=p_Options.get(stringKey);
            o_Command.add(stringKey+(stringValue==null ? "" : stringValue));
        }
        for (String stringArgument : o_InputArguments)
        {
            boolean boolOverridden=false;
            for (String stringKey : p_Options.keySet())
            {
                if (stringArgument.startsWith(stringKey))
                {
                    boolOverridden=true;
                    break;
                }
            }
            if (boolOverridden!=true)
            {
                o_Command.add(stringArgument);
            }
        }
        // The main class or jar leads sun.java.command; a jar's path may hold spaces, the class path is that path
        String stringMain="MainPackage.MediaServer";
        String stringClassPath=System.getProperty("java.class.path");
        String stringJavaCommand=System.getProperty("sun.java.command");
        if ((stringJavaCommand!=null) && (stringJavaCommand.startsWith(stringClassPath)) && (stringClassPath.toLowerCase().endsWith(".jar")))
        {
            stringMain=stringClassPath;
        }
        else if ((stringJavaCommand!=null) && (stringJavaCommand.isBlank()!=true))
        {
            stringMain=stringJavaCommand.trim().split(" ")[0];
        }
        if (stringMain.toLowerCase().endsWith(".jar"))
        {
            o_Command.add("-jar");
            o_Command.add(stringMain);
        }
        else
        {
            o_Command.add("-cp");
            o_Command.add(stringClassPath);
            o_Command.add(stringMain);
        }
        if (p_Addition!=null)
        {
            o_Command.add(p_Addition);
        }

        System.out.println("Restarting with JVM options: "+String.join(" ",o_Command));
        int intExitCode=1;
        try
        {
            Process o_Process=new ProcessBuilder(o_Command).inheritIO().start();
            intExitCode=o_Process.waitFor();
        }
        catch (Exception e)
        {
            System.out.println("Restart failed: "+e.getMessage());
        }
        System.exit(intExitCode);
    }

    // -----------------------------------------------------------------------------------------------------------------------------------------------------
    private static boolean startsWithKey(List<String> p_Arguments, String p_Key)
    {
        for (String stringArgument : p_Arguments)
        {
            if (stringArgument.startsWith(p_Key))
            {
                return(true);
            }
        }
        return(false);
    }

    // -----------------------------------------------------------------------------------------------------------------------------------------------------
    // True when started by an installed app launcher
    public static boolean checkIsStartedFromInstalledApp()
    {
        return(System.getProperty("jpackage.app-path")!=null);
    }

    // -----------------------------------------------------------------------------------------------------------------------------------------------------
    // The launcher path and the addition, as an argument list
    public static String[] createRestartStringExec(String p_Addition)
    {
        String stringCommand=System.getProperty("jpackage.app-path");
        if (p_Addition!=null)
        {
            return(new String[] {stringCommand,p_Addition});
        }
        return(new String[] {stringCommand});
    }

    // -----------------------------------------------------------------------------------------------------------------------------------------------------
    // The installed app's folder, else the current one
    public static String getWorkingDirectory()
    {
        String stringAppPath=System.getProperty("jpackage.app-path");
        if (stringAppPath!=null)
        {
            File o_Parent=new File(stringAppPath).getAbsoluteFile().getParentFile();
            if (o_Parent!=null)
            {
                return(o_Parent.getPath());
            }
        }
        return(System.getProperty("user.dir"));
    }
}
