/*
 * The formula engine. It evaluates formulas such as =MOD(7,3), =SQL("conn","select ...",1) or
 * =$name: number and "string" literals (a doubled quote inside a string is one quote), variables
 * written $name, and calls NAME(arg, ...) of the function class com.fr.function.NAME, which gets the
 * evaluated arguments and this calculator.
 */
package com.fr.script;

import com.fr.stable.ColumnRow;
import com.fr.stable.UtilEvalError;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

public class Calculator {

    private static final String FUNCTION_PACKAGE = "com.fr.function.";

    private final Map<String, Object> variables = new HashMap<String, Object>();

    private ColumnRow currentColumnRow;

    /**
     * Sets the variable a formula reads as $name.
     */
    public void set(String name, Object value) {
        variables.put(name, value);
    }

    /**
     * The value of a variable, or null when it is not set.
     */
    public Object resolveVariable(String name) {
        return variables.get(name);
    }

    public ColumnRow getCurrentColumnRow() {
        return currentColumnRow;
    }

    public void setCurrentColumnRow(ColumnRow currentColumnRow) {
        this.currentColumnRow = currentColumnRow;
    }

    /**
     * Evaluates a formula; the leading '=' may be left out.
     */
    public Object eval(String formula) throws UtilEvalError {
        String text = formula.trim();
        if (text.startsWith("=")) {
            text = text.substring(1);
        }
        Parser parser = new Parser(text);
        Object value = parser.expression();
        parser.skipSpaces();
        if (parser.pos < text.length()) {
            throw new UtilEvalError("Unexpected '" + text.substring(parser.pos) + "' in " + formula);
        }
        return value;
    }

    private Object call(String name, Object[] args) throws UtilEvalError {
        Class<?> clazz;
        try {
            clazz = Class.forName(FUNCTION_PACKAGE + name.toUpperCase(Locale.ROOT));
        } catch (ClassNotFoundException e) {
            throw new UtilEvalError("Unknown function: " + name);
        }
        if (!AbstractFunction.class.isAssignableFrom(clazz)) {
            throw new UtilEvalError("Unknown function: " + name);
        }
        try {
            AbstractFunction function = (AbstractFunction) clazz.getDeclaredConstructor().newInstance();
            function.setCalculator(this);
            return function.run(args);
        } catch (ReflectiveOperationException | RuntimeException e) {
            throw new UtilEvalError("Error in " + name + ": " + e, e);
        }
    }

    private class Parser {

        private final String text;
        private int pos;

        Parser(String text) {
            this.text = text;
        }

        void skipSpaces() {
            while (pos < text.length() && Character.isWhitespace(text.charAt(pos))) {
                pos++;
            }
        }

        Object expression() throws UtilEvalError {
            skipSpaces();
            if (pos >= text.length()) {
                throw new UtilEvalError("Missing value in " + text);
            }
            char c = text.charAt(pos);
            if (c == '"') {
                return string();
            }
            if (c == '-' || c == '.' || Character.isDigit(c)) {
                return number();
            }
            if (c == '$') {
                pos++;
                return resolveVariable(name());
            }
            String name = name();
            skipSpaces();
            if (pos >= text.length() || text.charAt(pos) != '(') {
                throw new UtilEvalError("Unknown name: " + name);
            }
            pos++;
            List<Object> args = new ArrayList<Object>();
            skipSpaces();
            if (pos < text.length() && text.charAt(pos) == ')') {
                pos++;
                return call(name, args.toArray());
            }
            while (true) {
                args.add(expression());
                skipSpaces();
                char next = pos < text.length() ? text.charAt(pos++) : 0;
                if (next == ')') {
                    return call(name, args.toArray());
                }
                if (next != ',') {
                    throw new UtilEvalError("Expected ',' or ')' in " + text);
                }
            }
        }

        private String name() throws UtilEvalError {
            int start = pos;
            while (pos < text.length() && (Character.isLetterOrDigit(text.charAt(pos)) || text.charAt(pos) == '_')) {
                pos++;
            }
            if (start == pos) {
                throw new UtilEvalError("Unexpected '" + text.substring(pos) + "' in " + text);
            }
            return text.substring(start, pos);
        }

        private String string() throws UtilEvalError {
            StringBuilder sb = new StringBuilder();
            pos++;
            while (pos < text.length()) {
                char c = text.charAt(pos++);
                if (c != '"') {
                    sb.append(c);
                } else if (pos < text.length() && text.charAt(pos) == '"') {
                    sb.append('"');
                    pos++;
                } else {
                    return sb.toString();
                }
            }
            throw new UtilEvalError("Unclosed string in " + text);
        }

        private Number number() throws UtilEvalError {
            int start = pos++;
            while (pos < text.length() && (Character.isDigit(text.charAt(pos)) || text.charAt(pos) == '.')) {
                pos++;
            }
            String s = text.substring(start, pos);
            try {
                BigDecimal n = new BigDecimal(s);
                if (s.indexOf('.') < 0) {
                    try {
                        return n.intValueExact();
                    } catch (ArithmeticException e) {
                        return n.longValueExact();
                    }
                }
                return n.doubleValue();
            } catch (ArithmeticException | NumberFormatException e) {
                throw new UtilEvalError("Bad number: " + s);
            }
        }
    }
}
