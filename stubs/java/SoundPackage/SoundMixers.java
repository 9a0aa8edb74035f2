// Stand-in for the maker's sound library: the output mixers that javax.sound.sampled reports and the
// one chosen as output, kept current while the program runs.
package SoundPackage;

import java.util.ArrayList;
import java.util.Timer;
import java.util.TimerTask;

import javax.sound.sampled.AudioSystem;
import javax.sound.sampled.Line;
import javax.sound.sampled.Mixer;
import javax.sound.sampled.SourceDataLine;

public class SoundMixers
{
    private static final long RESCAN_MILLIS=3000;

    private static final Object s_Sync=new Object();
    // names of the mixers that offer a SourceDataLine
    private static ArrayList<String> s_OutputMixerNames=new ArrayList<String>();
    private static String s_OutputMixerName=null;
    private static final ArrayList<Runnable> s_ChangeListeners=new ArrayList<Runnable>();
    private static Timer s_Timer=null;

    // -----------------------------------------------------------------------------------------------------------------------------------------------------
    // Scans the mixers for outputs; tells the change listeners (on this thread) when the list changed
    public static void createSoundLinesPreview()
    {
        ArrayList<String> o_Names=new ArrayList<String>();
        Line.Info o_LineInfo=new Line.Info(SourceDataLine.class);
        try
        {
            for (Mixer.Info o_MixerInfo : AudioSystem.getMixerInfo())
            {
                try
                {
                    if (AudioSystem.getMixer(o_MixerInfo).isLineSupported(o_LineInfo)==true)
                    {
                        o_Names.add(o_MixerInfo.getName());
                    }
                }
                catch (Exception e)
                {
                    // a mixer that cannot be asked is left out
                }
            }
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
        ArrayList<Runnable> o_Listeners;
        synchronized (s_Sync)
        {
            if (o_Names.equals(s_OutputMixerNames)==true)
            {
                return;
            }
            s_OutputMixerNames=o_Names;
            o_Listeners=new ArrayList<Runnable>(s_ChangeListeners);
        }
        for (Runnable o_Listener : o_Listeners)
        {
            o_Listener.run();
        }
    }

    // -----------------------------------------------------------------------------------------------------------------------------------------------------
    // Rescans every few seconds on a daemon timer until closeProgram
    public static void startProgram()
    {
        synchronized (s_Sync)
        {
            if (s_Timer!=null)
            {
                return;
            }
            s_Timer=new Timer("SoundMixers",true);
            s_Timer.schedule(new TimerTask()
            {
                @Override
                public void run()
                {
                    createSoundLinesPreview();
                }
            },0,RESCAN_MILLIS);
        }
    }

    // -----------------------------------------------------------------------------------------------------------------------------------------------------
    public static void closeProgram()
    {
        synchronized (s_Sync)
        {
            if (s_Timer!=null)
            {
                s_Timer.cancel();
                s_Timer=null;
            }
        }
    }

    // -----------------------------------------------------------------------------------------------------------------------------------------------------
    // A copy of the output mixer names
    public static ArrayList<String> getOutputMixerNames()
    {
        synchronized (s_Sync)
        {
            return(new ArrayList<String>(s_OutputMixerNames));
        }
    }

    // -----------------------------------------------------------------------------------------------------------------------------------------------------
    // The chosen output mixer's name (null = none chosen)
    public static String getOutputMixerName()
    {
        synchronized (s_Sync)
        {
            return(s_OutputMixerName);
        }
    }

    // -----------------------------------------------------------------------------------------------------------------------------------------------------
    public static void setOutputMixerName(String p_Name)
    {
        synchronized (s_Sync)
        {
            s_OutputMixerName=p_Name;
        }
    }

    // -----------------------------------------------------------------------------------------------------------------------------------------------------
    // The listener runs on the scanning thread when the list changed
    public static void addChangeListener(Runnable p_Listener)
    {
        synchronized (s_Sync)
        {
            s_ChangeListeners.add(p_Listener);
        }
    }

    // -----------------------------------------------------------------------------------------------------------------------------------------------------
    public static void removeChangeListener(Runnable p_Listener)
    {
        synchronized (s_Sync)
        {
            s_ChangeListeners.remove(p_Listener);
        }
    }
}
