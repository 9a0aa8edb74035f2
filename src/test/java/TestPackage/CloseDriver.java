package TestPackage;

import MainPackage.MediaServer;

import ServerKernelPackage.LiveDBServerKernel;

import java.awt.event.WindowEvent;
import java.awt.event.WindowListener;

import javax.swing.JButton;
import javax.swing.JFrame;

/**
 * Test support, run in a JVM of its own: starts the MediaServer as main() does, then closes it the way
 * its argument names ("button", "window" or "surface"). The program ends that JVM.
 */
public class CloseDriver
{
    public static void main(String[] args) throws Exception
    {
        // args[0] must be given. Any value other than "button" or "window" closes the media
        // surface.
        MediaServer o_MediaServer=TestMediaServer.start(null);
        TestMediaServer.waitFor(() -> LiveDBServerKernel.getConnectionStatus()==2,"the listening server");
        // A line the caller can wait for before it sends anything.
        System.out.println("listening");
        TestMediaServer.onEdt(() ->
        {
            if ("button".equals(args[0]))
            {
                ((JButton)TestMediaServer.field(MediaServer.getMediaServer_Configuration(),"jButton_Close")).doClick();
            }
            else
            {
                JFrame o_Frame=("window".equals(args[0]))?MediaServer.getMediaServer_Configuration():MediaServer.getJFrame_MediaSurface();
                WindowEvent o_WindowEvent=new WindowEvent(o_Frame,WindowEvent.WINDOW_CLOSING);
                // The listeners are called directly rather than posting the event, so the closing
                // runs inside this invokeAndWait.
                for (WindowListener o_WindowListener : o_Frame.getWindowListeners())
                {
                    o_WindowListener.windowClosing(o_WindowEvent);
                }
            }
        });
        // Printed only if the close returned without ending the JVM.
        System.out.println("still running");
    }
}
