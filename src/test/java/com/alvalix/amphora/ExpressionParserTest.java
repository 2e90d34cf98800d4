package com.alvalix.amphora;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import org.junit.Test;

/**
 * The expression calculator (CalculatorFrame) evaluates its display with ExpressionParser on "="
 * and STO; the display holds the text its keys append ("sin ", "e^", "^2", "!", "%", "[" ...).
 */
public class ExpressionParserTest {

    private static double eval(String display) {
        return new ExpressionParser(display).parse();
    }

    @Test
    public void evaluatesWhatTheKeysType() {
        assertEquals(14, eval("2+3*4"), 1e-9);
        assertEquals(21, eval("(1+2)*[3+4]"), 1e-9);
        assertEquals(-1, eval("8-6-3"), 1e-9);
        assertEquals(64, eval("2^3^2"), 1e-9);
        assertEquals(120, eval("5!"), 1e-9);
        assertEquals(480, eval("2*5! *2"), 1e-9);
        assertEquals(0.5, eval("50%"), 1e-9);
        assertEquals(Math.E * Math.E, eval("e^2"), 1e-9);
        assertEquals(0, eval("sin pi"), 1e-9);
        assertEquals(180, eval("deg pi"), 1e-9);
        assertEquals(9, new ExpressionParser("x^2").parse(3), 1e-9);
    }

    @Test
    public void rejectsWhatCannotBeEvaluated() {
        for (String display : new String[] { "2 3", "(1+2", "[1+2", "5.", "foo", "sinx 1", "2*", "sin " }) {
            try {
                eval(display);
                fail(display);
            } catch (NumberFormatException expected) {
                // the calculator shows the message in its status line
            }
        }
        for (String display : new String[] { "2.5!", "asin 2", "ln [0-1]" }) {
            try {
                eval(display);
                fail(display);
            } catch (ArithmeticException expected) {
                // the calculator shows the message in its status line
            }
        }
    }
}
