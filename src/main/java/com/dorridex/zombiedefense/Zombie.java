package com.dorridex.zombiedefense;

import android.graphics.Bitmap;
import android.graphics.Canvas;

import com.dorridex.utils.JarDynamicResourceLoader;
import com.dorridex.utils.Properties;
import com.dorridex.utils.Timer;
import com.dorridex.utils.TimerTask;
import com.dorridex.utils.graphics.BMFont;
import com.dorridex.utils.graphics.Paintable;
import com.dorridex.utils.graphics.Sprite;

import java.io.ByteArrayInputStream;
import java.io.IOException;

/**
 * A zombie walking right along a lane towards the defense, then attacking it until it dies. Types
 * are Level's: grunt 0, brute 1, dog 2, commander 3, bomber 4, lord 5. Attacks and the death
 * animation run as a task on the shared timer.
 */
public class Zombie extends Sprite implements Paintable {

    private static final int STATE_DYING = 0;

    private static final int STATE_WALKING = 1;

    private static final int STATE_ATTACKING = 2;

    /** Every strip (walking, attacking, dying) holds this many equal frames side by side. */
    public static final int FRAMES_PER_STRIP = 4;

    /** Milliseconds between death frames. */
    private static final int ANIMATION_INTERVAL = 150;

    /** GameController calls move() this often, in milliseconds. */
    private static final int MOVE_INTERVAL = 92;

    /** A step is SCREEN_WIDTH / STEPS_PER_SCREEN pixels. */
    private static final int STEPS_PER_SCREEN = 100;

    private static final int HEALTH_BAR_HEIGHT = 6;

    private static final String[] NAMES = {"grunt", "brute", "dog", "commander", "bomber", "lord"};

    /** Popup's constants by type: the bomber and the lord swap places there. */
    private static final int[] POPUP_TYPES = {Popup.GRUNT_ZOMBIE, Popup.BRUTE_ZOMBIE, Popup.DOG_ZOMBIE,
            Popup.COMMANDER_ZOMBIE, Popup.BOMBER_ZOMBIE, Popup.LORD_ZOMBIE};

    public static int SCREEN_WIDTH;

    /** The loaded values and strips (indexed by state) of each type. */
    private static Properties[] data = new Properties[NAMES.length];

    private static Bitmap[][] strips = new Bitmap[NAMES.length][];

    private int type, hp, maxHp, dmg, range, speed, atkSpeed, reward, state;

    private boolean frozen;

    /** Pixels walked but not moved yet, as moves are whole pixels. */
    private float walked;

    private HealthBar healthBar;

    private RewardPopup rewardPopup;

    private ZombieAttackListener attackListener;

    private ZombieDeathListener deathListener;

    private TimerTask task;

    private Zombie(int type) {
        super(strips[type][STATE_WALKING], strips[type][STATE_WALKING].getWidth() / FRAMES_PER_STRIP,
                strips[type][STATE_WALKING].getHeight());
        Properties p = data[type];
        this.type = type;
        hp = maxHp = value(p, "hp");
        dmg = value(p, "dmg");
        range = value(p, "range");
        speed = value(p, "speed");
        atkSpeed = value(p, "atkspeed");
        reward = value(p, "reward");
        state = STATE_WALKING;
        // The reference pixel is the right end of the feet, so a zombie spawns left of the lane's
        // start with its feet on the lane.
        defineReferencePixel(getWidth(), getHeight());
        healthBar = new HealthBar();
        healthBar.setMaxValue(maxHp);
        healthBar.setCurrentValue(hp);
        healthBar.setDimension(getWidth(), HEALTH_BAR_HEIGHT);
        rewardPopup = new RewardPopup();
    }

    private static int value(Properties p, String key) {
        return Integer.parseInt(p.getProperty(key));
    }

    /**
     * Reads key=value lines (type, hp, dmg, range, speed, atkspeed, reward; "#" lines are
     * skipped) and loads the strips of that type.
     */
    public static void loadZombie(byte[] buff) throws IOException {
        Properties p = new Properties();
        try {
            p.load(new ByteArrayInputStream(buff));
        } catch (Exception e) {
        }
        int type = value(p, "type");
        String name = NAMES[type];
        data[type] = p;
        strips[type] = new Bitmap[] {JarDynamicResourceLoader.getImage(name + "_die.png"),
                JarDynamicResourceLoader.getImage(name + "_walk.png"),
                JarDynamicResourceLoader.getImage(name + (type == 4 ? "_attack.png" : "_atk.png"))};
    }

    /** A new walking zombie at full hp, from the loaded values of its type. */
    public static Zombie getNewZombie(int type) {
        return new Zombie(type);
    }

    public int getType() {
        return type;
    }

