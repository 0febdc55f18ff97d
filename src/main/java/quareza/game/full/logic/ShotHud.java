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
    private Hashtable terrainSprites;
    private int       backgroundColor;

    public ShotHud() {
        this.terrainSprites = new Hashtable();
        this.backgroundColor = 16777215;
        this.distanceSprite = Device.loadCachedSprite("/gamegui/GUI_distance.png", true);
        this.distanceSprite.setPosition(2, 4);
        this.windSprite = Device.loadCachedSprite("/gamegui/GUI_wind.png", true);
        this.windSprite.setPosition(67, 8);
        this.clubSprite = Device.loadCachedSprite("/gamegui/GUI_club.png", true);
        this.clubSprite.setPosition(3, 146);
        this.loadTerrainSprites();
    }

    public final void showShot(float distance, int wind, String club, int clubNumber, Image clubIcon, int terrain) {
        TextRenderer.setFont(1);
        TextRenderer.setColor(this.backgroundColor);
        this.drawDistance(distance);
        this.drawWind(wind);
        this.drawClub(club, clubNumber, clubIcon);
        this.drawTerrain(terrain);
    }

    private void drawDistance(float inputDistance) {
        int fontSize = 28;
        float displayDist = inputDistance;
        if (inputDistance < 10.0f) {
            fontSize = 27;
            displayDist = inputDistance * 3.0f;
        }
        if (displayDist < 1.0f) {
            displayDist = 1.0f;
        }
        this.distanceSprite.paint(Device.getGraphics());
        Object s = null;
        int width = MathUtil.round(displayDist);
        // pad to three digits
        if (width < 10) {
            s = new StringBuffer().append("00").append(width).toString();
        } else if (width < 100) {
            s = new StringBuffer().append("0").append(width).toString();
        } else {
            s = new StringBuffer().append("").append(width).toString();
        }
        TextRenderer.drawString(14, 5, TextTable.getFormatted(fontSize, (String)s));
    }

    private void drawWind(int w) {
        this.windSprite.paint(Device.getGraphics());
        TextRenderer.drawString(70, 5, TextTable.getFormattedString(30, w));
    }

    private void drawClub(String s, int clubNumber, Image icon) {
        String label;
        this.clubSprite.paint(Device.getGraphics());
        if (!s.equals("PUTT")) {
            label = new StringBuffer().append(s).append(" ").append(clubNumber).toString();
            TextRenderer.drawString(32, 143, label);
        } else {
            label = s;
            TextRenderer.drawString(32, 143, label);
        }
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
            default: {
                sprite = (Sprite)this.terrainSprites.get("fairway");
                break;
            }
        }
        sprite.paint(Device.getGraphics());
    }

    private void loadTerrainSprites() {
        String[] names = new String[]{"fairway", "green", "rough", "bunker"};
        for (int i = 0x0; i < names.length; ++i) {
            Sprite spr = Device.loadCachedSprite(new StringBuffer().append("/gamegui/GUI_terrain_").append(names[i]).append(".png").toString(), true);
            spr.setPosition(103, 143);
            this.terrainSprites.put(names[i], spr);
        }
    }
}
