/*
 * Mutable event object with an int type, an int key, and an optional message and payload. Each
 * constructor fills only the fields it takes, and the rest stay null or 0.
 */
package com.solvovan.sgj.base;

public class BaseEvent {
    public int type;
    public int key;
    public String message;
    public Object object;

    public BaseEvent(int type, int key) {
        this.type = type;
        this.key = key;
    }

    public BaseEvent(int type, int key, Object object) {
        this.type = type;
        this.key = key;
        this.object = object;
    }

    public BaseEvent(int type, int key, String message) {
        this.type = type;
        this.key = key;
        this.message = message;
    }

    public BaseEvent(int type, int key, String message, Object object) {
        this.type = type;
        this.key = key;
        this.message = message;
        this.object = object;
    }

    /**
     * This form takes no key, so key stays 0 and cannot be told apart from an explicit key of 0.
     */
    public BaseEvent(int type, String message, Object object) {
        this.type = type;
        this.object=object;
        this.message=message;
    }
}
