// Stand-in for the maker's socket management library: only stores the folder of its settings files.
package SocketManagementPackage;

public class LiveDBParserManager
{
    private static String s_INIPath=null;

    // -----------------------------------------------------------------------------------------------------------------------------------------------------
    public static void setINIPath(String p_INIPath)
    {
        s_INIPath=p_INIPath;
    }
}
