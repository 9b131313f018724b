package com.misarel.hook.callbacks;

public abstract class PrioritizedCallback implements Comparable {

    public final int priority;
    public PrioritizedCallback() {
        this.priority = 50;
    }

    public PrioritizedCallback(int priority) {
        this.priority = priority;
    }

    /**
     * A higher priority sorts first: other minus this is negative when this priority is larger.
     * Ties are broken by identity hash, so two distinct callbacks never compare as 0.
     */
    public int comparePriority(PrioritizedCallback other) {
        if (other == this)
            return 0;

        if (other.priority != this.priority)
            return other.priority - this.priority;

        int hash1 = System.identityHashCode(this);
        int hash2 = System.identityHashCode(other);
        return hash1 < hash2 ? -1 : 1;
    }

    @Override
    public int compareTo(Object another) {
        return comparePriority((PrioritizedCallback) another);
    }

    public static abstract class ArgsHolder {
        public final Object[] values = null;
    }
}
