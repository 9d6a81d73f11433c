public final class StatusBarScreen extends GameScreen implements GameDialogText {
  public int x;
  public int y;

  public StatusBarScreen(Fighter owner) {
    super(owner);
    x = 0;
    y = 1;
  }

  public final void paint() {
    int barLength = 0;
    // Frame 174 is the frame behind the three bars.
    Draw.drawImageRegion(x + CUnionInfo.frames[174].offsetX, y + CUnionInfo.frames[174].offsetY, CUnionInfo.frames[174].width, CUnionInfo.frames[174].height, gameData.tileSheet, CUnionInfo.frames[174].srcX, CUnionInfo.frames[174].srcY, 7);
    Draw.drawImageRegion(x + 8, y + 7, 13, 10, gameData.hudImage, 12, 38, 2);
    // Bar width scales with the current/max ratio. For example, width 60 with hp 30 of 120 gives
    // 15. A max of zero would throw.
    barLength = (CUnionInfo.frames[176].width * gameData.saveData.health[gameData.gameMode]) / CUnionInfo.statTable[gameData.saveData.hpLevel].maxHealth;
    Draw.drawImageRegion(x + CUnionInfo.frames[176].offsetX, y + CUnionInfo.frames[176].offsetY, barLength, CUnionInfo.frames[176].height, gameData.tileSheet, CUnionInfo.frames[176].srcX, CUnionInfo.frames[176].srcY, 7);
    barLength = (CUnionInfo.frames[177].width * gameData.saveData.energy[gameData.gameMode]) / CUnionInfo.statTable[gameData.saveData.mpLevel].energyPerCharge;
    Draw.drawImageRegion(x + CUnionInfo.frames[177].offsetX, y + CUnionInfo.frames[177].offsetY, barLength, CUnionInfo.frames[177].height, gameData.tileSheet, CUnionInfo.frames[177].srcX, CUnionInfo.frames[177].srcY, 7);
    // The charge bar is 4 px per unit and is not clamped to the frame width.
    barLength = gameData.saveData.charge[gameData.gameMode] * 4;
    Draw.drawImageRegion(x + CUnionInfo.frames[178].offsetX, y + CUnionInfo.frames[178].offsetY, barLength, CUnionInfo.frames[178].height, gameData.tileSheet, CUnionInfo.frames[178].srcX, CUnionInfo.frames[178].srcY, 7);
  }

}
