/*
 * Screens get a Game in their constructor and reach each service through it, so they need few
 * Android types; getVibrator is the exception and returns android.os.Vibrator. getString and
 * getStringArray take resource ids. unlockAchievement takes two ids, one for the achievement and
 * one for a message. submitScore and unlockAchievement each report back a boolean.
 */
package ar.com.garrilia.framework;

import android.os.Vibrator;

/**
 * What a screen asks of the running game: input, files, audio, resources, screens, and the
 * games-services and ads hooks.
 */
public interface Game {
    public Input getInput();

    public FileIO getFileIO();

    public Audio getAudio();

    public void setScreen(Screen screen);

    public Screen getStartScreen();

    public String getString(int id);

    public String[] getStringArray(int id);

    public Vibrator getVibrator();

    public void openUrl(String url);

    public void setCatchBackKey(boolean catchBackKey);

    public void init();

    public void prepareGame();

    public void onRestart();

    public void onGameEnd();

    public void setInGame(boolean inGame);

    public void setMenuActive(boolean menuActive);

    public void setBannerVisible(boolean visible);

    public void showInterstitial();

    public boolean isSignedIn();

    public void signIn();

    public void showLeaderboards();

    public void showAchievements();

    public boolean submitScore(long score);

    public boolean unlockAchievement(int achievementId, int messageId);
}
