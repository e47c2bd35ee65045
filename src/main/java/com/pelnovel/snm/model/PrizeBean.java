/*
 * Serializable bean for a gold-shop prize: its id, name, gold cost as text, picture URL and
 * description, plus a nested PrizeBean for replies that wrap the prize. The type refers to itself,
 * so serializing one writes the whole nested chain. Nothing links the outer and nested fields;
 * each is set on its own.
 */
package com.pelnovel.snm.model;

import java.io.Serializable;

/**
 * One prize of the gold shop. The detail reply nests the prize under "prize".
 */
public class PrizeBean implements Serializable {

    private static final long serialVersionUID = 1L;

    private String prizeId;
    private String prizeName;
    /**
     * Text, so parse it before arithmetic.
     */
    private String goldNumber;
    private String imageUrl;
    private String description;
    /** the detail reply wraps the prize in this field */
    private PrizeBean prize;

    public String getPrizeId() {
        return prizeId;
    }

    public void setPrizeId(String prizeId) {
        this.prizeId = prizeId;
    }

    public String getPrizeName() {
        return prizeName;
    }

    public void setPrizeName(String prizeName) {
        this.prizeName = prizeName;
    }

    public String getGoldNumber() {
        return goldNumber;
    }

    public void setGoldNumber(String goldNumber) {
        this.goldNumber = goldNumber;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public PrizeBean getPrize() {
        return prize;
    }

    public void setPrize(PrizeBean prize) {
        this.prize = prize;
    }
}
