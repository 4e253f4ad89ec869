/*
 * Models the player's defender as an animated sprite that owns the weapon loadout, armor level,
 * hit points and money. Construction loads the four weapon definitions and the armor table from
 * bundled text resources, then fills slot 0 with one round and slot 3 with none. fire checks the
 * per-slot cooldown, the standing state and the ammo, then switches to the firing state. A
 * repeating Animator on the shared Timer steps the firing frames, tells the
 * AnimationFinishListener at the midpoint and returns to standing. Damage goes through hit, which
 * tells the HeroDeathListener when hp would run out; setHp, setArmorType, upgradeArmor and reset
 * push values to an attached HealthBar.
 */
package com.dorridex.zombiedefense;

import android.graphics.Bitmap;

import com.dorridex.utils.JarDynamicResourceLoader;
import com.dorridex.utils.Timer;
import com.dorridex.utils.TimerTask;
import com.dorridex.utils.graphics.Paintable;
import com.dorridex.utils.graphics.Sprite;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;

public class Hero extends Sprite implements Paintable {

    public static final int ANIMATION_INTERVAL = 70;

    public static final int STATE_STANDING = 1;

    public static final int STATE_FIRING = 2;

    public static final int STATE_DYING = 3;

    public static final int FRAMES_PER_STRIP = 5;

    public static final int ARMOR_PLANKS = 0;

    public static final int ARMOR_SANDBAGS = 1;

    public static final int ARMOR_BARBWIRE = 2;

    public static final int ARMOR_CONCRETE = 3;

    public static final int ARMOR_TYPES_NUM = 4;

    public static final int REBUILD_COST = 50;

    public static final int REBUILD_VALUE = 50;

    public static final int DEFAULT_LANE = 1;

    /**
     * Frame sequences index into the five-frame strip: standing shows only frame 0, while firing
     * plays frames 0 to 4 once.
     */
    private static final int[] STATE_STANDING_FRAMES = {0};

    private static final int[] STATE_FIRING_FRAMES = {0, 1, 2, 3, 4};

    private Bitmap stripPistol;

    private Bitmap stripShotgun;

    private Bitmap stripFlame;

    private Bitmap stripGrenade;

    /**
     * Time in milliseconds of the last shot for each weapon slot, indexed like weapons. Entries
     * start at zero, so the first shot from each slot passes the cooldown.
     */
    private long[] lastFire;

    private int state;

    /**
     * Static, so every Hero shares it. loadDefenses overwrites the entry for each type that
     * defenses.txt lists, so these literals hold only for types the file leaves out.
     */
    public static int[] ARMOR_VALUES = {100, 150, 200, 250};

    public static int[] ARMOR_COSTS = {0, 100, 300, 750};

    private int armorType;

    private int hp;

    private int money;

    private HealthBar hpBar;

    private Weapon[] weapons;

    private int currentWeapon;

    private int currentLane;

    private HeroDeathListener deathListener;

    private TimerTask animationTask;

    private Timer sharedTimer;

    private int resettedX;

    private AnimationFinishListener animListener;

    private int resettedY;

    public Hero(Bitmap stripPistol, Bitmap stripShotgun, Bitmap stripFlame, Bitmap stripGrenade, int frameWitdh,
            int frameHeight) {
        super(stripPistol, frameWitdh, frameHeight);
        this.stripPistol = stripPistol;
        this.stripShotgun = stripShotgun;
        this.stripFlame = stripFlame;
        this.stripGrenade = stripGrenade;
        weapons = new Weapon[4];
        Weapon.loadWeapon(resourceToByteArray("pistol.txt"));
        Weapon.loadWeapon(resourceToByteArray("shotgun.txt"));
        Weapon.loadWeapon(resourceToByteArray("flamethrower.txt"));
        Weapon.loadWeapon(resourceToByteArray("grenade.txt"));
        // Must run before hp is read from ARMOR_VALUES below, so the starting hp comes from
        // defenses.txt.
        loadDefenses();
        weapons[0] = Weapon.getWeapon(0);
        // Only slots 0 and 3 are filled here; slots 1 and 2 stay null, so setCurrentWeapon refuses
        // them until setWeapons supplies a new array.
        weapons[0].setCurrentAmmo(1);
        weapons[3] = Weapon.getWeapon(3);
        weapons[3].setCurrentAmmo(0);
        currentWeapon = 0;
        // One timestamp per slot, sized from the four-slot array built above.
        lastFire = new long[weapons.length];
        hp = ARMOR_VALUES[armorType];
        currentLane = DEFAULT_LANE;
        sharedTimer = Timer.sharedTimer();
        // setState also calls updateFrameSequence, which installs the slot-0 strip and the
        // standing frame.
        setState(STATE_STANDING);
    }