    public String getTypeString() {
        return new String[] {Strings.GRUNT, Strings.BRUTE, Strings.DOG, Strings.COMMANDER, Strings.BOMBER,
                Strings.LORD}[type];
    }

    /** There is no warning for the bomber, whose popup is never shown. */
    public String getPopupText() {
        return new String[] {Strings.WARNING_GRUNT, Strings.WARNING_BRUTE, Strings.WARNING_DOG,
                Strings.WARNING_COMMANDER, null, Strings.WARNING_LORD}[type];
    }

    public int getPopupType() {
        return POPUP_TYPES[type];
    }

    public int getHp() {
        return hp;
    }

    public int getMaxHp() {
        return maxHp;
    }

    public int getRange() {
        return range;
    }

    public int getDmg() {
        return dmg;
    }

    public int getSpeed() {
        return speed;
    }

    public int getAtkSpeed() {
        return atkSpeed;
    }

    public int getReward() {
        return reward;
    }

    public int getState() {
        return state;
    }

    /** Shows the strip of the state from its first frame, keeping the feet where they are. */
    public void setState(int state) {
        this.state = state;
        Bitmap strip = strips[type][state];
        setPosition(getX(), getY() + getHeight() - strip.getHeight());
        setBitmap(strip, strip.getWidth() / FRAMES_PER_STRIP, strip.getHeight());
    }

    /** The whole strip of the current state. */
    public Bitmap getImage() {
        return strips[type][state];
    }

    public int getStateFrameCount() {
        return FRAMES_PER_STRIP;
    }

    public HealthBar getHealthBar() {
        return healthBar;
    }

    public RewardPopup getRewardPaintable() {
        return rewardPopup;
    }

    public void setAttackListener(ZombieAttackListener attackListener) {
        this.attackListener = attackListener;
    }

    public void setDeathListener(ZombieDeathListener deathListener) {
        this.deathListener = deathListener;
    }

    /** While frozen it neither walks, attacks nor goes on dying. */
    public void setFrozen(boolean frozen) {
        this.frozen = frozen;
    }

    /**
     * Walks right by the share of a step that MOVE_INTERVAL is of speed, with the next walking
     * frame, and takes the health bar along.
     */
    public void move() {
        if (state != STATE_DYING && !frozen) {
            walked += (float) MOVE_INTERVAL / speed * SCREEN_WIDTH / STEPS_PER_SCREEN;
            setPosition(getX() + (int) walked, getY());
            walked -= (int) walked;
            healthBar.setPos(getX(), healthBar.getY());
            nextFrame();
        }
    }

    /**
     * The attack strip plays once every atkSpeed ms, and each time it ends the attack listener is
     * told. A dying zombie does not attack.
     */
    public void startAttack() {
        if (state != STATE_DYING) {
            setState(STATE_ATTACKING);
            animate(atkSpeed / FRAMES_PER_STRIP);
        }
    }

    /**
     * Reaching 0 hp stops the attacks, tells the death listener and plays the death strip. A
     * dying zombie takes no more hits.
     */
    public void hit(int dmg, int weaponType) {
        if (state != STATE_DYING) {
            hp -= dmg;
            healthBar.setCurrentValue(hp);
            if (hp <= 0) {
                setState(STATE_DYING);
                animate(ANIMATION_INTERVAL);
                deathListener.deathReached(this, weaponType);
            }
        }
    }

    private void animate(int interval) {
        cancelTasks();
        task = new Animator(interval);
        Timer.sharedTimer().scheduleTask(task);
    }

    public synchronized void cancelTasks() {
        if (task != null) {
            task.cancel();
        }
        task = null;
    }

    /** The health bar is painted with it until it dies. */
    public void paint(Canvas g) {
        super.paint(g);
        if (state != STATE_DYING) {
            healthBar.paint(g);
        }
    }

    /**
     * Advances the attack strip, telling the attack listener at each wrap, or the death strip,
     * telling the death listener after its last frame.
     */
    private class Animator extends TimerTask {

        public Animator(int interval) {
            super(interval, true, interval);
        }

        public void run() {
            if (frozen) {
                return;
            }
            if (state == STATE_ATTACKING) {
                nextFrame();
                if (getFrame() == 0) {
                    attackListener.zombieAttack(Zombie.this);
                }
            } else if (getFrame() < getFrameSequenceLength() - 1) {
                nextFrame();
            } else {
                cancel();
                deathListener.deathAnimationFinished(Zombie.this);
            }
        }

    }

    /** The money the kill earned, drawn at the zombie's x. */
    public class RewardPopup implements Paintable {

        private int y;

        public void setY(int y) {
            this.y = y;
        }

        public void paint(Canvas g) {
            BMFont.getFont("text").drawString(g, Strings.CURRENCY + reward, getX(), y, 0xFFFFD700, BMFont.LTR);
        }

    }

}
