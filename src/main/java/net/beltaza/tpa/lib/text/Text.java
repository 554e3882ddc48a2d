package net.beltaza.tpa.lib.text;

import java.util.Map;

import net.md_5.bungee.api.chat.BaseComponent;
import net.md_5.bungee.api.chat.ClickEvent;
import net.md_5.bungee.api.chat.HoverEvent;
import net.md_5.bungee.api.chat.TextComponent;

import org.bukkit.ChatColor;
import org.bukkit.entity.Player;

/** Platzhalter, Farbcodes und klickbarer Chat. */
public final class Text {

    /** Klickbarer Chat braucht die BungeeCord-Chat-API, die nur Spigot und seine Ableger mitbringen. */
    private static final boolean REICH = hasClass("net.md_5.bungee.api.chat.TextComponent");

    private Text() {
    }

    /** Ersetzt jedes {@code {key}} durch seinen Wert. */
    public static String apply(String text, Map<String, String> placeholders) {
        for (Map.Entry<String, String> entry : placeholders.entrySet()) {
            text = text.replace("{" + entry.getKey() + "}", entry.getValue());
        }
        return text;
    }

    /** {@code &}-Farbcodes in Minecraft-Farbcodes. */
    public static String chat(String text) {
        return ChatColor.translateAlternateColorCodes('&', text);
    }

    /** Kann der Server klickbaren Chat schicken? */
    public static boolean reich() {
        return REICH;
    }

    /** Schickt {@code text} so, dass ein Klick {@code command} ausfuehrt und Ueberfahren {@code hover} zeigt. */
    public static void sendClickable(Player player, String text, String command, String hover) {
        BaseComponent[] parts = TextComponent.fromLegacyText(chat(text));
        for (BaseComponent part : parts) {
            part.setClickEvent(new ClickEvent(ClickEvent.Action.RUN_COMMAND, command));
            part.setHoverEvent(new HoverEvent(HoverEvent.Action.SHOW_TEXT,
                    new net.md_5.bungee.api.chat.hover.content.Text(chat(hover))));
        }
        player.spigot().sendMessage(parts);
    }

    private static boolean hasClass(String name) {
        try {
            Class.forName(name, false, Text.class.getClassLoader());
            return true;
        } catch (ClassNotFoundException | LinkageError missing) {
            return false;
        }
    }
}
