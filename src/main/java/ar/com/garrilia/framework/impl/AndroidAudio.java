/*
 * Loads music and sound effects from the app's assets: each music file gets its own MediaPlayer,
 * and all sounds share one SoundPool.
 */
package ar.com.garrilia.framework.impl;

import java.io.IOException;

import android.app.Activity;
import android.content.res.AssetFileDescriptor;
import android.content.res.AssetManager;
import android.media.AudioManager;
import android.media.SoundPool;

import ar.com.garrilia.framework.Audio;
import ar.com.garrilia.framework.Music;
import ar.com.garrilia.framework.Sound;

public class AndroidAudio implements Audio {
    AssetManager assets;
    SoundPool soundPool;

    public AndroidAudio(Activity activity) {
        // The hardware volume keys change the music stream while this activity is in front.
        activity.setVolumeControlStream(AudioManager.STREAM_MUSIC);
        this.assets = activity.getAssets();
        // Up to 20 sounds can play at once.
        this.soundPool = new SoundPool.Builder().setMaxStreams(20).build();
    }

    @Override
    public Music newMusic(String fileName) {
        // The descriptor is closed when this block ends, after AndroidMusic has handed it to
        // MediaPlayer.
        try (AssetFileDescriptor assetDescriptor = assets.openFd(fileName)) {
            return new AndroidMusic(assetDescriptor);
        } catch (IOException e) {
            throw new RuntimeException("Couldn't load music '" + fileName + "'", e);
        }
    }

    @Override
    public Sound newSound(String fileName) {
        try (AssetFileDescriptor assetDescriptor = assets.openFd(fileName)) {
            // load returns an id at once and decodes in the background, so a sound played right
            // after loading may stay silent.
            return new AndroidSound(soundPool, soundPool.load(assetDescriptor, 0));
        } catch (IOException e) {
            throw new RuntimeException("Couldn't load sound '" + fileName + "'", e);
        }
    }
}
