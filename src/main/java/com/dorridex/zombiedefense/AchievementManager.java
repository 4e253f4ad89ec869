package com.dorridex.zombiedefense;

import android.content.Context;

import com.dorridex.utils.RMSParams;
import com.dorridex.utils.Timer;
import com.dorridex.utils.TimerTask;

import java.util.Hashtable;
import java.util.Vector;

/**
 * Unlocks persist as "yes"/"no" under the keys "1" to "30". Toasts show one at a time: the queue
 * head is the one on screen, and the rest wait for AchievementToastFinished.
 */
public class AchievementManager implements AchievementToastListener
{
    private static final String storageName = "ACHIEVEMENTS";

    private static final String LONGEST_GAME = "Longest Game";

    /** Achievements map yes/no */
    private Hashtable<Integer, String> achMap;


    /** Rms storage */
    private RMSParams storage;

    /** Queue of current achievements for the toaster */
    private Vector<Integer> currentAchievemtnsToastQueue = new Vector<Integer>(4);

    /** The listener */
    private AchievementListener achListener;

    /** Stats */
    private int lastDmgOnLvl;
    /**
     * These counters live only as long as this manager; only unlocks and longestGame are stored.
     */
    private int totalSpent, totalSpentAmmo, dogsKilled, commandersKilled, lordKilled;
    private int grenadesBought, grenadesUsed, zombiesKilled, bruteStreak;
    private int longestGame;
    private boolean otherWeaponsUsed;
    private boolean[] weaponsBought;
    private Zombie lastKilled;


    /** Constructs */
    public AchievementManager(Context context)
    {
        this.storage = new RMSParams(storageName, context);
        this.achMap = new Hashtable<>(Strings.ACH_COUNT);

        // Types 0 and 3 count as owned from the start, so #9 needs types 1 and 2 bought. A
        // weaponType outside 0-3 throws.
        this.weaponsBought = new boolean[4];
        this.weaponsBought[0] = this.weaponsBought[3] = true;

        //read values from storage
        String val;
        // Ids outside 1-30 map to null; the check in awardAchievement then returns without
        // awarding.
        for (int i = 1; i <= Strings.ACH_COUNT; ++i)
        {
            val = this.storage.get("" + i, "no");
            this.achMap.put(i, val);
        }

        // An unparsable stored value leaves longestGame at 0.
        try
        {
            this.longestGame = Integer.parseInt(this.storage.get(LONGEST_GAME, "0"));
        }
        catch (Exception e)
        {
            System.out.println("error parsing");
        }
    }

    /**
     * Set the achievement listener
     */
    public void setAchievementListener(AchievementListener listener)
    {
        this.achListener = listener;
    }

    /**
     * Get the hashtable with yes/no
     */
    public Hashtable<Integer, String> getAchievements()
    {
        return this.achMap;
    }

    /**
     * Awards achievement
     */
    private void awardAchievementImp(int number)
    {
        //only award if still locked
        if (this.achMap.get(number).equals("no"))
        {
            //mark the achievement as unlocked
            System.out.println("Awarding Ach #" + number);
            this.achMap.put(number, "yes");
            this.storage.put("" + number, "yes");

            //call the listener
            if (this.achListener != null)
            {
                // Passing this lets the toast report back through AchievementToastFinished, which
                // moves the queue on.
                this.achListener.achievementUnlocked(number, this);
            }
        }
    }


    /**
     * Adds achievement toast to queue
     */
    private void awardAchievement(final int number)
    {
        // defer the actual notification to a main-thread event
        TimerTask t = new TimerTask(0)
        {
            public void run()
            {
                //skip achievements already unlocked or waiting, they would block the queue
                if (!"no".equals(AchievementManager.this.achMap.get(number))
                        || AchievementManager.this.currentAchievemtnsToastQueue.contains(number))
                {
                    return;
                }

                // An empty queue means nothing is on screen, so this one shows now; otherwise it
                // waits until earlier toasts finish. The map still says "no" while an id waits, so
                // the contains check stops duplicates.
                if (AchievementManager.this.currentAchievemtnsToastQueue.size() == 0)
                {
                    AchievementManager.this.currentAchievemtnsToastQueue.addElement(number);
                    awardAchievementImp(number);
                }
                else
                {
                    AchievementManager.this.currentAchievemtnsToastQueue.addElement(number);
                }
            }
        };

        Timer.sharedTimer().scheduleTask(t);
    }

    /**
     * Order matters: #28 reads otherWeaponsUsed before it is reset for the next level.
     */
    public void levelCompleted(Hero hero, int level)
    {
        if (level > longestGame)
        {
            longestGame = level;
            storage.put(LONGEST_GAME, ""+longestGame);
        }

        //#27 last killed zombie of the level was a lord
        if (lastKilled != null && lastKilled.getType() == 5)
            awardAchievement(27);

        //#28 only the first weapon used although other weapons had ammo
        boolean hasOtherAmmo = false;
        Weapon[] weps = hero.getWeapons();
        for (int i = 0; i < weps.length; i++)
        {
            // #28 asks whether any weapon other than the first had ammo.
            if (i != 0 && weps[i] != null && weps[i].getCurrentAmmo() > 0)
            {
                hasOtherAmmo = true;
                break;
            }
        }
        if (!otherWeaponsUsed && hasOtherAmmo)
            awardAchievement(28);

        //reset
        otherWeaponsUsed = false;

        //#6, #7 levels completed without damage
        switch (level - lastDmgOnLvl)
        {
            // Only exact differences count: damage on level 4, then clearing level 14 undamaged,
            // gives 10. lastDmgOnLvl starts at 0, so an undamaged run from level 1 counts too.
            case 10:
                awardAchievement(6);
                break;
            case 30:
                awardAchievement(7);
                break;
        }

        //ach 2, 3 & 5 are when completing levels 1, 14 and 30
        switch (level)
        {
            case 1:
                awardAchievement(2);
                break;
            case 14:
                awardAchievement(3);
                break;
            case 30:
                awardAchievement(5);
                break;

        }
    }

