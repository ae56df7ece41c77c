/*
 * Replaces the sound pool's test shadow so each play returns a new stream id and each looping play
 * is remembered until it is stopped or the pool is released. loopsPlaying lets tests count the
 * looping streams a screen has left running, which tells apart a fan sound that was stopped from
 * one still going.
 */
package telmenix.bmd.fannoisesforsleeping;

import android.media.SoundPool;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowSoundPool;

import java.util.HashSet;
import java.util.Set;

/** The host's sound pool, with a stream id for each play, so that the looping streams left playing can be counted. */
@Implements(SoundPool.class)
public class LoopingStreams extends ShadowSoundPool {

    /**
     * Ids start at 1 because it is incremented before use, and grow for the life of this pool.
     */
    private int lastStreamId;
    /**
     * Holds the ids of plays made with loop -1 that have not yet been stopped.
     */
    private final Set<Integer> loops = new HashSet<>();

    /**
     * Only this play signature, used from API 34, is intercepted.
     */
    @Override
    @Implementation(minSdk = 34)
    protected int _play(int soundId, float left, float right, int priority, int loop, float rate, int playerIId) {
        // The parent call keeps its record of played resources, which wasResourcePlayed and
        // getResourcePlaybacks read.
        super._play(soundId, left, right, priority, loop, rate, playerIId);
        lastStreamId++;
        if (loop == -1) {
            loops.add(lastStreamId);
        }
        return lastStreamId;
    }

    /**
     * Stopping an id not in the set, such as a one-shot sound, changes nothing.
     */
    @Implementation
    protected void stop(int streamId) {
        loops.remove(streamId);
    }

    @Implementation
    protected void native_release() {
        loops.clear();
    }

    static int loopsPlaying(SoundPool sounds) {
        // The cast only works while this class is the shadow installed for SoundPool.
        return ((LoopingStreams) Shadow.extract(sounds)).loops.size();
    }
}
