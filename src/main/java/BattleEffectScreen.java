/**
 * Plays a chapter intro. Two rectangles open around a band just above the screen centre, then a
 * chapter picture slides in from the right, while four corner pieces settle into place. paint
 * drives all of it frame by frame: it runs init on its first call and advances slideX, curtainGap
 * and shake as it draws. Once finished is set, paint shows a title panel, a description panel and
 * a blinking prompt. keyPressed only acts from then on and leaves through changeState(13, 14).
 */
public final class BattleEffectScreen extends GameScreen implements GameDialogText {
  /**
   * Horizontal lag of the picture. It starts at minus the screen width and shrinks toward 0 by
   * integer division once the curtain is open.
   */
  public int slideX;
  public int curtainGap;
  public int shake;
  public boolean opened;
  /**
   * Set when the slide settles, or right after opening for stage types with no picture; it gates
   * the panels and keyPressed.
   */
  public boolean finished;

  public BattleEffectScreen(Fighter fighter) {
    super(fighter);
    player = fighter;
  }

  public final void init() {
    this.slideX = -gameData.screenWidth;
    this.curtainGap = 0;
    this.shake = -10;
    this.opened = false;
    this.finished = false;
    // Chapters 0 to 4 each load their own resource; any other chapter loads nothing.
    switch (gameData.chapter) {
      case 0:
        gameData.loadResource(74928, 999);
        return;
      case 1:
        gameData.loadResource(76648, 999);
        return;
      case 4:
        gameData.loadResource(82517, 999);
        return;
      case 2:
        gameData.loadResource(78778, 999);
        return;
      case 3:
        gameData.loadResource(80861, 999);
        return;
      default: {
      }
    }
  }

