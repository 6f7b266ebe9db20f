package holder;

import androidx.activity.result.c_2;

/**
 * Nothing here ties count to the length of slots.
 */
public abstract class SlotHolder<S extends c_2> {
    public S[] slots;
    public int count;
}
