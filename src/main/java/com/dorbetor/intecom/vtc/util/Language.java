package com.dorbetor.intecom.vtc.util;

/**
 * A language of the VTC screens: its place in the language list, shown name and locale code.
 */
public class Language {

    private final int id;
    private final String name;
    private final String code;

    public Language(int id, String name, String code) {
        this.id = id;
        this.name = name;
        this.code = code;
    }

    public int getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getCode() {
        return code;
    }
}
