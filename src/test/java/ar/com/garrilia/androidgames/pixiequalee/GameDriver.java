package ar.com.garrilia.androidgames.pixiequalee;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.TimeUnit;
import java.util.function.Consumer;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowMediaPlayer;

import android.media.MediaPlayer;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import ar.com.garrilia.framework.Music;
import ar.com.garrilia.framework.Screen;
import ar.com.garrilia.framework.Sound;
import ar.com.garrilia.framework.impl.GLGame;
import ar.com.garrilia.stubs.GL10StandIn;

/**
 * Plays the host's part for the tests: starts PixieQualeeGame on Robolectric, hands it a surface
 * with the GPU stand-in, draws frames with the clock advanced one frame each, and taps (in the
 * 480 x 800 world, sent as screen pixels) and keys through the view's listeners.
 */
public class GameDriver {
    private static final long[] SCORES = GameData.scores.clone();
    private static final String[] NAMES = GameData.names.clone();
    private static final int[] ROWS = GameData.rows.clone();

    public ActivityController<PixieQualeeGame> controller;
    public PixieQualeeGame game;
    public GL10StandIn gpu;
    public View view;
    /** The names of the Assets sounds played, in order. */
    public final List<String> sounds = new ArrayList<String>();

    /** GameData as a first start finds it; a previous test's statics don't carry over. */
    public static void freshGameData() {
        System.arraycopy(SCORES, 0, GameData.scores, 0, SCORES.length);
        System.arraycopy(NAMES, 0, GameData.names, 0, NAMES.length);
        System.arraycopy(ROWS, 0, GameData.rows, 0, ROWS.length);
        for (int[] column : new int[][] { GameData.stars, GameData.seconds, GameData.bonuses })
            Arrays.fill(column, 0);
        GameData.soundEnabled = GameData.musicEnabled = GameData.promptEnabled = true;
        GameData.newRecord = true;
        GameData.purchased = false;
        GameData.startDay = GameData.bestDate = GameData.bestScore = 0;
        GameData.gameCycle = GameData.credits = 0;
        GameData.playerName = "NOVA";
    }

    public GameDriver start() {
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(3000, 0));
        controller = Robolectric.buildActivity(PixieQualeeGame.class).setup();
        game = controller.get();
        view = ((ViewGroup) game.findViewById(android.R.id.content)).getChildAt(0);
        surface();
        for (Field field : Assets.class.getFields())
            if (field.getType() == Sound.class)
                recordSound(field);
        return this;
    }

    /** A new surface, as the GL thread gives one, with a new GPU stand-in. */
    public void surface() {
        gpu = new GL10StandIn();
        game.onSurfaceCreated(gpu.gl, null);
        game.onSurfaceChanged(gpu.gl, view.getWidth(), view.getHeight());
    }

    private void recordSound(Field field) {
        try {
            Sound sound = (Sound) field.get(null);
            field.set(null, (Sound) volume -> {
                sounds.add(field.getName());
                sound.play(volume);
            });
        } catch (IllegalAccessException e) {
            throw new AssertionError(e);
        }
    }

    public void frame() {
        ShadowLooper.idleMainLooper(16, TimeUnit.MILLISECONDS);
        game.onDrawFrame(gpu.gl);
    }

    public void frames(int count) {
        for (int i = 0; i < count; i++)
            frame();
    }

    /** Draws frames until the screen shown is of the class given, at most 600. */
    public <T extends Screen> T until(Class<T> screenClass) {
        for (int i = 0; i < 600 && !screenClass.isInstance(screen()); i++)
            frame();
        return screenClass.cast(screen());
    }

    /** From the menu: Play, a tap to start, then the board set up as setUp says. */
    public GameScreen play(Consumer<Board> setUp) {
        until(GameScreen2.class);
        tap(240, 448);
        GameScreen screen = until(GameScreen.class);
        tap(240, 700);
        setUp.accept(screen.board);
        return screen;
    }

    /** A game played to its end with the score given, until its panel shows. */
    public GameScreen playUntilOver(long score) {
        GameScreen screen = play(board -> {
            board.score = score;
            board.turnsLeft = 1;
        });
        frames(120);
        return screen;
    }

    /** Cells of kind (i + 2 j) % 4: no two neighbours alike. */
    public static void noGroups(Board board) {
        for (int i = 0; i < 10; i++)
            for (int j = 0; j < 10; j++)
                board.cells[i][j].kind = (i + 2 * j) % 4;
    }

    public Screen screen() {
        return (Screen) read(GLGame.class, "screen", game);
    }

    /** A touch down and up at a point of the world, then a frame. */
    public void tap(float worldX, float worldY) {
        float x = worldX / 480 * view.getWidth();
        float y = (1 - worldY / 800) * view.getHeight();
        long now = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, x, y, 0));
        frame();
    }

    /** A key press and release, then a frame. */
    public void key(int keyCode) {
        view.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, keyCode));
        view.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, keyCode));
        frame();
    }

    public void back() {
        key(KeyEvent.KEYCODE_BACK);
    }

    public static boolean playing(Music music) {
        return ((MediaPlayer) read(music.getClass(), "mediaPlayer", music)).isPlaying();
    }

    /** A field that the framework or a screen keeps to itself. */
    public static Object read(Class<?> owner, String name, Object target) {
        try {
            Field field = owner.getDeclaredField(name);
            field.setAccessible(true);
            return field.get(target);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }
}
