/*
 * Bean of device performance figures (score, memory, chipset), each with a getter and a setter and
 * no validation.
 */
package com.qualevik.fido.client.sdk.model;

/**
 * The device performance figures that the extended device-info extension reports.
 */
public class PerformanceInfo {
    private int score;
    /**
     * Memory is held as a long, so values beyond the int range fit.
     */
    private long memory;
    private String chipset;

    public int getScore() { return score; }
    public void setScore(int score) { this.score = score; }
    public long getMemory() { return memory; }
    public void setMemory(long memory) { this.memory = memory; }
    public String getChipset() { return chipset; }
    public void setChipset(String chipset) { this.chipset = chipset; }
}
