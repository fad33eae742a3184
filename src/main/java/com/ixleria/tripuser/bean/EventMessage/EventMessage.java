package com.ixleria.tripuser.bean.EventMessage;

/**
 * An event on the EventBus: a code, a tag telling where it comes from, and its data.
 */
public class EventMessage<T> {

    private int code;
    private String tag;
    private T event;

    public EventMessage(int code, String tag, T event) {
        this.code = code;
        this.tag = tag;
        this.event = event;
    }

    public int getCode() {
        return code;
    }

    public String getTag() {
        return tag;
    }

    public T getEvent() {
        return event;
    }
}
