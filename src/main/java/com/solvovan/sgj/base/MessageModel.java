/*
 * Message for display: a type, an optional title and a text. The type can be any int and is not
 * checked against the five constants. SUCCESS and WARNING are 1 and 2, and ERROR, INFO and DEFAULT
 * are 3 to 5.
 */
package com.solvovan.sgj.base;

public class MessageModel {
    /**
     * 无层级
     */
    public static final int DEFAULT = 5;
    /**
     * 错误
     */
    public static final int ERROR = 3;
    /**
     * 提示
     */
    public static final int INFO = 4;
    /**
     * 成功
     */
    public static final int SUCCESS = 1;
    /**
     * 警告
     */
    public static final int WARNING = 2;

    public int type;
    public String title;
    public String message;

    public MessageModel(int type, String title, String message) {
        this.type = type;
        this.title = title;
        this.message = message;
    }

    /**
     * The title stays null here and in the two-argument form.
     */
    public MessageModel( String message) {
        this.type = DEFAULT;
        this.message = message;
    }

    public MessageModel(int type,   String message) {
        this.type = type;
        this.message = message;
    }
}
