// Stand-in for the maker's graphics device library: the screens of this machine, their changes and
// keeping windows within reach.
package GraphicsDeviceToolsPackage;

import java.awt.Component;
import java.awt.GraphicsDevice;
import java.awt.GraphicsEnvironment;
import java.awt.Rectangle;
import java.io.Externalizable;
import java.io.IOException;
import java.io.ObjectInput;
import java.io.ObjectOutput;
import java.util.ArrayList;

public class GraphicsDeviceTools
{
    // One screen: its id and its bounds in the virtual screen
    public static class GraphicsDeviceDescription implements Externalizable
    {
        private String m_IDString="";
        private Rectangle m_Bounds=new Rectangle();

        // -----------------------------------------------------------------------------------------------------------------------------------------------------
        public GraphicsDeviceDescription()
        {
        }

        // -----------------------------------------------------------------------------------------------------------------------------------------------------
        public GraphicsDeviceDescription(GraphicsDevice p_GraphicsDevice)
        {
            m_IDString=p_GraphicsDevice.getIDstring();
            m_Bounds=p_GraphicsDevice.getDefaultConfiguration().getBounds();
        }

        // -----------------------------------------------------------------------------------------------------------------------------------------------------
        public String getIDString()
        {
            return(m_IDString);
        }

        // -----------------------------------------------------------------------------------------------------------------------------------------------------
        public Rectangle getBounds()
        {
            return(new Rectangle(m_Bounds));
        }

        // -----------------------------------------------------------------------------------------------------------------------------------------------------
        @Override
        public void writeExternal(ObjectOutput p_Out) throws IOException
        {
            p_Out.writeUTF(m_IDString);
            p_Out.writeInt(m_Bounds.x);
            p_Out.writeInt(m_Bounds.y);
            p_Out.writeInt(m_Bounds.width);
            p_Out.writeInt(m_Bounds.height);
        }

        // -----------------------------------------------------------------------------------------------------------------------------------------------------
        @Override
        public void readExternal(ObjectInput p_In) throws IOException
        {
            m_IDString=p_In.readUTF();
            int intX=p_In.readInt();
            int intY=p_In.readInt();
            int intWidth=p_In.readInt();
            int intHeight=p_In.readInt();
            m_Bounds=new Rectangle(intX,intY,intWidth,intHeight);
        }
    }

    // *******************************************************************************************************************************************
    public interface GraphicsDeviceListener
    {
        public void eventGraphicsDeviceAdded(GraphicsDeviceDescription p_GraphicsDeviceDescription);
        public void eventGraphicsDeviceRemoved(GraphicsDeviceDescription p_GraphicsDeviceDescription);
        public void eventGraphicsDeviceChanged(GraphicsDeviceDescription p_GraphicsDeviceDescription);
    }

    // *******************************************************************************************************************************************
    private static final Object s_Sync=new Object();
    private static final ArrayList<GraphicsDeviceListener> s_GraphicsDeviceListeners=new ArrayList<GraphicsDeviceListener>();
    // the last scan; null until the first scan set the baseline
    private static ArrayList<GraphicsDeviceDescription> s_GraphicsDeviceDescriptions=null;

    // -----------------------------------------------------------------------------------------------------------------------------------------------------
    public static void addGraphicDeviceListener(GraphicsDeviceListener p_Listener)
    {
        synchronized (s_Sync)
        {
            if ((p_Listener!=null) && (s_GraphicsDeviceListeners.contains(p_Listener)==false))
            {
                s_GraphicsDeviceListeners.add(p_Listener);
            }
        }
    }

    // -----------------------------------------------------------------------------------------------------------------------------------------------------
    public static void removeGraphicDeviceListener(GraphicsDeviceListener p_Listener)
    {
        synchronized (s_Sync)
        {
            s_GraphicsDeviceListeners.remove(p_Listener);
        }
    }

    // -----------------------------------------------------------------------------------------------------------------------------------------------------
    // The screens now; none when headless
    private static GraphicsDevice[] getScreenDevices()
    {
        if (GraphicsEnvironment.isHeadless()==true)
        {
            return(new GraphicsDevice[0]);
        }
        return(GraphicsEnvironment.getLocalGraphicsEnvironment().getScreenDevices());
    }

    // -----------------------------------------------------------------------------------------------------------------------------------------------------
    private static ArrayList<GraphicsDeviceDescription> scanGraphicsDevices()
    {
        ArrayList<GraphicsDeviceDescription> o_Scan=new ArrayList<GraphicsDeviceDescription>();
        for (GraphicsDevice o_GraphicsDevice : getScreenDevices())
        {
            o_Scan.add(new GraphicsDeviceDescription(o_GraphicsDevice));
        }
        return(o_Scan);
    }

    // -----------------------------------------------------------------------------------------------------------------------------------------------------
    private static GraphicsDeviceDescription findByID(ArrayList<GraphicsDeviceDescription> p_Descriptions, String p_ID)
    {
        for (GraphicsDeviceDescription o_Description : p_Descriptions)
        {
            if (o_Description.getIDString().equals(p_ID))
            {
                return(o_Description);
            }
        }
        return(null);
    }