    /**
     * Copies a bundled resource into memory in 500-byte chunks. Any exception, including a missing
     * resource, is swallowed and yields null, because buff is assigned only after the whole stream
     * has been read.
     */
    private byte[] resourceToByteArray(String res) {
        byte[] buff = null;
        try {
            InputStream is = JarDynamicResourceLoader.getResource(res);
            byte[] b = new byte[500];
            int len;
            ByteArrayOutputStream baos = new ByteArrayOutputStream();
            // The loop ends when read returns 0 or -1.
            while ((len = is.read(b)) > 0) {
                baos.write(b, 0, len);
            }
            is.close();
            buff = baos.toByteArray();
        } catch (Exception e) {
        }
        return buff;
    }

    /**
     * Reads blocks of key=value lines separated by lines starting with "-". For example, "type=1",
     * "cost=100", "hp=150" followed by "-" sets ARMOR_VALUES[1] to 150 and ARMOR_COSTS[1] to 100.
     */
    private void loadDefenses() {
        byte[] buff = resourceToByteArray("defenses.txt");
        String[] lines = com.dorridex.utils.Utils.StringSplit(new String(buff), "\n");
        int from = 0;
        while (from < lines.length) {
            int to = from;
            while (to < lines.length) {
                // A "#" line moves from forward only while it leads the block (from == to); later
                // "#" lines are skipped by the parse loop below.
                if (lines[to].startsWith("#") && from == to) {
                    from++;
                }
                if (lines[to].startsWith("-")) {
                    break;
                }
                to++;
            }
            int type, cost, maxHp;
            // A block without a type line leaves type at -1, and the table writes below then throw
            // ArrayIndexOutOfBoundsException; a missing cost or hp stores -1.
            type = cost = maxHp = -1;
            for (int i = 0; i < to - from; i++) {
                String line = lines[i + from].trim();
                if (!line.equals("") && !line.startsWith("#")) {
                    String attr;
                    int cursor = 0;
                    // The key is the text before the first '=', and everything after it is parsed
                    // as an int.
                    int cursorTo = line.indexOf("=");
                    attr = line.substring(cursor, cursorTo);
                    cursor = cursorTo + 1;
                    cursorTo = line.length();
                    if (attr.equals("type")) {
                        type = Integer.parseInt(line.substring(cursor, cursorTo));
                    } else if (attr.equals("cost")) {
                        cost = Integer.parseInt(line.substring(cursor, cursorTo));
                    } else if (attr.equals("hp")) {
                        maxHp = Integer.parseInt(line.substring(cursor, cursorTo));
                    }
                }
            }
            ARMOR_VALUES[type] = maxHp;
            ARMOR_COSTS[type] = cost;
            // Steps past the "-" separator line so the next block starts after it.
            from = to;
            from++;
        }
    }

    /**
     * Fires only from the standing state, so a shot cannot start during the firing animation.
     * Example: with an interval of 500 ms, a last shot at 1000 and a current time of 1300,
     * timeDiff is 300 and the shot is refused.
     */
    public boolean fire() {
        boolean ret = false;
        Weapon currentWpn = weapons[currentWeapon];
        final long timeDiff = System.currentTimeMillis() - lastFire[currentWeapon];
        if (currentWpn != null && state == STATE_STANDING && timeDiff >= currentWpn.getInterval()
                && currentWpn.getCurrentAmmo() > 0) {
            fireImp();
            ret = true;
        }
        return ret;
    }

