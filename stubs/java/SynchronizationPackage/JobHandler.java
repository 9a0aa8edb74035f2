// Stand-in for the maker's synchronization library: runs jobs in order on one background worker thread.
package SynchronizationPackage;

import java.util.concurrent.LinkedBlockingQueue;

public class JobHandler
{
    private static final LinkedBlockingQueue<Runnable> s_Queue=new LinkedBlockingQueue<Runnable>();
    private static Thread s_Thread_Worker=null;

    // -----------------------------------------------------------------------------------------------------------------------------------------------------
    public static synchronized void addJob(Runnable p_Runnable)
    {
        if (p_Runnable==null)
        {
            return;
        }
        s_Queue.add(p_Runnable);
        if (s_Thread_Worker==null)
        {
            s_Thread_Worker=new Thread(JobHandler::runJobs,"JobHandler");
            s_Thread_Worker.setDaemon(true);
            s_Thread_Worker.start();
        }
    }

    // -----------------------------------------------------------------------------------------------------------------------------------------------------
    private static void runJobs()
    {
        while (true)
        {
            Runnable o_Runnable;
            try
            {
                o_Runnable=s_Queue.take();
            }
            catch (InterruptedException e)
            {
                continue;
            }
            try
            {
                o_Runnable.run();
            }
            catch (Throwable e)
            {
                // a failing job does not stop the worker
                e.printStackTrace();
            }
        }
    }
}
