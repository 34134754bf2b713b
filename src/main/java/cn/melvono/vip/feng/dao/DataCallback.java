package cn.melvono.vip.feng.dao;

/**
 * What a request hands its answer to: the parsed result, or the reason it failed.
 */
public interface DataCallback {

    /**
     * The requests in this library pass false for fromCache.
     */
    void processDataSuccess(Object result, boolean fromCache);

    void processDataFail(Object error);
}
