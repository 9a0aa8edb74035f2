// Stand-in for the maker's graphics device library: a panel that draws the screens and lets the user
// select some of them by clicking.
package GraphicsDeviceToolsPackage;

import java.awt.Color;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Rectangle;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.ArrayList;
import java.util.HashSet;

import javax.swing.JPanel;
import javax.swing.SwingUtilities;
import javax.swing.Timer;

@SuppressWarnings("serial")
public class JPanel_GraphicsDevices extends JPanel
{
    private static final int BORDER=6;
    private static final Color COLOR_SCREEN=new Color(70,70,70);
    private static final Color COLOR_SELECTED=new Color(40,120,220);

    // ids of the selected screens
    private final HashSet<String> m_SelectedIDs=new HashSet<String>();
    private Timer m_Timer_Refresh=null;

    // -----------------------------------------------------------------------------------------------------------------------------------------------------
    public JPanel_GraphicsDevices()
    {
        setToolTipText("Click on a display to select or deselect it");
        addMouseListener(new MouseAdapter()
        {
            @Override
            public void mouseClicked(MouseEvent p_MouseEvent)
            {
                if (SwingUtilities.isLeftMouseButton(p_MouseEvent)==true)
                {
                    toggleSelection(p_MouseEvent.getX(),p_MouseEvent.getY());
                }
            }
        });
    }

    // -----------------------------------------------------------------------------------------------------------------------------------------------------
    // The screens' rectangles in this panel, scaled to fit and keeping their layout
    private ArrayList<Rectangle> getScreenRectangles(ArrayList<GraphicsDeviceTools.GraphicsDeviceDescription> p_Descriptions)
    {
        ArrayList<Rectangle> o_Rectangles=new ArrayList<Rectangle>();
        Rectangle o_Virtual=null;
        for (GraphicsDeviceTools.GraphicsDeviceDescription o_Description : p_Descriptions)
        {
            o_Virtual=(o_Virtual==null) ? o_Description.getBounds() : o_Virtual.union(o_Description.getBounds());
        }
        if ((o_Virtual==null) || (o_Virtual.isEmpty()==true))
        {
            return(o_Rectangles);
        }
        double doubleScale=Math.min((getWidth()-2.0*BORDER)/o_Virtual.width,(getHeight()-2.0*BORDER)/o_Virtual.height);
        double doubleOffsetX=(getWidth()-o_Virtual.width*doubleScale)/2.0;
        double doubleOffsetY=(getHeight()-o_Virtual.height*doubleScale)/2.0;
        for (GraphicsDeviceTools.GraphicsDeviceDescription o_Description : p_Descriptions)
        {
            Rectangle o_Bounds=o_Description.getBounds();
            int intX1=(int)Math.round(doubleOffsetX+(o_Bounds.x-o_Virtual.x)*doubleScale);
            int intY1=(int)Math.round(doubleOffsetY+(o_Bounds.y-o_Virtual.y)*doubleScale);
            int intX2=(int)Math.round(doubleOffsetX+(o_Bounds.x+o_Bounds.width-o_Virtual.x)*doubleScale);
            int intY2=(int)Math.round(doubleOffsetY+(o_Bounds.y+o_Bounds.height-o_Virtual.y)*doubleScale);
            o_Rectangles.add(new Rectangle(intX1,intY1,intX2-intX1,intY2-intY1));
        }
        return(o_Rectangles);
    }

    // -----------------------------------------------------------------------------------------------------------------------------------------------------
    private void toggleSelection(int p_X, int p_Y)
    {
        ArrayList<GraphicsDeviceTools.GraphicsDeviceDescription> o_Descriptions=GraphicsDeviceTools.getGraphicsDeviceDescriptions();
        ArrayList<Rectangle> o_Rectangles=getScreenRectangles(o_Descriptions);
        for (int intScreen=0; intScreen<o_Rectangles.size(); intScreen++)
        {
            if (o_Rectangles.get(intScreen).contains(p_X,p_Y)==true)
            {
                String stringID=o_Descriptions.get(intScreen).getIDString();
                synchronized (m_SelectedIDs)
                {
                    if (m_SelectedIDs.remove(stringID)==false)
                    {
                        m_SelectedIDs.add(stringID);
                    }
                }
                repaint();
                return;
            }
        }
    }

