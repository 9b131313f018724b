// Stand-in for the Honor ad service's slot bean.
package com.hihonor.adsdk.base;

public class AdSlot {
    private String slotId;

    public String getSlotId() {
        return slotId;
    }

    public static class Builder {
        private final AdSlot slot = new AdSlot();

        public Builder setSlotId(String slotId) {
            slot.slotId = slotId;
            return this;
        }

        public AdSlot build() {
            return slot;
        }
    }
}
