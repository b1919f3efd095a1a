/*
 * Fills "{}" placeholders in a message with the given arguments, in order; placeholders beyond the
 * arguments stay as they are, and "\{}" is kept as a literal "{}".
 */
package com.fr.general.log;

public class MessageFormatter {

    private static final String PLACEHOLDER = "{}";

    /**
     * A null pattern is returned as null, and with no arguments the pattern comes back untouched,
     * so "\{}" keeps its backslash in that case.
     */
    public static FormattingTuple arrayFormat(String pattern, Object[] args) {
        if (pattern == null || args == null || args.length == 0) {
            return new FormattingTuple(pattern);
        }
        // Capacity is only a guess at the result's size, allowing about 16 characters per
        // argument.
        StringBuilder sb = new StringBuilder(pattern.length() + 16 * args.length);
        int from = 0;
        int argIndex = 0;
        // Once the arguments run out the loop stops and the rest is copied verbatim, so later
        // placeholders and escapes stay raw.
        while (argIndex < args.length) {
            int at = pattern.indexOf(PLACEHOLDER, from);
            if (at < 0) {
                break;
            }
            // An escaped placeholder drops the backslash and uses no argument: "a\{}b{}" with
            // ["x"] gives "a{}bx".
            if (at > 0 && pattern.charAt(at - 1) == '\\') {
                sb.append(pattern, from, at - 1).append(PLACEHOLDER);
            } else {
                // A null argument is appended as "null".
                sb.append(pattern, from, at).append(args[argIndex++]);
            }
            from = at + PLACEHOLDER.length();
        }
        sb.append(pattern, from, pattern.length());
        return new FormattingTuple(sb.toString());
    }

    public static class FormattingTuple {

        private final String message;

        public FormattingTuple(String message) {
            this.message = message;
        }

        public String getMessage() {
            return message;
        }
    }
}
