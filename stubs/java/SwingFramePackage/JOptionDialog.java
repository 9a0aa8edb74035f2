// Stand-in for the maker's Swing frame library: holds the icon of the library's dialog windows.
package SwingFramePackage;

import javax.swing.ImageIcon;

public class JOptionDialog
{
    private static volatile ImageIcon s_TitlePaneIcon=null;

    // -----------------------------------------------------------------------------------------------------------------------------------------------------
    public static void setTitlePaneIcon(ImageIcon p_ImageIcon)
    {
        s_TitlePaneIcon=p_ImageIcon;
    }

    // -----------------------------------------------------------------------------------------------------------------------------------------------------
    public static ImageIcon getTitlePaneIcon()
    {
        return(s_TitlePaneIcon);
    }
}