    private void fireImp() {
        setState(STATE_FIRING);
        Weapon currentWpn = weapons[currentWeapon];
        // A weapon whose getType() is 0 never spends ammo, so one round keeps it passing the ammo
        // check on every shot.
        if (currentWpn.getType() != 0) {
            currentWpn.setCurrentAmmo(currentWpn.getCurrentAmmo() - 1);
        }
        lastFire[currentWeapon] = System.currentTimeMillis();
    }

    public Weapon[] getWeapons() {
        return weapons;
    }

    /**
     * Resets the selection to slot 0 but does not call setState, so the sprite keeps its current
     * strip until the next state change.
     */
    public void setWeapons(Weapon[] weapons) {
        this.weapons = weapons;

        currentWeapon = 0;
    }

    public int getMoney() {
        return money;
    }

    public void setMoney(int money) {
        this.money = money;
    }

    public Weapon getCurrentWeapon() {
        return weapons[currentWeapon];
    }

    public int getCurrentWeaponIndex() {
        return currentWeapon;
    }

    /**
     * Each strip holds five frames side by side, so a 400-pixel-wide strip gives 80-pixel frames.
     * The dying state keeps whatever sequence was last set, and setFrame(0) restarts it.
     */
    private void updateFrameSequence() {
        switch (currentWeapon) {
            case 0:
                setBitmap(stripPistol, stripPistol.getWidth() / FRAMES_PER_STRIP, stripPistol.getHeight());
                break;

            case 1:
                setBitmap(stripShotgun, stripShotgun.getWidth() / FRAMES_PER_STRIP, stripShotgun.getHeight());
                break;
            case 2:
                setBitmap(stripFlame, stripFlame.getWidth() / FRAMES_PER_STRIP, stripFlame.getHeight());
                break;
            case 3:
                setBitmap(stripGrenade, stripGrenade.getWidth() / FRAMES_PER_STRIP, stripGrenade.getHeight());
                break;
        }
        if (state == STATE_STANDING) {
            this.setFrameSequence(STATE_STANDING_FRAMES);
        } else if (state == STATE_FIRING) {
            this.setFrameSequence(STATE_FIRING_FRAMES);
        }
        setFrame(0);
    }

    /**
     * Refuses an empty slot and refuses slot 3 when it has no ammo. An accepted switch calls
     * setState(STATE_STANDING), which cuts short a firing animation and loads the new strip.
     */
    public boolean setCurrentWeapon(int currentWeapon) {
        boolean ret = true;
        if (weapons[currentWeapon] == null || (currentWeapon == 3 && weapons[3]
                .getCurrentAmmo() == 0)) {
            ret = false;
        } else {
            this.currentWeapon = currentWeapon;
            setState(STATE_STANDING);
        }
        return ret;
    }

    public int getCurrentLane() {
        return currentLane;
    }

    public void setCurrentLane(int currentLane) {
        this.currentLane = currentLane;
    }

    public int getHp() {
        return hp;
    }

    /**
     * Only this setter and the armor methods update the bar; hit, restoreHp and restoreHpToMax
     * change hp without touching it.
     */
    public void setHp(int hp) {
        this.hp = hp;
        if (hpBar != null) {
            hpBar.setCurrentValue(hp);
        }
    }

    public int getMaxHp() {
        return ARMOR_VALUES[armorType];
    }

    public int getArmorType() {
        return armorType;
    }

    /**
     * Returns 0 once no further armor exists. For example, at armorType 3 with four costs, 3 + 1 <
     * 4 is false.
     */
    public int getNextArmorCost() {
        return armorType + 1 < ARMOR_COSTS.length ? ARMOR_COSTS[armorType + 1] : 0;
    }

    public boolean maxedArmor() {
        return armorType == ARMOR_VALUES.length - 1;
    }

    /**
     * Changes the maximum only; hp and the bar's current value stay as they were.
     */
    public void setArmorType(int armorType) {
        this.armorType = armorType;
        if (hpBar != null) {
            hpBar.setMaxValue(getMaxHp());
        }
    }

    /**
     * No bound check: if armorType is already the last index, getMaxHp reads past ARMOR_VALUES and
     * throws, so maxedArmor should be checked first.
     */
    public void upgradeArmor() {
        armorType++;
        hp = getMaxHp();
        if (hpBar != null) {
            hpBar.setMaxValue(hp);
            hpBar.setCurrentValue(hp);
        }
    }

