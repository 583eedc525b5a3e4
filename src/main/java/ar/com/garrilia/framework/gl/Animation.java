/*
 * Chooses which frame to show from the time since the animation began.
 */
package ar.com.garrilia.framework.gl;

public class Animation {
    final TextureRegion[] keyFrames;
    final float frameDuration;

    public Animation(float frameDuration, TextureRegion... keyFrames) {
        this.frameDuration = frameDuration;
        this.keyFrames = keyFrames;
    }

    /**
     * Mode 1 plays once and holds the last frame; any other mode loops.
     */
    public TextureRegion getKeyFrame(float stateTime, int mode) {
        // For example, frameDuration 0.1 and stateTime 0.35 give frame 3; with three frames, mode
        // 1 shows frame 2 and looping shows frame 0.
        int frameNumber = (int) (stateTime / frameDuration);

        if (mode == 1)
            frameNumber = Math.min(keyFrames.length - 1, frameNumber);
        else
            frameNumber = frameNumber % keyFrames.length;
        return keyFrames[frameNumber];
    }
}
