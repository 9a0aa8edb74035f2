/*
 * Shows the server's output in a borderless black window sized to the union of the chosen
 * displays. All drawing happens in paintSurface, which the content panel's paintComponent calls:
 * it takes a copy of the open media objects, lays them out in a near-square grid, draws each
 * loaded picture scaled and centred in its cell and writes the file name for objects without a
 * picture. When showInformation is on and a server is running, it adds the server's name,
 * addresses and port along the bottom. refresh, setGraphicsDevices and showInformation each lead
 * to a repaint.
 */
package MediaPackage;

import ConfigurationPackage.MediaServer_Configuration;

import GraphicsDeviceToolsPackage.GraphicsDeviceTools;

import MainPackage.MediaServer;

import MediaObjectPackage.MediaObject_Server;
import MediaObjectPackage.MediaSource;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.GraphicsDevice;
import java.awt.Graphics;
import java.awt.Rectangle;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.image.BufferedImage;
import java.util.ArrayList;

import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.SwingConstants;
import javax.swing.SwingUtilities;
import javax.swing.WindowConstants;

/**
 * The output window: a black, undecorated frame covering the selected displays. It paints the open media
 * objects (pictures scaled to fit; video and HTML files, whose renderers are not rebuilt here, by their file
 * name) and, when asked, the server's information.
 */
@SuppressWarnings("serial")
public class JFrame_MediaSurface extends JFrame
{
    /**
     * Set by showInformation and read on every paint to decide whether the server details are
     * drawn.
     */
    private boolean m_ShowInformation;
    /**
     * Never added to the component tree; paintSurface stamps it onto the surface through
     * SwingUtilities.paintComponent.
     */
    private JLabel  m_JLabel_ServerAddresses;
    
    // *******************************************************************************************************************************************
    
    public JFrame_MediaSurface()
    {
        m_ShowInformation=false;
        // Paints the server's addresses, which the configuration gives as HTML
        m_JLabel_ServerAddresses=new JLabel();
        m_JLabel_ServerAddresses.setForeground(Color.WHITE);
        m_JLabel_ServerAddresses.setFont(new Font(Font.SANS_SERIF,Font.PLAIN,20));
        m_JLabel_ServerAddresses.setHorizontalAlignment(SwingConstants.CENTER);
        setUndecorated(true);
        setTitle("MediaServer");
        setIconImage(MediaServer.s_ImageIcon.getImage());
        // A close request from the window system does nothing; only close() disposes the frame.
        setDefaultCloseOperation(WindowConstants.DO_NOTHING_ON_CLOSE);
        setBackground(Color.BLACK);
        // super.paintComponent fills the black background before paintSurface draws over it.
        JPanel o_JPanel_Surface=new JPanel()
        {
            @Override
            protected void paintComponent(Graphics p_Graphics)
            {
                super.paintComponent(p_Graphics);
                paintSurface(p_Graphics,getWidth(),getHeight());
            }
        };
        o_JPanel_Surface.setBackground(Color.BLACK);
        // The tool tip makes the panel take the mouse events: its clicks go on to the frame's listeners
        o_JPanel_Surface.addMouseListener(new MouseAdapter()
        {
            @Override
            public void mouseClicked(MouseEvent p_MouseEvent)
            {
                // MouseAdapter has no getMouseListeners, so this call reaches the enclosing
                // frame's listeners; the event passed on keeps the panel as its source.
                MouseListener[] o_MouseListeners=getMouseListeners();
                for (int intListener=0; intListener<o_MouseListeners.length; intListener++)
                {
                    o_MouseListeners[intListener].mouseClicked(p_MouseEvent);
                }
            }
        });
        setContentPane(o_JPanel_Surface);
    }

    // -----------------------------------------------------------------------------------------------------------------------------------------------------
    public void setGraphicsDevices(ArrayList<GraphicsDeviceTools.GraphicsDeviceDescription> p_GraphicsDeviceDescriptions)
    {
        // Covers exactly the selected displays; with none selected there is nothing to cover
        Rectangle o_Bounds=null;
        // Accumulates the union of the found displays: two 1920x1080 displays at x 0 and x 1920
        // give bounds 0,0 3840x1080.
        for (int intDevice=0; intDevice<p_GraphicsDeviceDescriptions.size(); intDevice++)
        {
            GraphicsDevice o_GraphicsDevice=GraphicsDeviceTools.getGraphicsDevice(p_GraphicsDeviceDescriptions.get(intDevice).getIDString());
            if (o_GraphicsDevice==null)
            {
                // A description whose device is no longer present is skipped; the remaining ones
                // still count.
                continue;
            }
            Rectangle o_DeviceBounds=o_GraphicsDevice.getDefaultConfiguration().getBounds();
            o_Bounds=(o_Bounds==null)?o_DeviceBounds:o_Bounds.union(o_DeviceBounds);
        }
        if (o_Bounds==null)
        {
            // With no display found the frame is hidden; the other path does not make it visible,
            // so showing it again is left to the caller.
            setVisible(false);
            return;
        }
        setBounds(o_Bounds);
        repaint();
    }

    // -----------------------------------------------------------------------------------------------------------------------------------------------------
    public void releaseFullScreen()
    {
        // Lets the configuration window come in front of the surface
        setAlwaysOnTop(false);
        toBack();
    }

    // -----------------------------------------------------------------------------------------------------------------------------------------------------
    public void showInformation(boolean p_Show)
    {
        m_ShowInformation=p_Show;
        ((JPanel)getContentPane()).setToolTipText(p_Show?MediaServer_Configuration.TOOLTIPTEXT_SURFACE:null);
        repaint();
    }

