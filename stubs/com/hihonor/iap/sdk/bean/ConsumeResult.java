// Stand-in for the Honor billing service's consume result bean (consumeData: the consumed purchase's JSON).
package com.hihonor.iap.sdk.bean;

public class ConsumeResult {
    private final String consumeData;

    public ConsumeResult(String consumeData) {
        this.consumeData = consumeData;
    }

    public String getConsumeData() {
        return consumeData;
    }

    @Override
    public String toString() {
        return "ConsumeResult{consumeData=" + consumeData + "}";
    }
}
