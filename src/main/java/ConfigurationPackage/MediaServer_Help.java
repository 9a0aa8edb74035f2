/*
 * A JFrame that shows one of two HTML help pages from the class path in a read-only JEditorPane.
 * The page depends on the window that last gained focus: null or a MediaServer_Configuration
 * window selects the configuration page, and any other window selects the media-surface page. As a
 * WindowFocusListener, each focus gain runs setActualFocus, which loads a page only when the
 * choice changes. Closing hides the frame, so it can be shown again with its page still loaded.
 */
package ConfigurationPackage;

import MainPackage.MediaServer;

import java.awt.Window;
import java.awt.event.WindowEvent;
import java.awt.event.WindowFocusListener;
import java.net.URL;

import javax.swing.JEditorPane;
import javax.swing.JFrame;
import javax.swing.JScrollPane;
import javax.swing.WindowConstants;

/**
 * The help window: shows the help page of the window that has the focus (configuration window or media
 * surface).
 */
@SuppressWarnings("serial")
public class MediaServer_Help extends JFrame implements WindowFocusListener
{
    /**
     * Absolute class-path resource paths, loaded through getResource.
     */
    public static final String HELPPAGE_CONFIGURATION="/ConfigurationPackage/Help_Configuration.html";
    public static final String HELPPAGE_MEDIASURFACE="/ConfigurationPackage/Help_MediaSurface.html";
    // -----------------------------------------------------------------------------------------------------------------------------------------------------
    private JEditorPane m_JEditorPane;
    /**
     * Path of the page last chosen; null until the constructor calls setActualFocus.
     */
    private String      m_HelpPage;
    
    // *******************************************************************************************************************************************
    
    public MediaServer_Help()
    {
        setTitle("MediaServer Help");
        // Needs MediaServer.s_ImageIcon to be set before this constructor runs.
        setIconImage(MediaServer.s_ImageIcon.getImage());
        setDefaultCloseOperation(WindowConstants.HIDE_ON_CLOSE);
        m_JEditorPane=new JEditorPane();
        m_JEditorPane.setEditable(false);
        getContentPane().add(new JScrollPane(m_JEditorPane));
        // null selects the configuration page as the first page.
        setActualFocus(null);
    }

    // -----------------------------------------------------------------------------------------------------------------------------------------------------
    @Override
    public void setVisible(boolean p_Visible)
    {
        // Sized when shown, after MediaServer has set the preferred size
        if ((p_Visible==true) && (isShowing()!=true))
        {
            // pack and centring only happen when a hidden frame is shown, so a frame already on
            // screen keeps its size and place.
            pack();
            setLocationRelativeTo(null);
        }
        super.setVisible(p_Visible);
    }

    // -----------------------------------------------------------------------------------------------------------------------------------------------------
    public void setActualFocus(Window p_Window)
    {
        String stringHelpPage=HELPPAGE_MEDIASURFACE;
        // instanceof is false for null, hence the separate null test.
        if ((p_Window==null) || (p_Window instanceof MediaServer_Configuration))
        {
            stringHelpPage=HELPPAGE_CONFIGURATION;
        }
        // If the same page is chosen again, it is not reloaded.
        if (stringHelpPage.equals(m_HelpPage)==true)
        {
            return;
        }
        // The path is stored before loading, so a page that fails to load is not tried again until
        // the other page has been chosen.
        m_HelpPage=stringHelpPage;
        try
        {
            // Any exception from loading, e.g. for a resource that is not found, puts the
            // exception's message in the pane instead.
            URL o_URL=MediaServer_Help.class.getResource(stringHelpPage);
            m_JEditorPane.setPage(o_URL);
        }
        catch (Exception e)
        {
            m_JEditorPane.setText(e.getMessage());
        }
    }

    // -----------------------------------------------------------------------------------------------------------------------------------------------------
    public String getHelpPage()
    {
        return(m_HelpPage);
    }

    // -----------------------------------------------------------------------------------------------------------------------------------------------------
    @Override
    public void windowGainedFocus(WindowEvent p_WindowEvent)
    {
        // The window that gained focus decides the page.
        setActualFocus(p_WindowEvent.getWindow());
    }

    // -----------------------------------------------------------------------------------------------------------------------------------------------------
    @Override
    public void windowLostFocus(WindowEvent p_WindowEvent)
    {
    }
}
