// Stand-in for AE2, written for this mod.
package appeng.api.stacks;

import it.unimi.dsi.fastutil.objects.Object2LongLinkedOpenHashMap;
import it.unimi.dsi.fastutil.objects.Object2LongMap;

import java.util.Iterator;
import java.util.Set;

/** Amounts by key, in the order keys were first added; a key whose amount reaches 0 is dropped. */
public final class KeyCounter implements Iterable<Object2LongMap.Entry<AEKey>> {
    private final Object2LongLinkedOpenHashMap<AEKey> amounts = new Object2LongLinkedOpenHashMap<>();

    public void add(AEKey key, long amount) {
        long total = amounts.getLong(key) + amount;
        // A total of 0 or below drops the key, so no amount here is ever negative; AE2's
        // KeyCounter keeps zero and negative amounts until removeZeros is called.
        if (total <= 0) amounts.removeLong(key);
        else amounts.put(key, total);
    }

    public void remove(AEKey key, long amount) { add(key, -amount); }

    public long get(AEKey key) { return amounts.getLong(key); }

    public boolean isEmpty() { return amounts.isEmpty(); }

    public int size() { return amounts.size(); }

    public Set<AEKey> keySet() { return amounts.keySet(); }

    @Override public Iterator<Object2LongMap.Entry<AEKey>> iterator() { return amounts.object2LongEntrySet().iterator(); }

    @Override public boolean equals(Object other) { return other instanceof KeyCounter counter && amounts.equals(counter.amounts); }

    @Override public int hashCode() { return amounts.hashCode(); }
}
