package quareza.common;

import java.util.Vector;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.game.Sprite;

import baselib.device.Device;
import baselib.device.TextRenderer;
import baselib.vecmath.MathUtil;
import baselib.vecmath.Rect;

/**
 * Draws one player's 18-hole scorecard per frame and lets left/right keys switch between players.
 * drawScoreboard first updates the selected player from input. It then lays out that player's
 * name, total and hole scores in three blocks of six columns, each block a hole-number row over a
 * score row. Finally it paints wobbling arrows that show whether earlier or later players exist.
 * Key handling is debounced: one step per press, with further steps waiting until all keys are
 * released.
 */
public final class ScoreboardView
{
    private Font fontSmall;
    private boolean waitingForRelease;
    private int selectedPlayer;
    private Sprite arrowSprite;
    private float wobbleAngle;


    public ScoreboardView()
    {
        // Starts true so a key still held when the board opens does not move the selection.
        waitingForRelease = true;
        selectedPlayer = 0;
        fontSmall = Font.getFont(Font.FACE_PROPORTIONAL, Font.STYLE_PLAIN, Font.SIZE_SMALL);
        arrowSprite = Device.loadSprite("/gamegui/scoreboard_selector.png");
    }

    public final void drawScoreboard(Vector scorecards, int selectedHole, Rect menuRect)
    {
        // Elements are GameState objects; with an empty vector elementAt throws.
        handleInput(scorecards.size());
        drawRow((GameState)scorecards.elementAt(selectedPlayer), menuRect);
        drawArrows(scorecards.size());
    }

    private void drawRow(GameState scorecard, Rect menuRect)
    {
        TextRenderer.setColor(0xffffff);
        int fontHeight = TextRenderer.getFontHeight() + 1;
        int drawY = menuRect.y + 4;
        TextRenderer.drawCentered(drawY, TextTable.getString(39));
        drawY += fontHeight;
        TextRenderer.drawCentered(drawY, TextRenderer.truncate(scorecard.getPlayerName(), 100) + " (" + scorecard.getTotalScore() + ")");
        Graphics g = Device.getGraphics();
        g.setFont(fontSmall);
        int rowHeight = TextRenderer.getFontHeight();
        drawY += rowHeight;
        drawY += 4;
        // The height left below the header after three blocks of two rows is split into three
        // gaps. For example, height 150, 40 used by the header and rows of 12 give (150 - 40 - 72)
        // / 3 = 12.
        int lineSpace = (menuRect.height - (drawY - menuRect.y) - (6 * rowHeight)) / 3;
        int cellWidth = menuRect.width - 1;
        int w = maxWidth(scorecard);
        // Each cell is the widest score plus an equal share of what is left. With width 121 and
        // widest score 10, cells are 10 + (120 - 60) / 6 = 20, so six cells fill 120 pixels.
        cellWidth = w + (cellWidth - 6 * w) / 6;

        // Holes 1-6, 7-12 and 13-18 each take a number row and a score row, followed by the gap.
        drawColumns(1, 6, drawY, rowHeight, menuRect, cellWidth, scorecard);
        drawY = drawY + rowHeight + rowHeight;
        drawY = drawY + lineSpace;
        drawColumns(7, 12, drawY, rowHeight, menuRect, cellWidth, scorecard);
        drawY = drawY + rowHeight + rowHeight;
        drawY = drawY + lineSpace;
        drawColumns(13, 18, drawY, rowHeight, menuRect, cellWidth, scorecard);
        // Restores the font after switching to the small one above.
        Device.resetFont();
    }
    
    private static void drawColumns(int fromColumn, int toColumn, int drawY, int rowHeight, Rect menuRect, int cellWidth, GameState scorecard)
    {        
        int cellTextHeight = rowHeight;
        int x = menuRect.x + 1;
        int xInc = cellWidth;        
        for (int column = fromColumn; column <= toColumn; column++) {
	        TextRenderer.setColor(0xffffff);	            
	        // Each text is centred in its cell: cell start plus half the cell width minus half the
	        // text width.
	        int cx = xInc >> 1;	        
	        String holeText = column+"";
	        int holeTextWidth = TextRenderer.stringWidth(holeText);
	        TextRenderer.drawString(x + xInc * (column-fromColumn) + cx-(holeTextWidth >> 1), drawY, holeText);
	        
	        String currentValue = scorecard.getHoleScore(column);
	        // The score sits one row below the hole number, coloured by GameState.getScoreColor.
	        int currentTextColor = GameState.getScoreColor(currentValue);
	        TextRenderer.setColor(currentTextColor);
	        int currentTextWidth = TextRenderer.stringWidth(currentValue);        
	        TextRenderer.drawString(x + xInc * (column-fromColumn) + cx-(currentTextWidth >> 1), drawY + cellTextHeight, currentValue);
        }
    }

    private void drawArrows(int playerCount)
    {
        int arrowY = 20 + TextRenderer.getFontHeight();
        float wobbleAmount = 3F;
        Graphics g = Device.getGraphics();

        // The left arrow is hidden on the first player and the right arrow on the last.
        boolean leftVisible = selectedPlayer != 0;
        boolean rightVisible = selectedPlayer < playerCount - 1;

        if (leftVisible)
        {
            // Both arrows shift by 3 * sin(wobbleAngle) pixels in opposite directions, so they
            // move outward and inward together. The angle grows by 0.8 each frame.
            int left = 10 - MathUtil.toInt(wobbleAmount * (float)Math.sin(wobbleAngle));            
			// One sprite serves both arrows, so its transform is set before each paint; mirroring
			// makes it point left.
			arrowSprite.setTransform(Sprite.TRANS_MIRROR);                
            arrowSprite.setPosition(left, arrowY);
            arrowSprite.paint(g);
        }

        if (rightVisible)
        {
            int right = (Device.getWidth() - 10) - arrowSprite.getWidth();
            right += MathUtil.toInt(wobbleAmount * (float)Math.sin(wobbleAngle));
			arrowSprite.setTransform(Sprite.TRANS_NONE);
           
            arrowSprite.setPosition(right, arrowY);
            arrowSprite.paint(g);
        }

        wobbleAngle += 0.8F;
    }

    private void handleInput(int playerCount)
    {
        // Left is checked before right, so left wins when both are pressed. A step sets the wait
        // flag, which clears only once allKeysReleased reports no key down.
        if (!waitingForRelease)
        {
            if (Device.isLeftPressed())
            {
                selectedPlayer--;
                waitingForRelease = true;
            } else
            if (Device.isRightPressed())
            {
                selectedPlayer++;
                waitingForRelease = true;
            }
        }
        if (Device.allKeysReleased())
        {
            waitingForRelease = false;
        }
        // Clamping undoes a step past either end: pressing left on player 0 gives -1, which
        // returns to 0.
        selectedPlayer = MathUtil.clamp(selectedPlayer, 0, playerCount - 1);
    }

    private static int maxWidth(GameState scorecard)
    {
        // All 18 holes are measured, so the starting value is always replaced.
        int maxWidth = Integer.MIN_VALUE;
        for (int iHole = 1; iHole <= 18; iHole++)
        {
            String text = scorecard.getHoleScore(iHole);
            int currentWidth = TextRenderer.stringWidth(text);
            maxWidth = currentWidth <= maxWidth ? maxWidth : currentWidth;
        }
        return maxWidth;
    }

	/**
	 * Only the selection is reset; the release wait keeps its current state.
	 */
	public final void reset() {
		selectedPlayer = 0;
	}
}
