/*
 * Stand-in for the MineDown library (de.themoep:minedown), which no registry here serves:
 * only MineDown.parse(String), for the markup that the Nameplates plug-in's messages use.
 * Supported: &x legacy codes, and [text](properties) with the properties #rrggbb,
 * bold/italic/underlined/strikethrough/obfuscated, an http(s):// link and hover=text.
 */
package de.themoep.minedown;

import java.util.ArrayList;
import java.util.List;
import net.md_5.bungee.api.ChatColor;
import net.md_5.bungee.api.chat.BaseComponent;
import net.md_5.bungee.api.chat.ClickEvent;
import net.md_5.bungee.api.chat.HoverEvent;
import net.md_5.bungee.api.chat.TextComponent;
import net.md_5.bungee.api.chat.hover.content.Text;

public class MineDown {
    private static final String CODES = "0123456789abcdefklmnor";

    public static BaseComponent[] parse(String message) {
        List<BaseComponent> out = new ArrayList<>();
        String[] prefix = {""}; // running legacy colour/format codes, e.g. "§7§l"
        StringBuilder plain = new StringBuilder();
        int i = 0;
        while (i < message.length()) {
            int close = message.charAt(i) == '[' ? matching(message, i, '[', ']') : -1;
            int end = close >= 0 && close + 1 < message.length() && message.charAt(close + 1) == '('
                    ? matching(message, close + 1, '(', ')') : -1;
            if (end < 0) {
                plain.append(message.charAt(i++));
                continue;
            }
            addSegment(out, plain.toString(), null, prefix);
            plain.setLength(0);
            addSegment(out, message.substring(i + 1, close), message.substring(close + 2, end), prefix);
            i = end + 1;
        }
        addSegment(out, plain.toString(), null, prefix);
        return out.toArray(new BaseComponent[0]);
    }

    /** Index of the bracket closing the one at start, or -1. */
    private static int matching(String s, int start, char open, char close) {
        int depth = 0;
        for (int i = start; i < s.length(); i++) {
            if (s.charAt(i) == open) {
                depth++;
            } else if (s.charAt(i) == close && --depth == 0) {
                return i;
            }
        }
        return -1;
    }

    private static void addSegment(List<BaseComponent> out, String text, String properties, String[] prefix) {
        if (text.isEmpty()) {
            return;
        }
        String before = prefix[0]; // the codes in force before this segment's own
        StringBuilder legacy = new StringBuilder();
        for (int i = 0; i < text.length(); i++) {
            char c = text.charAt(i);
            char code = i + 1 < text.length() ? Character.toLowerCase(text.charAt(i + 1)) : ' ';
            if (c == '&' && CODES.indexOf(code) >= 0) {
                legacy.append(ChatColor.COLOR_CHAR).append(code);
                // A colour or reset clears the formats; a format code adds to them.
                prefix[0] = (CODES.indexOf(code) < 16 || code == 'r' ? "" : prefix[0]) + ChatColor.COLOR_CHAR + code;
                i++;
            } else {
                legacy.append(c);
            }
        }
        BaseComponent[] parts = TextComponent.fromLegacyText(before + legacy);
        if (properties != null) {
            applyProperties(parts, properties);
        }
        for (BaseComponent part : parts) {
            if (!part.toPlainText().isEmpty()) { // a segment of codes alone gives empty parts
                out.add(part);
            }
        }
    }

    private static void applyProperties(BaseComponent[] parts, String properties) {
        String words = " " + properties;
        int h = words.indexOf(" hover="); // hover= takes the rest of the properties
        HoverEvent hover = h < 0 ? null
                : new HoverEvent(HoverEvent.Action.SHOW_TEXT, new Text(parse(words.substring(h + 7))));
        for (BaseComponent part : parts) {
            for (String word : (h < 0 ? words : words.substring(0, h)).trim().split(" +")) {
                String lower = word.toLowerCase();
                // Only a #rrggbb word sets a colour here; MineDown's named colours such as red,
                // and its color= and format= properties, match no branch in this stub and are
                // ignored.
                if (word.matches("#[0-9a-fA-F]{6}")) {
                    part.setColor(ChatColor.of(word));
                } else if (lower.startsWith("http://") || lower.startsWith("https://")) {
                    part.setClickEvent(new ClickEvent(ClickEvent.Action.OPEN_URL, word));
                } else if (lower.equals("bold")) {
                    part.setBold(true);
                } else if (lower.equals("italic")) {
                    part.setItalic(true);
                } else if (lower.equals("underlined")) {
                    part.setUnderlined(true);
                } else if (lower.equals("strikethrough")) {
                    part.setStrikethrough(true);
                } else if (lower.equals("obfuscated")) {
                    part.setObfuscated(true);
                }
            }
            if (hover != null) {
                part.setHoverEvent(hover);
            }
        }
    }
}
