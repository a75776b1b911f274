/*
 * Stand-in for the platform's string helpers: a small replacement with the members that the test
 * tools call.
 */
package ch.schiller.commons;

public final class Strings {

    private Strings() {
    }

    /**
     * Pads the text on the left with the fill character up to the length; longer text stays as it
     * is.
     */
    public static String padLeft(String text, int length, char fill) {
        return String.valueOf(fill).repeat(Math.max(0, length - text.length())) + text;
    }

    public static String padRight(String text, int length, char fill) {
        return text + String.valueOf(fill).repeat(Math.max(0, length - text.length()));
    }

    public static boolean isNotBlank(String text) {
        return text != null && !text.isBlank();
    }
}
