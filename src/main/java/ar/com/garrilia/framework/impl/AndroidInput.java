/*
 * UI-thread listeners append events to two lists, and getTouchEvents and getKeyEvents hand each
 * list over and swap in an empty one. Every method but the constructor synchronizes on this
 * object. So a list is never added to while it is being handed over, and once returned it belongs
 * to the caller alone.
 */
package ar.com.garrilia.framework.impl;

import java.util.ArrayList;
import java.util.List;

import android.view.MotionEvent;
import android.view.View;

import ar.com.garrilia.framework.Input;
import ar.com.garrilia.framework.KeyEvent;
import ar.com.garrilia.framework.TouchEvent;

/**
 * Gathers the view's touches (down 0, up 1, drag 2: MotionEvent's own actions) and keys from the
 * UI thread until a screen takes them.
 */
public class AndroidInput implements Input, View.OnTouchListener, View.OnKeyListener {
    private final GLGame glGame;
    private List<TouchEvent> touchEvents = new ArrayList<TouchEvent>();
    private List<KeyEvent> keyEvents = new ArrayList<KeyEvent>();

    public AndroidInput(GLGame glGame, View view) {
        this.glGame = glGame;
        view.setOnTouchListener(this);
        view.setOnKeyListener(this);
        // The view needs focus to receive key events.
        view.setFocusableInTouchMode(true);
        view.requestFocus();
    }

    @Override
    public synchronized boolean onTouch(View v, MotionEvent event) {
        // Keeps down, up and move (0 to 2), and drops cancel and the extra-pointer actions. Only
        // the first pointer's position is stored.
        if (event.getActionMasked() <= MotionEvent.ACTION_MOVE) {
            TouchEvent touchEvent = new TouchEvent();
            touchEvent.type = event.getActionMasked();
            touchEvent.x = (int) event.getX();
            touchEvent.y = (int) event.getY();
            touchEvents.add(touchEvent);
        }
        // Returning true claims the gesture, so its later move and up events keep arriving.
        return true;
    }

    @Override
    public synchronized boolean onKey(View v, int keyCode, android.view.KeyEvent event) {
        // Called for key down and key up alike, and the action isn't kept, so one press adds an
        // entry for each.
        KeyEvent keyEvent = new KeyEvent();
        keyEvent.keyCode = keyCode;
        keyEvents.add(keyEvent);
        return keyCode == android.view.KeyEvent.KEYCODE_BACK && glGame.catchBackKey;
    }

    @Override
    public synchronized List<TouchEvent> getTouchEvents() {
        List<TouchEvent> events = touchEvents;
        touchEvents = new ArrayList<TouchEvent>();
        return events;
    }

    @Override
    public synchronized List<KeyEvent> getKeyEvents() {
        List<KeyEvent> events = keyEvents;
        keyEvents = new ArrayList<KeyEvent>();
        return events;
    }
}
