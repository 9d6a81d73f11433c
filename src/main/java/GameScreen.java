/*
 * Base screen that draws the shared status layout: a panel built from sprite-part ranges, a footer
 * with optional arrow parts and a key hint, and the player's numeric stats. Its constructor stores
 * the fighter, that fighter's world and its sound player in static fields, so each screen built
 * later replaces them for every screen. Positions are anchored at the world's centerX and at
 * baseY, which comes from the screen height. Subclasses such as UpgradeMenu call these draw
 * methods from their own paint.
 */
import javax.microedition.lcdui.Image;

public class GameScreen
  implements GameDialogText
{
  public int cursor;
  /**
   * Vertical anchor for the panel parts; each part's offsetY is subtracted from it.
   */
  public int baseY;
  public int secondaryY;
  public boolean initialized;
  public int animTick;
  public int state;
  public static CUnionInfo gameData;
  public static SoundPlayer audioManager;
  public static Fighter player;

  public GameScreen()
  {
  }

  public GameScreen(Fighter fighter)
  {
    player = fighter;
    gameData = fighter.world;
    audioManager = player.soundPlayer;
    // Centers a block 114 pixels tall: a screen height of 208 gives baseY (208 + 114) / 2 = 161
    // and secondaryY 161 - 95 = 66.
    this.baseY = (gameData.screenHeight + 114) / 2;
    this.secondaryY = (this.baseY - 95);
    this.initialized = false;
  }

  /**
   * Entering a phase restarts its tick count at zero.
   */
  public final void setPhase(int newState)
  {
    this.state = newState;
    this.animTick = 0;
  }

  public final void loadPanelImages()
  {
    gameData.loadResource(66673, 999);
    gameData.loadResource(66673, 7);
    gameData.loadResource(66673, 8);
  }

  public final void collectGarbage()
  {
    System.gc();
  }

  /**
   * With all false, parts whose index falls in range 5 are left out of range 3. Parts whose y is
   * 29 come from menuImage and the rest from panelImage.
   */
  public final void drawStatusPanel(boolean all)
  {
    gameData.beginFrame();
    short firstPart = CUnionInfo.partRanges[3].first;
    short lastPart = CUnionInfo.partRanges[3].second;
    short firstSkipped = CUnionInfo.partRanges[5].first;
    short lastSkipped = CUnionInfo.partRanges[5].second;
    for (int i = firstPart; i <= lastPart; i++)
    {
      if ((all) || ((i < firstSkipped) || (i > lastSkipped)))
      {
        Image image;
        if (CUnionInfo.spriteParts[i].y == 29)
          image = gameData.menuImage;
        else
          image = gameData.panelImage;
        short anchorX = CUnionInfo.spriteParts[i].offsetX;
        char anchorY = CUnionInfo.spriteParts[i].offsetY;
        int drawX = gameData.centerX - anchorX;
        int drawY = this.baseY - anchorY;
        // the panel part anchored at (57, 113) is skipped and the one at (6, 113) is moved left
        if ((CUnionInfo.spriteParts[i].y != 29) && (anchorX == 57) && (anchorY == 113));
        else
        {
          // Moving by 51 puts this part at centerX - 57, the x the skipped part at anchor 57 would
          // have used.
          if ((CUnionInfo.spriteParts[i].y != 29) && (anchorX == 6) && (anchorY == 113))
            drawX -= 51;
          Draw.drawImageRegion(drawX, drawY, CUnionInfo.spriteParts[i].width, CUnionInfo.spriteParts[i].height, image, CUnionInfo.spriteParts[i].srcX, CUnionInfo.spriteParts[i].srcY, 7);
        }
      }
    }
  }

  public final void drawFooter(boolean showArrows)
  {
    int offsetX = 0;
    int offsetY = 0;
    // Layout mode 0 keeps both offsets at zero. Any other mode takes 27 and 9, because default
    // falls into the empty case 0.
    switch (gameData.layoutMode)
    {
    default:
      offsetX = 27;
      offsetY = 9;
    case 0:
    }
    if (showArrows)
    {
      short firstPart = CUnionInfo.partRanges[12].first;
      short lastPart = CUnionInfo.partRanges[12].second;
      int partX = 0;
      for (int i = firstPart; i <= lastPart; i++)
      {
        // The first part of range 12 is pinned at centerX - 56, ignoring its own anchor and the
        // layout offset.
        if (i == firstPart)
          partX = gameData.centerX - 56;
        else
          partX = gameData.centerX - CUnionInfo.spriteParts[i].offsetX + offsetX;
        Draw.drawImageRegion(partX, this.baseY - CUnionInfo.spriteParts[i].offsetY + offsetY + 45, CUnionInfo.spriteParts[i].width, CUnionInfo.spriteParts[i].height, gameData.menuImage, CUnionInfo.spriteParts[i].srcX, CUnionInfo.spriteParts[i].srcY, 7);
      }
    }
    // 16777215 is 0xFFFFFF, white. The hint names the 0 key, which UpgradeMenu.keyPressed maps to
    // state 14.
    CUnionInfo.drawText(gameData.screenWidth - 50, gameData.screenHeight - 22, "0:返回", 16777215, 16);
  }

  public final void drawStatus()
  {
    int itemIndex = 0;
    int left = gameData.centerX + 3;
    // Level is stored from zero and shown from one, so a stored 4 reads as 5. The rows sit 13
    // pixels apart, starting at baseY - 107.
    String text = new StringBuffer().append(gameData.saveData.level + 1).toString();
    gameData.drawLabel(left + 27, this.baseY - 107, text, 64);
    text = new StringBuffer().append(gameData.saveData.health[gameData.gameMode]).toString();
    gameData.drawLabel(left + 27, this.baseY - 94, text, 64);
    // Health and energy show the current value at left + 27 and the equipment-level bonus at left
    // + 50 on the same row.
    itemIndex = gameData.saveData.hpLevel;
    text = new StringBuffer().append((int)CUnionInfo.equipmentBonuses[itemIndex].first).toString();
    gameData.drawLabel(left + 50, this.baseY - 94, text, 64);
    text = new StringBuffer().append(gameData.saveData.energy[gameData.gameMode]).toString();
    gameData.drawLabel(left + 27, this.baseY - 81, text, 64);
    itemIndex = gameData.saveData.mpLevel;
    text = new StringBuffer().append((int)CUnionInfo.equipmentBonuses[itemIndex].second).toString();
    gameData.drawLabel(left + 50, this.baseY - 81, text, 64);
    text = new StringBuffer().append(gameData.saveData.experience).toString();
    gameData.drawLabel(left + 27, this.baseY - 68, text, 64);
    // Experience is paired with the expTable entry for the current level, read with the same
    // zero-based index.
    text = new StringBuffer().append(CUnionInfo.expTable[gameData.saveData.level]).toString();
    gameData.drawLabel(left + 50, this.baseY - 68, text, 64);
    Draw.drawImageRegion(gameData.centerX - CUnionInfo.spriteParts[179].offsetX, this.baseY - CUnionInfo.spriteParts[179].offsetY, CUnionInfo.spriteParts[179].width, CUnionInfo.spriteParts[179].height, gameData.gaugeImage, CUnionInfo.spriteParts[179].srcX, CUnionInfo.spriteParts[179].srcY, 2);
  }
}
