// Stand-in for Realm's list: a plain list of models, kept inside the model that owns it.
package io.realm;

import java.util.AbstractList;
import java.util.ArrayList;
import java.util.List;

public class RealmList<E extends RealmObject> extends AbstractList<E> {
    private final List<E> items = new ArrayList<>();

    public RealmList() {
    }

    public E first() {
        return items.get(0);
    }

    @Override
    public E get(int index) {
        return items.get(index);
    }

    @Override
    public int size() {
        return items.size();
    }

    @Override
    public void add(int index, E element) {
        items.add(index, element);
    }

    @Override
    public E set(int index, E element) {
        return items.set(index, element);
    }

    @Override
    public E remove(int index) {
        return items.remove(index);
    }
}
