// Stand-in for the vendor SDK's card quiz: type 1 single choice, else multiple; the item ids.
package com.gensee.card;

public class Card {
    private int type;
    private int[] itemIds = new int[0];

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public int[] getItemIds() {
        return itemIds;
    }

    public void setItemIds(int[] itemIds) {
        this.itemIds = itemIds;
    }
}
