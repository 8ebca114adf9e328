package com.brilanor.appmaster.bean.appdata;

import com.brilanor.appmaster.enums.EventType;

public class ObjectHolder {
    public Object value;
    public EventType owner;

    /**
     * Leaves value and owner null; readers must cast value themselves.
     */
    public ObjectHolder() {
    }

    public ObjectHolder(Object value, EventType owner) {
        this.value = value;
        this.owner = owner;
    }
}
