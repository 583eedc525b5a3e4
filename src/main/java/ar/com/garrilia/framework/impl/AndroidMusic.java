/*
 * The constructor prepares the player at once, so a bad asset fails when the music is created
 * rather than when it plays. dispose releases the player, and MediaPlayer then rejects further
 * calls.
 */
package ar.com.garrilia.framework.impl;

import java.io.IOException;

import android.content.res.AssetFileDescriptor;
import android.media.MediaPlayer;

import ar.com.garrilia.framework.Music;

/**
 * A MediaPlayer prepared again after stop, so that play always starts it.
 */
public class AndroidMusic implements Music {
    MediaPlayer mediaPlayer;
    /**
     * True while the player is prepared, started or paused. It is false after stop, when
     * MediaPlayer refuses start until it is prepared again.
     */
    boolean isPrepared = false;

    public AndroidMusic(AssetFileDescriptor assetDescriptor) {
        mediaPlayer = new MediaPlayer();
        try {
            mediaPlayer.setDataSource(assetDescriptor.getFileDescriptor(),
                    assetDescriptor.getStartOffset(), assetDescriptor.getLength());
            mediaPlayer.prepare();
            isPrepared = true;
        } catch (IOException e) {
            throw new RuntimeException("Couldn't load music", e);
        }
    }

    @Override
    public void play() {
        // Returns early while playing, so a second play leaves the position alone.
        if (mediaPlayer.isPlaying())
            return;
        try {
            if (!isPrepared)
                mediaPlayer.prepare();
            isPrepared = true;
            mediaPlayer.start();
        } catch (IOException e) {
            throw new RuntimeException("Couldn't play music", e);
        }
    }

    @Override
    public void pause() {
        // Only a playing player is paused; MediaPlayer rejects pause in the stopped state.
        if (mediaPlayer.isPlaying())
            mediaPlayer.pause();
    }

    @Override
    public void stop() {
        // stop is only valid on a prepared player.
        if (isPrepared)
            mediaPlayer.stop();
        isPrepared = false;
    }

    @Override
    public void setLooping(boolean looping) {
        mediaPlayer.setLooping(looping);
    }

    @Override
    public void setVolume(float volume) {
        mediaPlayer.setVolume(volume, volume);
    }

    @Override
    public void dispose() {
        if (mediaPlayer.isPlaying())
            mediaPlayer.stop();
        mediaPlayer.release();
    }
}