    // -----------------------------------------------------------------------------------------------------------------------------------------------------
    public void refresh()
    {
        repaint();
    }

    // -----------------------------------------------------------------------------------------------------------------------------------------------------
    public void close()
    {
        dispose();
    }

    // -----------------------------------------------------------------------------------------------------------------------------------------------------
    private void paintSurface(Graphics p_Graphics,int p_Width,int p_Height)
    {
        // The open media objects share the surface in a grid, each picture scaled to fit its cell
        ArrayList<MediaObject_Server> o_MediaObjects=MediaObject_Server.getMediaObject_Servers_Copy();
        // Copy of the list, so objects opened or closed by other threads during the paint do not
        // disturb the loop.
        int intCount=o_MediaObjects.size();
        if (intCount>0)
        {
            // Columns are the square root rounded up and rows the count divided by columns rounded
            // up: 5 objects give 3 columns and (5+2)/3 = 2 rows, and on 1920x1080 each cell is
            // 640x540.
            int intColumns=(int)Math.ceil(Math.sqrt(intCount));
            int intRows=(intCount+intColumns-1)/intColumns;
            // Integer division can leave up to columns-1 pixels unused at the right and rows-1 at
            // the bottom.
            int intCellWidth=p_Width/intColumns;
            int intCellHeight=p_Height/intRows;
            p_Graphics.setFont(new Font(Font.SANS_SERIF,Font.PLAIN,24));
            for (int intObject=0; intObject<intCount; intObject++)
            {
                // Filled row by row: with 3 columns object 4 sits in column 1, row 1, at x 640, y
                // 540 in the example above.
                int intX=(intObject%intColumns)*intCellWidth;
                int intY=(intObject/intColumns)*intCellHeight;
                MediaObject_Server o_MediaObject_Server=o_MediaObjects.get(intObject);
                MediaSource o_MediaSource=o_MediaObject_Server.getMediaSource();
                BufferedImage o_Image=(o_MediaSource!=null)?o_MediaSource.getImage():null;
                if (o_Image!=null)
                {
                    // The smaller ratio keeps the aspect ratio and may enlarge small pictures: a
                    // 40x40 picture in a 640x540 cell scales by min(16, 13.5) = 13.5 to 540x540
                    // and is drawn at x+50, y+0.
                    double doubleScale=Math.min((double)intCellWidth/o_Image.getWidth(),(double)intCellHeight/o_Image.getHeight());
                    int intImageWidth=(int)(o_Image.getWidth()*doubleScale);
                    int intImageHeight=(int)(o_Image.getHeight()*doubleScale);
                    p_Graphics.drawImage(o_Image,intX+(intCellWidth-intImageWidth)/2,intY+(intCellHeight-intImageHeight)/2,intImageWidth,intImageHeight,null);
                }
                else
                {
                    p_Graphics.setColor(Color.LIGHT_GRAY);
                    // The name's baseline is the cell's vertical middle; a name wider than the
                    // cell gets a negative offset and extends past the cell on both sides.
                    drawCentered(p_Graphics,o_MediaObject_Server.getFileName(),intX,intY+intCellHeight/2,intCellWidth);
                }
            }
        }
        // The server check keeps the configuration and communication lookups below from running
        // when no MediaServer exists.
        if ((m_ShowInformation==true) && (MediaServer.s_SelfReference!=null))
        {
            MediaServer_Configuration o_MediaServer_Configuration=MediaServer.getMediaServer_Configuration();
            String stringName=o_MediaServer_Configuration.getServerName();
            // The addition is appended after a space only when one is set.
            if (o_MediaServer_Configuration.getServerAddition()!=null)
            {
                stringName=stringName+" "+o_MediaServer_Configuration.getServerAddition();
            }
            // Rebuilt on every paint, so changed addresses or a changed port show at the next
            // repaint.
            m_JLabel_ServerAddresses.setText("<html><center>"+o_MediaServer_Configuration.getServerIPAddresses()+"<br>Port "+MediaServer.getMediaServer_Communication().getServerPort()+"</center></html>");
            Dimension o_Size=m_JLabel_ServerAddresses.getPreferredSize();
            // The label band ends 65 pixels above the bottom edge, the name's baseline sits 10
            // pixels above the band's top, and the hint's baseline 40 pixels above the bottom.
            SwingUtilities.paintComponent(p_Graphics,m_JLabel_ServerAddresses,getContentPane(),0,p_Height-65-o_Size.height,p_Width,o_Size.height);
            p_Graphics.setColor(Color.WHITE);
            p_Graphics.setFont(new Font(Font.SANS_SERIF,Font.BOLD,28));
            drawCentered(p_Graphics,stringName,0,p_Height-75-o_Size.height,p_Width);
            p_Graphics.setColor(Color.GRAY);
            drawCentered(p_Graphics,MediaServer_Configuration.TOOLTIPTEXT_SURFACE,0,p_Height-40,p_Width);
        }
    }

    // -----------------------------------------------------------------------------------------------------------------------------------------------------
    private static void drawCentered(Graphics p_Graphics,String p_Text,int p_X,int p_Y,int p_Width)
    {
        FontMetrics o_FontMetrics=p_Graphics.getFontMetrics();
        // p_Y is the text baseline; a 540-pixel-wide text in a 640-pixel cell starting at x 640
        // begins at 640+(640-540)/2 = 690.
        p_Graphics.drawString(p_Text,p_X+(p_Width-o_FontMetrics.stringWidth(p_Text))/2,p_Y);
    }
}
