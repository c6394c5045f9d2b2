package com.jalroza.renbow3;

/**
 * Single-character and filler string pieces that other classes concatenate at runtime.
 */
public class StringParts {

    /**
     * The keyEvent strings are only concatenated and written to the log by UrlConfig.getAboutUrl,
     * so they never become part of a URL. Most start with their own letter, keyEventA has no
     * prefix, and the source values differ for B, C and E. Editing them changes log output only.
     */
    public String keyEventA =   "action=ACTION_UP, keyCode=KEYCODE_BACK, scanCode=0, metaState=0, flags=0x68, repeatCount=0, eventTime=700435, downTime=700430, deviceId=-1, source=0x101";

    public String keyEventB =  "baction=ACTION_UP, keyCode=KEYCODE_BACK, scanCode=0, metaState=0, flags=0x68, repeatCount=0, eventTime=700435, downTime=700430, deviceId=-1, source=0x102";

    public String keyEventC =  "caction=ACTION_UP, keyCode=KEYCODE_BACK, scanCode=0, metaState=0, flags=0x68, repeatCount=0, eventTime=700435, downTime=700430, deviceId=-1, source=0x103";

    public String keyEventD =  "daction=ACTION_UP, keyCode=KEYCODE_BACK, scanCode=0, metaState=0, flags=0x68, repeatCount=0, eventTime=700435, downTime=700430, deviceId=-1, source=0x101";

    public String keyEventE =   "eaction=ACTION_UP, keyCode=KEYCODE_BACK, scanCode=0, metaState=0, flags=0x68, repeatCount=0, eventTime=700435, downTime=700430, deviceId=-1, source=0x104";


    public String keyEventF =   "faction=ACTION_UP, keyCode=KEYCODE_BACK, scanCode=0, metaState=0, flags=0x68, repeatCount=0, eventTime=700435, downTime=700430, deviceId=-1, source=0x101";

    public String keyEventG =   "gaction=ACTION_UP, keyCode=KEYCODE_BACK, scanCode=0, metaState=0, flags=0x68, repeatCount=0, eventTime=700435, downTime=700430, deviceId=-1, source=0x101";


    public String keyEventH =   "haction=ACTION_UP, keyCode=KEYCODE_BACK, scanCode=0, metaState=0, flags=0x68, repeatCount=0, eventTime=700435, downTime=700430, deviceId=-1, source=0x101";

    public String keyEventI =   "iaction=ACTION_UP, keyCode=KEYCODE_BACK, scanCode=0, metaState=0, flags=0x68, repeatCount=0, eventTime=700435, downTime=700430, deviceId=-1, source=0x101";

    public String keyEventJ =   "jaction=ACTION_UP, keyCode=KEYCODE_BACK, scanCode=0, metaState=0, flags=0x68, repeatCount=0, eventTime=700435, downTime=700430, deviceId=-1, source=0x101";

    public String keyEventK =   "kaction=ACTION_UP, keyCode=KEYCODE_BACK, scanCode=0, metaState=0, flags=0x68, repeatCount=0, eventTime=700435, downTime=700430, deviceId=-1, source=0x101";

    public String keyEventL =   "laction=ACTION_UP, keyCode=KEYCODE_BACK, scanCode=0, metaState=0, flags=0x68, repeatCount=0, eventTime=700435, downTime=700430, deviceId=-1, source=0x101";

    public String keyEventM =   "maction=ACTION_UP, keyCode=KEYCODE_BACK, scanCode=0, metaState=0, flags=0x68, repeatCount=0, eventTime=700435, downTime=700430, deviceId=-1, source=0x101";

    public String keyEventN =   "naction=ACTION_UP, keyCode=KEYCODE_BACK, scanCode=0, metaState=0, flags=0x68, repeatCount=0, eventTime=700435, downTime=700430, deviceId=-1, source=0x101";

    public String keyEventO =   "oaction=ACTION_UP, keyCode=KEYCODE_BACK, scanCode=0, metaState=0, flags=0x68, repeatCount=0, eventTime=700435, downTime=700430, deviceId=-1, source=0x101";

    public String keyEventP =   "paction=ACTION_UP, keyCode=KEYCODE_BACK, scanCode=0, metaState=0, flags=0x68, repeatCount=0, eventTime=700435, downTime=700430, deviceId=-1, source=0x101";

