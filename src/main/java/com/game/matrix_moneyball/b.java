package com.game.matrix_moneyball;

/**
 * Twin of {@link StringDecoder} under its short name: gives the text back as it is.
 */
public final class b {
    private b() {
    }

    public static String a(String s) {
        return s;
    }
}
