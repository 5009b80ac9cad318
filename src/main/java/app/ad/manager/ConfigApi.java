package app.ad.manager;

import com.raldebex.ad.mediator.entity.PlacementListEntity;
import com.raldebex.bs.entity.BaseRequestEntity;

import java.util.Map;

import annotations.d_2;
import annotations.e_2;
import annotations.o_2;
import annotations.y_2;

/**
 * fetchConfig receives the full endpoint address as its first argument, as requestConfig passes
 * it.
 */
public interface ConfigApi {
    @e_2
    @o_2
    retrofit2.Call<BaseRequestEntity<PlacementListEntity>> fetchConfig(@y_2 String key, @d_2 Map<String, String> query);
}