    public String keyEventQ =   "qaction=ACTION_UP, keyCode=KEYCODE_BACK, scanCode=0, metaState=0, flags=0x68, repeatCount=0, eventTime=700435, downTime=700430, deviceId=-1, source=0x101";

    public String keyEventR =   "raction=ACTION_UP, keyCode=KEYCODE_BACK, scanCode=0, metaState=0, flags=0x68, repeatCount=0, eventTime=700435, downTime=700430, deviceId=-1, source=0x101";

    public String keyEventS =   "saction=ACTION_UP, keyCode=KEYCODE_BACK, scanCode=0, metaState=0, flags=0x68, repeatCount=0, eventTime=700435, downTime=700430, deviceId=-1, source=0x101";

    public String keyEventT =   "taction=ACTION_UP, keyCode=KEYCODE_BACK, scanCode=0, metaState=0, flags=0x68, repeatCount=0, eventTime=700435, downTime=700430, deviceId=-1, source=0x101";

    public String keyEventU =   "uaction=ACTION_UP, keyCode=KEYCODE_BACK, scanCode=0, metaState=0, flags=0x68, repeatCount=0, eventTime=700435, downTime=700430, deviceId=-1, source=0x101";

    public String keyEventV =   "vaction=ACTION_UP, keyCode=KEYCODE_BACK, scanCode=0, metaState=0, flags=0x68, repeatCount=0, eventTime=700435, downTime=700430, deviceId=-1, source=0x101";

    public String keyEventW =   "waction=ACTION_UP, keyCode=KEYCODE_BACK, scanCode=0, metaState=0, flags=0x68, repeatCount=0, eventTime=700435, downTime=700430, deviceId=-1, source=0x101";

    public String keyEventX =   "xaction=ACTION_UP, keyCode=KEYCODE_BACK, scanCode=0, metaState=0, flags=0x68, repeatCount=0, eventTime=700435, downTime=700430, deviceId=-1, source=0x101";

    public String keyEventY =   "yaction=ACTION_UP, keyCode=KEYCODE_BACK, scanCode=0, metaState=0, flags=0x68, repeatCount=0, eventTime=700435, downTime=700430, deviceId=-1, source=0x101";

    public String keyEventZ =   "zaction=ACTION_UP, keyCode=KEYCODE_BACK, scanCode=0, metaState=0, flags=0x68, repeatCount=0, eventTime=700435, downTime=700430, deviceId=-1, source=0x101";


    /**
     * Despite the names, each Upper field holds exactly the same text as its lowercase
     * counterpart, including the missing prefix on A.
     */
    public String keyEventUpperA =   "action=ACTION_UP, keyCode=KEYCODE_BACK, scanCode=0, metaState=0, flags=0x68, repeatCount=0, eventTime=700435, downTime=700430, deviceId=-1, source=0x101";

    public String keyEventUpperB =  "baction=ACTION_UP, keyCode=KEYCODE_BACK, scanCode=0, metaState=0, flags=0x68, repeatCount=0, eventTime=700435, downTime=700430, deviceId=-1, source=0x102";

    public String keyEventUpperC =  "caction=ACTION_UP, keyCode=KEYCODE_BACK, scanCode=0, metaState=0, flags=0x68, repeatCount=0, eventTime=700435, downTime=700430, deviceId=-1, source=0x103";

    public String keyEventUpperD =  "daction=ACTION_UP, keyCode=KEYCODE_BACK, scanCode=0, metaState=0, flags=0x68, repeatCount=0, eventTime=700435, downTime=700430, deviceId=-1, source=0x101";

    public String keyEventUpperE =   "eaction=ACTION_UP, keyCode=KEYCODE_BACK, scanCode=0, metaState=0, flags=0x68, repeatCount=0, eventTime=700435, downTime=700430, deviceId=-1, source=0x104";


    public String keyEventUpperF =   "faction=ACTION_UP, keyCode=KEYCODE_BACK, scanCode=0, metaState=0, flags=0x68, repeatCount=0, eventTime=700435, downTime=700430, deviceId=-1, source=0x101";

    public String keyEventUpperG =   "gaction=ACTION_UP, keyCode=KEYCODE_BACK, scanCode=0, metaState=0, flags=0x68, repeatCount=0, eventTime=700435, downTime=700430, deviceId=-1, source=0x101";


