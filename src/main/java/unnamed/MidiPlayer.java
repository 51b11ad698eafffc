/*
 * Holds one MMAPI Player for MIDI resources. load replaces any earlier player and prefetches the
 * new one, play starts it with a loop count and the stored volume, stop halts it, and release
 * closes it. play needs load to have run first. enabled gates every start.
 */
package unnamed;

import javax.microedition.media.Manager;
import javax.microedition.media.Player;
import javax.microedition.media.control.VolumeControl;

public final class MidiPlayer
{
    private Player              player = null;
    private int            volume = 50;
    /**
     * -1 means no saved position, and play then starts from 0. stop clears it back to -1.
     */
    private long             savedMediaTime = -1;
    private boolean                 enabled = true;

    public final void load(String resource)
    throws Exception
    {
        // The old player is closed before the new one is created, so only one player holds audio
        // resources at a time.
        if(player != null)
        {
            player .close();
            player = null;
            System .gc();
        }

        player = Manager .createPlayer(GameCanvas .openResource(getClass(), resource), "audio/midi");
        player .prefetch();
    }

    public final void stop() throws Exception
    {
        if(player == null)
        {
            savedMediaTime = -1;
            return;
        }

        if(player .getState() == Player .STARTED)
            player .stop();
        savedMediaTime = -1;
    }

    public final void play(int loop)
    throws Exception
    {
        if(!enabled)
            return;
        // MMAPI rejects a loop count of 0, so that case returns before touching the player. -1
        // loops indefinitely.
        if(loop == 0)
            return;
        
        if(player == null)
            throw new NullPointerException();
        switch(player .getState())
        {
            // A player that is already running is stopped and rewound, so the tune restarts from
            // the beginning.
            case Player .STARTED:
                player .stop();
                player .setMediaTime(0);
                player .setLoopCount(loop);
                ((VolumeControl)player .getControl("VolumeControl")) .setLevel(volume);
                player .start();
            break;
            default:
                stop();
                player .setLoopCount(loop);
                if(savedMediaTime == -1)
                    player .setMediaTime(0);
                else
                    player .setMediaTime(savedMediaTime);
                ((VolumeControl)player .getControl("VolumeControl")) .setLevel(volume);
                player .start();
                savedMediaTime = -1;
            break;
        }
    }

    public final void release()
    {
        if(player == null)
            return;
        if(player != null)
        {
            player .close();
            player = null;
        }
        System .gc();
    }
}
