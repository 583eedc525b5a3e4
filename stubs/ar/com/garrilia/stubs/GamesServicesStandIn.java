package ar.com.garrilia.stubs;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the Play games services (sign-in, leaderboards, achievements, score submission)
 * and the ad network (banner, interstitials), which can't be had here. It shows nothing: it keeps
 * what it is asked, so that a run can read it back. The player is not signed in until signIn() is
 * asked, which succeeds at once.
 */
public class GamesServicesStandIn {
    public boolean signedIn;
    public int leaderboardsShown;
    public int achievementsShown;
    public final List<Long> submittedScores = new ArrayList<Long>();
    public final List<String> unlockedAchievements = new ArrayList<String>();
    public boolean bannerVisible;
    public int interstitialsShown;

    public void init() {
    }

    public void prepareGame() {
    }

    public void onRestart() {
    }

    public void onGameEnd() {
    }

    public void setInGame(boolean inGame) {
    }

    public void setMenuActive(boolean menuActive) {
    }

    public boolean isSignedIn() {
        return signedIn;
    }

    public void signIn() {
        signedIn = true;
    }

    public void showLeaderboards() {
        leaderboardsShown++;
    }

    public void showAchievements() {
        achievementsShown++;
    }

    public void submitScore(long score) {
        submittedScores.add(score);
    }

    public void unlockAchievement(String id) {
        unlockedAchievements.add(id);
    }

    public void setBannerVisible(boolean visible) {
        bannerVisible = visible;
    }

    public void showInterstitial() {
        interstitialsShown++;
    }
}