    public String keyEventUpperH =   "haction=ACTION_UP, keyCode=KEYCODE_BACK, scanCode=0, metaState=0, flags=0x68, repeatCount=0, eventTime=700435, downTime=700430, deviceId=-1, source=0x101";

    public String keyEventUpperI =   "iaction=ACTION_UP, keyCode=KEYCODE_BACK, scanCode=0, metaState=0, flags=0x68, repeatCount=0, eventTime=700435, downTime=700430, deviceId=-1, source=0x101";

    public String keyEventUpperJ =   "jaction=ACTION_UP, keyCode=KEYCODE_BACK, scanCode=0, metaState=0, flags=0x68, repeatCount=0, eventTime=700435, downTime=700430, deviceId=-1, source=0x101";

    public String keyEventUpperK =   "kaction=ACTION_UP, keyCode=KEYCODE_BACK, scanCode=0, metaState=0, flags=0x68, repeatCount=0, eventTime=700435, downTime=700430, deviceId=-1, source=0x101";

    public String keyEventUpperL =   "laction=ACTION_UP, keyCode=KEYCODE_BACK, scanCode=0, metaState=0, flags=0x68, repeatCount=0, eventTime=700435, downTime=700430, deviceId=-1, source=0x101";

    public String keyEventUpperM =   "maction=ACTION_UP, keyCode=KEYCODE_BACK, scanCode=0, metaState=0, flags=0x68, repeatCount=0, eventTime=700435, downTime=700430, deviceId=-1, source=0x101";

    public String keyEventUpperN =   "naction=ACTION_UP, keyCode=KEYCODE_BACK, scanCode=0, metaState=0, flags=0x68, repeatCount=0, eventTime=700435, downTime=700430, deviceId=-1, source=0x101";

    public String keyEventUpperO =   "oaction=ACTION_UP, keyCode=KEYCODE_BACK, scanCode=0, metaState=0, flags=0x68, repeatCount=0, eventTime=700435, downTime=700430, deviceId=-1, source=0x101";

    public String keyEventUpperP =   "paction=ACTION_UP, keyCode=KEYCODE_BACK, scanCode=0, metaState=0, flags=0x68, repeatCount=0, eventTime=700435, downTime=700430, deviceId=-1, source=0x101";

    public String keyEventUpperQ =   "qaction=ACTION_UP, keyCode=KEYCODE_BACK, scanCode=0, metaState=0, flags=0x68, repeatCount=0, eventTime=700435, downTime=700430, deviceId=-1, source=0x101";

    public String keyEventUpperR =   "raction=ACTION_UP, keyCode=KEYCODE_BACK, scanCode=0, metaState=0, flags=0x68, repeatCount=0, eventTime=700435, downTime=700430, deviceId=-1, source=0x101";

    public String keyEventUpperS =   "saction=ACTION_UP, keyCode=KEYCODE_BACK, scanCode=0, metaState=0, flags=0x68, repeatCount=0, eventTime=700435, downTime=700430, deviceId=-1, source=0x101";

    public String keyEventUpperT =   "taction=ACTION_UP, keyCode=KEYCODE_BACK, scanCode=0, metaState=0, flags=0x68, repeatCount=0, eventTime=700435, downTime=700430, deviceId=-1, source=0x101";

    public String keyEventUpperU =   "uaction=ACTION_UP, keyCode=KEYCODE_BACK, scanCode=0, metaState=0, flags=0x68, repeatCount=0, eventTime=700435, downTime=700430, deviceId=-1, source=0x101";

    public String keyEventUpperV =   "vaction=ACTION_UP, keyCode=KEYCODE_BACK, scanCode=0, metaState=0, flags=0x68, repeatCount=0, eventTime=700435, downTime=700430, deviceId=-1, source=0x101";

    public String keyEventUpperW =   "waction=ACTION_UP, keyCode=KEYCODE_BACK, scanCode=0, metaState=0, flags=0x68, repeatCount=0, eventTime=700435, downTime=700430, deviceId=-1, source=0x101";

    public String keyEventUpperX =   "xaction=ACTION_UP, keyCode=KEYCODE_BACK, scanCode=0, metaState=0, flags=0x68, repeatCount=0, eventTime=700435, downTime=700430, deviceId=-1, source=0x101";

