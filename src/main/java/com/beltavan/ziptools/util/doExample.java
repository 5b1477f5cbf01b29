package com.beltavan.ziptools.util;

/**
 * Entry point with an empty body; running it does nothing.
 */
public class doExample {

    public static void main(String[] args) {
    }

}
