// Stand-in for the maker's OS library: the operating system of this JVM and the program's settings folder.
package OS;

import java.io.File;

public class OSChecker
{
    private static String s_ProgramName="Program";

    // -----------------------------------------------------------------------------------------------------------------------------------------------------
    private static String getOSName()
    {
        String stringOSName=System.getProperty("os.name");
        if (stringOSName==null)
        {
            return("");
        }
        return(stringOSName.toLowerCase());
    }

    // -----------------------------------------------------------------------------------------------------------------------------------------------------
    public static boolean getIsWindows()
    {
        return(getOSName().startsWith("windows"));
    }

    // -----------------------------------------------------------------------------------------------------------------------------------------------------
    public static boolean getIsMac()
    {
        String stringOSName=getOSName();
        return(stringOSName.startsWith("mac") || stringOSName.startsWith("darwin"));
    }

    // -----------------------------------------------------------------------------------------------------------------------------------------------------
    public static boolean getIsLinux()
    {
        return(getOSName().startsWith("linux"));
    }

    // -----------------------------------------------------------------------------------------------------------------------------------------------------
    // 1 Windows, 2 Linux, 3 macOS, 0 other
    public static int getOSGroupFlag()
    {
        if (getIsWindows())
        {
            return(1);
        }
        if (getIsLinux())
        {
            return(2);
        }
        if (getIsMac())
        {
            return(3);
        }
        return(0);
    }

    // -----------------------------------------------------------------------------------------------------------------------------------------------------
    public static void setProgramName(String p_ProgramName)
    {
        s_ProgramName=p_ProgramName;
    }

    // -----------------------------------------------------------------------------------------------------------------------------------------------------
    // <user.home>/.<program name>, created when missing
    public static String getPathUserHomeConfigDirectory()
    {
        File o_Directory=new File(System.getProperty("user.home"),"."+s_ProgramName);
        if (o_Directory.isDirectory()!=true)
        {
            o_Directory.mkdirs();
        }
        return(o_Directory.getPath());
    }
}