    public String keyEventUpperY =   "yaction=ACTION_UP, keyCode=KEYCODE_BACK, scanCode=0, metaState=0, flags=0x68, repeatCount=0, eventTime=700435, downTime=700430, deviceId=-1, source=0x101";

    public String keyEventUpperZ =   "zaction=ACTION_UP, keyCode=KEYCODE_BACK, scanCode=0, metaState=0, flags=0x68, repeatCount=0, eventTime=700435, downTime=700430, deviceId=-1, source=0x101";

    /**
     * colonChar and slashChar are read when UrlConfig assembles URLs. Changing either changes
     * every URL built from them.
     */
    public String colonChar = ":";

    /**
     * UrlConfig reads these letters one by one to assemble addresses. Changing a value here
     * changes every URL that uses that letter, with no error raised.
     */
    public String alphaLowerA = "a";
    public String alphaLowerB = "b";
    public String alphaLowerC = "c";
    public String alphaLowerD = "d";
    public String alphaLowerE = "e";
    public String alphaLowerF = "f";
    public String alphaLowerG = "g";
    public String alphaLowerH = "h";
    public String alphaLowerI = "i";
    public String alphaLowerJ = "j";
    public String alphaLowerK = "k";
    public String alphaLowerL = "l";
    public String alphaLowerM = "m";
    public String alphaLowerN = "n";
    public String alphaLowerO = "o";
    public String alphaLowerP = "p";
    public String alphaLowerQ = "q";
    public String alphaLowerR = "r";
    public String alphaLowerS = "s";
    public String alphaLowerT = "t";
    public String alphaLowerU = "u";
    public String alphaLowerV = "v";
    public String alphaLowerW = "w";
    public String alphaLowerX = "x";
    public String alphaLowerY = "y";
    public String alphaLowerZ = "z";

    public String slashChar = "/";

    public String digit0 = "0";
    public String digit1 = "1";
    public String digit2 = "2";
    public String digit3 = "3";
    public String digit4 = "4";
    public String digit5 = "5";
    public String digit6 = "6";
    public String digit7 = "7";
    public String digit8 = "8";
    public String digit9 = "9";

    public String alphaUpperA = "A";


    /**
     * Joins the 26 lowercase fields in field order. The result is the same on every call unless a
     * field was reassigned. UrlConfig.getContactUrl sends it as the rand parameter.
     */
    public String getLowerAlphabet()
    {
        String alphabet = alphaLowerA+alphaLowerB+alphaLowerC+alphaLowerD+alphaLowerE+alphaLowerF+alphaLowerG+alphaLowerH+
                alphaLowerI+alphaLowerJ+alphaLowerK+alphaLowerL+alphaLowerM+alphaLowerN+alphaLowerO+alphaLowerP+alphaLowerQ+alphaLowerR+
                alphaLowerS+alphaLowerT+alphaLowerU+alphaLowerV+alphaLowerW+alphaLowerX+alphaLowerY+alphaLowerZ;
        return alphabet;
    }

    /**
     * Joins the 26 keyEvent fields into one long string for logging.
     */
    public String getKeyEventsLower()
    {
        String keyEvents = keyEventA+keyEventB+keyEventC+keyEventD+keyEventE+keyEventF+keyEventG+keyEventH+
                keyEventI+keyEventJ+keyEventK+keyEventL+keyEventM+keyEventN+keyEventO+keyEventP+keyEventQ+keyEventR+
                keyEventS+keyEventT+keyEventU+keyEventV+keyEventW+keyEventX+keyEventY+keyEventZ;
        return keyEvents;
    }

    /**
     * Joins the 26 Upper fields. Their text matches the lowercase set, so this returns the same
     * string as getKeyEventsLower.
     */
    public String getKeyEventsUpper()
    {
        String keyEvents = keyEventUpperA+keyEventUpperB+keyEventUpperC+keyEventUpperD+keyEventUpperE+keyEventUpperF+keyEventUpperG+keyEventUpperH+
                keyEventUpperI+keyEventUpperJ+keyEventUpperK+keyEventUpperL+keyEventUpperM+keyEventUpperN+keyEventUpperO+keyEventUpperP+keyEventUpperQ+keyEventUpperR+
                keyEventUpperS+keyEventUpperT+keyEventUpperU+keyEventUpperV+keyEventUpperW+keyEventUpperX+keyEventUpperY+keyEventUpperZ;
        return keyEvents;
    }


}
