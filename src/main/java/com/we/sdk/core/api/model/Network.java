/*
 * Ad networks with their integer ids, which run from 0 to 34 in declaration order.
 * BannerController.showUnity compares these ids with the ints it is given, so changing an id
 * changes which ready banner those calls pick.
 */
package com.we.sdk.core.api.model;

/**
 * Ad networks a line item can be served by, each with its network id.
 */
public enum Network {
    UNKNOWN(0),
    AMAZON(1),
    DSPMOB(2),
    CREATIVE(3),
    ADCOLONY(4),
    APPLOVIN(5),
    ADGENERATION(6),
    ADMOB(7),
    ALIGAMES(8),
    BAIDU(9),
    CHARTBOOST(10),
    CRITEO(11),
    DAP(12),
    DISPLAYIO(13),
    FACEBOOK(14),
    UNITY(15),
    FLURRY(16),
    FYBER(17),
    GDT(18),
    INMOBI(19),
    IRON_SOURCE(20),
    MAIO(21),
    MOBVISTA(22),
    MOPUB(23),
    NEND(24),
    OPPO(25),
    VIVO(26),
    TAPJOY(27),
    TOUTIAO(28),
    VUNGLE(29),
    XiaoMi(30),
    ZHONGHUI_ADS(31),
    DFP(32),
    _360(33),
    _4399(34);

    private final int networkId;

    Network(int networkId) {
        this.networkId = networkId;
    }

    public int getNetworkId() {
        return networkId;
    }
}
