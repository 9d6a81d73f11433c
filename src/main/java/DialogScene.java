/*
 * Runs a conversation scene. On the first paint after activation it loads resources and the range
 * of dialog entries for the current chapter and episode. Each later paint draws a text bar at the
 * bottom, the speaker's portrait parts and the current entry's text. keyPressed advances through
 * the text page by page, then entry by entry. After the last entry it drops the portraits, sets
 * game.dialogEnded and changes game state depending on the episode.
 */
import javax.microedition.lcdui.Image;

public final class DialogScene extends GameScreen implements GameDialogText
{

    public CUnionInfo game;
    public SoundPlayer soundPlayer;
    /**
     * Character offset within the current entry's text where drawing starts; it is 0 at the start
     * of each entry.
     */
    public int charIndex;
    public int dialogIndex;
    /**
     * Exclusive end index into dialogEntries, not a count: the entries shown run from dialogIndex
     * to dialogCount - 1.
     */
    public int dialogCount;
    /**
     * False until paint has run enter; keyPressed ignores every key while it is false.
     */
    public boolean active;
    /**
     * While true, paint returns at once and draws nothing.
     */
    public boolean finished = false;
    public int scroll;

    public DialogScene(Fighter fighter)
    {
        game = fighter.world;
        soundPlayer = fighter.soundPlayer;
        active = false;
    }

    /**
     * Must run before the first draw: it resets the text offset, loads resources and the entry
     * range, records the start time and stops any playing sound.
     */
    public final void enter()
    {
        charIndex = 0;
        loadPortraits();
        loadDialogRange();
        game.startTime = Draw.getTimeMillis();
        soundPlayer.stop();
    }

    public final void loadPortraits()
    {
        // This resource is loaded for every chapter. Chapters 0 to 4 each add their own, and any
        // other chapter value loads only this shared one.
        game.loadResource(84262, 999);
        switch (game.chapter)
        {
            case 0:
                game.loadResource(74928, 999);
                break;
            case 1:
                game.loadResource(76648, 999);
                break;
            case 2:
                game.loadResource(78778, 999);
                break;
            case 3:
                game.loadResource(80861, 999);
                break;
            case 4:
                game.loadResource(82517, 999);
                break;
        }
    }

    public final void releaseImages()
    {
        game.leftPortrait = null;
        game.rightPortrait = null;
        // Clearing both references lets the portraits be collected; System.gc only requests a
        // collection.
        System.gc();
    }

    public final void loadDialogRange()
    {
        // Example: a range with first 10 and second 3 gives dialogIndex 10 and dialogCount 13, so
        // entries 10, 11 and 12 are shown.
        dialogIndex = CUnionInfo.dialogRanges[game.chapter][game.episode].first;
        dialogCount = dialogIndex + CUnionInfo.dialogRanges[game.chapter][game.episode].second;
        System.out.println(new StringBuffer("m_nDialogNum = ").append(dialogIndex).append(" , m_nMaxDialog = ").append(dialogCount).toString());
    }

    public final void paint()
    {
        if (finished)
        {
            return;
        }
        if (!active)
        {
            active = true;
            enter();
        }
        Draw.setRgbColor(91, 91, 91, 0);
        // A black band 40 px high along the bottom edge holds the text, and portraits are drawn
        // upward from its top edge.
        GameBase.graphics.setColor(0, 0, 0);
        GameBase.graphics.fillRect(0, game.screenHeight - 40, game.screenWidth, 40);
        // By default the right portrait is anchored at the right screen edge and uses part range
        // 26. The entry's x value picks the left portrait at x 0 (value 1) or a different part
        // range; values not listed keep the defaults.
        int i = game.screenWidth;
        int h = 26;
        Image portrait = game.rightPortrait;
        switch (CUnionInfo.dialogEntries[dialogIndex].x)
        {
            case 1:
                i = 0;
                portrait = game.leftPortrait;
                break;
            case 8:
            case 11:
                h = 21;
                break;
            case 12:
                h = 23;
                break;
            case 22:
                h = 22;
                break;
            case 23:
                h = 25;
                break;
            case 25:
                h = 24;
                break;
        }
        short firstPart = CUnionInfo.partRanges[h].first;
        short lastPart = CUnionInfo.partRanges[h].second;
        // The part range is inclusive at both ends. Each part is placed at the anchor minus its
        // offsetX and above the band by its offsetY, and is cut from the portrait at srcX, srcY.
        for (int j = firstPart; j <= lastPart; j++)
        {
            Draw.drawImageRegion(i - CUnionInfo.spriteParts[j].offsetX, game.screenHeight - 40 - CUnionInfo.spriteParts[j].offsetY, CUnionInfo.spriteParts[j].width, CUnionInfo.spriteParts[j].height, portrait, CUnionInfo.spriteParts[j].srcX, CUnionInfo.spriteParts[j].srcY, 7);
        }
        // A negative result is kept in scroll. keyPressed reads -scroll as the character index
        // to continue from.
        scroll = CUnionInfo.drawText(5, game.screenHeight - 38, CUnionInfo.dialogEntries[dialogIndex].y, 16777215, game.screenWidth - 15, 0, 2, charIndex, 18);
    }

    public final void keyPressed()
    {
        if (!active)
        {
            return;
        }
        switch (game.keyCode)
        {
            // Accept keys. If the last draw stopped early, the offset moves to where it stopped
            // and the same entry stays on screen; for example, scroll -40 on a 100-character line
            // sets charIndex to 40 and returns. Only when the text fit does the scene move to the
            // next entry, starting from its first character.
            case -6:
            case 8:
            case 53:
                if (scroll < 0)
                {
                    charIndex = -scroll;
                }
                if (charIndex < GameDialogText.lines[CUnionInfo.dialogEntries[dialogIndex].y].length() && scroll < 0)
                {
                    return;
                }
                charIndex = 0;
                dialogIndex += 1;
                // Past the last entry the scene deactivates. The next paint then runs
                // enter() again and reloads the range for the current chapter and episode.
                if (dialogIndex >= dialogCount)
                {
                    active = false;
                    finished = true;
                    releaseImages();
                    game.dialogEnded = true;
                    // Episode 0 returns to game.returnState. Episode 1 picks a state from the
                    // current mode's stage value, and stages not listed leave the state unchanged.
                    // Other episodes change no state here.
                    switch (game.episode)
                    {
                        case 0:
                            game.changeState(game.returnState, 0);
                            break;
                        case 1:
                            switch (CUnionInfo.modeStage[game.gameMode])
                            {
                                case 2:
                                case 6:
                                case 9:
                                case 12:
                                    game.changeState(20, 27);
                                    break;
                                case 18:
                                    game.changeState(20, 11);
                                    break;
                            }
                            break;
                    }
                    finished = false;
                    return;
                }
                break;
        }
    }
}
