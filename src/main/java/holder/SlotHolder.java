/*
 * Holds a slot array and its count for shared-flow slot type S.
 */
package holder;

import kotlinx.coroutines.flow.internal.AbstractSharedFlowSlot;

public abstract class SlotHolder<S extends AbstractSharedFlowSlot> {
    public S[] slots;
    public int count;
}