    // -----------------------------------------------------------------------------------------------------------------------------------------------------
    // Rescans the screens and tells the listeners (on this thread, outside the lock) what came, went or changed
    public static void refreshGraphicsDevices()
    {
        ArrayList<GraphicsDeviceDescription> o_Added=new ArrayList<GraphicsDeviceDescription>();
        ArrayList<GraphicsDeviceDescription> o_Removed=new ArrayList<GraphicsDeviceDescription>();
        ArrayList<GraphicsDeviceDescription> o_Changed=new ArrayList<GraphicsDeviceDescription>();
        ArrayList<GraphicsDeviceListener> o_Listeners;
        synchronized (s_Sync)
        {
            ArrayList<GraphicsDeviceDescription> o_Scan=scanGraphicsDevices();
            if (s_GraphicsDeviceDescriptions!=null)
            {
                for (GraphicsDeviceDescription o_Old : s_GraphicsDeviceDescriptions)
                {
                    if (findByID(o_Scan,o_Old.getIDString())==null)
                    {
                        o_Removed.add(o_Old);
                    }
                }
                for (GraphicsDeviceDescription o_New : o_Scan)
                {
                    GraphicsDeviceDescription o_Old=findByID(s_GraphicsDeviceDescriptions,o_New.getIDString());
                    if (o_Old==null)
                    {
                        o_Added.add(o_New);
                    }
                    else if (o_Old.m_Bounds.equals(o_New.m_Bounds)==false)
                    {
                        o_Changed.add(o_New);
                    }
                }
            }
            s_GraphicsDeviceDescriptions=o_Scan;
            o_Listeners=new ArrayList<GraphicsDeviceListener>(s_GraphicsDeviceListeners);
        }
        for (GraphicsDeviceListener o_Listener : o_Listeners)
        {
            for (GraphicsDeviceDescription o_Description : o_Removed)
            {
                o_Listener.eventGraphicsDeviceRemoved(o_Description);
            }
            for (GraphicsDeviceDescription o_Description : o_Added)
            {
                o_Listener.eventGraphicsDeviceAdded(o_Description);
            }
            for (GraphicsDeviceDescription o_Description : o_Changed)
            {
                o_Listener.eventGraphicsDeviceChanged(o_Description);
            }
        }
    }

    // -----------------------------------------------------------------------------------------------------------------------------------------------------
    // A copy of the last scan (the first scan sets the baseline when there was none yet)
    public static ArrayList<GraphicsDeviceDescription> getGraphicsDeviceDescriptions()
    {
        synchronized (s_Sync)
        {
            if (s_GraphicsDeviceDescriptions==null)
            {
                s_GraphicsDeviceDescriptions=scanGraphicsDevices();
            }
            return(new ArrayList<GraphicsDeviceDescription>(s_GraphicsDeviceDescriptions));
        }
    }

    // -----------------------------------------------------------------------------------------------------------------------------------------------------
    // The screen with that id now, or null
    public static GraphicsDevice getGraphicsDevice(String p_ID)
    {
        for (GraphicsDevice o_GraphicsDevice : getScreenDevices())
        {
            if (o_GraphicsDevice.getIDstring().equals(p_ID))
            {
                return(o_GraphicsDevice);
            }
        }
        return(null);
    }

    // -----------------------------------------------------------------------------------------------------------------------------------------------------
    // Union of all screen bounds (empty when there is no screen)
    public static Rectangle getVirtualBounds_AllGraphicsDevices()
    {
        Rectangle o_VirtualBounds=null;
        for (GraphicsDevice o_GraphicsDevice : getScreenDevices())
        {
            Rectangle o_Bounds=o_GraphicsDevice.getDefaultConfiguration().getBounds();
            o_VirtualBounds=(o_VirtualBounds==null) ? o_Bounds : o_VirtualBounds.union(o_Bounds);
        }
        return((o_VirtualBounds==null) ? new Rectangle() : o_VirtualBounds);
    }

    // -----------------------------------------------------------------------------------------------------------------------------------------------------
    // Moves the component back when less than p_Margin pixels of p_Bounds lie inside the area
    // (p_VirtualBounds, else p_GraphicsDevice's bounds, else all screens)
    public static void checkComponentBounds(Component p_Component, GraphicsDevice p_GraphicsDevice, Rectangle p_VirtualBounds, Rectangle p_Bounds, int p_Margin)
    {
        Rectangle o_Area=p_VirtualBounds;
        if ((o_Area==null) && (p_GraphicsDevice!=null))
        {
            o_Area=p_GraphicsDevice.getDefaultConfiguration().getBounds();
        }
        if (o_Area==null)
        {
            o_Area=getVirtualBounds_AllGraphicsDevices();
        }
        if ((o_Area.isEmpty()==true) || (p_Bounds==null))
        {
            return;
        }
        int intMarginX=Math.min(p_Margin,Math.min(p_Bounds.width,o_Area.width));
        int intMarginY=Math.min(p_Margin,Math.min(p_Bounds.height,o_Area.height));
        int intX=p_Bounds.x;
        int intY=p_Bounds.y;
        if (intX+p_Bounds.width<o_Area.x+intMarginX)
        {
            intX=o_Area.x+intMarginX-p_Bounds.width;
        }
        else if (intX>o_Area.x+o_Area.width-intMarginX)
        {
            intX=o_Area.x+o_Area.width-intMarginX;
        }
        if (intY+p_Bounds.height<o_Area.y+intMarginY)
        {
            intY=o_Area.y+intMarginY-p_Bounds.height;
        }
        else if (intY>o_Area.y+o_Area.height-intMarginY)
        {
            intY=o_Area.y+o_Area.height-intMarginY;
        }
        if ((intX!=p_Bounds.x) || (intY!=p_Bounds.y))
        {
            p_Component.setLocation(intX,intY);
        }
    }
}
