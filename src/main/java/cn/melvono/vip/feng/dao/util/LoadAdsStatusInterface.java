package cn.melvono.vip.feng.dao.util;

/**
 * Tells the caller of an ad load whether it succeeded: the loaded ads (a DevAdsVo, or a List of them),
 * or the reason it failed.
 */
public interface LoadAdsStatusInterface {

    /**
     * data is a List for list requests and a single DevAdsVo for the single custom ad.
     */
    void loadAdsSuccess(Object data);

    void loadAdsFailed(String msg);
}
