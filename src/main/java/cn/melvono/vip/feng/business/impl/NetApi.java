package cn.melvono.vip.feng.business.impl;

/** The same requests as business.net.NetApi, under the name the older wall (DevFuns) imports. */
public class NetApi extends cn.melvono.vip.feng.business.net.NetApi {
}
