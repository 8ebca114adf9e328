/*
 * Routes integer event ids to callbacks, keeping one DeferredRemovalList per id from 0 to 6 in a
 * lazily created shared instance. Listeners on list 0 receive every dispatched event first, then
 * the list for the event's own id is notified. Each list is locked while it is walked, so
 * callbacks may add or remove listeners mid-dispatch without disturbing the walk, and those
 * changes settle when it ends.
 */
package com.brilanor.appmaster.util;

import java.security.InvalidParameterException;
import java.util.ArrayList;
import java.util.Iterator;

public class EventDispatcher {

    public interface EventCallback {
        /**
         * Handle a notification from whoever this listener is listening to.
         * @param id the ID of specific event
         * @param sender the object that caused the notification
         * @param param the param
         */
        void notify(int id, Object sender, Object param);
    }

    /**
     * Indexed by event id; ids outside 0 to 6 make ArrayList.get throw IndexOutOfBoundsException.
     */
    private ArrayList<DeferredRemovalList<EventCallback>> listenerLists;

    private static EventDispatcher instance;

    private EventDispatcher() {
        listenerLists = new ArrayList<>(7);
        for (int i = 0; i < 7; i++) {
            listenerLists.add(new DeferredRemovalList<>());
        }
    }

    public static EventDispatcher getInstance() {
        if (instance == null) {
            instance = new EventDispatcher();
        }
        return instance;
    }

    public void addListener(int eventId, EventCallback callback) {
        listenerLists.get(eventId).add(callback);
    }

    public void removeListener(int eventId, EventCallback callback) {
        listenerLists.get(eventId).remove(callback);
    }

    /**
     * Drops every listener, as the application does when it starts.
     */
    public void clear(){
        for (int i = 0; i < listenerLists.size(); i++) {
            // Fresh lists are installed rather than emptied, so a dispatch already walking an old
            // list finishes on it.
            listenerLists.set(i, new DeferredRemovalList<>());
        }
    }

    public void dispatch(int eventId, Object param1, Object param2) {
        // Id 0 is the catch-all list and cannot itself be dispatched.
        if (eventId == 0) {
            throw new InvalidParameterException();
        }

        DeferredRemovalList<EventCallback> list1 = listenerLists.get(0);
        if (!list1.isEmpty()) {
            dispatchToList(list1, eventId, param1, param2);
        }

        DeferredRemovalList<EventCallback> list2 =  listenerLists.get(eventId);
        if (!list2.isEmpty()) {
            dispatchToList(list2, eventId, param1, param2);
        }
    }

    private void dispatchToList(DeferredRemovalList<EventCallback> list, int eventId, Object param1, Object param2) {
        list.lock();
        try {
            Iterator<EventCallback> iter = list.iterator();
            while (iter.hasNext()) {
                EventCallback listener = iter.next();
                // Listeners removed during this walk appear as null slots and are skipped.
                if (listener != null) {
                    listener.notify(eventId, param1, param2);
                }
            }
        } finally {
            // Unlocking in finally keeps a throwing listener from leaving the list locked, which
            // would defer every later add and remove.
            list.unlock();
        }
    }
}
