package com.brilanor.appmaster.util;

import java.util.ArrayList;
import java.util.Iterator;

/**
 * While locked, removal nulls the slot instead of shifting elements, so an iteration in progress
 * keeps its positions. Iterators can therefore yield nulls. Items added while locked join the list
 * at the outermost unlock.
 */
public class DeferredRemovalList<T> {
    private ArrayList<T> items = new ArrayList<>();
    private boolean dirty;
    private int lockDepth;
    private final ArrayList<T> pending = new ArrayList<>();

    public boolean isEmpty() {
        return items.isEmpty() && pending.isEmpty();
    }

    public void add(T item) {
        if (lockDepth > 0) {
            this.dirty = true;
            pending.add(item);
            return;
        }
        items.add(item);
    }

    public void remove(T item) {
        int index = items.indexOf(item);
        if (index == -1) {
            if (lockDepth > 0) {
                pending.remove(item);
            }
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
        replacements.addAll(pending);
        pending.clear();
        this.items = replacements;
    }
}
