package cn.melvono.vip.feng.dao.util;

/**
 * The score callback for the library's users: points earned, or why the score service failed.
 */
public interface DevListener {

    /**
     * scoreChanges is the number of points this report adds.
     */
    void onDevSucceed(int scoreChanges);

    void onDevFailed(String msg);
}