    // -----------------------------------------------------------------------------------------------------------------------------------------------------
    @Override
    protected void paintComponent(Graphics p_Graphics)
    {
        super.paintComponent(p_Graphics);
        ArrayList<GraphicsDeviceTools.GraphicsDeviceDescription> o_Descriptions=GraphicsDeviceTools.getGraphicsDeviceDescriptions();
        ArrayList<Rectangle> o_Rectangles=getScreenRectangles(o_Descriptions);
        FontMetrics o_FontMetrics=p_Graphics.getFontMetrics();
        for (int intScreen=0; intScreen<o_Rectangles.size(); intScreen++)
        {
            Rectangle o_Rectangle=o_Rectangles.get(intScreen);
            boolean boolSelected;
            synchronized (m_SelectedIDs)
            {
                boolSelected=m_SelectedIDs.contains(o_Descriptions.get(intScreen).getIDString());
            }
            p_Graphics.setColor(boolSelected ? COLOR_SELECTED : COLOR_SCREEN);
            p_Graphics.fillRect(o_Rectangle.x,o_Rectangle.y,o_Rectangle.width,o_Rectangle.height);
            p_Graphics.setColor(Color.LIGHT_GRAY);
            p_Graphics.drawRect(o_Rectangle.x,o_Rectangle.y,o_Rectangle.width-1,o_Rectangle.height-1);
            String stringNumber=String.valueOf(intScreen+1);
            p_Graphics.setColor(Color.WHITE);
            p_Graphics.drawString(stringNumber,o_Rectangle.x+(o_Rectangle.width-o_FontMetrics.stringWidth(stringNumber))/2,
                                  o_Rectangle.y+(o_Rectangle.height-o_FontMetrics.getHeight())/2+o_FontMetrics.getAscent());
        }
    }

    // -----------------------------------------------------------------------------------------------------------------------------------------------------
    // The current descriptions of the selected screens, added to p_Target (or a new list)
    public ArrayList<GraphicsDeviceTools.GraphicsDeviceDescription> getSelectedGraphicsDeviceDescriptions(ArrayList<GraphicsDeviceTools.GraphicsDeviceDescription> p_Target)
    {
        ArrayList<GraphicsDeviceTools.GraphicsDeviceDescription> o_Target=(p_Target==null) ? new ArrayList<GraphicsDeviceTools.GraphicsDeviceDescription>() : p_Target;
        for (GraphicsDeviceTools.GraphicsDeviceDescription o_Description : GraphicsDeviceTools.getGraphicsDeviceDescriptions())
        {
            synchronized (m_SelectedIDs)
            {
                if (m_SelectedIDs.contains(o_Description.getIDString())==true)
                {
                    o_Target.add(o_Description);
                }
            }
        }
        return(o_Target);
    }

    // -----------------------------------------------------------------------------------------------------------------------------------------------------
    // Selects the given screens that are present now (by id)
    public void setSelectedGraphicsDeviceDescriptions(ArrayList<GraphicsDeviceTools.GraphicsDeviceDescription> p_Descriptions)
    {
        synchronized (m_SelectedIDs)
        {
            m_SelectedIDs.clear();
            if (p_Descriptions!=null)
            {
                for (GraphicsDeviceTools.GraphicsDeviceDescription o_Description : p_Descriptions)
                {
                    if (GraphicsDeviceTools.getGraphicsDevice(o_Description.getIDString())!=null)
                    {
                        m_SelectedIDs.add(o_Description.getIDString());
                    }
                }
            }
        }
        repaint();
    }

    // -----------------------------------------------------------------------------------------------------------------------------------------------------
    public void startAutomaticDeviceRefresh()
    {
        if (m_Timer_Refresh==null)
        {
            m_Timer_Refresh=new Timer(2000,p_ActionEvent ->
            {
                GraphicsDeviceTools.refreshGraphicsDevices();
                repaint();
            });
        }
        m_Timer_Refresh.start();
    }

    // -----------------------------------------------------------------------------------------------------------------------------------------------------
    public void stopAutomaticDeviceRefresh()
    {
        if (m_Timer_Refresh!=null)
        {
            m_Timer_Refresh.stop();
        }
    }
}
