package com.ralnodor.islamicsticker.islamicstickersforwhatsapp.ads;

import java.util.List;

/**
 * Inserts one shared element into a list at a start position and then at a fixed spacing, measured
 * in pages of pageSize items.
 */
public class AdSpacer<E> {
    private int startIndex = 2; // 3rd element
    private int pageSize = 1;
    private int interval = 2; // Every 2nd element

    public AdSpacer(int startIndex, int pageSize, int interval) {
        this.startIndex = startIndex;
        this.pageSize = pageSize;
        this.interval = interval;
    }

    /**
     * Inserts element to every specified interval.
     *
     * @param objects The list of objects items to perform insertion
     * @param e       The element to be inserted into target
     */
    public void insertEvery(List<E> objects, E e) {
        // Lists no longer than startIndex * pageSize are left unchanged.
        if (objects.size() > startIndex * pageSize) {
            objects.add(startIndex * pageSize, e);

            // Example: 10 items, startIndex 2, pageSize 1, interval 2: add at 2 gives size 11,
            // count = round(9 / 2) = 5.
            int count = Math.round(
                    (((objects.size() - startIndex * pageSize) / (1.0f * pageSize)) / (interval * 1.0f)));
            for (int i = 1; i <= count; i++) {
                // The "+ i" accounts for the elements already inserted; positions at or past the
                // current size are skipped.
                if (interval * i * pageSize + startIndex * pageSize + i < objects.size()) {
                    objects.add(interval * i * pageSize + startIndex * pageSize + i, e);
                }
            }

            // Identity comparison: a trailing inserted element is dropped so the list never ends
            // on it.
            if (objects.get(objects.size() - 1) == e) {
                objects.remove(objects.size() - 1);
            }

        }
    }

}
