// Stand-in helper of the vendor SDK's message queues: the page of a message list that a list view shows.
package com.gensee.holder;

import java.util.ArrayList;
import java.util.List;

/**
 * A window [from, to) over a list that only grows at its end (or loses rows). While "latest", the
 * window follows the end of the list; a pull moves its start one page back (older rows), a load
 * moves its end one page on (newer rows).
 */
public class MsgWindow {
    public static final int PAGE = 30;

    private int from;
    private int to;
    private boolean latest = true;

    public boolean isLatest() {
        return latest;
    }

    public void reset() {
        from = 0;
        to = 0;
        latest = true;
    }

    public <T> List<T> latest(List<T> all) {
        latest = true;
        to = all.size();
        from = Math.max(0, to - PAGE);
        return new ArrayList<>(all.subList(from, to));
    }

    public <T> List<T> current(List<T> all) {
        clamp(all.size());
        return new ArrayList<>(all.subList(from, to));
    }

    public <T> List<T> pull(List<T> all) {
        clamp(all.size());
        from = Math.max(0, from - PAGE);
        return new ArrayList<>(all.subList(from, to));
    }

    public <T> List<T> load(List<T> all) {
        clamp(all.size());
        to = Math.min(all.size(), to + PAGE);
        latest = to == all.size();
        return new ArrayList<>(all.subList(from, to));
    }

    private void clamp(int size) {
        if (latest || to > size) {
            to = size;
        }
        from = Math.min(from, to);
        latest = to == size;
    }
}
