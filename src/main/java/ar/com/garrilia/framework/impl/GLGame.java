/*
 * Two threads meet here: the UI thread runs the lifecycle methods and input listeners, and the
 * GLSurfaceView's render thread calls onSurfaceCreated and onDrawFrame. The current screen is
 * guarded by this object's lock, so onPause never pauses or disposes it in the middle of a frame.
 * GLGraphics gets a new context on each new surface. Games-services and ads calls go to
 * gamesServices. Game's getString is satisfied by Activity's own getString(int).
 */
package ar.com.garrilia.framework.impl;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.opengl.GLSurfaceView;
import android.opengl.GLSurfaceView.Renderer;
import android.os.Bundle;
import android.os.SystemClock;
import android.os.Vibrator;
import android.widget.Toast;

import ar.com.garrilia.framework.Audio;
import ar.com.garrilia.framework.FileIO;
import ar.com.garrilia.framework.Game;
import ar.com.garrilia.framework.Input;
import ar.com.garrilia.framework.Screen;
import ar.com.garrilia.stubs.GamesServicesStandIn;

/**
 * The Activity that runs the screens on a full-screen GLSurfaceView: the first surface makes the
 * start screen, every surface resumes the current one, and each frame updates, then presents it.
 */
public abstract class GLGame extends Activity implements Game, Renderer {
    GLSurfaceView glView;
    GLGraphics glGraphics;
    Audio audio;
    Input input;
    FileIO fileIO;
    /**
     * Set by the first onSurfaceCreated and by setScreen. It is null before the first surface,
     * which onPause checks for.
     */
    Screen screen;
    /**
     * Time of the last frame or of the surface's creation, in uptime milliseconds.
     */
    long startTime;
    boolean catchBackKey = true;
    public final GamesServicesStandIn gamesServices = new GamesServicesStandIn();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        glView = new GLSurfaceView(this);
        // Setting the renderer starts the render thread, which then calls onSurfaceCreated and
        // onDrawFrame.
        glView.setRenderer(this);
        setContentView(glView);

        glGraphics = new GLGraphics(glView);
        fileIO = new AndroidFileIO(this);
        audio = new AndroidAudio(this);
        input = new AndroidInput(this, glView);
    }

    @Override
    public void onResume() {
        super.onResume();
        glView.onResume();
    }

    @Override
    public synchronized void onSurfaceCreated(GL10 gl, EGLConfig config) {
        // GLGraphics must hold the new context before the screen resumes, in case resume uses GL,
        // for example to reload textures.
        glGraphics.setGL(gl);
        if (screen == null)
            screen = getStartScreen();
        screen.resume();
        // Resetting the clock here keeps time spent paused or loading out of the next frame's
        // delta.
        startTime = SystemClock.uptimeMillis();
    }

    /**
     * Nothing to do here: Camera2D.setViewportAndMatrices reads the view's size each time it runs.
     */
    @Override
    public void onSurfaceChanged(GL10 gl, int width, int height) {
    }

    @Override
    public synchronized void onDrawFrame(GL10 gl) {
        long now = SystemClock.uptimeMillis();
        // Seconds since the previous frame: 16 ms gives 0.016.
        float deltaTime = (now - startTime) / 1000.0f;
        startTime = now;

        screen.update(deltaTime);
        screen.present(deltaTime);
    }

    @Override
    public void onPause() {
        // Holds the same lock as the render callbacks, so the screen is never paused or disposed
        // during a frame.
        synchronized (this) {
            if (screen != null) {
                screen.pause();
                // Disposes only when the activity is closing, not on a pause that may later be
                // resumed.
                if (isFinishing())
                    screen.dispose();
            }
        }
        // Stops the render thread; the view then drops its surface and GL context.
        glView.onPause();
        super.onPause();
    }

    public GLGraphics getGLGraphics() {
        return glGraphics;
    }

    @Override
    public Input getInput() {
        return input;
    }

    @Override
    public FileIO getFileIO() {
        return fileIO;
    }

    @Override
    public Audio getAudio() {
        return audio;
    }

    @Override
    public void setScreen(Screen newScreen) {
        this.screen.pause();
        this.screen.dispose();
        newScreen.resume();
        newScreen.update(0);
        this.screen = newScreen;
    }

    @Override
    public String[] getStringArray(int id) {
        return getResources().getStringArray(id);
    }

    @Override
    public Vibrator getVibrator() {
        return (Vibrator) getSystemService(Context.VIBRATOR_SERVICE);
    }

    @Override
    public void openUrl(String url) {
        startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
    }

    /**
     * While set, the back key goes to the screens and doesn't close the activity.
     */
    @Override
    public void setCatchBackKey(boolean catchBackKey) {
        this.catchBackKey = catchBackKey;
    }

    @Override
    public void init() {
        gamesServices.init();
    }

    @Override
    public void prepareGame() {
        gamesServices.prepareGame();
    }

    /**
     * Both the game's restart and the activity's own: Activity requires the super call.
     */
    @Override
    public void onRestart() {
        super.onRestart();
        gamesServices.onRestart();
    }

    @Override
    public void onGameEnd() {
        gamesServices.onGameEnd();
    }

    @Override
    public void setInGame(boolean inGame) {
        gamesServices.setInGame(inGame);
    }

    @Override
    public void setMenuActive(boolean menuActive) {
        gamesServices.setMenuActive(menuActive);
    }

    @Override
    public void setBannerVisible(boolean visible) {
        gamesServices.setBannerVisible(visible);
    }

    @Override
    public void showInterstitial() {
        gamesServices.showInterstitial();
    }

    @Override
    public boolean isSignedIn() {
        return gamesServices.isSignedIn();
    }

    @Override
    public void signIn() {
        gamesServices.signIn();
    }

    @Override
    public void showLeaderboards() {
        gamesServices.showLeaderboards();
    }

    @Override
    public void showAchievements() {
        gamesServices.showAchievements();
    }

    @Override
    public boolean submitScore(long score) {
        // Returns false without submitting when not signed in.
        if (!gamesServices.isSignedIn())
            return false;
        gamesServices.submitScore(score);
        return true;
    }

    /**
     * Unlocks the achievement whose id is the string resource achievementId; when not signed in,
     * a Toast shows messageId instead.
     */
    @Override
    public boolean unlockAchievement(int achievementId, final int messageId) {
        if (gamesServices.isSignedIn()) {
            gamesServices.unlockAchievement(getString(achievementId));
            return true;
        }
        // A Toast must be shown from a thread with a Looper. runOnUiThread posts it to the UI
        // thread, so this also works when called from the render thread.
        runOnUiThread(() -> Toast.makeText(this, messageId, Toast.LENGTH_SHORT).show());
        return false;
    }
}
