/*
 * Skill upgrade screen built on GameScreen. It shows four rows, each with a level bar, plus a
 * cursor marker showing the remaining skill points, along with the shared status panel, footer and
 * stats. paint resets the cursor the first time it runs after entering, and keyPressed moves the
 * cursor, switches to other states or opens a confirmation dialog. dialogKeyPressed answers that
 * dialog by spending a point through the world's upgradeSkill. keyPressed clears the initialized
 * flag whenever it changes state, so the next visit starts again at row 0.
 */
import java.io.IOException;

import javax.microedition.lcdui.Image;

public final class UpgradeMenu extends GameScreen
  implements GameDialogText
{
  /**
   * Marker positions for each row, relative to centerX + 3; the rows sit 9, 14 and 9 pixels apart.
   */
  public Coord[] slots = new Coord[4];
  /**
   * Bar positions for each row, 36 pixels left of and 5 pixels above the matching marker slot.
   */
  public Coord[] indicatorSlots = new Coord[4];

  public UpgradeMenu(Fighter fighter)
  {
    super(fighter);
    this.slots[0] = new Coord(24, this.baseY - 43);
    this.slots[1] = new Coord(24, this.baseY - 34);
    this.slots[2] = new Coord(24, this.baseY - 20);
    this.slots[3] = new Coord(24, this.baseY - 11);
    this.indicatorSlots[0] = new Coord(-12, this.baseY - 48);
    this.indicatorSlots[1] = new Coord(-12, this.baseY - 39);
    this.indicatorSlots[2] = new Coord(-12, this.baseY - 25);
    this.indicatorSlots[3] = new Coord(-12, this.baseY - 16);
  }

  public final void resetSelection()
  {
    this.cursor = 0;
    gameData.loadResource(68771, 999);
  }

  public final void paint()
  {
    // Runs once per visit, since keyPressed clears initialized when it changes state.
    if (!this.initialized)
    {
      this.initialized = true;
      resetSelection();
    }
    drawStatusPanel(false);
    Image titleImage = null;
    try
    {
      // Image.createImage reads /title.png from the application resources on every paint.
      titleImage = Image.createImage("/title.png");
    }
    catch (IOException ignored)
    {
      // the screen is drawn without the title art if it cannot be loaded
    }
    int titleX = gameData.centerX - CUnionInfo.spriteParts[32].offsetX - 10;
    int titleY = this.baseY - CUnionInfo.spriteParts[32].offsetY + 3;
    if (titleImage != null)
    {
      Draw.drawImageRegion(titleX, titleY, 23, 11, titleImage, 0, 0, 7);
      Draw.drawImageRegion(gameData.centerX - 12, titleY, 23, 11, titleImage, 0, 36, 7);
      Draw.drawImageRegion(gameData.centerX - 12, this.baseY - 96, 23, 35, titleImage, 0, 72, 7);
      Draw.drawImageRegion(gameData.centerX - 48, this.baseY - 54, 23, 23, titleImage, 0, 72, 7);
      Draw.drawImageRegion(gameData.centerX - 48, this.baseY - 30, 23, 23, titleImage, 0, 48, 7);
    }
    short firstPart = CUnionInfo.partRanges[13].first;
    short lastPart = CUnionInfo.partRanges[13].second;
    for (int i = firstPart; i <= lastPart; i++)
      Draw.drawImageRegion(gameData.centerX + 3 - CUnionInfo.spriteParts[i].offsetX, this.baseY - CUnionInfo.spriteParts[i].offsetY, CUnionInfo.spriteParts[i].width, CUnionInfo.spriteParts[i].height, gameData.menuImage, CUnionInfo.spriteParts[i].srcX, CUnionInfo.spriteParts[i].srcY, 7);
    // The marker follows the cursor row and shifts right by blinkOffset. The skill point count is
    // drawn on it, 1 pixel left and 4 pixels up.
    Draw.drawImageRegion(this.slots[this.cursor].x + gameData.centerX + 3 - CUnionInfo.spriteParts[161].offsetX + gameData.blinkOffset, this.slots[this.cursor].y - CUnionInfo.spriteParts[161].offsetY, CUnionInfo.spriteParts[161].width, CUnionInfo.spriteParts[161].height, gameData.menuImage, CUnionInfo.spriteParts[161].srcX, CUnionInfo.spriteParts[161].srcY, 7);
    String pointsText = new StringBuffer().append(gameData.saveData.skillPoints).toString();
    gameData.drawLabel(this.slots[this.cursor].x + gameData.centerX + 3 - CUnionInfo.spriteParts[161].offsetX + gameData.blinkOffset - 1, this.slots[this.cursor].y - CUnionInfo.spriteParts[161].offsetY - 4, pointsText, 0);
    for (int slot = 0; slot < 4; slot++)
    {
      // Each skill level is 5 pixels of bar. On the cursor row with points to spend, blinkOffset
      // is first added as levels, so level 3 with offset 1 draws 20 pixels. The length is capped
      // at the width of part 175.
      int barLength = gameData.getSkillLevel(slot);
      if ((slot == this.cursor) && (gameData.saveData.skillPoints > 0))
        barLength = (barLength + gameData.blinkOffset) * 5;
      else
        barLength *= 5;
      if (barLength > CUnionInfo.spriteParts[175].width)
        barLength = CUnionInfo.spriteParts[175].width;
      Draw.drawImageRegion(this.indicatorSlots[slot].x + gameData.centerX + 3 - CUnionInfo.spriteParts[175].offsetX, this.indicatorSlots[slot].y - CUnionInfo.spriteParts[175].offsetY, barLength, CUnionInfo.spriteParts[175].height, gameData.gaugeImage, CUnionInfo.spriteParts[175].srcX, CUnionInfo.spriteParts[175].srcY, 7);
    }
    drawStatus();
    drawFooter(true);
    gameData.endPaint();
  }

  public final void keyPressed()
  {
    // Each case pairs a digit key code (48 to 56 for '0' to '8') with a value equal to a MIDP
    // Canvas game action: 1 UP, 2 LEFT, 5 RIGHT, 6 DOWN, 8 FIRE.
    switch (gameData.keyCode)
    {
    case 48:
    case -7:
      System.gc();
      gameData.changeState(14, 0);
      this.initialized = false;
      break;
    case 54:
    case 5:
      gameData.changeState(25, 0);
      this.initialized = false;
      break;
    case 52:
    case 2:
      gameData.changeState(24, 0);
      this.initialized = false;
      break;
    case 56:
    case 6:
      // The cursor wraps: moving down from row 3 returns to 0, and moving up from row 0 goes to 3.
      this.cursor += 1;
      if (this.cursor <= 3)
        break;
      this.cursor = 0;
      break;
    case 50:
    case 1:
      this.cursor -= 1;
      if (this.cursor >= 0)
        break;
      this.cursor = 3;
      break;
    case 53:
    case 8:
      // An upgrade needs a point and a current rank below 5. The dialog is 43 + rank when the
      // player's level meets skillLevelRequirements[rank] and 48 + rank otherwise, so rank 2 opens
      // 45 or 50.
      int rank = gameData.getSkillLevel(this.cursor);
      if ((gameData.saveData.skillPoints <= 0) || (rank + 1 >= 6))
        break;
      if (gameData.saveData.level >= CUnionInfo.skillLevelRequirements[rank])
        gameData.showDialog(43 + rank);
      else
        gameData.showDialog(48 + rank);
      break;
    }
  }

  public final void dialogKeyPressed()
  {
    // Repeats the requirement test from keyPressed to tell which of the two dialogs is open.
    int rank = gameData.getSkillLevel(this.cursor);
    if (gameData.saveData.level >= CUnionInfo.skillLevelRequirements[rank])
      switch (gameData.keyCode)
      {
      // Keys 50 and -7 clear altInput without upgrading; keys not listed leave it set.
      case 50:
      case -7:
        gameData.altInput = false;
        break;
      // Key 49 ('1') confirms: the skill on the cursor row is upgraded and one point is spent.
      case 49:
        gameData.altInput = false;
        gameData.upgradeSkill(this.cursor);
        gameData.saveData.skillPoints -= 1;
        break;
      }
    else
      switch (gameData.keyCode)
      {
      // In the dialog for an unmet requirement, keys 49 and -7 only clear altInput.
      case 49:
      case -7:
        gameData.altInput = false;
        break;
      }
  }
}
