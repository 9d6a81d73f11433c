/**
 * Draws the status bar at its x, y origin: a frame part, an icon from hudImage, then three bars
 * cut from tileSheet. The health and energy bars scale their part's full width by the current
 * value over the maximum for the saved level. The charge bar is 4 pixels per charge point,
 * whatever the part's width.
 */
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
    Draw.drawImageRegion(x + CUnionInfo.spriteParts[174].offsetX, y + CUnionInfo.spriteParts[174].offsetY, CUnionInfo.spriteParts[174].width, CUnionInfo.spriteParts[174].height, gameData.tileSheet, CUnionInfo.spriteParts[174].srcX, CUnionInfo.spriteParts[174].srcY, 7);
    Draw.drawImageRegion(x + 8, y + 7, 13, 10, gameData.hudImage, 12, 38, 2);
    // For a 40-pixel part, 30 health out of 60 draws 20 pixels; integer division rounds down.
    barLength = (CUnionInfo.spriteParts[176].width * gameData.saveData.health[gameData.gameMode]) / CUnionInfo.statTable[gameData.saveData.hpLevel].maxHealth;
    Draw.drawImageRegion(x + CUnionInfo.spriteParts[176].offsetX, y + CUnionInfo.spriteParts[176].offsetY, barLength, CUnionInfo.spriteParts[176].height, gameData.tileSheet, CUnionInfo.spriteParts[176].srcX, CUnionInfo.spriteParts[176].srcY, 7);
    barLength = (CUnionInfo.spriteParts[177].width * gameData.saveData.energy[gameData.gameMode]) / CUnionInfo.statTable[gameData.saveData.mpLevel].energyPerCharge;
    Draw.drawImageRegion(x + CUnionInfo.spriteParts[177].offsetX, y + CUnionInfo.spriteParts[177].offsetY, barLength, CUnionInfo.spriteParts[177].height, gameData.tileSheet, CUnionInfo.spriteParts[177].srcX, CUnionInfo.spriteParts[177].srcY, 7);
    barLength = gameData.saveData.charge[gameData.gameMode] * 4;
    Draw.drawImageRegion(x + CUnionInfo.spriteParts[178].offsetX, y + CUnionInfo.spriteParts[178].offsetY, barLength, CUnionInfo.spriteParts[178].height, gameData.tileSheet, CUnionInfo.spriteParts[178].srcX, CUnionInfo.spriteParts[178].srcY, 7);
  }

}
