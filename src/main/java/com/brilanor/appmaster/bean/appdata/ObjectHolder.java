package com.brilanor.appmaster.bean.appdata;

import com.brilanor.appmaster.enums.EventType;

public class ObjectHolder {
    public Object value;
    public EventType eventType;

    /**
     * Leaves value and eventType null; readers must cast value themselves.
     */
    public ObjectHolder() {
    }

    public ObjectHolder(Object value, EventType eventType) {
        this.value = value;
        this.eventType = eventType;
    }
}