    /**
     * With a stored best of 12, dying on level 11 awards #8.
     */
    public void defeated(Hero hero, int level)
    {
        //#8 died one level before the longest game
        if (level == longestGame - 1)
            awardAchievement(8);

        //#1, 4 died on level 1 or 30
        switch (level)
        {
            case 1:
                awardAchievement(1);
                break;
            case 30:
                awardAchievement(4);
                break;
        }

    }

    public void damageTaken(int level)
    {
        lastDmgOnLvl = level;
    }

    /**
     * A weapon has been bought
     */
    public void weaponBought(int weaponType)
    {
        Weapon w = Weapon.getWeapon(weaponType);

        //increase total money spent
        this.totalSpent += w.getCost();

        //#21 spent 10k
        if (this.totalSpent >= 10000)
            awardAchievement(21);

        //#11 sniper got
        if (weaponType == 2)
            awardAchievement(11);

        //#9 unlocked all weapons ach
        this.weaponsBought[weaponType] = true;
        boolean gotAllWeapons = true;
        for (int i = 0; i < weaponsBought.length; i++)
        {
            if (!weaponsBought[i])
            {
                gotAllWeapons = false;
                break;
            }
        }
        if (gotAllWeapons)
            awardAchievement(9);
    }

    /**
     * Ammo bought
     */
    public void ammoBought(int weaponType)
    {
        Weapon w = Weapon.getWeapon(weaponType);

        //increase total money spent
        this.totalSpent += w.getAmmoCost();

        //#21 spent 10k in total
        if (this.totalSpent >= 10000)
            awardAchievement(21);

        //increase ammo spent
        this.totalSpentAmmo += w.getAmmoCost();

        //#22 spent 15k on ammo
        if (this.totalSpentAmmo >= 15000)
            awardAchievement(22);

        //#10 bought grenades
        if (weaponType == 3)
        {
            ++this.grenadesBought;

            // Equality fires once, on reaching the count. The >= checks above repeat, but
            // awardAchievement ignores ids already unlocked.
            if (this.grenadesBought == 1)
                awardAchievement(10);
        }
    }

    /**
     * Defenses were bought
     */
    public void defensesBought(int defType)
    {
        awardAchievement(29);

        //#30 bought mines
        if (defType == 3)
            awardAchievement(30);
    }

    /**
     * Weapon shot
     */
    public void weaponShot(int weaponType)
    {
        if (weaponType != 0)
            this.otherWeaponsUsed = true;

        //#12 grenades 50 times
        if (weaponType == 3)
        {
            ++this.grenadesUsed;

            if (this.grenadesUsed == 50)
                awardAchievement(12);
        }
    }


    /**
     * Some zombie died
     */
    public void zombieDied(Zombie zombie)
    {
        ++this.zombiesKilled;

        //#15, 16, 17, 18 number of killed zombies
        switch (this.zombiesKilled)
        {
            case 150:
                awardAchievement(15);
                break;
            case 300:
                awardAchievement(16);
                break;
            case 500:
                awardAchievement(17);
                break;
            case 1000:
                awardAchievement(18);
                break;
        }

        //#14 killed 100 dogs
        //#19 killed 5 commanders
        //#20 killed first lord
        switch (zombie.getType())
        {
            // bruteStreak counts consecutive type-1 kills; any other type clears it below. The
            // fifth in a row awards #26, and the sixth makes 6, so it is not queued again.
            case 1:
                if (lastKilled != null && lastKilled.getType() == 1)
                    ++bruteStreak;
                else
                    bruteStreak = 1;
                break;
            case 2:
                ++this.dogsKilled;

                if (this.dogsKilled == 100)
                    awardAchievement(14);
                break;
            case 3:
                ++this.commandersKilled;

                if (this.commandersKilled == 5)
                    awardAchievement(19);
                break;
            case 5:
                ++this.lordKilled;

                if (this.lordKilled == 1)
                    awardAchievement(20);
                break;
        }
        //#26 Killed 5 brutes in a row
        if (zombie.getType() != 1)
            bruteStreak = 0;

        if (bruteStreak == 5)
            awardAchievement(26);
        //remember zombie
        lastKilled = zombie;
    }

    /**
     * Got some points
     */
    public void gainedPoints(int currentBalance)
    {
        //#23 collected 10k at once
        if (currentBalance >= 10000)
            awardAchievement(23);
    }

    /**
     * Toaster finished displaying current message
     */
    @Override
    public void AchievementToastFinished(Achievement ach)
    {
        // defer the actual notification to a main-thread event
        TimerTask t = new TimerTask(0)
        {
            public void run()
            {
                // The head is the toast that just ended; a call with an empty queue throws.
                AchievementManager.this.currentAchievemtnsToastQueue.removeElementAt(0);

                if (AchievementManager.this.currentAchievemtnsToastQueue.size() > 0)
                {
                    int number = AchievementManager.this.currentAchievemtnsToastQueue.elementAt(0);
                    awardAchievementImp(number);
                }

            }
        };

        Timer.sharedTimer().scheduleTask(t);
    }
}
