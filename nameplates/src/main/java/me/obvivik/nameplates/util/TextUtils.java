package me.obvivik.nameplates.util;

import java.util.Arrays;
import java.util.stream.Collectors;

import lombok.NonNull;

import org.apache.commons.lang.StringUtils;
import org.bukkit.ChatColor;
import org.jetbrains.annotations.Contract;
import org.jetbrains.annotations.NotNull;

public class TextUtils {
    private TextUtils() {
        throw new IllegalStateException("Utility class");
    }

    @Contract(pure = true)
    @NotNull
    public static String arrow(@NotNull String value) {
        return ChatColor.DARK_AQUA+ "-> " + ChatColor.RESET + value;
    }

    @Contract(pure = true)
    @NotNull
    public static String replaceVariables(@NotNull String string, @NotNull String... replacements) {
        String newString = string;
        int variableNum = 0;
        // Placeholders are numbered by position, so ("{0} has {1}", "a", "3") gives "a has 3"; any
        // "{1}" inside the first replacement is also replaced by the second pass.
        for (String replacement: replacements) {
            newString = StringUtils.replace(newString, "{" + variableNum + "}", replacement);
            variableNum++;
        }
        return newString;
    }

    public static String native2ascii(String value)
    {
        if (value == null)
        {
            // A null input is returned unchanged rather than throwing.
            return value;
        }
        StringBuilder sb = new StringBuilder();
        for (char ch : value.toCharArray())
        {
            sb.append(native2ascii(ch));
        }
        return sb.toString();
    }

    // escapes non-ASCII characters as zero-padded \\uXXXX sequences
    public static String native2ascii(char ch)
    {
        if (ch > 127)
        {
            StringBuilder sb = new StringBuilder();
            sb.append("\\u");
            StringBuilder hex = new StringBuilder(Integer.toHexString(ch));
            hex.reverse();
            int remainingLength = 4-hex.length();
            for (int i=0 ; i<remainingLength ; i++)
            {
                hex.append('0');
            }
            for (int i=0 ; i<4 ; i++)
            {
                sb.append(hex.charAt(3-i));
            }
            return sb.toString();
        }
        else
        {
            return Character.toString(ch);
        }
    }

    public static String jsonFormatWithFont(@NotNull String value) {
        // The value goes in as written, so it must already be valid inside a JSON string.
        return "{\"text\":\""+value+"\",\"font\":\"nameplates:default\"}";
    }

    public static String jsonFormatSimple(@NotNull String value) {
        return "{\"text\":\""+value+"\",\"font\":\"minecraft:default\"}";
    }

    public static String jsonArray(@NotNull String... values) {
        StringBuilder array = new StringBuilder("[");
        for (String value: values) {
            array.append(value).append(",");
        }
        // This drops the trailing comma; with no values the result is "[]".
        if (values.length > 0) {
            array.deleteCharAt(array.length() - 1);
        }
        return array.append("]").toString();
    }

    public static String formatNameplateName(@NonNull String name) {
        // StringUtils.capitalize changes only the first letter, so "gold_crown" becomes "Gold
        // Crown".
        return Arrays.stream(name.split("_"))
                .map(StringUtils::capitalize)
                .collect(Collectors.joining(" "));
    }
}
