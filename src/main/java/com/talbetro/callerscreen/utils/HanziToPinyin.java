package com.talbetro.callerscreen.utils;

import android.icu.text.Transliterator;

import java.util.ArrayList;

/**
 * Splits a name into tokens and spells each in Latin letters: pinyin for Chinese characters, the
 * text itself otherwise. The platform's ICU transliterator does the spelling.
 */
public class HanziToPinyin {
    private static HanziToPinyin instance;
    private final Transliterator toLatin = Transliterator.getInstance("Han-Latin; Latin-ASCII");

    public static synchronized HanziToPinyin getInstance() {
        if (instance == null) {
            instance = new HanziToPinyin();
        }
        return instance;
    }

    /**
     * Each Chinese character is a token of its own; every other run of characters is one token.
     */
    public ArrayList<Token> get(String input) {
        ArrayList<Token> tokens = new ArrayList<>();
        StringBuilder run = new StringBuilder();
        for (int i = 0; i < input.length(); i++) {
            char c = input.charAt(i);
            if (Character.UnicodeScript.of(c) == Character.UnicodeScript.HAN) {
                addToken(tokens, run.toString());
                run.setLength(0);
                addToken(tokens, String.valueOf(c));
            } else {
                run.append(c);
            }
        }
        addToken(tokens, run.toString());
        return tokens;
    }

    private void addToken(ArrayList<Token> tokens, String source) {
        if (source.length() > 0) {
            Token token = new Token();
            token.source = source;
            token.target = toLatin.transliterate(source);
            tokens.add(token);
        }
    }

    public static class Token {
        public String source;
        public String target;
    }
}
