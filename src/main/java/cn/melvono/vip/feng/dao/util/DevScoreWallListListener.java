package cn.melvono.vip.feng.dao.util;

/**
 * Told when an app of the wall's list got installed: it moves from one group to another.
 */
public interface DevScoreWallListListener {

    /**
     * fromGroup and toGroup are indexes of the wall list's groups. isSignSucceed tells whether the
     * sign-in succeeded.
     */
    void onPackageInstalled(String pkg, int fromGroup, int toGroup, boolean isSignSucceed);
}
