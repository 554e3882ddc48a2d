package net.beltaza.tpa;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import net.beltaza.tpa.lib.gui.ItemSpec;
import net.beltaza.tpa.lib.gui.Menu;
import net.beltaza.tpa.lib.gui.MenuConfig;
import net.beltaza.tpa.lib.text.Text;

import org.bukkit.Bukkit;
import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.entity.Player;
import org.bukkit.event.inventory.InventoryClickEvent;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.meta.SkullMeta;

/**
 * Confirmation menu shown before a teleport request is sent. The player sees the target,
 * its ping and where the teleport would lead, and only then decides.
 *
 * <p>Layout and texts come from the menu configuration. The player symbol shows the target's head,
 * and the direction text depends on whether the sender or the target moves.
 *
 * <p>Confirming hands the request to {@link RequestManager#submit}, which applies all the usual checks.
 */
public final class ConfirmMenu extends Menu {

    /** The target as it was when the menu was opened. */
    public record Target(UUID id, String name, int ping, String world, int x, int y, int z) {}

    private final TpaPlugin plugin;
    private final MenuConfig config;
    private final Target target;
    private final RequestType type;

    /** To block double clicks in the click delay defined by the configuration. */
    private final long openedAt = System.currentTimeMillis();

    /**
     * Config is taken once here; title() and rows() read from this same object each time.
     */
    public ConfirmMenu(final Player viewer, final TpaPlugin plugin, final Target target, final RequestType type) {
        super(viewer);
        this.plugin = plugin;
        this.config = plugin.confirmMenuConfig();
        this.target = target;
        this.type = type;
    }

    // Lifecycle

    /** Fetched every time, so that an edited title applies the next time the menu is opened. */
    @Override
    protected String title() {
        // Uses the same placeholders as the items, so the title can show the target, direction,
        // ping and destination.
        return Text.apply(config.title(), placeholders());
    }

    /** Fetched every time, so that a changed number of lines applies the next time the menu is opened. */
    @Override
    protected int rows() {
        return config.rows();
    }

    /** The placeholders of this menu: target, request type, direction, ping, destination and distance. */
    private Map<String, String> placeholders() {
        final Map<String, String> values = new HashMap<>();
        values.put("player", target.name());
        values.put("type", type.id());
        values.put("direction", type.senderMoves() ? plugin.settings().directionTpa()
                : plugin.settings().directionTpahere());
        values.put("ping", String.valueOf(target.ping()));

        // The viewer's live position is used both as the tpahere destination and as the start
        // point of the distance.
        final Location here = viewer.getLocation();
        // For tpa the destination is the target's stored position; for tpahere it is the viewer's own position.
        final String world = type.senderMoves() ? target.world() : here.getWorld().getName();
        // Only the stored target world can be null here; then every destination placeholder shows
        // "-" rather than a partial location.
        if (world == null) {
            values.put("world", "-");
            values.put("x", "-");
            values.put("y", "-");
            values.put("z", "-");
            values.put("distance", "-");
        } else {
            final int x = type.senderMoves() ? target.x() : here.getBlockX();
            final int y = type.senderMoves() ? target.y() : here.getBlockY();
            final int z = type.senderMoves() ? target.z() : here.getBlockZ();
            // Falls back to the raw world name when no display name is configured.
            values.put("world", plugin.settings().worldName(world));
            values.put("x", String.valueOf(x));
            values.put("y", String.valueOf(y));
            values.put("z", String.valueOf(z));

            // 3D Euclidean distance; across worlds no distance is shown.
            if (!world.equals(here.getWorld().getName())) {
                values.put("distance", "-");
            } else {
                // Block coordinates of the destination against the viewer's exact position.
                // Example: dx 3, dy 4, dz 0 gives sqrt(25) = 5, shown as "5".
                final double dx = x - here.getX();
                final double dy = y - here.getY();
                final double dz = z - here.getZ();
                values.put("distance", String.valueOf(Math.round(Math.sqrt(dx * dx + dy * dy + dz * dz))));
            }
        }
        return values;
    }

    @Override
    protected void draw() {
        // Computed once and shared by render and every head, so all slots show the same values.
        final Map<String, String> placeholders = placeholders();
        config.render(getInventory(), placeholders);

        final ItemSpec symbol = config.item("player");
        final Player online = Bukkit.getPlayer(target.id());
        // render has already filled every slot, so returning here leaves the configured symbol
        // without the target's skin. An offline target or a non-head material ends the method
        // here.
        if (symbol == null || online == null || symbol.material() != Material.PLAYER_HEAD) {
            return;
        }
        // The player symbol displays whose skin it is — in the slots where it is configured.
        for (final int slot : config.slotsOfAction("player")) {
            // Built anew per slot, so each slot holds its own ItemStack.
            final ItemStack head = symbol.build(placeholders);
            if (head.getItemMeta() instanceof SkullMeta meta) {
                meta.setOwningPlayer(online);
                head.setItemMeta(meta);
            }
            getInventory().setItem(slot, head);
        }
    }

    // Clicks

    @Override
    protected void onClick(final InventoryClickEvent event) {
        // Clicks in the viewer's own inventory never trigger an action.
        if (!clickedTopInventory(event)) {
            return;
        }
        final String action = config.actionAt(event.getSlot());
        if (action == null) {
            return;
        }
        switch (action) {
            case "confirm" -> confirm();
            case "cancel" -> cancel();
            // Any other configured action, or slots with none, do nothing here.
            default -> { /* no additional actions */ }
        }
    }

    /** The request only goes off on a deliberate click — after the configured delay. */
    private void confirm() {
        // A click inside the delay is ignored and the menu stays open, so a later click still
        // works.
        if (System.currentTimeMillis() - openedAt < plugin.settings().clickDelayMillis()) {
            return;
        }
        // Closed before the checks, so the menu is gone whether the request goes out or fails.
        viewer.closeInventory();

        // The Target record is a snapshot from opening time; presence and visibility are checked
        // again now.
        final Player online = Bukkit.getPlayer(target.id());
        // The target must still be online and, when vanish is respected, visible to the viewer.
        if (online != null && (!plugin.settings().respectVanish() || viewer.canSee(online))) {
            plugin.requests().submit(viewer, online, type);
            return;
        }
        plugin.fail(viewer, "player-not-found", Map.of("player", target.name()));
    }

    /**
     * Only closes and notifies; no request exists yet, so nothing needs removing.
     */
    private void cancel() {
        viewer.closeInventory();
        plugin.send(viewer, "menu-cancelled", Map.of());
        plugin.settings().sounds().play(viewer, "cancelled");
    }
}
