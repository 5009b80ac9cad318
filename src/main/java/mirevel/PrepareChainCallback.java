/*
 * One-shot prepare callback that advances AdManager's sequential preparation of a placement list.
 * Whatever the result, it prepares the entry after its own index and then removes its own
 * placement's callback from the map.
 */
package mirevel;

import kotlin.Unit;
import ads.core.Placement;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Lambda;

import java.util.List;

public final class PrepareChainCallback extends Lambda implements Function1 {
    public final int $index;
    public final List<Placement> $prepareInfoList;
    public final Placement $prepareInfo;

    public PrepareChainCallback(Placement prepareInfo, List<Placement> prepareInfoList, int index) {
        super(1);
        this.$prepareInfo = prepareInfo;
        this.$prepareInfoList = prepareInfoList;
        this.$index = index;
    }

    @Override
    public Object invoke(Object result) {
        // The boxed Boolean from the Function1 contract is unwrapped; the result value itself is
        // ignored.
        invoke(((Boolean) result).booleanValue());
        return Unit.INSTANCE;
    }

    public final void invoke(boolean success) {
        AdManager adManager = AdManager.INSTANCE;
        adManager.prepareRecursive(this.$prepareInfoList, this.$index + 1);
        AdManager.access$getPrepareCallbacks$p(adManager).remove(this.$prepareInfo.getPlacementId());
    }
}
