// Stand-in for the Tencent iLive SDK (com.tencent.ilivesdk.tools.quality.ILiveQualityData, served
// by no registry): loss rates in 1/10000.
package com.tencent.ilivesdk.tools.quality;

public class ILiveQualityData {
    private final int sendLossRate;
    private final int recvLossRate;

    public ILiveQualityData(int sendLossRate, int recvLossRate) {
        this.sendLossRate = sendLossRate;
        this.recvLossRate = recvLossRate;
    }

    public int getSendLossRate() {
        return sendLossRate;
    }

    public int getRecvLossRate() {
        return recvLossRate;
    }
}
