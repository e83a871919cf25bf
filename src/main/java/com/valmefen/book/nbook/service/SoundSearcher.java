package com.valmefen.book.nbook.service;

/**
 * 한글 초성 판별.
 */
public class SoundSearcher {

    private static final String INITIAL_SOUNDS = "ㄱㄲㄴㄷㄸㄹㅁㅂㅃㅅㅆㅇㅈㅉㅊㅋㅌㅍㅎ";

    /** 한글 초성(ㄱ~ㅎ)이면 true */
    public static boolean isInitialSound(char c) {
        return INITIAL_SOUNDS.indexOf(c) >= 0;
    }
}