  public final void paint(Background background) {
    int level = gameData.chapter;
    int stageType = CUnionInfo.modeStage[gameData.gameMode];
    Draw.setCurrentColor(0, 0);
    Draw.clearScreen();
    if (!this.initialized) {
      this.initialized = true;
      this.init();
    }
    // open the curtain first, then slide the picture in
    if (!this.opened && (this.curtainGap += 3) >= 30) {
      this.opened = true;
    } else if (this.opened && (this.slideX /= 3) >= -1) {
      this.finished = true;
    }
    background.begin();
    background.drawLayers(CUnionInfo.backgroundLayers[stageType].first.firstLayer, CUnionInfo.backgroundLayers[stageType].first.layerCount);
    background.drawLayers(CUnionInfo.backgroundLayers[stageType].second.firstLayer, CUnionInfo.backgroundLayers[stageType].second.layerCount);
    if (this.opened) {
      switch (CUnionInfo.modeStage[gameData.gameMode]) {
        case 2: 
        case 6: 
        case 9: 
        case 12: 
        case 18: {
          // The chapter's parts sit at partRanges[21 + chapter]. Each x is screenWidth - slideX,
          // so a negative slideX pushes every part right by that many pixels until slideX reaches
          // 0.
          int rangeIndex = 21 + level;
          short first = CUnionInfo.partRanges[rangeIndex].first;
          short last = CUnionInfo.partRanges[rangeIndex].second;
          int frameIndex = first;
          while (frameIndex <= last) {
            Draw.drawImageRegion(((gameData.screenWidth - this.slideX) - CUnionInfo.spriteParts[frameIndex].offsetX) - 1, (gameData.centerY + 20) - CUnionInfo.spriteParts[frameIndex].offsetY, CUnionInfo.spriteParts[frameIndex].width, CUnionInfo.spriteParts[frameIndex].height, gameData.battleSheet, CUnionInfo.spriteParts[frameIndex].srcX, CUnionInfo.spriteParts[frameIndex].srcY, 7);
            frameIndex += 1;
          }
          break;
        }
        // Stage types without a picture skip the slide and finish as soon as the curtain is open.
        default: {
          this.finished = true;
        }
      }
    }
    Rect topRect = new Rect();
    Rect bottomRect = new Rect();
    // The top rectangle ends at centerY - 10 - curtainGap and the bottom one starts at centerY -
    // 10 + curtainGap. At full open this leaves a 60-pixel band, from centerY - 40 to centerY +
    // 20, uncovered.
    topRect.set(0, 0, gameData.screenWidth, (gameData.centerY - 10) - this.curtainGap);
    bottomRect.set(0, (gameData.centerY - 10) + this.curtainGap, gameData.screenWidth, gameData.screenHeight);
    Draw.drawRectangle(topRect, 0, 0, 0);
    Draw.drawRectangle(bottomRect, 0, 0, 0);
    int dx = 0;
    int dy = 0;
    short cornerFirst = CUnionInfo.partRanges[2].first;
    short cornerLast = CUnionInfo.partRanges[2].second;
    if (this.shake < 0) {
      this.shake += 1;
    }
    // the four corner pieces move in from the diagonals
    int cornerIndex = cornerFirst;
    while (cornerIndex <= cornerLast) {
      // With shake at -10 the pieces start offset by (-10,-10), (-10,10), (10,-10) and (10,10)
      // from their menuOffsets positions. They close in one pixel each way per frame.
      switch (cornerIndex - cornerFirst) {
        case 0: {
          dx = this.shake;
          dy = this.shake;
          break;
        }
        case 1: {
          dx = this.shake;
          dy = -this.shake;
          break;
        }
        case 2: {
          dx = -this.shake;
          dy = this.shake;
          break;
        }
        case 3: {
          dx = -this.shake;
          dy = -this.shake;
          break;
        }
      }
      Draw.drawImageRegion(dx + CUnionInfo.menuOffsets[cornerIndex - cornerFirst].x, dy + CUnionInfo.menuOffsets[cornerIndex - cornerFirst].y, CUnionInfo.spriteParts[cornerIndex].width, CUnionInfo.spriteParts[cornerIndex].height, gameData.tileSheet, CUnionInfo.spriteParts[cornerIndex].srcX, CUnionInfo.spriteParts[cornerIndex].srcY, 7);
      cornerIndex += 1;
    }
    if (this.finished) {
      switch (gameData.gameMode) {
        case 1: {
          break;
        }
        default: {
          CUnionInfo.drawPanel(gameData.centerX - 50, gameData.centerY - 60, CUnionInfo.stageInfo[CUnionInfo.modeStage[gameData.gameMode]].titleText, 11842740, 100, 32, 6, 0, CUnionInfo.panelLineHeight);
          CUnionInfo.drawPanel(gameData.centerX - 50, gameData.centerY + 32, CUnionInfo.stageInfo[CUnionInfo.modeStage[gameData.gameMode]].descriptionText, 16777215, 100, 32, 6, 0, CUnionInfo.panelLineHeight);
        }
      }
      // The prompt blinks: it is drawn only when the low two bits of frameCount are both set, one
      // frame in four.
      if (gameData.showPrompt != 0 && (gameData.frameCount & 3) == 3) {
        CUnionInfo.drawText(gameData.centerX - GameBase.font.stringWidth("\u6309\u4efb\u610f\u952e\u7ee7\u7eed") / 2, gameData.screenHeight - 30, "\u6309\u4efb\u610f\u952e\u7ee7\u7eed", 11842740, 32);
      }
    }
  }

  public final void keyPressed() {
    if (this.initialized && this.finished) {
      // The first entry to a mode unlocks it and fills its health and energy to the maximums for
      // the saved hp and mp levels. Later entries keep the saved values.
      if (gameData.saveData.modeUnlocked[gameData.gameMode] == 0) {
        gameData.saveData.modeUnlocked[gameData.gameMode] = 1;
        gameData.saveData.health[gameData.gameMode] = CUnionInfo.statTable[gameData.saveData.hpLevel].maxHealth;
        gameData.saveData.energy[gameData.gameMode] = CUnionInfo.statTable[gameData.saveData.mpLevel].energyPerCharge;
      }
      gameData.changeState(13, 14);
      // Clearing initialized makes the next paint run init again; dropping battleSheet lets the
      // collector reclaim it.
      this.initialized = false;
      gameData.battleSheet = null;
      System.gc();
    }
  }

}
