/*
 * Sorts media newest first, using date taken when present and date modified otherwise, and breaks
 * ties by title in reverse order.
 */
package com.yixia.base.loader;

import java.util.Comparator;

public class MediaComparator implements Comparator<FileBean> {

    @Override
    public int compare(FileBean f1, FileBean f2) {

        int result = 0;

        Long date1 = dateOf(f1);
        Long date2 = dateOf(f2);

        // The arguments are swapped to sort in descending order; on a date tie with either title
        // null, the result stays 0.
        result = date2.compareTo(date1);

        if (result == 0) {

            if (f2.getTitle() != null && f1.getTitle() != null) {
                result = f2.getTitle().compareTo(f1.getTitle());
            } else {
                result = 0;
            }
        }

        return result;
    }

    private long dateOf(FileBean fs) {
        return fs.getDateTaken() != null ? fs.getDateTaken() : fs.getDateModified();
    }
}
