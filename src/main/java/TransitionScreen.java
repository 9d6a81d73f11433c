/**
 * Shows a two-piece picture at the screen centre that splits apart after a key press, then leaves
 * through changeState(4, 0). init runs from the first paint, stops audio and records startTime.
 * keyPressed sets musicStarted once; after that, each paint widens the gap, and the first moving
 * frame plays an effect.
 */
public final class TransitionScreen extends GameScreen implements GameDialogText {
  public int timer;
  public boolean musicStarted;

  public TransitionScreen(Fighter owner) {
    super(owner);
    player = owner;
  }

  public final void init() {
    timer = 0;
    musicStarted = false;
    gameData.loadResource(114361, 999);
    gameData.startTime = Draw.getTimeMillis();
    audioManager.stop();
  }

  /**
   * The two halves only move after keyPressed has been called.
   */
  public final void paint() {
    int lastTimer;
    if (!this.initialized) {
      this.initialized = true;
      this.init();
    }
    Draw.setCurrentColor(0, 0);
    Draw.clearScreen();
    Draw.drawImageRegion(gameData.centerX - CUnionInfo.spriteParts[324].offsetX - timer, gameData.centerY - CUnionInfo.spriteParts[324].offsetY, CUnionInfo.spriteParts[324].width, CUnionInfo.spriteParts[324].height, gameData.transitionImage, CUnionInfo.spriteParts[324].srcX, CUnionInfo.spriteParts[324].srcY, 7);
    Draw.drawImageRegion(gameData.centerX - CUnionInfo.spriteParts[325].offsetX + timer, gameData.centerY - CUnionInfo.spriteParts[325].offsetY, CUnionInfo.spriteParts[325].width, CUnionInfo.spriteParts[325].height, gameData.transitionImage, CUnionInfo.spriteParts[325].srcX, CUnionInfo.spriteParts[325].srcY, 7);
    if (musicStarted) {
      lastTimer = timer;
      if (lastTimer == 0) {
        gameData.playEffect(2, 6);
      }
      // the two halves part with growing speed
      timer += lastTimer + 5;
      if (timer > gameData.screenWidth * 3) {
        gameData.transitionImage = null;
        System.gc();
        gameData.endScene();
        gameData.changeState(4, 0);
        this.initialized = false;
      }
    }
  }

  public final void keyPressed() {
    if (!musicStarted) {
      audioManager.stop();
      musicStarted = true;
    }
  }
}