    /**
     * @param hpBar the hpBar to set
     */
    public void setHealthBar(HealthBar hpBar) {
        this.hpBar = hpBar;
    }

    public int getState() {
        return state;
    }

    public void setState(int state) {
        this.state = state;
        updateFrameSequence();
    }

    public void setDeathListener(HeroDeathListener deathListener) {
        this.deathListener = deathListener;
    }

    /**
     * Damage of hp or more calls die, which sets hp to 100.
     */
    public void hit(final int dmg) {
        boolean godMode = false;
        if (!godMode) {
            if (dmg >= hp) {
                this.hp = 100;
                die();
            } else {
                this.hp -= dmg;
            }
        }
    }

    private void die() {
        if (deathListener != null) {
            deathListener.heroDied();
        }
    }

    /**
     * Returns the hero to its starting loadout, armor, lane, pose and position for a new game; it
     * does not change money.
     */
    public void reset() {
        setState(STATE_STANDING);
        currentLane = DEFAULT_LANE;
        setCurrentWeapon(0);

        // Zeroes ammo on each weapon object currently held before the array is replaced with the
        // starting loadout.
        for (int i = 0; i < weapons.length; i++) {
            if (weapons[i] != null) {
                weapons[i].setCurrentAmmo(0);
            }
        }

        weapons = new Weapon[4];
        weapons[0] = Weapon.getWeapon(0);
        weapons[0].setCurrentAmmo(1);
        weapons[3] = Weapon.getWeapon(3);
        weapons[3].setCurrentAmmo(0);

        armorType = ARMOR_PLANKS;
        hp = getMaxHp();
        if (hpBar != null) {
            hpBar.setMaxValue(hp);
            hpBar.setCurrentValue(hp);
        }
        setState(STATE_STANDING);

        setTransform(0);
        // resettedX and resettedY are 0 until setDefaultPosition is called.
        setPosition(resettedX, resettedY);
    }

    /**
     * @param defaultX the x position to restore on reset
     * @param defaultY the y position to restore on reset
     */
    public void setDefaultPosition(int defaultX, int defaultY) {
        this.resettedX = defaultX;
        this.resettedY = defaultY;
    }

    public synchronized void cancelTasks() {
        if (animationTask != null) {
            animationTask.cancel();
        }
        animationTask = null;
    }

    /**
     * Schedules only when no task is pending, so repeated calls do not stack timers; after
     * cancelTasks clears the task, it can schedule a new one.
     */
    public void startAnimation() {
        if (animationTask == null) {
            animationTask = new Animator(0, true, ANIMATION_INTERVAL);
            sharedTimer.scheduleTask(animationTask);
        }
    }

    public void restoreHpToMax() {
        hp = ARMOR_VALUES[armorType];
    }

    public void restoreHp() {
        // Adds REBUILD_VALUE but caps the result at the maximum: with hp 180 and a maximum of 200,
        // 230 is clamped to 200.
        hp = hp + REBUILD_VALUE > getMaxHp() ? getMaxHp() : hp + REBUILD_VALUE;
    }

    public void setAnimationFinishedListener(AnimationFinishListener l) {
        animListener = l;
    }

    public interface AnimationFinishListener {

        public void animationFinished();

    }

    /**
     * Runs every ANIMATION_INTERVAL ms on the shared timer and acts only in the firing state; in
     * other states each tick does nothing.
     */
    private class Animator extends TimerTask {

        public Animator(int delay, boolean repeat, int interval) {
            super(delay, repeat, interval);
        }

        public void run() {
            switch (state) {
                case Hero.STATE_FIRING:
                    // With five firing frames the midpoint is ceil(2.5) = 3, so the listener is
                    // told once, on the tick when frame 3 is showing.
                    if (animListener != null && getFrame() == Math.ceil(getFrameSequenceLength() / 2.0)) {
                        animListener.animationFinished();
                    }
                    if (getFrame() < getFrameSequenceLength() - 1) {
                        nextFrame();
                    } else {
                        // The tick after the last frame switches back to standing, which reloads
                        // the standing sequence at frame 0 and lets fire work again.
                        setState(STATE_STANDING);
                    }
                    break;
            }
        }

    }

}
