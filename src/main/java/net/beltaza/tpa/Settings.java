/*
 * Reads one configuration section through the static read factory into final fields, each with a
 * default. Numeric values are clamped to a floor, and expireMillis and moveDistanceSquared are
 * derived once so callers need no conversion. World display names are copied into a private map
 * that only worldName reads. allowed is a static helper that checks a player against a permission
 * node string taken from these settings.
 */
package net.beltaza.tpa;

import java.util.HashMap;
import java.util.Map;
import java.util.logging.Logger;

import org.bukkit.configuration.ConfigurationSection;
import org.bukkit.entity.Player;

/**
 * Immutable snapshot of the plugin configuration, read in one go.
 */
public final class Settings {

    // Prefix
    private final String teleportPrefix;

    // Requests
    private final long expireMillis;
    /**
     * Zero means no expiry: armExpiry in RequestManager schedules no timer when expireMillis is 0
     * or less.
     */
    private final int expireSeconds;
    private final int cooldownSeconds;
    /**
     * Zero disables the limit, because submit only checks maxOutgoing when it is above 0; the same
     * holds for maxIncoming.
     */
    private final int maxOutgoing;
    private final int maxIncoming;
    private final boolean refuseDuplicates;
    private final boolean cancelOnQuit;
    private final boolean respectVanish;

    // Teleport
    private final int countdownSeconds;
    private final boolean cancelOnMove;
    /**
     * Stored squared so that a movement check can compare against a squared distance without a
     * square root.
     */
    private final double moveDistanceSquared;
    private final boolean cancelOnWorldChange;
    private final boolean cancelOnDamage;
    private final boolean cancelOnDeath;
    private final int protectionSeconds;

    // Menu
    private final boolean menuEnabled;
    private final String directionTpa;
    private final String directionTpahere;
    // Minimum time after opening the menu before a confirm click counts.
    private final long clickDelayMillis;

    // Defaults
    private final boolean defaultAutoAccept;
    private final boolean defaultAcceptTpa;
    private final boolean defaultAcceptTpaHere;
    private final boolean defaultSkipConfirm;
    private final int saveIntervalSeconds;

    // World names
    private final Map<String, String> worldNames;

    // Permissions
    private final String permTpa;
    private final String permTpaHere;
    private final String permAutoAccept;
    private final String permToggle;
    private final String permSkipCountdown;
    private final String permBypassCooldown;

    // Sounds
    private final Sounds sounds;

    private Settings(final ConfigurationSection c, final Logger log) {
        teleportPrefix = c.getString("teleport-prefix", "");

        // Negative values are clamped to 0, so -5 becomes 0 and turns expiry off; the default 60
        // becomes 60000 milliseconds on the next line.
        expireSeconds = Math.max(0, c.getInt("requests.expire-seconds", 60));
        // Multiplying by 1000L makes the product a long, so a very large seconds value cannot
        // overflow int.
        expireMillis = expireSeconds * 1000L;
        cooldownSeconds = Math.max(0, c.getInt("requests.cooldown-seconds", 0));
        maxOutgoing = Math.max(0, c.getInt("requests.max-outgoing", 3));
        maxIncoming = Math.max(0, c.getInt("requests.max-incoming", 10));
        refuseDuplicates = c.getBoolean("requests.refuse-duplicates", true);
        cancelOnQuit = c.getBoolean("requests.cancel-on-quit", true);
        respectVanish = c.getBoolean("requests.respect-vanish", true);

        countdownSeconds = Math.max(0, c.getInt("teleport.countdown-seconds", 5));
        cancelOnMove = c.getBoolean("teleport.cancel-on-move", true);
        // The tolerance never drops below 0.05 blocks; the default 0.7 gives a stored value of
        // 0.49.
        final double tol = Math.max(0.05, c.getDouble("teleport.move-distance", 0.7D));
        moveDistanceSquared = tol * tol;
        cancelOnWorldChange = c.getBoolean("teleport.cancel-on-world-change", true);
        cancelOnDamage = c.getBoolean("teleport.cancel-on-damage", false);
        cancelOnDeath = c.getBoolean("teleport.cancel-on-death", true);
        protectionSeconds = Math.max(0, c.getInt("teleport.protection-seconds", 0));

        menuEnabled = c.getBoolean("confirm-menu.enabled", true);
        // ConfirmMenu ignores confirm clicks made sooner than this after the menu opened; negative
        // values become 0, so every click counts.
        clickDelayMillis = Math.max(0L, c.getLong("confirm-menu.click-delay-ms", 300L));
        directionTpa = c.getString("confirm-menu.direction-tpa", "You go to them");
        directionTpahere = c.getString("confirm-menu.direction-tpahere", "They come to you");

        defaultAutoAccept = c.getBoolean("defaults.auto-accept", false);
        defaultAcceptTpa = c.getBoolean("defaults.accept-tpa", true);
        defaultAcceptTpaHere = c.getBoolean("defaults.accept-tpahere", true);
        defaultSkipConfirm = c.getBoolean("defaults.skip-confirm-menu", false);
        // The floor is 30, so a configured 10 is read as 30 and 300 stays 300.
        saveIntervalSeconds = Math.max(30, c.getInt("data.save-interval-seconds", 300));

        worldNames = new HashMap<>();
        final ConfigurationSection names = c.getConfigurationSection("world-names");
        if (names != null) {
            // getKeys(false) returns only the direct children of world-names; an entry whose value
            // is not a string falls back to its own key as the display name.
            for (final String key : names.getKeys(false)) {
                worldNames.put(key, names.getString(key, key));
            }
        }

        // Each permission defaults to an empty string, which allowed treats as granted to every
        // player.
        permTpa = c.getString("permissions.tpa", "");
        permTpaHere = c.getString("permissions.tpahere", "");
        permAutoAccept = c.getString("permissions.auto-accept", "");
        permToggle = c.getString("permissions.toggle", "");
        permSkipCountdown = c.getString("permissions.skip-countdown", "");
        permBypassCooldown = c.getString("permissions.bypass-cooldown", "");

        sounds = Sounds.read(c.getConfigurationSection("sounds"), log);
    }

