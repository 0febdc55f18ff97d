/*
 * Draws the shot information panel: distance, wind, club and lie. All sprites are loaded once in
 * the constructor at fixed screen positions. showShot sets the font and white text color, then
 * draws the four parts in order, each painting its background sprite before its text.
 */
package quareza.game.full.logic;

import baselib.device.Device;
import baselib.device.TextRenderer;
import baselib.misc.StateMachine;
import baselib.vecmath.MathUtil;
import quareza.common.TextTable;

import java.util.Hashtable;

import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.Sprite;

public final class ShotHud extends StateMachine {
    private Sprite    distanceSprite;
    private Sprite    clubSprite;
    private Sprite    windSprite;
    /**
     * Lie icons keyed by the four terrain names; loadTerrainSprites fills the table and
     * drawTerrain reads it.
     */
    private Hashtable terrainSprites;
    private int       textColor;

    public ShotHud() {
        this.terrainSprites = new Hashtable();
        this.textColor = 0xFFFFFF;
        this.distanceSprite = Device.loadCachedSprite("/gamegui/GUI_distance.png", true);
        this.distanceSprite.setPosition(2, 4);
        this.windSprite = Device.loadCachedSprite("/gamegui/GUI_wind.png", true);
        this.windSprite.setPosition(67, 8);
        this.clubSprite = Device.loadCachedSprite("/gamegui/GUI_club.png", true);
        this.clubSprite.setPosition(3, 146);
        this.loadTerrainSprites();
    }

    /**
     * club must not be null. The terrain code picks the lie icon.
     */
    public final void showShot(float distance, int wind, String club, int clubNumber, Image clubIcon, int terrain) {
        TextRenderer.setFont(1);
        TextRenderer.setColor(this.textColor);
        this.drawDistance(distance);
        this.drawWind(wind);
        this.drawClub(club, clubNumber, clubIcon);
        this.drawTerrain(terrain);
    }

    private void drawDistance(float inputDistance) {
        int textId = 28;
        float displayDist = inputDistance;
        // Under 10 the label switches to text 27 and the value is tripled; the value shown is at
        // least 1.
        if (inputDistance < 10.0f) {
            textId = 27;
            displayDist = inputDistance * 3.0f;
        }
        if (displayDist < 1.0f) {
            displayDist = 1.0f;
        }
        this.distanceSprite.paint(Device.getGraphics());
        String text = null;
        // Example: 4.2 becomes 12.6, rounds to 13 and shows as 013; 0.2 becomes 0.6, is raised to
        // 1 and shows as 001. Values of 1000 or more stay unpadded.
        int value = MathUtil.round(displayDist);
        // pad to three digits
        if (value < 10) {
            text = "00" + value;
        } else if (value < 100) {
            text = "0" + value;
        } else {
            text = "" + value;
        }
        TextRenderer.drawString(14, 5, TextTable.getFormatted(textId, text));
    }

    private void drawWind(int w) {
        this.windSprite.paint(Device.getGraphics());
        TextRenderer.drawString(70, 5, TextTable.getFormattedString(30, w));
    }

    private void drawClub(String club, int clubNumber, Image icon) {
        String label;
        this.clubSprite.paint(Device.getGraphics());
        // Putts show only the club name, while other clubs get their number appended. A null club
        // throws NullPointerException here.
        if (!club.equals("PUTT")) {
            label = club + " " + clubNumber;
            TextRenderer.drawString(32, 143, label);
        } else {
            label = club;
            TextRenderer.drawString(32, 143, label);
        }
        // The icon is optional and is drawn over the club sprite when given.
        if (icon != null) {
            Device.drawImage(icon, 8, 137);
        }
    }

    private void drawTerrain(int terrain) {
        Sprite sprite;
        switch (terrain) {
            case 0: {
                sprite = (Sprite)this.terrainSprites.get("rough");
                break;
            }
            case 1: {
                sprite = (Sprite)this.terrainSprites.get("fairway");
                break;
            }
            case 2: {
                sprite = (Sprite)this.terrainSprites.get("bunker");
                break;
            }
            case 3: {
                sprite = (Sprite)this.terrainSprites.get("green");
                break;
            }
            // Unknown terrain codes show the fairway icon, so the lookup always finds an entry.
            default: {
                sprite = (Sprite)this.terrainSprites.get("fairway");
                break;
            }
        }
        sprite.paint(Device.getGraphics());
    }

    private void loadTerrainSprites() {
        String[] names = new String[]{"fairway", "green", "rough", "bunker"};
        for (int i = 0; i < names.length; ++i) {
            Sprite spr = Device.loadCachedSprite("/gamegui/GUI_terrain_" + names[i] + ".png", true);
            // All icons share one position, and only the chosen one is painted there.
            spr.setPosition(103, 143);
            this.terrainSprites.put(names[i], spr);
        }
    }
}
