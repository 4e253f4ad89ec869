package com.dorridex.utils;

import android.content.Context;
import android.media.MediaPlayer;

import java.util.Hashtable;

/**
 * SoundManager is a singleton that manages a set of sounds. It can load a sound from the
 * resources, and play sounds.
 * 
 */
public class SoundManager {

    /**
     * Maps a sound name to the MediaPlayer created for it by loadSound.
     */
    private Hashtable soundsTable;

    private static SoundManager instance = null;

    private Context context;

    /**
     * Maps a sound name to the resource id loadSound passes to MediaPlayer.create.
     */
    private Hashtable<String, Integer> map = new Hashtable<String, Integer>();

    private boolean soundOn;

    private SoundManager() {
        soundsTable = new Hashtable();
        // Setting instance here as well as in get() keeps one shared object.
        instance = this;
        soundOn = true;
    }

    public void setSoundsMapping(Hashtable<String, Integer> mapping) {
        map = mapping;
    }

    /**
     * get the shared instance
     * 
     * @return the shared instance
     */
    public static SoundManager get() {
        if (instance == null) {
            instance = new SoundManager();
        }
        return instance;
    }

    /**
     * Must be set before loadSound, which creates players from this context.
     */
    public void setContext(Context c) {
        this.context = c;
    }

    /**
     * play the sound with name once
     * 
     * @param name
     */
    public void playSound(final String name) {
        playSound(name, false);
    }

    /**
     * play the sound with name once or in a loop
     * 
     * @param name
     */
    public void playSound(final String name, final boolean loop) {
        // When sound is off nothing starts, but stopSound and releaseSound still act on players
        // already loaded.
        if (soundOn) {
            MediaPlayer p = (MediaPlayer) soundsTable.get(name);

            if (p != null) {
                try {
                    // Rewinding first makes every call replay from the start, not resume from a
                    // pause.
                    p.seekTo(0);
                    p.setLooping(loop);
                    p.start();
                } catch (Exception e) {
                    e.printStackTrace();
                    System.out.println(e);
                }
            }
        }

    }

    /**
     * stop the sound with name
     * 
     * @param name
     */
    public void stopSound(final String name) {

        stopSound(name, false);

    }

    /**
     * stop the sound with name
     * 
     * @param name
     */
    public void stopSound(final String name, final boolean reset) {

        final MediaPlayer p = (MediaPlayer) soundsTable.get(name);

        if (p != null) {
            try {
                // A paused player is left as is, so reset only rewinds a sound that was playing.
                if (p.isPlaying()) {
                    p.pause();

                    if (reset)
                        p.seekTo(0);
                }
            } catch (Exception e) {
                e.printStackTrace();
                System.out.println(e);
            }
        }

    }

    /**
     * release the sound and free its allocated resources
     * 
     * @param name
     */
    public void releaseSound(final String name) {
        try {
            final MediaPlayer p = (MediaPlayer) soundsTable.get(name);
            // Stop before release; after removal, playSound for this name does nothing until it is
            // loaded again.
            stopSound(name);

            if (p != null) {
                p.release();
                soundsTable.remove(name);
            }
        } catch (Exception e) {

        }
    }

    /**
     * load the sound from the application resources
     * 
     * @param name
     *            - sound name in the sounds mapping
     */
    public MediaPlayer loadSound(final String name) {
        MediaPlayer p = null;
        Integer id = map.get(name);
        try {
            // A name missing from the mapping fails the unboxing here, and MediaPlayer.create
            // returns null on failure, which Hashtable.put throws on; either way the catch returns
            // null and nothing is stored. A player loaded before under this name is released.
            p = MediaPlayer.create(context, id);
            MediaPlayer old = (MediaPlayer) soundsTable.put(name, p);
            if (old != null)
                old.release();
        } catch (Exception e) {
            e.printStackTrace();
            System.out.println(e + " " + name);
        }

        return p;
    }

    /**
     * load sound from resources with a specific volume
     * 
     * @param name
     *            - sound name in the sounds mapping
     * @param volume
     *            - volume for both channels
     * @return
     */
    public MediaPlayer loadSound(String name, final int volume) {

        MediaPlayer p = loadSound(name);

        // The int is widened to float for both channels; MediaPlayer takes 0.0 to 1.0, so 0 mutes
        // and 1 is full volume.
        float leftVolume = volume;
        float rightVolume = volume;

        // If loading failed p is null; the empty catch then lets null be returned.
        try {
            p.setVolume(leftVolume, rightVolume);
        } catch (Exception e) {

        }
        return p;
    }

    public boolean isSoundOn() {
        return soundOn;
    }

    public void setSoundOn(boolean soundOn) {
        this.soundOn = soundOn;
    }
}