    public static Settings read(final ConfigurationSection section, final Logger log) {
        return new Settings(section, log);
    }

    /**
     * Does the player have the node? An empty or missing node means everyone is allowed.
     */
    public static boolean allowed(final Player player, final String node) {
        // A null or empty node returns true without calling hasPermission.
        return node == null || node.isEmpty() || player.hasPermission(node);
    }

    // Prefix

    public String teleportPrefix() {
        return teleportPrefix;
    }

    // Requests

    public long expireMillis() {
        // armExpiry divides this by 50 to get ticks, for example 60000 / 50 = 1200, and
        // pickIncoming passes it to the request's expired check.
        return expireMillis;
    }

    public int expireSeconds() {
        return expireSeconds;
    }

    public int cooldownSeconds() {
        // cooldownRemaining multiplies this by 1000 and rounds the remaining milliseconds up to
        // whole seconds, so 1 ms left is reported as 1 second.
        return cooldownSeconds;
    }

    public int maxOutgoing() {
        return maxOutgoing;
    }

    public int maxIncoming() {
        return maxIncoming;
    }

    public boolean refuseDuplicates() {
        return refuseDuplicates;
    }

    public boolean cancelOnQuit() {
        return cancelOnQuit;
    }

    public boolean respectVanish() {
        // When true, ConfirmMenu and onlineParticipant treat a player the viewer cannot see as if
        // they were offline.
        return respectVanish;
    }

    // Teleport

    public int countdownSeconds() {
        return countdownSeconds;
    }

    public boolean cancelOnMove() {
        return cancelOnMove;
    }

    /** Threshold value squared, so that movement checks need no square root. */
    public double moveDistanceSquared() {
        return moveDistanceSquared;
    }

    public boolean cancelOnWorldChange() {
        return cancelOnWorldChange;
    }

    public boolean cancelOnDamage() {
        return cancelOnDamage;
    }

    public boolean cancelOnDeath() {
        return cancelOnDeath;
    }

    public int protectionSeconds() {
        return protectionSeconds;
    }

    // Menu

    public String directionTpa() {
        return directionTpa;
    }

    public String directionTpahere() {
        return directionTpahere;
    }

    public boolean menuEnabled() {
        return menuEnabled;
    }

    public long clickDelayMillis() {
        return clickDelayMillis;
    }

    // Defaults

    public boolean defaultAutoAccept() {
        return defaultAutoAccept;
    }

    public boolean defaultAcceptTpa() {
        return defaultAcceptTpa;
    }

    public boolean defaultAcceptTpaHere() {
        return defaultAcceptTpaHere;
    }

    public boolean defaultSkipConfirm() {
        return defaultSkipConfirm;
    }

    public int saveIntervalSeconds() {
        return saveIntervalSeconds;
    }

    // World names

    /** The display name configured for a world, or the raw name if none is configured. */
    public String worldName(final String world) {
        // A world with no configured entry keeps its raw name, so the placeholder is never blank
        // for a world that is known.
        return worldNames.getOrDefault(world, world);
    }

    // Permissions

    public String permTpa() {
        return permTpa;
    }

    public String permTpaHere() {
        return permTpaHere;
    }

    public String permAutoAccept() {
        return permAutoAccept;
    }

    public String permToggle() {
        return permToggle;
    }

    public String permSkipCountdown() {
        return permSkipCountdown;
    }

    public String permBypassCooldown() {
        return permBypassCooldown;
    }

    // Sounds

    public Sounds sounds() {
        return sounds;
    }
}
