// Stand-in for the Bukkit API: only the colours that the plug-in uses, and the &-code translation.
package org.bukkit;

public enum ChatColor {
    DARK_AQUA('3'), RED('c');

    public static final char COLOR_CHAR = '\u00A7';
    private static final String CODES = "0123456789abcdefklmnorx";
    private final char code;

    ChatColor(char code) {
        this.code = code;
    }

    /**
     * Turns each alternate code character followed by a known code, in either case, into the
     * section sign and the lower-case code. Other characters stay as they are.
     */
    public static String translateAlternateColorCodes(char altColorChar, String text) {
        StringBuilder out = new StringBuilder(text);
        for (int i = 0; i + 1 < out.length(); i++) {
            char next = Character.toLowerCase(out.charAt(i + 1));
            if (out.charAt(i) == altColorChar && CODES.indexOf(next) >= 0) {
                out.setCharAt(i, COLOR_CHAR);
                out.setCharAt(i + 1, next);
            }
        }
        return out.toString();
    }

    @Override
    public String toString() {
        return "" + COLOR_CHAR + code;
    }
}
