package com.game.matrix_moneyball;

/**
 * The app's string decoder. The code hands it each hidden literal; it gives the text back as it is.
 */
public final class StringDecoder {
    private StringDecoder() {
    }

    public static String decode(String s) {
        return s;
    }
}
