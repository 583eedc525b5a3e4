/*
 * Names the four phases a game session moves between.
 */
package ar.com.garrilia.androidgames.pixiequalee;

enum GameState {
    Ready,
    Running,
    Paused,
    GameOver
}
