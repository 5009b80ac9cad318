package com.lib.mvvm.vm;

import static org.junit.Assert.assertEquals;

import java.util.ArrayList;
import java.util.List;
import kotlin.Unit;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * A view model's events (fireEvent) reach the handlers bound when they fire; a handler bound later,
 * as a page made anew binds its handlers again, gets only the events fired after it was bound.
 */
@RunWith(RobolectricTestRunner.class)
public class BaseViewModelEventTest {

    @Test
    public void aHandlerGetsOnlyTheEventsFiredAfterItWasBound() {
        BaseViewModel vm = new BaseViewModel();
        List<Object> first = new ArrayList<>();
        List<Object> later = new ArrayList<>();
        vm.bindVmEventHandler(null, "youtube_load_more", page -> {
            first.add(page);
            return Unit.INSTANCE;
        });
        vm.fireEvent("youtube_load_more", "page 2");
        vm.bindVmEventHandler(null, "youtube_load_more", page -> {
            later.add(page);
            return Unit.INSTANCE;
        });
        vm.fireEvent("youtube_load_more", "page 3");

        assertEquals(List.of("page 2", "page 3"), first);
        assertEquals(List.of("page 3"), later);
    }
}
