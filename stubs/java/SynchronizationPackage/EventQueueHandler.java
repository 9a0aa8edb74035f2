// Stand-in for the maker's synchronization library: runs work on the AWT event queue.
package SynchronizationPackage;

import java.awt.EventQueue;

public class EventQueueHandler
{
    // -----------------------------------------------------------------------------------------------------------------------------------------------------
    public static void invokeLater(Runnable p_Runnable)
    {
        EventQueue.invokeLater(p_Runnable);
    }
}
