/**
 * Paints the backdrop: begin fills the play area with a colour chosen by the current stage or
 * hands off to drawLayers, which tiles parallax layers with wrap-around. Screen size, view and
 * game state come from owner, which the Fighter constructor sets, and layer data and scroll drift
 * come from static CUnionInfo tables.
 */
public final class Background implements GameDialogText {

    public CUnionInfo owner;

    public Background() {
    }

    public Background(Fighter fighterRef) {
        owner = fighterRef.world;
    }

    /**
     * Draws layers firstLayer to firstLayer + layerCount - 1, repeating each layer's tiles
     * tileRepeat times within one wrapped strip.
     */
    public final void drawLayers(int firstLayer, int layerCount) {
        int packedSpacing;
        int liftY = 0;
        int colTiles;


        // In state 19, tall screens lift the layers: over 200 pixels high by 20, over 240 by 70,
        // because the second check overrides the first.
        if (owner.screenHeight > 200 && owner.gameState == 19) {


            liftY = 20;


        }




        if (owner.screenHeight > 240 && owner.gameState == 19) {


            liftY = 70;


        }




        int tileTotal;


        int endLayer;


        int relX;


        if (layerCount == 0) {


            return;


        }


        endLayer = firstLayer + layerCount;


        for (int layer = firstLayer; layer < endLayer; layer++) {


            // View position plus this layer's drift, divided by parallax: viewLeft 200, drift 40
            // and parallax 4 give 60.
            relX = (owner.viewLeft + CUnionInfo.layerScroll[layer]) / CUnionInfo.bgLayers[layer].parallax;


            tileTotal = CUnionInfo.bgLayers[layer].tileCount * owner.tileRepeat;


            packedSpacing = CUnionInfo.bgLayers[layer].spacing * owner.tileRepeat;


            for (int elem = 0; elem < tileTotal; elem++) {




                colTiles = elem / CUnionInfo.bgLayers[layer].tileCount;


                int tileCol = elem % CUnionInfo.bgLayers[layer].tileCount;




                int offset = CUnionInfo.bgLayers[layer].tiles[tileCol].offsetX - relX + CUnionInfo.bgLayers[layer].spacing * colTiles;

                // Java's % keeps a negative sign, so a tile wholly left of the screen is moved one
                // strip right. With a strip of 200 (spacing 100, tileRepeat 2), offsetX 10, relX
                // 250 and colTiles 0: offset is -240, tile_x is -40, and a 30-wide tile goes to
                // 160.
                int tile_x = offset % packedSpacing;


                if (tile_x + CUnionInfo.bgLayers[layer].tiles[tileCol].width < 0) {


                    tile_x = tile_x + packedSpacing;


                }




                if (tile_x > owner.screenWidth) {


                } else {
                    // 绘制图层元素

                    Draw.drawImageRegion(tile_x, owner.screenHeight - CUnionInfo.bgLayers[layer].tiles[tileCol].y + owner.cameraY - liftY,

                            CUnionInfo.bgLayers[layer].tiles[tileCol].width, CUnionInfo.bgLayers[layer].tiles[tileCol].height, owner.layerImage,

                            CUnionInfo.bgLayers[layer].tiles[tileCol].srcX, CUnionInfo.bgLayers[layer].tiles[tileCol].srcY, CUnionInfo.bgLayers[layer].tiles[tileCol].offsetY);
                }

            }


            // Drift grows once per call for each drawn layer, except in state 19.
            switch (owner.gameState) {


                case 19:


                    break;


                default:
                    CUnionInfo.layerScroll[layer] = CUnionInfo.layerScroll[layer] + CUnionInfo.bgLayers[layer].speed;
                    break;


            }


        }


    }

    /**
     * The stage comes from modeStage indexed by gameMode; each stage either fills a rectangle with
     * its colour or draws tile layers.
     */
    public final void begin() {


        Rect rect = new Rect();


        // Full width, ending 70 pixels above the bottom on screens under 170 high and 90 pixels
        // above it otherwise.
        if (owner.screenHeight < 170) {


            rect.set(0, 0, owner.screenWidth, owner.screenHeight - 70);


        } else {


            rect.set(0, 0, owner.screenWidth, owner.screenHeight - 90);


        }




        switch (CUnionInfo.modeStage[owner.gameMode]) {


            case 0:


                Draw.drawRectangle(rect, 0, 32767, 0);


                return;


            case 1:


                Draw.drawRectangle(rect, 0, 14382850, 0);


                return;


            case 2:


                Draw.drawRectangle(rect, 0, 7480752, 0);


                return;


            case 3:


            case 13:


                Draw.drawRectangle(rect, 0, 9437184, 0);


                return;


            case 4:


            case 5:


            case 6:


                // Stages 4 to 6 use layers 63 to 65 instead of a fill.
                drawLayers(63, 3);


                return;


            case 7:


            case 8:


                Draw.drawRectangle(rect, 0, 1580098, 0);


                return;


            case 9:


                Draw.drawRectangle(rect, 0, 1052688, 0);


                return;


            case 10:


                Draw.drawRectangle(rect, 0, 4869475, 0);


                return;


            case 11:


                drawLayers(66, 2);


                return;


            case 12:


                Draw.drawRectangle(rect, 0, 2697282, 0);


                return;


            case 14:


            case 15:


            case 16:


            case 17:


            case 18:


                Draw.drawRectangle(rect, 0, 0, 0);


                return;


            case 19:

                Draw.drawRectangle(rect, 0, 9437184, 0);


                return;


            default:


                return;


        }


    }
}
