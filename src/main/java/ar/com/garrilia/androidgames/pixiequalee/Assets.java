/*
 * Holds the shared textures, texture regions, font, intro music and sound effects as static
 * fields, so screens can reach them without passing references. load builds all of them from a
 * GLGame and must run before any screen reads these fields. reload re-uploads the two atlas
 * textures after a new GL context. The regions keep pointing at the same Texture objects, so they
 * need no rebuilding. playSound is the single gate that applies the sound setting.
 */
package ar.com.garrilia.androidgames.pixiequalee;

import ar.com.garrilia.framework.Music;
import ar.com.garrilia.framework.Sound;
import ar.com.garrilia.framework.gl.Font;
import ar.com.garrilia.framework.gl.Texture;
import ar.com.garrilia.framework.gl.TextureRegion;
import ar.com.garrilia.framework.impl.GLGame;

public class Assets {
    public static Texture backgroundAtlas;
    public static TextureRegion backgroundRegion, groundRegion, bottomBarRegion;
    
    public static Texture mainAtlas;
    public static TextureRegion logoRegion, titleRegion,  panelRegion;
    public static TextureRegion buttonRegion, iconLeft;
    public static TextureRegion menuIconRegion, soundIconRegion;
    public static TextureRegion pauseIconRegion, playIconRegion;
    public static TextureRegion helpIconRegion, retryIconRegion;
    public static TextureRegion titleBannerRegion, closeIconRegion;
    public static TextureRegion headerRegion, footerRegion;
    public static TextureRegion scoreBarRegion;
    public static TextureRegion starRegion, levelPanelRegion;
    public static TextureRegion highscorePanelRegion, gameOverPanelRegion;
    public static TextureRegion progressBarRegion, cellRegion;
    public static Font font;
    
    public static Music introMusic;
    public static Sound gameStartSound;
    public static Sound clickSound;
    public static Sound pauseSound;
    public static Sound keySound;
    public static Sound yeahSound;
    public static Sound rotateSound;
    public static Sound gameOverSound;
    public static Sound pillFallSound;
    public static Sound levelCompletedSound;
    public static Sound pillFailSound;
    public static Sound bubbleClickSound;
    public static Sound timeWarningSound;

    public static void load(GLGame game) {
    	// Builds a folder prefix from the string resource and stores it in GameData for other
    	// code. For example, a folder value of xx gives atlas_xx/. The two atlases below are
    	// loaded by fixed names.
    	GameData.language = "atlas_" + game.getString(R.string.folder) + "/";

    	// The rectangles built on this texture index into the image, so they must change whenever
    	// the image layout changes.
    	backgroundAtlas = new Texture(game, "atlas0.jpg");
        backgroundRegion = new TextureRegion(backgroundAtlas, 480, 0, 544, 1024);
        groundRegion = new TextureRegion(backgroundAtlas, 0, 416, 480, 92);
        bottomBarRegion = new TextureRegion(backgroundAtlas, 0, 512, 480, 22);
        
        // All the interface regions below and the font glyphs share this atlas, so they can be
        // drawn together in one batch.
        mainAtlas = new Texture(game, "atlas_main.png");
        logoRegion = new TextureRegion(mainAtlas, 0, 0, 608, 154);
        titleRegion = new TextureRegion(mainAtlas, 0, 160, 608, 154);
        panelRegion = new TextureRegion(mainAtlas, 544, 288, 262, 64);
        cellRegion = new TextureRegion(mainAtlas, 256, 640, 128, 128);
        buttonRegion = new TextureRegion(mainAtlas, 480, 320, 128, 128);
        iconLeft = new TextureRegion(mainAtlas, 0, 640, 128, 128);
        menuIconRegion = new TextureRegion(mainAtlas, 384, 640, 128, 128);
        soundIconRegion = new TextureRegion(mainAtlas, 128, 640, 128, 128);
        pauseIconRegion = new TextureRegion(mainAtlas, 0, 512, 128, 128);
        playIconRegion = new TextureRegion(mainAtlas, 0, 384, 128, 128);
        helpIconRegion = new TextureRegion(mainAtlas, 256, 512, 128, 128);
        retryIconRegion = new TextureRegion(mainAtlas, 128, 512, 128, 128);
        titleBannerRegion = new TextureRegion(mainAtlas, 512, 608, 512, 160);
        closeIconRegion = new TextureRegion(mainAtlas, 960, 0, 54, 64);
        scoreBarRegion = new TextureRegion(mainAtlas, 0, 320, 480, 64);
        levelPanelRegion = new TextureRegion(mainAtlas, 608, 128, 416, 150);
        highscorePanelRegion = new TextureRegion(mainAtlas, 480, 448, 544,146);
        gameOverPanelRegion = new TextureRegion(mainAtlas, 608, 288, 416, 156);
        progressBarRegion = new TextureRegion(mainAtlas, 576, 352, 444, 16);
        footerRegion = new TextureRegion(mainAtlas, 608, 64, 346, 60);
        headerRegion = new TextureRegion(mainAtlas, 608, 0, 336, 60);
        
        starRegion = new TextureRegion(mainAtlas, 64, 704, 64, 64);
     	// The font is built on mainAtlas, so text must be drawn inside a batch begun with
     	// Assets.mainAtlas, as HighscoreScreen does.
     	font = new Font(mainAtlas, 0, 768, 16, 64, 64, 0.75f);
        
        // Music and sounds are created only here; reload does not touch them.
        introMusic = game.getAudio().newMusic("msc_intro.ogg");
        
        timeWarningSound = game.getAudio().newSound("snd_time_warning.ogg");
        bubbleClickSound = game.getAudio().newSound("snd_bubble_click.ogg");
        pillFailSound = game.getAudio().newSound("snd_pill_fail.ogg");
        levelCompletedSound = game.getAudio().newSound("snd_level_completed.ogg");
        pillFallSound = game.getAudio().newSound("snd_pill_fall.ogg");
        gameOverSound = game.getAudio().newSound("snd_gameover.ogg");
        rotateSound = game.getAudio().newSound("snd_rotate.ogg");
        yeahSound = game.getAudio().newSound("snd_yeah.ogg");
        keySound = game.getAudio().newSound("snd_tecla.ogg");
        pauseSound = game.getAudio().newSound("snd_pause.ogg");
        clickSound = game.getAudio().newSound("snd_click.ogg");
    	gameStartSound = game.getAudio().newSound("snd_game_start.ogg");
    }

    /**
     * Re-uploads both atlases onto a recreated GL context. The Texture objects stay the same, so
     * every region built in load stays valid. load must have run first, or these fields are still
     * null.
     */
    public static void reload() {
        backgroundAtlas.reload();
        mainAtlas.reload();
    }

    /**
     * Sound effects go through here so the sound setting is checked in one place. The sound passed
     * in must be non-null, which holds once load has run.
     */
    public static void playSound(Sound sound) {    	
    	if (GameData.soundEnabled) {
    		sound.play(1);
    	}
    }
}
