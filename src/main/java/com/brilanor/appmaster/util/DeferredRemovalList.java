package com.brilanor.appmaster.util;

import java.util.ArrayList;
import java.util.Iterator;

/**
 * While locked, removal nulls the slot instead of shifting elements, so an iteration in progress
 * keeps its positions. Iterators can therefore yield nulls.
 */
public class DeferredRemovalList<T> {
    private ArrayList<T> items = new ArrayList<>();
    private boolean dirty;
    private int lockDepth;

    public boolean isEmpty() {
        return items.isEmpty();
    }

    public void add(T item) {
        items.add(item);
    }

    public void remove(T item) {
        int index = items.indexOf(item);
        if (index == -1) {
            return;
        }

        // Only the first element equal to item is removed.
        if (lockDepth == 0) {
            items.remove(index);
        } else {
            this.dirty = true;
            this.items.set(index, null);
        }
    }

    public Iterator<T> iterator() {
        return items.iterator();
    }

    public void lock() {
        lockDepth++;
    }

    public void unlock() {
        // lock and unlock must be paired. Nulled slots are compacted only when the outermost
        // unlock runs.
        lockDepth--;
        if (lockDepth == 0 && dirty) {
            compact();
        }
    }

    private void compact() {
        dirty = false;
        int count = items.size();
        ArrayList<T> replacements = new ArrayList<>(count);
        for (int i = 0; i < count; i++) {
            if (items.get(i) != null) {
                replacements.add(items.get(i));
            }
        }
        this.items = replacements;
    }
}
